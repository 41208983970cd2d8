// Part of the stand-in for MultiTypeFilePicker: what ImageFile and NormalFile share, a picked file by its path and
// its name, parcelled as those two strings.
package com.vincent.filepicker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseFile implements Parcelable {

    private final String mPath;
    private final String mName;

    BaseFile(String path, String name) {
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
}
