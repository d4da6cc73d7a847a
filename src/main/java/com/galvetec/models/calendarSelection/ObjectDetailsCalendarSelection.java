/*
 * Serializable bean for the calendar selection of one object: its key, its ObjectDetails and a
 * RoomDetailsCalendarSelection list pairing each Rooms record with its bookings. Its shape follows
 * FinalBookingInfo, except that its room entries hold no separate room key string.
 */
package com.galvetec.models.calendarSelection;

import com.galvetec.models.objectAndRooms.ObjectDetails;

import java.io.Serializable;
import java.util.ArrayList;

public class ObjectDetailsCalendarSelection implements Serializable
{
    String objectKey="";
    ArrayList<RoomDetailsCalendarSelection> roomDetailsCalendarSelectionArrayList;
    ObjectDetails objectDetails;

    public ArrayList<RoomDetailsCalendarSelection> getRoomDetailsCalendarSelectionArrayList() {
        return roomDetailsCalendarSelectionArrayList;
    }

    public void setRoomDetailsCalendarSelectionArrayList(ArrayList<RoomDetailsCalendarSelection> roomDetailsCalendarSelectionArrayList) {
        this.roomDetailsCalendarSelectionArrayList = roomDetailsCalendarSelectionArrayList;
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
