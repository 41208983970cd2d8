// Stand-in for MultiTypeFilePicker's com.vincent.filepicker.filter.entity.ImageFile: a picked image, by its path and its name.
package com.vincent.filepicker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageFile implements Parcelable {

    private final String mPath;
    private final String mName;

    public ImageFile(String path, String name) {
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

    public static final Creator<ImageFile> CREATOR = new Creator<ImageFile>() {
        @Override
        public ImageFile createFromParcel(Parcel in) {
            return new ImageFile(in.readString(), in.readString());
        }

        @Override
        public ImageFile[] newArray(int size) {
            return new ImageFile[size];
        }
    };
}
