/*
 * Serializable room summary of six strings, each starting empty; the full constructor takes
 * standardMaxOccupancy last, after roomName, so arguments must follow that order.
 */
package com.galvetec.models.objectAndRooms;

import java.io.Serializable;

public class Rooms implements Serializable {

    public String image ="", maxOccupancy = "", standardMaxOccupancy = "", Room_location ="", RoomId = "", RoomName ="";

    public Rooms() {
    }

    public Rooms(String image, String maxOccupancy, String room_location, String roomId, String roomName, String standardMaxOccupancy) {
        this.image = image;
        this.maxOccupancy = maxOccupancy;
        this.standardMaxOccupancy = standardMaxOccupancy;
        Room_location = room_location;
        RoomId = roomId;
        RoomName = roomName;
    }
}
