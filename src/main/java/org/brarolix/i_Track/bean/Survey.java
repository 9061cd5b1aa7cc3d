/*
 * Holds one survey of a project detail (ids, name, start and end dates, notes, an active flag and
 * remarks) and moves it through a Parcel. writeToParcel and readFromParcel go through the eight
 * fields in the same order, and the parcel constructor calls the private reader. Ids and dates may
 * be null; the active flag is a primitive boolean.
 */
package org.brarolix.i_Track.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A survey of a project detail, passed between Android components as a Parcelable.
 */
public class Survey implements Parcelable {

    /**
     * The ids are boxed, so a survey without an id keeps null rather than 0.
     */
    private Integer surveyId;
    private Integer projectDetailsId;
    private String name;
    private Date startDate;
    private Date endDate;
    private String notes;
    /**
     * activeStatus is primitive, so a new survey starts out inactive (false) until it is set.
     */
    private boolean activeStatus;
    private String remarks;

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Survey createFromParcel(Parcel in) {
            return new Survey(in);
        }

        public Survey[] newArray(int size) {
            return new Survey[size];
        }
    };

    public Survey() {

    }

    /**
     * The constructor delegates to readFromParcel so the read order sits next to the write order.
     */
    public Survey(Parcel in) {
        readFromParcel(in);
    }

    public Integer getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(Integer surveyId) {
        this.surveyId = surveyId;
    }

    public Integer getProjectDetailsId() {
        return projectDetailsId;
    }

    public void setProjectDetailsId(Integer projectDetailsId) {
        this.projectDetailsId = projectDetailsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public boolean isActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(boolean activeStatus) {
        this.activeStatus = activeStatus;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // The write order is the contract with readFromParcel: two ids, name, start and end date,
        // notes, active flag, remarks.
        dest.writeValue(this.surveyId);
        dest.writeValue(this.projectDetailsId);
        dest.writeString(this.name);
        dest.writeValue(this.startDate);
        dest.writeValue(this.endDate);
        dest.writeString(this.notes);
        // The boolean goes out as one byte, 1 for true and 0 for false, because the parcel has no
        // boolean writer in this form.
        dest.writeByte((byte) (this.activeStatus ? 1 : 0));
        dest.writeString(this.remarks);
    }

    /**
     * The reads mirror writeToParcel one step at a time; each readValue result is cast to the type
     * written in that position.
     */
    private void readFromParcel(Parcel in) {
        this.surveyId = (Integer) in.readValue(null);
        this.projectDetailsId = (Integer) in.readValue(null);
        this.name = in.readString();
        this.startDate = (Date) in.readValue(null);
        this.endDate = (Date) in.readValue(null);
        this.notes = in.readString();
        // Any byte other than 0 reads back as true, so the 1 written for true becomes true again.
        this.activeStatus = in.readByte() != 0;
        this.remarks = in.readString();
    }
}
