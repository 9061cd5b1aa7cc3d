/*
 * Holds one site visit photo record (ids, image file, path and caption, type, place name with
 * coordinates, remarks and creation time) and moves it through a Parcel. writeToParcel and
 * readFromParcel handle the eleven fields in the same order, and the parcel constructor calls the
 * private reader. Ids, type and creation time are boxed or object types that may be null. Latitude
 * and longitude are primitive doubles, so they always carry a number.
 */
package org.brarolix.i_Track.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A site visit photo of a project detail, passed between Android components as a Parcelable.
 */
public class SiteVisit implements Parcelable {

    /**
     * The ids and image type are boxed Integers, so an unknown value stays null instead of
     * becoming 0.
     */
    private Integer siteVisitId;
    private Integer projectDetailId;
    private String imageFile;
    private String imagePath;
    private String imageCaption;
    private Integer imageType;
    private String locationName;
    /**
     * The coordinates are primitive doubles, so a record that never had a location reports 0.0 for
     * both.
     */
    private double latitude;
    private double longitude;
    private String remarks;
    private Date createdDateTime;

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public SiteVisit createFromParcel(Parcel in) {
            return new SiteVisit(in);
        }

        public SiteVisit[] newArray(int size) {
            return new SiteVisit[size];
        }
    };

    public SiteVisit() {

    }

    /**
     * The constructor delegates to readFromParcel, keeping the read order next to the write order.
     */
    public SiteVisit(Parcel in) {
        readFromParcel(in);
    }

    public Integer getSiteVisitId() {
        return siteVisitId;
    }

    public void setSiteVisitId(Integer siteVisitId) {
        this.siteVisitId = siteVisitId;
    }

    public Integer getProjectDetailId() {
        return projectDetailId;
    }

    public void setProjectDetailId(Integer projectDetailId) {
        this.projectDetailId = projectDetailId;
    }

    public String getImageFile() {
        return imageFile;
    }

    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageCaption() {
        return imageCaption;
    }

    public void setImageCaption(String imageCaption) {
        this.imageCaption = imageCaption;
    }

    public Integer getImageType() {
        return imageType;
    }

    public void setImageType(Integer imageType) {
        this.imageType = imageType;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public Date getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(Date createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // The order here is the contract with readFromParcel: two ids, file, path, caption, type,
        // place name, latitude, longitude, remarks, creation time.
        dest.writeValue(this.siteVisitId);
        dest.writeValue(this.projectDetailId);
        // writeString keeps a null string as null, which matters for optional text such as the
        // caption or remarks.
        dest.writeString(this.imageFile);
        dest.writeString(this.imagePath);
        dest.writeString(this.imageCaption);
        dest.writeValue(this.imageType);
        dest.writeString(this.locationName);
        // writeDouble writes the raw value with no null marker, which is fine because the fields
        // are primitives.
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.remarks);
        // The creation time is a Date, written through writeValue as a Serializable and kept null
        // if unset.
        dest.writeValue(this.createdDateTime);
    }

    /**
     * This must read back in the same order as writeToParcel; each readValue result is cast to the
     * type written at that step.
     */
    private void readFromParcel(Parcel in) {
        this.siteVisitId = (Integer) in.readValue(null);
        this.projectDetailId = (Integer) in.readValue(null);
        this.imageFile = in.readString();
        this.imagePath = in.readString();
        this.imageCaption = in.readString();
        this.imageType = (Integer) in.readValue(null);
        this.locationName = in.readString();
        // The coordinates are read with readDouble to match the writeDouble calls; mixing
        // readValue here would shift every later field.
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.remarks = in.readString();
        this.createdDateTime = (Date) in.readValue(null);
    }
}
