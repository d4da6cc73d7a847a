/*
 * Serializable amenity price with string fields, plus static helpers to copy one and compare two.
 * A copy made by price_copy compares equal to its source through price_compare until a field of
 * either changes.
 */
package com.galvetec.models.roomEquipments;

import java.io.Serializable;

public class Price implements Serializable {
    public String AmenityCreationDate = "";
    public String AmenityLastModificationDate = "";
    public String Price = "";
    public String VAT = "";
    public String ValidFrom = "";
    public String ValidTo = "";

    public Price() {
    }

    public Price(String amenityCreationDate, String amenityLastModificationDate, String price, String VAT, String validFrom, String validTo) {
        AmenityCreationDate = amenityCreationDate;
        AmenityLastModificationDate = amenityLastModificationDate;
        Price = price;
        this.VAT = VAT;
        ValidFrom = validFrom;
        ValidTo = validTo;
    }

    /**
     * Builds a new Price from the six fields; strings are immutable, so the copy can be edited
     * without touching the parent.
     */
    public static Price price_copy(Price price_parent) {

        Price priceCopy = new Price();
        priceCopy.AmenityCreationDate = price_parent.AmenityCreationDate;
        priceCopy.AmenityLastModificationDate = price_parent.AmenityLastModificationDate;
        priceCopy.Price = price_parent.Price;
        priceCopy.VAT = price_parent.VAT;
        priceCopy.ValidFrom = price_parent.ValidFrom;
        priceCopy.ValidTo = price_parent.ValidTo;

        return priceCopy;
    }

    /**
     * Compares two prices as numbers when both are non-empty, so "10" and "10.00" both parse to
     * 10.0f and match. If either is empty, they match only when both are, so "" against "0" gives
     * false. A non-numeric string makes Float.parseFloat throw NumberFormatException.
     */
    private static boolean checkPriceSame(String child, String parent) {
        boolean isSame = false;
        if (!child.equals("") && !parent.equals("")) {
            float Parent = Float.parseFloat(parent), Child = Float.parseFloat(child);
            isSame = Child == Parent;
        } else isSame = child.equals("") && parent.equals("");


        return isSame;
    }

    /**
     * Only Price is compared as a number; VAT and the dates must match as exact strings, so VAT
     * "19" and "19.0" count as different.
     */
    public static boolean price_compare(Price price_parent, Price price_child) {
        boolean isSame = false;
        if (price_parent.AmenityCreationDate.equals(price_child.AmenityCreationDate) &&
                price_parent.AmenityLastModificationDate.equals(price_child.AmenityLastModificationDate) &&
                checkPriceSame(price_parent.Price, price_child.Price) &&
                price_parent.VAT.equals(price_child.VAT) &&
                price_parent.ValidFrom.equals(price_child.ValidFrom) &&
                price_parent.ValidTo.equals(price_child.ValidTo)) {
            isSame = true;
        } else isSame = false;

        return isSame;
    }
}
