/*
 * Serializable season record whose five descriptive fields and seasonKey all start as empty
 * strings; seasonKey is read and written only through its getter and setter.
 */
package com.galvetec.models.objectAndRooms;

import java.io.Serializable;

public class Seasons implements Serializable {

    public String SeasonCreationDate = "", SeasonLastModificationDate = "", SeasonName = "", ValidFrom = "", ValidTo = "";

    public String seasonKey = "";

    public Seasons() {
    }

    /**
     * Sets the five descriptive fields only; seasonKey stays an empty string until setSeasonKey is
     * called.
     */
    public Seasons(String seasonCreationDate, String seasonLastModificationDate, String seasonName, String validFrom, String validTo, String key_id ) {
        SeasonCreationDate = seasonCreationDate;
        SeasonLastModificationDate = seasonLastModificationDate;
        SeasonName = seasonName;
        ValidFrom = validFrom;
        ValidTo = validTo;
    }

    public String getSeasonKey() {
        return seasonKey;
    }

    public void setSeasonKey(String seasonKey) {
        this.seasonKey = seasonKey;
    }
}
