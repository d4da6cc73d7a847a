package com.galvetec.models.objectAndRooms;

import java.io.Serializable;

/**
 * One cell of the image grid. imagePath is "default" for the placeholder cell, "firebase" for an
 * image already in storage, otherwise the local file to upload; imageName is the file name.
 */
public class AddImage implements Serializable {
    String imageName = "";
    String imagePath = "";

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
