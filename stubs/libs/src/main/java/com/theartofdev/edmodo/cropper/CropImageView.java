// Stand-in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImageView (only its Guidelines enum is used).
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    /** When the crop window's guidelines show. */
    public enum Guidelines {
        ON
    }
}
