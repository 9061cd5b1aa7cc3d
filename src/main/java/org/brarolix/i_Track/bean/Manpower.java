/*
 * Holds one period of planned and actual manpower figures for a project detail, with a date range,
 * an active flag and remarks, as an Android Parcelable. An incoming parcel goes through CREATOR to
 * the Parcel constructor and on to readFromParcel, while writeToParcel writes the eight values in
 * that same sequence. The Integer figures and the dates may be null, and the setters store them
 * unchecked.
 */
package org.brarolix.i_Track.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Manpower implements Parcelable {

    private Integer manpowerId;
    private Integer projectDetailsId;
    private Date startDate;
    private Date endDate;
    private Integer planned;
    private Integer actual;
    private boolean activeStatus;
    private String remarks;

    /**
     * Found by the name CREATOR when a Manpower is unmarshalled; createFromParcel delegates to the
     * Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Manpower createFromParcel(Parcel in) {
            return new Manpower(in);
        }

        public Manpower[] newArray(int size) {
            return new Manpower[size];
        }
    };

    public Integer getManpowerId() {
        return manpowerId;
    }

    public void setManpowerId(Integer manpowerId) {
        this.manpowerId = manpowerId;
    }

    public Integer getProjectDetailsId() {
        return projectDetailsId;
    }

    public void setProjectDetailsId(Integer projectDetailsId) {
        this.projectDetailsId = projectDetailsId;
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

    public Integer getPlanned() {
        return planned;
    }

    public void setPlanned(Integer planned) {
        this.planned = planned;
    }

    public Integer getActual() {
        return actual;
    }

    public void setActual(Integer actual) {
        this.actual = actual;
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

    public Manpower() {

    }

    /**
     * Expects the parcel to be positioned at data written by writeToParcel, since reading starts
     * wherever the parcel currently stands.
     */
    public Manpower(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeValue(this.manpowerId);
        dest.writeValue(this.projectDetailsId);
        dest.writeValue(this.startDate);
        dest.writeValue(this.endDate);
        dest.writeValue(this.planned);
        dest.writeValue(this.actual);
        dest.writeByte((byte) (this.activeStatus ? 1 : 0));
        dest.writeString(this.remarks);
    }

    /**
     * Mirrors writeToParcel. A non-zero status byte reads back as true, and Integer and Date fields
     * come back as written, null included.
     */
    private void readFromParcel(Parcel in) {
        this.manpowerId = (Integer) in.readValue(null);
        this.projectDetailsId = (Integer) in.readValue(null);
        this.startDate = (Date) in.readValue(null);
        this.endDate = (Date) in.readValue(null);
        this.planned = (Integer) in.readValue(null);
        this.actual = (Integer) in.readValue(null);
        this.activeStatus = in.readByte() != 0;
        this.remarks = in.readString();
    }
}
