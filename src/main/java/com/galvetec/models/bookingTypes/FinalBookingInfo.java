/*
 * Groups one ObjectDetails with its object key and a list of RoomInfo entries into a single
 * Serializable bean, so the object, its rooms and each room's bookings can be passed or stored
 * together. It only stores what its setters receive and computes nothing.
 */
package com.galvetec.models.bookingTypes;

import com.galvetec.models.objectAndRooms.ObjectDetails;

import java.io.Serializable;
import java.util.ArrayList;

public class FinalBookingInfo implements Serializable
{
    ArrayList<RoomInfo> roomInfoArrayList;
    ObjectDetails objectDetails;
    String objectKey="";

    public ArrayList<RoomInfo> getRoomInfoArrayList() {
        return roomInfoArrayList;
    }

    public void setRoomInfoArrayList(ArrayList<RoomInfo> roomInfoArrayList) {
        this.roomInfoArrayList = roomInfoArrayList;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public ObjectDetails getObjectDetails() {
        return objectDetails;
    }

    public void setObjectDetails(ObjectDetails objectDetails) {
        this.objectDetails = objectDetails;
    }
}
