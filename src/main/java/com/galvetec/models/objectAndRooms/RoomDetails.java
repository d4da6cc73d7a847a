package com.galvetec.models.objectAndRooms;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Room record with every value kept as a string. Each String field starts as "", so compare can
 * call equals without a null check unless a constructor argument was null.
 */
public class RoomDetails implements Serializable {

    public String description="",EarlierCheckIn="",EarlierCheckOut="",LatestPayment="",
            maxOccupancy="",standardMaxOccupancy="",NoOFChamber="",ObjectKey="",objectReference="",OwnerKey="",Room_location="",RoomCreationDate="",
            RoomImage="",RoomLastModificationDate="",RoomName="",size="",validFrom="",validTo="";

    /**
     * The no-argument constructor leaves this null. compare treats null like an empty list, and
     * RoomDetails_copy turns it into an empty list.
     */
    public ArrayList<String> nameOfImages;

    public RoomDetails() {
    }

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
     * roomId just yields false.
     */
    public static boolean compare(RoomDetails roomId, RoomDetails roomDetails) {
        return  roomDetails.description.equals(roomId.description) &&
                roomDetails.EarlierCheckIn.equals(roomId.EarlierCheckIn) &&
                checkImageList(roomDetails.nameOfImages,roomId.nameOfImages)&&
                roomDetails.EarlierCheckOut.equals(roomId.EarlierCheckOut) &&
                roomDetails.LatestPayment.equals(roomId.LatestPayment) &&
                roomDetails.maxOccupancy.equals(roomId.maxOccupancy) &&
                roomDetails.NoOFChamber.equals(roomId.NoOFChamber) &&
                roomDetails.ObjectKey.equals(roomId.ObjectKey) &&
                roomDetails.objectReference.equals(roomId.objectReference) &&
                roomDetails.OwnerKey.equals(roomId.OwnerKey) &&
                roomDetails.Room_location.equals(roomId.Room_location) &&
                roomDetails.RoomCreationDate.equals(roomId.RoomCreationDate) &&
                roomDetails.RoomImage.equals(roomId.RoomImage) &&
                roomDetails.RoomLastModificationDate.equals(roomId.RoomLastModificationDate) &&
                roomDetails.size.equals(roomId.size) &&
                roomDetails.validFrom.equals(roomId.validFrom) &&
                roomDetails.validTo.equals(roomId.validTo) &&
                roomDetails.RoomName.equals(roomId.RoomName)
                ;
    }

    /**
     * A null list counts as empty, so null and [] are equal. Otherwise both lists must hold the
     * same names in the same order.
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
     * Builds a detached copy. The image list is a new ArrayList, so adding to or removing from one
     * list does not affect the other. Strings are shared because they are immutable. A null or
     * empty source list gives an empty, non-null list.
     */
    public static RoomDetails RoomDetails_copy(RoomDetails roomId)
    {
        RoomDetails roomDetails = new RoomDetails();
        ArrayList<String> arrayListImage = new ArrayList<>();
        if(roomId.nameOfImages != null && roomId.nameOfImages.size() > 0){
            for (int i = 0; i < roomId.nameOfImages.size(); i++) {
                arrayListImage.add(roomId.nameOfImages.get(i));
            }
        }
        roomDetails.EarlierCheckIn = roomId.EarlierCheckIn;
        roomDetails.description = roomId.description;
        roomDetails.EarlierCheckOut = roomId.EarlierCheckOut;
        roomDetails.LatestPayment = roomId.LatestPayment;
        roomDetails.maxOccupancy = roomId.maxOccupancy;
        roomDetails.standardMaxOccupancy = roomId.standardMaxOccupancy;
        roomDetails.NoOFChamber = roomId.NoOFChamber;
        roomDetails.ObjectKey = roomId.ObjectKey;
        roomDetails.nameOfImages = arrayListImage;
        roomDetails.objectReference = roomId.objectReference;
        roomDetails.OwnerKey = roomId.OwnerKey;
        roomDetails.Room_location = roomId.Room_location;
        roomDetails.RoomCreationDate = roomId.RoomCreationDate;
        roomDetails.RoomImage = roomId.RoomImage;
        roomDetails.RoomLastModificationDate = roomId.RoomLastModificationDate;
        roomDetails.RoomName = roomId.RoomName;
        roomDetails.size = roomId.size;
        roomDetails.validFrom = roomId.validFrom;
        roomDetails.validTo = roomId.validTo;
        return roomDetails;
    }
}
