/*
 * Serializable pair of strings, IncludeVAT and VatID, both defaulting to empty.
 */
package com.galvetec.models.ownerHost;

import java.io.Serializable;

public class VAT implements Serializable {

     public String  IncludeVAT = "", VatID = "";

    public VAT() {
    }

    public VAT(String includeVAT, String vatID) {
        IncludeVAT = includeVAT;
        VatID = vatID;
    }
}
