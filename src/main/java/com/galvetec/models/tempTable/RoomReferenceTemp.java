/*
 * Describes one room by key, name, season price, description, images and amenities, plus a map of
 * amenity keys and a list of SeasonToDo entries. The fields have no access modifier, so classes in
 * this package can bypass the accessors. The strings start empty; the map and the list start null.
 */
package com.galvetec.models.tempTable;

import com.galvetec.models.seasonRate.SeasonToDo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class RoomReferenceTemp implements Serializable {

    String roomKey = "", roomName = "",roomSeasonPrice = "",roomDesc = "",roomImages = "",amenities = "";

    /**
     * Returns the stored map reference or null. AmentiesKeys and the plain amenities string are
     * separate fields, and neither is derived from the other.
     */
    public HashMap<String, String> getAmentiesKeys() {
        return AmentiesKeys;
    }

    public void setAmentiesKeys(HashMap<String, String> amentiesKeys) {
        AmentiesKeys = amentiesKeys;
    }

    HashMap<String, String> AmentiesKeys = null;

    public String getAmenities() {
        return amenities;
    }

    public void setAmenities(String amenities) {
        this.amenities = amenities;
    }

    public String getRoomDesc() {
        return roomDesc;
    }

    public void setRoomDesc(String roomDesc) {
        this.roomDesc = roomDesc;
    }

    public String getRoomImages() {
        return roomImages;
    }

    public void setRoomImages(String roomImages) {
        this.roomImages = roomImages;
    }

    public ArrayList<SeasonToDo> getSeasonToDosaraylist() {
        return seasonToDosaraylist;
    }

    public void setSeasonToDosaraylist(ArrayList<SeasonToDo> seasonToDosaraylist) {
        this.seasonToDosaraylist = seasonToDosaraylist;
    }

    /**
     * Null until setSeasonToDosaraylist is called; the setter keeps the caller's list reference.
     */
    ArrayList<SeasonToDo> seasonToDosaraylist;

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

    public String getRoomSeasonPrice() {
        return roomSeasonPrice;
    }

    public void setRoomSeasonPrice(String roomSeasonPrice) {
        this.roomSeasonPrice = roomSeasonPrice;
    }


}
