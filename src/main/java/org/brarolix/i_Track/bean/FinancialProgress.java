/*
 * Holds one period of financial progress for a project detail: planned and actual amounts, planned
 * and actual percentages, a date range, two flags and a related id. It is an Android Parcelable.
 * CREATOR rebuilds an instance through the Parcel constructor and readFromParcel, and
 * writeToParcel writes the same values. The parcel order does not follow the declaration order, so
 * edits must follow the order used in writeToParcel, not the field list. The setters store
 * whatever they are given.
 */
package org.brarolix.i_Track.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class FinancialProgress implements Parcelable {

    private Integer projectFinancialId;
    private Integer projectDetailsId;
    private Date startDate;
    private Date endDate;
    /**
     * Both amounts are primitive doubles, written raw with writeDouble. They default to 0.0 and
     * cannot carry null, unlike the Integer percentages.
     */
    private double plannedAmount;
    private double actualAmount;
    /**
     * There is no range check: setPlannedPercentage and setActualPercentage store any Integer,
     * null included, and parcel it unchanged.
     */
    private Integer plannedPercentage;
    private Integer actualPercentage;
    private boolean activeStatus;
    private boolean isReported;
    private Integer voValueId;

    /**
     * The platform looks this factory up by the name CREATOR. createFromParcel delegates to the
     * Parcel constructor, and newArray only allocates an array of nulls of the given size.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public FinancialProgress createFromParcel(Parcel in) {
            return new FinancialProgress(in);
        }

        public FinancialProgress[] newArray(int size) {
            return new FinancialProgress[size];
        }
    };

    public FinancialProgress() {
    }

    public FinancialProgress(Parcel in) {
        readFromParcel(in);
    }

    public Integer getProjectFinancialId() {
        return projectFinancialId;
    }

    public void setProjectFinancialId(Integer projectFinancialId) {
        this.projectFinancialId = projectFinancialId;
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

    public double getPlannedAmount() {
        return plannedAmount;
    }

    public void setPlannedAmount(double plannedAmount) {
        this.plannedAmount = plannedAmount;
    }

    public double getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(double actualAmount) {
        this.actualAmount = actualAmount;
    }

    public Integer getPlannedPercentage() {
        return plannedPercentage;
    }

    public void setPlannedPercentage(Integer plannedPercentage) {
        this.plannedPercentage = plannedPercentage;
    }

    public Integer getActualPercentage() {
        return actualPercentage;
    }

    public void setActualPercentage(Integer actualPercentage) {
        this.actualPercentage = actualPercentage;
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

    public Integer getVoValueId() {
        return voValueId;
    }

    public void setVoValueId(Integer voValueId) {
        this.voValueId = voValueId;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeValue(this.projectFinancialId);
        dest.writeValue(this.projectDetailsId);
        dest.writeDouble(this.plannedAmount);
        dest.writeValue(this.startDate);
        dest.writeValue(this.endDate);
        dest.writeDouble(this.actualAmount);
        dest.writeValue(this.plannedPercentage);
        dest.writeValue(this.actualPercentage);
        dest.writeByte((byte) (this.activeStatus ? 1 : 0));
        dest.writeByte((byte) (this.isReported ? 1 : 0));
        dest.writeValue(this.voValueId);
    }

    /**
     * Mirrors writeToParcel, including plannedAmount coming before startDate. Integer and
     * Date fields come back as written, null included.
     */
    private void readFromParcel(Parcel in) {
        this.projectFinancialId = (Integer) in.readValue(null);
        this.projectDetailsId = (Integer) in.readValue(null);
        this.plannedAmount = in.readDouble();
        this.startDate = (Date) in.readValue(null);
        this.endDate = (Date) in.readValue(null);
        this.actualAmount = in.readDouble();
        this.plannedPercentage = (Integer) in.readValue(null);
        this.actualPercentage = (Integer) in.readValue(null);
        this.activeStatus = in.readByte() != 0;
        this.isReported = in.readByte() != 0;
        this.voValueId = (Integer) in.readValue(null);
    }
}
