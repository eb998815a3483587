/*
 * One row of the media store as the image, video and song grids show it. Parcelable, since the
 * image grid hands its list to ShowImage as an intent extra.
 */
package com.garririx.secret.filemanager;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaFile implements Parcelable {
    public long id;
    public String name;
    public String path;
    public boolean selected;
    public String type;
    public int duration;
    public long size;

    /**
     * For rows that carry no duration: the full constructor receives a duration of 0.
     */
    public MediaFile(long id, String name, String path, boolean selected, String type, long size) {
        this(id, name, path, selected, type, 0, size);
    }

    /**
     * A row built this way always starts unselected.
     */
    public MediaFile(long id, String name, String path, String type, int duration, long size) {
        this(id, name, path, false, type, duration, size);
    }

    public MediaFile(long id, String name, String path, boolean selected, String type, int duration, long size) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.selected = selected;
        this.type = type;
        this.duration = duration;
        this.size = size;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: long, string, string, byte,
     * string, int, long. Java evaluates the arguments left to right, so this order holds. A field
     * added to one method and not the other shifts every later read.
     */
    protected MediaFile(Parcel in) {
        this(in.readLong(), in.readString(), in.readString(), in.readByte() != 0, in.readString(), in.readInt(), in.readLong());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
        // selected travels as one byte, 1 or 0; the reader takes any nonzero byte as true.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(type);
        dest.writeInt(duration);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the platform rebuild single MediaFile objects and arrays of them when a list travels in
     * an intent.
     */
    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel in) {
            return new MediaFile(in);
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };
}
