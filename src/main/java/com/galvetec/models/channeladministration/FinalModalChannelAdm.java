/*
 * Serializable bean describing one object for channel administration: its name, owner key, image
 * and object key, plus a RoomDetailsChannels list with the channel entries of each room.
 */
package com.galvetec.models.channeladministration;

import java.io.Serializable;
import java.util.ArrayList;

public class FinalModalChannelAdm implements Serializable
{
    ArrayList<RoomDetailsChannels> roomDetailsChannelsArrayList;
    /**
     * The four strings default to empty rather than null, while the list has no default and stays
     * null until its setter runs, so iterating it on a fresh instance throws NullPointerException.
     */
    String ObjectName="",OwnerKey="",image="",ObjectKey="";

    public ArrayList<RoomDetailsChannels> getRoomDetailsChannelsArrayList() {
        return roomDetailsChannelsArrayList;
    }

    public void setRoomDetailsChannelsArrayList(ArrayList<RoomDetailsChannels> roomDetailsChannelsArrayList) {
        this.roomDetailsChannelsArrayList = roomDetailsChannelsArrayList;
    }

    public String getObjectName() {
        return ObjectName;
    }

    public void setObjectName(String objectName) {
        ObjectName = objectName;
    }

    public String getOwnerKey() {
        return OwnerKey;
    }

    public void setOwnerKey(String ownerKey) {
        OwnerKey = ownerKey;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getObjectKey() {
        return ObjectKey;
    }

    public void setObjectKey(String objectKey) {
        ObjectKey = objectKey;
    }
}
