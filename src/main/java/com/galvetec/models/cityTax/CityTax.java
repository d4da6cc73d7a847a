/*
 * Holds one city tax record as public string fields and adds a static copy and a static
 * field-by-field comparison, so a record can be snapshotted before editing and later checked for
 * changes.
 */
package com.galvetec.models.cityTax;

import java.io.Serializable;

public class CityTax implements Serializable
{
    public String CityCreationDate="",CityLastModificationDate="",CityTax="",MaxNoNight="",
            ValidFrom="",ValidTo="",VAT="";

    public CityTax()
    {

    }
    public CityTax(String CityCreationDate, String CityLastModificationDate, String CityTax, String MaxNoNight,
                   String ValidFrom, String ValidTo, String VAT)
    {
        this.CityCreationDate = CityCreationDate;
        this.CityLastModificationDate = CityLastModificationDate;
        this.CityTax = CityTax;
        this.MaxNoNight = MaxNoNight;
        this.ValidFrom = ValidFrom;
        this.ValidTo = ValidTo;
        this.VAT = VAT;
    }

    /**
     * Builds a new instance from the same seven string references; because Strings are immutable,
     * later reassignments on the original leave the copy unchanged.
     */
    public static CityTax city_copy(CityTax cityTax)
    {

        return new CityTax(cityTax.CityCreationDate,
                cityTax.CityLastModificationDate,
                cityTax.CityTax,
                cityTax.MaxNoNight,
                cityTax.ValidFrom,
                cityTax.ValidTo,
                cityTax.VAT);
    }

    /**
     * Returns true only when all seven fields match under String.equals. A null field in the first
     * argument throws NullPointerException, while a null field in the second yields false.
     */
    public static boolean citytax_compare(CityTax cityTax, CityTax copy_cityTax)
    {
        if(cityTax.CityCreationDate.equals(copy_cityTax.CityCreationDate) && cityTax.CityLastModificationDate.equals(copy_cityTax.CityLastModificationDate) && cityTax.CityTax.equals(copy_cityTax.CityTax)
        && cityTax.MaxNoNight.equals(copy_cityTax.MaxNoNight) && cityTax.ValidFrom.equals(copy_cityTax.ValidFrom) && cityTax.ValidTo.equals(copy_cityTax.ValidTo) && cityTax.VAT.equals(copy_cityTax.VAT))
               return true;
        else
            return false;
    }

}
