/*
 * Holds one object together with its owner as five Strings, each starting empty. The fields are
 * public and also wrapped by getters and setters, so callers may use either way. Being
 * Serializable lets a list of them travel in intent extras.
 */
package com.galvetec.models.ownerHost;

import java.io.Serializable;

/**
 * One object with its owner: owner key and name, object key, name and image. Passed in intent
 * extras as a list.
 */
public class OwnerAndObjectRef implements Serializable {
    public String ownerKey = "";
    public String ownerName = "";
    /**
     * Setters store values as given; passing null replaces the empty default.
     */
    public String objectKey = "";
    public String objectName = "";
    public String objectImage = "";

    public String getOwnerKey() {
        return ownerKey;
    }

    public void setOwnerKey(String ownerKey) {
        this.ownerKey = ownerKey;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getObjectImage() {
        return objectImage;
    }

    public void setObjectImage(String objectImage) {
        this.objectImage = objectImage;
    }
}
