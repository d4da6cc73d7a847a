/*
 * Describes one object through private string fields, all starting empty, plus a list of
 * RoomReferenceTemp entries under it. Each getter and setter passes a value through unchanged,
 * with no validation, so whatever a caller stores, including null, is exactly what later readers
 * get back.
 */
package com.galvetec.models.tempTable;

import java.io.Serializable;
import java.util.ArrayList;

public class ObjectReferenceTemp implements Serializable {

    private String objectKey = "";

    private String city = "";
    private String visitor = "";
    private String season = "";

    private String objectName = "";
    private String objectImage = "";
    private String objectAddtionalImage = "";
    private String objectDescription = "";
    private String objectTermofLease = "";

    public String getObjectImage() {
        return objectImage;
    }

    public void setObjectImage(String objectImage) {
        this.objectImage = objectImage;
    }

    public String getObjectAddtionalImage() {
        return objectAddtionalImage;
    }

    public void setObjectAddtionalImage(String objectAddtionalImage) {
        this.objectAddtionalImage = objectAddtionalImage;
    }

    public String getObjectDescription() {
        return objectDescription;
    }

    public void setObjectDescription(String objectDescription) {
        this.objectDescription = objectDescription;
    }

    public String getObjectTermofLease() {
        return objectTermofLease;
    }

    public void setObjectTermofLease(String objectTermofLease) {
        this.objectTermofLease = objectTermofLease;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getVisitor() {
        return visitor;
    }

    public void setVisitor(String visitor) {
        this.visitor = visitor;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    /**
     * Returns null until setRoomsArrayList has been called, unlike the empty strings elsewhere, so
     * callers iterating it must check first.
     */
    public ArrayList<RoomReferenceTemp> getRoomsArrayList() {

        return roomsArrayList;
    }

    public void setRoomsArrayList(ArrayList<RoomReferenceTemp> roomsArrayList) {
        this.roomsArrayList = roomsArrayList;
    }

    /**
     * Declared without an initializer, so it stays null. The setter keeps the caller's own list
     * reference, so later changes made through that reference show up here.
     */
    private ArrayList<RoomReferenceTemp> roomsArrayList;
}
