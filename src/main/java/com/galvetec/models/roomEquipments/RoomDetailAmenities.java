package com.galvetec.models.roomEquipments;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One room of an object in the amenities table: key, name, image path and its amenities.
 * equipmentArrayList stays null until set.
 */
public class RoomDetailAmenities implements Serializable {
    String roomKey = "";
    String roomName = "";
    String roomImage = "";
    ArrayList<Equipment> equipmentArrayList;

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomImage() {
        return roomImage;
    }

    public void setRoomImage(String roomImage) {
        this.roomImage = roomImage;
    }

    public ArrayList<Equipment> getEquipmentArrayList() {
        return equipmentArrayList;
    }

    public void setEquipmentArrayList(ArrayList<Equipment> equipmentArrayList) {
        this.equipmentArrayList = equipmentArrayList;
    }
}
