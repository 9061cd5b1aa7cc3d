/*
 * Holds one project activity, with its ids, name, planned and actual values and its date range,
 * and moves it through a Parcel. writeToParcel and readFromParcel walk the ten fields in the same
 * order, and the parcel constructor uses that private reader. Most fields are boxed types or
 * Dates, so each can be null, and that null survives the trip through the parcel.
 */
package org.brarolix.i_Track.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One activity assigned to a project detail for a planned period, with its planned and actual
 * values. It travels between Android components as a Parcelable.
 */
public class ProjectActivity implements Parcelable {

    /**
     * The ids and values are boxed Integer and Double rather than primitives, so "not set" stays
     * null instead of turning into 0 or 0.0.
     */
    private Integer projectActivityId;
    private Integer activityId;
    private Integer projectActivityDetailsId;
    private String activityName;
    private Integer projectId;
    private Integer projectDetailsId;
    private Double actualValue;
    private Double plannedValue;
    private Date startDate;
    private Date endDate;

    /**
     * Android calls this creator to rebuild objects from a parcel; createFromParcel hands the
     * parcel to the constructor below.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ProjectActivity createFromParcel(Parcel in) {
            return new ProjectActivity(in);
        }

        public ProjectActivity[] newArray(int size) {
            return new ProjectActivity[size];
        }
    };

    public ProjectActivity() {

    }

    /**
     * The constructor delegates to readFromParcel, so the read order lives in one place only, next
     * to writeToParcel.
     */
    public ProjectActivity(Parcel in) {
        readFromParcel(in);
    }

    public Integer getProjectActivityId() {
        return projectActivityId;
    }

    public void setProjectActivityId(Integer projectActivityId) {
        this.projectActivityId = projectActivityId;
    }

    public void setActivityId(Integer activityId) {
        this.activityId = activityId;
    }

    public Integer getProjectActivityDetailsId() {
        return projectActivityDetailsId;
    }

    public void setProjectActivityDetailsId(Integer projectActivityDetailsId) {
        this.projectActivityDetailsId = projectActivityDetailsId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    public void setProjectDetailsId(Integer projectDetailsId) {
        this.projectDetailsId = projectDetailsId;
    }

    public void setActualValue(Double actualValue) {
        this.actualValue = actualValue;
    }

    public Double getPlannedValue() {
        return plannedValue;
    }

    public void setPlannedValue(Double plannedValue) {
        this.plannedValue = plannedValue;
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue keeps nulls, so a date that the API left out stays null after the trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        // The order of these ten writes is the contract with readFromParcel: three ids, the name,
        // two more ids, actual then planned value, then start and end date.
        dest.writeValue(this.projectActivityId);
        dest.writeValue(this.activityId);
        dest.writeValue(this.projectActivityDetailsId);
        // The name uses writeString, which keeps a null string as null; the matching read is
        // readString.
        dest.writeString(this.activityName);
        dest.writeValue(this.projectId);
        dest.writeValue(this.projectDetailsId);
        dest.writeValue(this.actualValue);
        dest.writeValue(this.plannedValue);
        // A Date has no typed writer, so writeValue stores it as a Serializable.
        dest.writeValue(this.startDate);
        dest.writeValue(this.endDate);
    }

    /**
     * This must mirror writeToParcel step by step. readValue returns an Object, so each result is
     * cast to the type written in that position, and a null comes back as null.
     */
    private void readFromParcel(Parcel in) {
        this.projectActivityId = (Integer) in.readValue(null);
        this.activityId = (Integer) in.readValue(null);
        this.projectActivityDetailsId = (Integer) in.readValue(null);
        this.activityName = in.readString();
        this.projectId = (Integer) in.readValue(null);
        this.projectDetailsId = (Integer) in.readValue(null);
        this.actualValue = (Double) in.readValue(null);
        this.plannedValue = (Double) in.readValue(null);
        // The cast to Date matches the Serializable written for startDate; the next line does the
        // same for endDate.
        this.startDate = (Date) in.readValue(null);
        this.endDate = (Date) in.readValue(null);
    }
}
