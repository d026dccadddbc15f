/*
 * Holds a file path, a size and a read-only flag, and moves them through an Android Parcel.
 * writeToParcel writes the path, the size, then the flag as one byte, and the Parcel constructor
 * reads them back in that same order, which the two must keep. CREATOR rebuilds records from a
 * parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FileRecord implements Parcelable {

    public String path;
    public int size;
    public boolean readOnly;

    public FileRecord(String path, int size) {
        this.path = path;
        this.size = size;
    }

    public FileRecord(String path, int size, boolean readOnly) {
        this.path = path;
        this.size = size;
        this.readOnly = readOnly;
    }

    public FileRecord(Parcel in) {

        this.path = in.readString();
        this.size = in.readInt();
        // Any nonzero byte reads as true.
        this.readOnly = (in.readByte() != 0);
    }

    /**
     * Size is left at 0 here.
     */
    public FileRecord(String path, boolean readOnly) {
        this.path = path;
        this.readOnly = readOnly;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.path);
        dest.writeInt(this.size);
        dest.writeByte((byte) (this.readOnly ? 1 : 0));
    }

    public static final Creator<FileRecord> CREATOR = new Creator<FileRecord>() {
        @Override
        public FileRecord createFromParcel(Parcel source) {
            return new FileRecord(source);
        }

        @Override
        public FileRecord[] newArray(int size) {
            return new FileRecord[size];
        }
    };

}
