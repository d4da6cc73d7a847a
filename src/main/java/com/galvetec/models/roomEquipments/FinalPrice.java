/*
 * Serializable amenity price entry, stored entirely as strings that default to empty: price, VAT,
 * validity range, creation and modification dates, plus priceKey.
 */
package com.galvetec.models.roomEquipments;

import java.io.Serializable;

public class FinalPrice implements Serializable {
    public String AmenityCreationDate = "";
    public String AmenityLastModificationDate = "";
    public String Price = "";
    public String VAT = "";
    public String ValidFrom = "";
    public String ValidTo = "";
    /**
     * This is the only field this class has beyond those of Price; the full constructor sets it
     * like the rest.
     */
    public String priceKey = "";

    public FinalPrice() {
    }

    public FinalPrice(String amenityCreationDate, String amenityLastModificationDate, String price, String VAT, String validFrom, String validTo, String priceKey) {
        AmenityCreationDate = amenityCreationDate;
        AmenityLastModificationDate = amenityLastModificationDate;
        Price = price;
        this.VAT = VAT;
        ValidFrom = validFrom;
        ValidTo = validTo;
        this.priceKey = priceKey;
    }
}
