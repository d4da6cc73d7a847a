/*
 * Groups search results under one object: its name, image, key and a booking key as text fields
 * defaulting to "", plus a list of ModalGuestDetail rows. The guest list starts as null, and
 * setArrayListGuest stores the caller's list itself rather than a copy, so callers must null-check
 * it before iterating.
 */
package com.galvetec.models.newStay.search;

import java.io.Serializable;
import java.util.ArrayList;

public class ModalSearchResult implements Serializable {

    String objectName = "", objectImage = "", objectKey = "" , booking_key = "";

    public String getBooking_key() {
        return booking_key;
    }

    public void setBooking_key(String booking_key) {
        this.booking_key = booking_key;
    }

    public ArrayList<ModalGuestDetail> getArrayListGuest() {
        return arrayListGuest;
    }

    public void setArrayListGuest(ArrayList<ModalGuestDetail> arrayListGuest) {
        this.arrayListGuest = arrayListGuest;
    }

    ArrayList<ModalGuestDetail> arrayListGuest;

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

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }
}
