/*
 * Holds a saved photo's file path, set in the constructor and never changed afterwards.
 */
package com.lanvonor.presentation.models;

public class PhotoData {
    private String mPhotoPath;

    public PhotoData(String photoPath) {
        this.mPhotoPath = photoPath;
    }

    public String getPhotoPath() {
        return mPhotoPath;
    }
}
