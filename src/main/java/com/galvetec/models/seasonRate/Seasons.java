/*
 * Serializable season with string dates, name, validity range and price; its static helpers copy
 * and compare the same four fields.
 */
package com.galvetec.models.seasonRate;

import java.io.Serializable;

public class Seasons implements Serializable {
    public String SeasonCreationDate = "";
    public String SeasonLastModificationDate = "";
    public String SeasonName = "";
    public String ValidFrom = "";
    public String ValidTo = "";
    /**
     * This field has no empty-string default, so it is null after the no-argument constructor and
     * after season_copy.
     */
    public String SeasonPrice;

    public Seasons() {
    }

    public Seasons(String seasonCreationDate, String seasonLastModificationDate, String seasonName, String validFrom, String validTo, String seasonPrice) {
        SeasonCreationDate = seasonCreationDate;
        SeasonLastModificationDate = seasonLastModificationDate;
        SeasonName = seasonName;
        ValidFrom = validFrom;
        ValidTo = validTo;
        SeasonPrice = seasonPrice;
    }

    /**
     * Copies only the validity range, name and creation date, so in the new instance the
     * modification date stays empty and the price stays null.
     */
    public static Seasons season_copy(Seasons season_parent) {

        Seasons season_child = new Seasons();
        season_child.ValidFrom = season_parent.ValidFrom;
        season_child.ValidTo = season_parent.ValidTo;
        season_child.SeasonName = season_parent.SeasonName;
        season_child.SeasonCreationDate = season_parent.SeasonCreationDate;

        return season_child;
    }

    /**
     * Compares exactly the fields season_copy copies, so a fresh copy equals its source and price
     * never affects the result.
     */
    public static boolean season_compare(Seasons season_parent, Seasons season_child) {
        boolean isSame = false;
        if (season_parent.ValidTo.equals(season_child.ValidTo) &&
                season_parent.ValidFrom.equals(season_child.ValidFrom) &&
                season_parent.SeasonName.equals(season_child.SeasonName) &&
                season_parent.SeasonCreationDate.equals(season_child.SeasonCreationDate)) {
            isSame = true;
        } else isSame = false;

        return isSame;
    }
}
