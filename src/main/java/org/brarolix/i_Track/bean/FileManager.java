/*
 * Holds one file manager entry (a string id, a numeric key and a display name) and turns it into a
 * Parcel and back, so Android can hand it from one component to another. The fields go into the
 * parcel in a fixed order, and the parcel constructor reads them back in that same order.
 */
package org.brarolix.i_Track.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * File manager entry (a project, department, consultancy or contractor) that Android can pass
 * between components as a Parcelable.
 */
public class FileManager implements Parcelable {

    /**
     * keyId is a primitive int, so an entry built with the no-argument constructor carries 0 until
     * setKeyId is called; the two strings stay null until set.
     */
    private String forId;
    private int keyId;
    private String name;

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public FileManager createFromParcel(Parcel in) {
            return new FileManager(in);
        }

        public FileManager[] newArray(int size) {
            return new FileManager[size];
        }
    };

    public FileManager() {

    }

    /**
     * The reads must follow writeToParcel exactly: string, int, string. If the order changes on
     * only one side, the parcel's bytes are read into the wrong fields.
     */
    public FileManager(Parcel in) {
        this.forId = in.readString();
        this.keyId = in.readInt();
        this.name = in.readString();
    }

    public String getForId() {
        return forId;
    }

    public void setForId(String forId) {
        this.forId = forId;
    }

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.forId);
        parcel.writeInt(this.keyId);
        parcel.writeString(this.name);
    }
}
