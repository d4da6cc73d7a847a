package com.galvetec.models.objectAndRooms;

import java.io.Serializable;

/**
 * One entry of an alphabet index: list position of the first item, its letter and whether it is
 * the active letter.
 */
public class AlphabetItem implements Serializable {
    public int position;
    public String word;
    public boolean isActive;

    public AlphabetItem(int position, String word, boolean isActive) {
        this.position = position;
        this.word = word;
        this.isActive = isActive;
    }
}
