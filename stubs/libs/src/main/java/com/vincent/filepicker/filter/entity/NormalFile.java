// Stand-in for MultiTypeFilePicker's com.vincent.filepicker.filter.entity.NormalFile: a picked file, by its path and its name.
package com.vincent.filepicker.filter.entity;

import android.os.Parcel;

public class NormalFile extends BaseFile {

    public NormalFile(String path, String name) {
        super(path, name);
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
