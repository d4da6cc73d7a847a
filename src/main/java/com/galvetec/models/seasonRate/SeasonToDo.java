/*
 * Serializable pair of a season's name and price, both kept as strings that start empty and are
 * read and written through plain getters and setters.
 */
package com.galvetec.models.seasonRate;

import java.io.Serializable;

public class SeasonToDo implements Serializable {
    public String SeasonName = "";
    public String SeasonPrice = "";

    public String getSeasonName() {
        return SeasonName;
    }

    public void setSeasonName(String seasonName) {
        SeasonName = seasonName;
    }

    public String getSeasonPrice() {
        return SeasonPrice;
    }

    public void setSeasonPrice(String seasonPrice) {
        SeasonPrice = seasonPrice;
    }
}
