/*
 * Holds one room's details as a flat row object for CSV export, with a public field and a matching
 * getter and setter for each value. Every value except nameOfImages is a String that starts as an
 * empty string, so a row built without calling a setter still has non-null text in those columns.
 * nameOfImages starts as null. Setters store whatever they are given, including null, and no
 * method checks or parses the strings.
 */
package com.galvetec.helper.ExportCSV.Pojos;

import java.util.ArrayList;

public class RoomDetails_CsvPojo {


    /**
     * Public as well as exposed by accessors, so code can read or change it directly without going
     * through the setter.
     */
    public String description = "";
    public String EarlierCheckIn = "";
    public String EarlierCheckOut = "";

    /**
     * Values such as maxOccupancy and RoomCreationDate are kept as plain text, and any numeric or
     * date meaning is up to the code that fills them.
     */
    public String LatestPayment = "";
    public String maxOccupancy = "";
    public String NoOFChamber = "";
    public String ObjectKey = "";
    public String objectReference = "";
    public String OwnerKey = "";
    public String Room_location = "";
    public String RoomCreationDate = "";

    public String RoomImage = "";
    public String RoomLastModificationDate = "";
    public String RoomName = "";
    public String size = "";
    public String validFrom = "";
    public String validTo = "";
    /**
     * No initializer, so it is null until setNameOfImages is called, and callers that iterate it
     * must handle null.
     */
    public ArrayList<String> nameOfImages;

    public String getDescription() {
        return description;
    }

    /**
     * Like every setter here, it assigns the argument directly, so passing null replaces the
     * empty-string default with null.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public String getEarlierCheckIn() {
        return EarlierCheckIn;
    }

    public void setEarlierCheckIn(String earlierCheckIn) {
        EarlierCheckIn = earlierCheckIn;
    }

    public String getEarlierCheckOut() {
        return EarlierCheckOut;
    }

    public void setEarlierCheckOut(String earlierCheckOut) {
        EarlierCheckOut = earlierCheckOut;
    }

    public String getLatestPayment() {
        return LatestPayment;
    }

    public void setLatestPayment(String latestPayment) {
        LatestPayment = latestPayment;
    }

    public String getMaxOccupancy() {
        return maxOccupancy;
    }

    public void setMaxOccupancy(String maxOccupancy) {
        this.maxOccupancy = maxOccupancy;
    }

    public String getNoOFChamber() {
        return NoOFChamber;
    }

    public void setNoOFChamber(String noOFChamber) {
        NoOFChamber = noOFChamber;
    }

    public String getObjectKey() {
        return ObjectKey;
    }

    public void setObjectKey(String objectKey) {
        ObjectKey = objectKey;
    }

    public String getObjectReference() {
        return objectReference;
    }

    public void setObjectReference(String objectReference) {
        this.objectReference = objectReference;
    }

    public String getOwnerKey() {
        return OwnerKey;
    }

    public void setOwnerKey(String ownerKey) {
        OwnerKey = ownerKey;
    }

    public String getRoom_location() {
        return Room_location;
    }

    public void setRoom_location(String room_location) {
        Room_location = room_location;
    }

    public String getRoomCreationDate() {
        return RoomCreationDate;
    }

    public void setRoomCreationDate(String roomCreationDate) {
        RoomCreationDate = roomCreationDate;
    }

    public String getRoomImage() {
        return RoomImage;
    }

    public void setRoomImage(String roomImage) {
        RoomImage = roomImage;
    }

    public String getRoomLastModificationDate() {
        return RoomLastModificationDate;
    }

    public void setRoomLastModificationDate(String roomLastModificationDate) {
        RoomLastModificationDate = roomLastModificationDate;
    }

    public String getRoomName() {
        return RoomName;
    }

    public void setRoomName(String roomName) {
        RoomName = roomName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the result alter this
     * object.
     */
    public ArrayList<String> getNameOfImages() {
        return nameOfImages;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here.
     */
    public void setNameOfImages(ArrayList<String> nameOfImages) {
        this.nameOfImages = nameOfImages;
    }

    @Override
    public String toString() {
        // Builds one string of names and values. description is appended without quotes, the later
        // values go inside single quotes, and null values print as the word null.
        return "Subscription_CsvPojo{" +
                "description=" + description +
                ", EarlierCheckIn='" + EarlierCheckIn + '\'' +
                ", EarlierCheckOut='" + EarlierCheckOut + '\'' +
                ", LatestPayment='" + LatestPayment + '\'' +
                ", maxOccupancy='" + maxOccupancy + '\'' +
                ", NoOFChamber='" + NoOFChamber + '\'' +
                ", ObjectKey='" + ObjectKey + '\'' +
                ", objectReference='" + objectReference + '\'' +
                ", OwnerKey='" + OwnerKey + '\'' +
                ", Room_location='" + Room_location + '\'' +
                ", RoomCreationDate='" + RoomCreationDate + '\'' +
                ", RoomImage='" + RoomImage + '\'' +
                ", RoomLastModificationDate='" + RoomLastModificationDate + '\'' +
                ", RoomName='" + RoomName + '\'' +
                ", size='" + size + '\'' +
                ", validFrom='" + validFrom + '\'' +
                ", nameOfImages='" + nameOfImages + '\'' +
                '}';
    }
}
