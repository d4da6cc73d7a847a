/*
 * Pairs one Rooms record with the RoombookingInfo list for that room; both fields start null and
 * are set only through the setters, which store the caller's own list instance rather than a copy.
 */
package com.galvetec.models.calendarSelection;

import com.galvetec.models.bookingTypes.RoombookingInfo;
import com.galvetec.models.objectAndRooms.Rooms;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomDetailsCalendarSelection implements Serializable
{
    ArrayList<RoombookingInfo> roombookingInfoArrayList;
    Rooms rooms;

    public ArrayList<RoombookingInfo> getRoombookingInfoArrayList() {
        return roombookingInfoArrayList;
    }

    public void setRoombookingInfoArrayList(ArrayList<RoombookingInfo> roombookingInfoArrayList) {
        this.roombookingInfoArrayList = roombookingInfoArrayList;
    }

    public Rooms getRooms() {
        return rooms;
    }

    public void setRooms(Rooms rooms) {
        this.rooms = rooms;
    }
}
