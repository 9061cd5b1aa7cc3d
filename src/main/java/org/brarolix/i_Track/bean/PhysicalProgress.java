/*
 * Holds one period of physical progress for a project detail: period and cumulative planned and
 * actual figures, a reported cumulative sum, a date range, active and reported flags and a related
 * id. It is an Android Parcelable. CREATOR rebuilds an instance through the Parcel constructor and
 * readFromParcel, and writeToParcel writes the same twelve fields in the same order. Nothing links
 * the cumulative fields to the per-period ones; each setter stores its value as given, null
 * included.
 */
package org.brarolix.i_Track.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class PhysicalProgress implements Parcelable {

    private Integer projectPhysicalId;
    private Integer projectDetailsId;
    /**
     * A standalone Integer: no code here derives it from cumActual or actual, so callers must set
     * it themselves.
     */
    private Integer reportedCumulativeActualSum;
    private Date startDate;
    private Date endDate;
    private Integer cumPlanned;
    private Integer cumActual;
    private Integer planned;
    private Integer actual;
    private boolean activeStatus;
    private boolean isReported;
    private Integer voDateId;

    /**
     * The platform locates this factory by the name CREATOR; createFromParcel delegates to the
     * Parcel constructor, and newArray returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public PhysicalProgress createFromParcel(Parcel in) {
            return new PhysicalProgress(in);
        }

        public PhysicalProgress[] newArray(int size) {
            return new PhysicalProgress[size];
        }
    };

    public PhysicalProgress() {
    }

    /**
     * Reading starts at the parcel's current position, so that position must hold data written by
     * writeToParcel.
     */
    public PhysicalProgress(Parcel in) {
        readFromParcel(in);
    }

    public Integer getProjectPhysicalId() {
        return projectPhysicalId;
    }

    public void setProjectPhysicalId(Integer projectPhysicalId) {
        this.projectPhysicalId = projectPhysicalId;
    }

    public Integer getProjectDetailsId() {
        return projectDetailsId;
    }

    public void setProjectDetailsId(Integer projectDetailsId) {
        this.projectDetailsId = projectDetailsId;
    }

    public Integer getReportedCumulativeActualSum() {
        return reportedCumulativeActualSum;
    }

    public void setReportedCumulativeActualSum(Integer reportedCumulativeActualSum) {
        this.reportedCumulativeActualSum = reportedCumulativeActualSum;
    }

    /**
     * Returns the stored Date object itself rather than a copy, so mutating it changes this
     * record; setStartDate keeps the caller's object in the same way.
     */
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

    public Integer getCumPlanned() {
        return cumPlanned;
    }

    public void setCumPlanned(Integer cumPlanned) {
        this.cumPlanned = cumPlanned;
    }

    public Integer getCumActual() {
        return cumActual;
    }

    public void setCumActual(Integer cumActual) {
        this.cumActual = cumActual;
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

    public boolean isReported() {
        return isReported;
    }

    public void setReported(boolean reported) {
        isReported = reported;
    }

    public Integer getVoDateId() {
        return voDateId;
    }

    public void setVoDateId(Integer voDateId) {
        this.voDateId = voDateId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeValue(this.projectPhysicalId);
        dest.writeValue(this.projectDetailsId);
        dest.writeValue(this.reportedCumulativeActualSum);
        dest.writeValue(this.startDate);
        dest.writeValue(this.endDate);
        dest.writeValue(this.cumPlanned);
        dest.writeValue(this.cumActual);
        dest.writeValue(this.planned);
        dest.writeValue(this.actual);
        dest.writeByte((byte) (this.activeStatus ? 1 : 0));
        dest.writeByte((byte) (this.isReported ? 1 : 0));
        dest.writeValue(this.voDateId);
    }

    /**
     * Reads in exactly the order written, so a value that is out of place shifts every field after
     * it. Integer and Date fields come back as written, null included.
     */
    private void readFromParcel(Parcel in) {
        this.projectPhysicalId = (Integer) in.readValue(null);
        this.projectDetailsId = (Integer) in.readValue(null);
        this.reportedCumulativeActualSum = (Integer) in.readValue(null);
        this.startDate = (Date) in.readValue(null);
        this.endDate = (Date) in.readValue(null);
        this.cumPlanned = (Integer) in.readValue(null);
        this.cumActual = (Integer) in.readValue(null);
        this.planned = (Integer) in.readValue(null);
        this.actual = (Integer) in.readValue(null);
        this.activeStatus = in.readByte() != 0;
        this.isReported = in.readByte() != 0;
        this.voDateId = (Integer) in.readValue(null);
    }
}
