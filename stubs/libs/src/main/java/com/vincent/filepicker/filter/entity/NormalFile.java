// Stand-in for MultiTypeFilePicker's com.vincent.filepicker.filter.entity.NormalFile: a picked file, by its path and its name.
package com.vincent.filepicker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class NormalFile implements Parcelable {

    private final String mPath;
    private final String mName;

    public NormalFile(String path, String name) {
        mPath = path;
        mName = name;
    }

    /** Absolute path of the file. */
    public String getPath() {
        return mPath;
    }

    /** The file's name without its extension. */
    public String getName() {
        return mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPath);
        dest.writeString(mName);
    }

    public static final Creator<NormalFile> CREATOR = new Creator<NormalFile>() {
        @Override
        public NormalFile createFromParcel(Parcel in) {
            return new NormalFile(in.readString(), in.readString());
        }

        @Override
        public NormalFile[] newArray(int size) {
            return new NormalFile[size];
        }
    };
}
