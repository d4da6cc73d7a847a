/*
 * Describes one room for channel administration: its name, image and key, plus the list of
 * ModalChannelAdminstartion entries for that room. It is the element type of the room list in
 * FinalModalChannelAdm.
 */
package com.galvetec.models.channeladministration;

import com.galvetec.models.objectAndRooms.ModalChannelAdminstartion;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomDetailsChannels implements Serializable
{
    String RoomName="",roomImage="",roomKey="";
    /**
     * channels has no default and is null until setChannels runs; the setter keeps the caller's
     * list instance.
     */
    ArrayList<ModalChannelAdminstartion> channels;

    public String getRoomName() {
        return RoomName;
    }

    public void setRoomName(String roomName) {
        RoomName = roomName;
    }

    public String getRoomImage() {
        return roomImage;
    }

    public void setRoomImage(String roomImage) {
        this.roomImage = roomImage;
    }

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public ArrayList<ModalChannelAdminstartion> getChannels() {
        return channels;
    }

    public void setChannels(ArrayList<ModalChannelAdminstartion> channels) {
        this.channels = channels;
    }
}
