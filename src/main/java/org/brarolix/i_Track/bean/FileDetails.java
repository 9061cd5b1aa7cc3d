/*
 * Carries one document entry (a type name and three ids, a file path and caption, a from/to date
 * pair, a description and a tracking flag) and makes it an Android Parcelable. CREATOR sends
 * incoming parcels to the Parcel constructor, which delegates to readFromParcel. writeToParcel
 * produces the matching stream. The two methods share a fixed field order, so any change to one
 * needs the same change in the other.
 */
package org.brarolix.i_Track.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class FileDetails implements Parcelable {

    private String docTypeName;
    /**
     * Exposed through isTracking() and setTracking(boolean); it is false until set.
     */
    private boolean isTracking;
    private Integer fileDocumentId;
    private Integer documentTypeId;
    private Integer fileKeyId;
    private String filePath;
    private String fileCaption;
    private Date fromDate;
    private Date toDate;
    private String description;

    /**
     * Looked up by the name CREATOR when a FileDetails is unmarshalled; createFromParcel rebuilds
     * through the Parcel constructor, and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public FileDetails createFromParcel(Parcel in) {
            return new FileDetails(in);
        }

        public FileDetails[] newArray(int size) {
            return new FileDetails[size];
        }
    };

    public FileDetails() {

    }

    public FileDetails(Parcel in) {
        readFromParcel(in);
    }

    public String getDocTypeName() {
        return docTypeName;
    }

    public void setDocTypeName(String docTypeName) {
        this.docTypeName = docTypeName;
    }

    public boolean isTracking() {
        return isTracking;
    }

    public void setTracking(boolean tracking) {
        isTracking = tracking;
    }

    public Integer getFileDocumentId() {
        return fileDocumentId;
    }

    public void setFileDocumentId(Integer fileDocumentId) {
        this.fileDocumentId = fileDocumentId;
    }

    public Integer getDocumentTypeId() {
        return documentTypeId;
    }

    public void setDocumentTypeId(Integer documentTypeId) {
        this.documentTypeId = documentTypeId;
    }

    public Integer getFileKeyId() {
        return fileKeyId;
    }

    public void setFileKeyId(Integer fileKeyId) {
        this.fileKeyId = fileKeyId;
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

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.docTypeName);
        parcel.writeByte((byte) (this.isTracking ? 1 : 0));
        parcel.writeValue(this.fileDocumentId);
        parcel.writeValue(this.documentTypeId);
        parcel.writeValue(this.fileKeyId);
        parcel.writeString(this.filePath);
        parcel.writeString(this.fileCaption);
        parcel.writeValue(this.fromDate);
        parcel.writeValue(this.toDate);
        parcel.writeString(this.description);
    }

    /**
     * Consumes the stream in the order writeToParcel produced it, and any non-zero tracking byte
     * becomes true. Each cast relies on the tagged value having the expected type, so a write that
     * is reordered or out of step would fail with a ClassCastException or fill fields with the
     * wrong data.
     */
    private void readFromParcel(Parcel in) {
        this.docTypeName = in.readString();
        this.isTracking = in.readByte() != 0;
        this.fileDocumentId = (Integer) in.readValue(null);
        this.documentTypeId = (Integer) in.readValue(null);
        this.fileKeyId = (Integer) in.readValue(null);
        this.filePath = in.readString();
        this.fileCaption = in.readString();
        this.fromDate = (Date) in.readValue(null);
        this.toDate = (Date) in.readValue(null);
        this.description = in.readString();
    }
}
