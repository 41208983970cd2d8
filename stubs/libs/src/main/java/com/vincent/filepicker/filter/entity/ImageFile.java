// Stand-in for MultiTypeFilePicker's com.vincent.filepicker.filter.entity.ImageFile: a picked image, by its path and its name.
package com.vincent.filepicker.filter.entity;

import android.os.Parcel;

public class ImageFile extends BaseFile {

    public ImageFile(String path, String name) {
        super(path, name);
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
