/*
 * Serializable bundle for one object and its room equipment: name, owner key, object key and image
 * string, one RoomDetailAmenities, a list of them, and the owner's host details. Getters and
 * setters read and write these fields with no checks. The fields are package-private, so code in
 * this package can also read them directly. String fields start empty, and the reference fields
 * are null until set.
 */
package com.galvetec.models.roomEquipments;

import com.galvetec.models.ownerHost.OwnerHostDetails;

import java.io.Serializable;
import java.util.ArrayList;

public class FinalModalRoomEquipments implements Serializable {

    String ObjectName = "";
    String OwnerKey = "";
    String image = "";
    String ObjectKey = "";

    /**
     * Serializing this class succeeds only if RoomDetailAmenities and OwnerHostDetails are
     * Serializable too, since neither field is transient.
     */
    RoomDetailAmenities roomDetailAmenities;
    ArrayList<RoomDetailAmenities>roomDetailAmenitiesArrayList;
    OwnerHostDetails ownerHostDetails;

    public OwnerHostDetails getOwnerHostDetails() {
        return ownerHostDetails;
    }

    public void setOwnerHostDetails(OwnerHostDetails ownerHostDetails) {
        this.ownerHostDetails = ownerHostDetails;
    }

    public ArrayList<RoomDetailAmenities> getRoomDetailAmenitiesArrayList() {
        return roomDetailAmenitiesArrayList;
    }

    public void setRoomDetailAmenitiesArrayList(ArrayList<RoomDetailAmenities> roomDetailAmenitiesArrayList) {
        this.roomDetailAmenitiesArrayList = roomDetailAmenitiesArrayList;
    }

    public String getObjectName() {
        return ObjectName;
    }

    public void setObjectName(String objectName) {
        ObjectName = objectName;
    }

    public String getOwnerKey() {
        return OwnerKey;
    }

    public void setOwnerKey(String ownerKey) {
        OwnerKey = ownerKey;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getObjectKey() {
        return ObjectKey;
    }

    public void setObjectKey(String objectKey) {
        ObjectKey = objectKey;
    }

    public RoomDetailAmenities getRoomDetailAmenities() {
        return roomDetailAmenities;
    }

    public void setRoomDetailAmenities(RoomDetailAmenities roomDetailAmenities) {
        this.roomDetailAmenities = roomDetailAmenities;
    }
}
