/*
 * Pairs one room's key, name and image strings with a single Seasons rate record, all held in
 * public fields that callers may use directly or through the accessors. Every string starts empty,
 * and seasons stays null until it is set.
 */
package com.galvetec.models.seasonRate.roomSeasons;

import java.io.Serializable;

public class FinalDetailsSeasonRate implements Serializable {

    public String RoomKey = "",RoomName = "",RoomImage = "";
    public String getRoomImage() {
        return RoomImage;
    }

    public void setRoomImage(String roomImage) {
        RoomImage = roomImage;
    }

    public String getRoomName() {
        return RoomName;
    }

    public void setRoomName(String roomName) {
        RoomName = roomName;
    }



    public String getRoomKey() {
        return RoomKey;
    }

    public void setRoomKey(String roomKey) {
        RoomKey = roomKey;
    }

    public Seasons seasons;

    public Seasons getSeasons() {
        return seasons;
    }

    public void setSeasons(Seasons seasons) {
        this.seasons = seasons;
    }

}
