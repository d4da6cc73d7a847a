/*
 * Serializable bean for one room entry inside FinalBookingInfo: the Rooms record, its key and the
 * RoombookingInfo list for that room.
 */
package com.galvetec.models.bookingTypes;

import com.galvetec.models.objectAndRooms.Rooms;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomInfo implements Serializable
{
    /**
     * roomKey defaults to an empty string, but the list and Rooms start null until a setter runs,
     * so callers must check those before use.
     */
    String roomKey="";
    ArrayList<RoombookingInfo> roombookingInfoArrayList;
    Rooms rooms;

    public ArrayList<RoombookingInfo> getRoombookingInfoArrayList() {
        return roombookingInfoArrayList;
    }

    public void setRoombookingInfoArrayList(ArrayList<RoombookingInfo> roombookingInfoArrayList) {
        this.roombookingInfoArrayList = roombookingInfoArrayList;
    }

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public Rooms getRooms() {
        return rooms;
    }

    public void setRooms(Rooms rooms) {
        this.rooms = rooms;
    }
}
