/*
 * Holds one season's rate values as strings, all starting empty, and offers a field-by-field copy
 * and an equality test that looks at the name, dates and VAT rather than the prices.
 */
package com.galvetec.models.seasonRate.roomSeasons;

import java.io.Serializable;

public class Seasons implements Serializable {

    public String roomprice = "",SeasonName = "", ValidFrom= "", ValidTo = "", VAT = "",VATAdditional = "";
    public String roompriceAdditional = "";
    public Seasons() {
    }

    /**
     * Argument order differs from field order: the VAT addition comes before the additional room
     * price, so callers must pass them in that order.
     */
    public Seasons(String roomprice, String seasonName, String validFrom, String validTo, String vat, String VATAdd, String roompriceAdd) {
        this.roomprice = roomprice;
        this.SeasonName = seasonName;
        this.ValidFrom = validFrom;
        this.ValidTo = validTo;
        this.VAT = vat;
        this.VATAdditional = VATAdd;
        this.roompriceAdditional = roompriceAdd;
    }

    /**
     * Copies all seven fields into a fresh instance; strings are immutable, so changing a field on
     * one object later leaves the other untouched.
     */
    public static Seasons seasons_copy(Seasons seasonsObj) {
        Seasons s = new Seasons();
        s.roomprice = seasonsObj.roomprice;
        s.SeasonName = seasonsObj.SeasonName;
        s.ValidFrom = seasonsObj.ValidFrom;
        s.ValidTo = seasonsObj.ValidTo;
        s.VAT = seasonsObj.VAT;
        s.VATAdditional = seasonsObj.VATAdditional;
        s.roompriceAdditional = seasonsObj.roompriceAdditional;
        return s;
    }


    /**
     * Prices and VATAdditional are ignored, so two seasons priced "50" and "60" but equal in name,
     * dates and VAT compare true. s2 must be non-null, and so must s1's four compared fields.
     */
    public static boolean season_compare(Seasons s1, Seasons s2) {
        return (s1.SeasonName.equals(s2.SeasonName) && s1.ValidFrom.equals(s2.ValidFrom) && s1.ValidTo.equals(s2.ValidTo) && s1.VAT.equals(s2.VAT));
    }


    private void checkseasonname(Seasons CO, Seasons S) {
        if (CO.SeasonName != null) {
            CO.SeasonName.equals(S.SeasonName);
        }
    }

}
