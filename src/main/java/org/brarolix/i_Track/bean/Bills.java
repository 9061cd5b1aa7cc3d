/*
 * Holds one bill record (ids, an attached file path and caption, a bill type, two submission
 * dates, a net amount and free-text notes) and makes it an Android Parcelable. An instance is
 * built either with the no-argument constructor and setters, or from a parcel through CREATOR,
 * which calls the Parcel constructor and so readFromParcel. writeToParcel and readFromParcel share
 * one fixed field sequence. Nothing is validated or defaulted beyond Java's own defaults, so unset
 * wrapper fields stay null and netAmount stays 0.0.
 */
package org.brarolix.i_Track.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Bills implements Parcelable {

    /**
     * A wrapper type rather than int, so an unset id stays null and writeValue carries that null
     * through the parcel round trip.
     */
    private Integer projectBillId;
    private Integer projectDetailId;
    private String filePath;
    private String fileCaption;
    private Integer billType;
    private Date engineerSubDate;
    private Date clientSubDate;
    /**
     * A primitive double, so it cannot be null: a bill that was never given an amount parcels and
     * reads back as 0.0.
     */
    private double netAmount;
    private String paymentDescription;
    private String remarks;

    /**
     * The platform finds this factory by the name CREATOR when it unmarshals a Bills.
     * createFromParcel hands the parcel to the Parcel constructor, and newArray only allocates an
     * array of nulls of the requested size.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Bills createFromParcel(Parcel in) {
            return new Bills(in);
        }

        public Bills[] newArray(int size) {
            return new Bills[size];
        }
    };

    public Bills() {

    }

    /**
     * Reading starts at the parcel's current position, so the parcel must be positioned at data
     * written by writeToParcel; any other layout puts values into the wrong fields.
     */
    public Bills(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getProjectBillId() {
        return projectBillId;
    }

    public void setProjectBillId(Integer projectBillId) {
        this.projectBillId = projectBillId;
    }

    public Integer getProjectDetailId() {
        return projectDetailId;
    }

    public void setProjectDetailId(Integer projectDetailId) {
        this.projectDetailId = projectDetailId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileCaption() {
        return fileCaption;
    }

    public void setFileCaption(String fileCaption) {
        this.fileCaption = fileCaption;
    }

    public Integer getBillType() {
        return billType;
    }

    public void setBillType(Integer billType) {
        this.billType = billType;
    }

    /**
     * Returns the stored Date object itself, so a caller that mutates it changes this bill too;
     * setEngineerSubDate keeps the caller's object in the same way.
     */
    public Date getEngineerSubDate() {
        return engineerSubDate;
    }

    public void setEngineerSubDate(Date engineerSubDate) {
        this.engineerSubDate = engineerSubDate;
    }

    public Date getClientSubDate() {
        return clientSubDate;
    }

    public void setClientSubDate(Date clientSubDate) {
        this.clientSubDate = clientSubDate;
    }

    public double getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(double netAmount) {
        this.netAmount = netAmount;
    }

    public String getPaymentDescription() {
        return paymentDescription;
    }

    public void setPaymentDescription(String paymentDescription) {
        this.paymentDescription = paymentDescription;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Writes the fields in a fixed order, and readFromParcel reads them back one for one. Adding,
     * removing or reordering a field here needs the same change there, or every later value is
     * read from the wrong offset. Integer and Date fields may be null. The flags argument is
     * ignored.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.projectBillId);
        dest.writeValue(this.projectDetailId);
        dest.writeString(this.filePath);
        dest.writeString(this.fileCaption);
        dest.writeValue(this.billType);
        dest.writeValue(this.engineerSubDate);
        dest.writeValue(this.clientSubDate);
        dest.writeDouble(this.netAmount);
        dest.writeString(this.paymentDescription);
        dest.writeString(this.remarks);
    }

    /**
     * Mirrors writeToParcel step by step. Integer and Date fields come back as written, null
     * included.
     */
    private void readFromParcel(Parcel in) {
        this.projectBillId = (Integer) in.readValue(null);
        this.projectDetailId = (Integer) in.readValue(null);
        this.filePath = in.readString();
        this.fileCaption = in.readString();
        this.billType = (Integer) in.readValue(null);
        this.engineerSubDate = (Date) in.readValue(null);
        this.clientSubDate = (Date) in.readValue(null);
        this.netAmount = in.readDouble();
        this.paymentDescription = in.readString();
        this.remarks = in.readString();
    }
}
