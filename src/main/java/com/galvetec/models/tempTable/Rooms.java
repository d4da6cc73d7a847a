/*
 * Pairs a room name with a season price, both strings that start empty; the no-argument
 * constructor sets them to empty again.
 */
package com.galvetec.models.tempTable;

import java.io.Serializable;

public class Rooms  implements Serializable {

    public Rooms(String roomName, String seasonPrice) {
        this.RoomName = roomName;
        this.SeasonPrice = seasonPrice;
    }

    public Rooms() {
        this.RoomName ="";
        this.SeasonPrice = "";
    }

    public String RoomName = "";
    public String SeasonPrice = "";
}
