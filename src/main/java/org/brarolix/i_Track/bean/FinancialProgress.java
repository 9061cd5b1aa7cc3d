package org.brarolix.i_Track.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Planned and actual financial figures for one period of a project detail. They travel between
 * Android components as a Parcelable.
 */
public class FinancialProgress implements Parcelable {

    private Integer projectFinancialId;
    private Integer projectDetailsId;
    private Date startDate;
    private Date endDate;
    private double plannedAmount;
    private double actualAmount;
    private Integer plannedPercentage;
    private Integer actualPercentage;
    private boolean activeStatus;
    private boolean isReported;
    private Integer voValueId;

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(this.projectFinancialId);
        dest.writeInt(this.projectDetailsId);
        dest.writeDouble(this.plannedAmount);
        dest.writeLong(this.startDate.getTime());
        dest.writeLong(this.endDate.getTime());
        dest.writeDouble(this.actualAmount);
        dest.writeInt(this.plannedPercentage);
        dest.writeInt(this.actualPercentage);
        // Each boolean takes one byte, 1 for true and 0 for false. activeStatus comes before
        // isReported, and the read side expects that order.
        dest.writeByte((byte) (this.activeStatus ? 1 : 0));
        dest.writeByte((byte) (this.isReported ? 1 : 0));
        dest.writeInt(this.voValueId);
    }

    /**
     * Mirrors writeToParcel, including plannedAmount coming before startDate. Integer fields
     * always come back non-null.
     */
    private void readFromParcel(Parcel in) {
        this.projectFinancialId = in.readInt();
        this.projectDetailsId = in.readInt();
        this.plannedAmount = in.readDouble();
        this.startDate = new Date(in.readLong());
        this.endDate = new Date(in.readLong());
        this.actualAmount = in.readDouble();
        this.plannedPercentage = in.readInt();
        this.actualPercentage = in.readInt();
        this.activeStatus = in.readByte() != 0;
        this.isReported = in.readByte() != 0;
        this.voValueId = in.readInt();
    }
}
