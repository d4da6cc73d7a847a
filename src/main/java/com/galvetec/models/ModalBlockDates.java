/*
 * Serializable holder that groups a room key with a list of BlockData entries, each holding a
 * block date, an event id and a description as strings. Callers fill it through the setters and
 * read it back through the getters, with no checks or conversion.
 */
package com.galvetec.models;

import java.io.Serializable;
import java.util.ArrayList;

public  class ModalBlockDates implements Serializable {
    String roomKey="";

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's changes to it appear here.
     */
    public ArrayList<BlockData> getBlockDataArrayList() {
        return blockDataArrayList;
    }

    public void setBlockDataArrayList(ArrayList<BlockData> blockDataArrayList) {
        this.blockDataArrayList = blockDataArrayList;
    }

    /**
     * No initializer, so it stays null until setBlockDataArrayList is called, unlike the string
     * fields, which start empty.
     */
    ArrayList<BlockData> blockDataArrayList;

    /**
     * All three strings start empty rather than null, so reading an unset entry gives "".
     */
    public static class BlockData{
        String BlockDate="",RoomEventId="",BlockDescription="";

        public String getBlockDescription() {
            return BlockDescription;
        }

        public void setBlockDescription(String blockDescription) {
            BlockDescription = blockDescription;
        }

        public String getBlockDate() {
            return BlockDate;
        }

        public void setBlockDate(String blockDate) {
            BlockDate = blockDate;
        }

        public String getRoomEventId() {
            return RoomEventId;
        }

        public void setRoomEventId(String roomEventId) {
            RoomEventId = roomEventId;
        }
    }
}
