/*
 * Serializable record of a room's details, held as public string fields plus a list of image
 * names, with two static helpers that work on whole instances. compare checks two rooms field by
 * field and hands the image lists to checkImageList, which treats a missing list like an empty
 * one. RoomDetails_copy builds a new instance whose image list is a fresh ArrayList, so adding to
 * or removing from the copy's list leaves the source's list unchanged; the strings themselves are
 * shared, which is harmless because String is immutable. A copy therefore compares equal to its
 * source under compare, even when the source list was null.
 */
package com.galvetec.models.objectAndRooms;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomDetails implements Serializable {

    /**
     * Every string field starts as an empty string, so a default-constructed instance can go
     * through compare without a NullPointerException; only values passed as null through the full
     * constructor, or assigned as null later, break that.
     */
    public String description="",EarlierCheckIn="",EarlierCheckOut="",LatestPayment="",
            maxOccupancy="",standardMaxOccupancy="",NoOFChamber="",ObjectKey="",objectReference="",OwnerKey="",Room_location="",RoomCreationDate="",
            RoomImage="",RoomLastModificationDate="",RoomName="",size="",validFrom="",validTo="";

    /**
     * Starts null with the no-arg constructor; the static helpers below accept null here and
     * handle it as an empty list.
     */
    public ArrayList<String> nameOfImages;

    public RoomDetails() {
    }

    /**
     * Parameters run in a different order from the fields: nameOfImages and standardMaxOccupancy
     * come last, so callers must match this order by position. The list is stored by reference, so
     * later changes to the caller's list show up in this room.
     */
    public RoomDetails(String description, String earlierCheckIn, String earlierCheckOut, String latestPayment, String maxOccupancy, String NoOFChamber, String objectKey, String objectReference, String ownerKey, String room_location, String roomCreationDate, String roomImage, String roomLastModificationDate, String roomName, String size, String validFrom, String validTo, ArrayList<String> nameOfImages, String standardMaxOccupancy ) {
        this.description = description;
        EarlierCheckIn = earlierCheckIn;
        EarlierCheckOut = earlierCheckOut;
        LatestPayment = latestPayment;
        this.maxOccupancy = maxOccupancy;
        this.standardMaxOccupancy = standardMaxOccupancy;
        this.NoOFChamber = NoOFChamber;
        ObjectKey = objectKey;
        this.objectReference = objectReference;
        OwnerKey = ownerKey;
        Room_location = room_location;
        RoomCreationDate = roomCreationDate;
        RoomImage = roomImage;
        RoomLastModificationDate = roomLastModificationDate;
        RoomName = roomName;
        this.size = size;
        this.validFrom = validFrom;
        this.validTo = validTo;
        this.nameOfImages = nameOfImages;
    }

    /**
     * Case-sensitive, field-by-field equality of two rooms. standardMaxOccupancy is not part of
     * it. A null String field in roomDetails throws NullPointerException, while a null one in
     * otherRoomDetails just yields false.
     */
    public static boolean compare(RoomDetails otherRoomDetails, RoomDetails roomDetails) {
        // Each field is matched with String.equals, so "Room 1" and "room 1" differ. The chain
        // stops at the first mismatch and returns false.
        return  roomDetails.description.equals(otherRoomDetails.description) &&
                roomDetails.EarlierCheckIn.equals(otherRoomDetails.EarlierCheckIn) &&
                checkImageList(roomDetails.nameOfImages,otherRoomDetails.nameOfImages)&&
                roomDetails.EarlierCheckOut.equals(otherRoomDetails.EarlierCheckOut) &&
                roomDetails.LatestPayment.equals(otherRoomDetails.LatestPayment) &&
                roomDetails.maxOccupancy.equals(otherRoomDetails.maxOccupancy) &&
                roomDetails.NoOFChamber.equals(otherRoomDetails.NoOFChamber) &&
                roomDetails.ObjectKey.equals(otherRoomDetails.ObjectKey) &&
                roomDetails.objectReference.equals(otherRoomDetails.objectReference) &&
                roomDetails.OwnerKey.equals(otherRoomDetails.OwnerKey) &&
                roomDetails.Room_location.equals(otherRoomDetails.Room_location) &&
                roomDetails.RoomCreationDate.equals(otherRoomDetails.RoomCreationDate) &&
                roomDetails.RoomImage.equals(otherRoomDetails.RoomImage) &&
                roomDetails.RoomLastModificationDate.equals(otherRoomDetails.RoomLastModificationDate) &&
                roomDetails.size.equals(otherRoomDetails.size) &&
                roomDetails.validFrom.equals(otherRoomDetails.validFrom) &&
                roomDetails.validTo.equals(otherRoomDetails.validTo) &&
                roomDetails.RoomName.equals(otherRoomDetails.RoomName)
                ;
    }

    /**
     * Null arguments are swapped for empty lists in the local variables only, leaving the callers'
     * fields as they were. The lists then match by ArrayList.equals, which compares element by
     * element and in order: null vs [] gives true, null vs ["a.jpg"] gives false, and ["a","b"] vs
     * ["b","a"] gives false.
     */
    private static boolean checkImageList(ArrayList<String> img1, ArrayList<String> img2)
    {
        if(img1==null)
        {
            img1=new ArrayList<>();
        }
        if(img2==null)
        {
            img2=new ArrayList<>();
        }
        if(img1!=null && img2!=null)
        {
            if(img1.equals(img2))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return true;
        }

    }

    /**
     * Throws NullPointerException if original is null. A null source list and an empty one both
     * become a new empty list in the copy.
     */
    public static RoomDetails RoomDetails_copy(RoomDetails original)
    {
        RoomDetails roomDetails = new RoomDetails();
        ArrayList<String> arrayListImage = new ArrayList<>();
        if(original.nameOfImages != null && original.nameOfImages.size() > 0){
            for (int i = 0; i < original.nameOfImages.size(); i++) {
                arrayListImage.add(original.nameOfImages.get(i));
            }
        }
        roomDetails.EarlierCheckIn = original.EarlierCheckIn;
        roomDetails.description = original.description;
        roomDetails.EarlierCheckOut = original.EarlierCheckOut;
        roomDetails.LatestPayment = original.LatestPayment;
        roomDetails.maxOccupancy = original.maxOccupancy;
        roomDetails.standardMaxOccupancy = original.standardMaxOccupancy;
        roomDetails.NoOFChamber = original.NoOFChamber;
        roomDetails.ObjectKey = original.ObjectKey;
        roomDetails.nameOfImages = arrayListImage;
        roomDetails.objectReference = original.objectReference;
        roomDetails.OwnerKey = original.OwnerKey;
        roomDetails.Room_location = original.Room_location;
        roomDetails.RoomCreationDate = original.RoomCreationDate;
        roomDetails.RoomImage = original.RoomImage;
        roomDetails.RoomLastModificationDate = original.RoomLastModificationDate;
        roomDetails.RoomName = original.RoomName;
        roomDetails.size = original.size;
        roomDetails.validFrom = original.validFrom;
        roomDetails.validTo = original.validTo;
        return roomDetails;
    }
}
