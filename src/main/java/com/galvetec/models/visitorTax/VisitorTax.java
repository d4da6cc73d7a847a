/*
 * Holds one visitor-tax entry as seven strings, with a copier and a comparison that together let a
 * caller snapshot an entry and later detect edits.
 */
package com.galvetec.models.visitorTax;

import java.io.Serializable;

public class VisitorTax implements Serializable {
    public String ValidFrom = "";
    public String ValidTo = "";
    public String VAT = "";
    public String VisitorCreationDate = "";
    public String VisitorLastModificationDate = "";
    public String VisitorTax = "";
    public String VisitorTaxChild = "";

    public VisitorTax() {

    }

    public VisitorTax(String validFrom, String validTo, String VAT, String visitorCreationDate, String visitorLastModificationDate, String visitorTax, String visitorTaxChild) {
        ValidFrom = validFrom;
        ValidTo = validTo;
        this.VAT = VAT;
        VisitorCreationDate = visitorCreationDate;
        VisitorLastModificationDate = visitorLastModificationDate;
        VisitorTax = visitorTax;
        VisitorTaxChild = visitorTaxChild;
    }

    /**
     * Copies all seven fields; because Strings are immutable, the result is independent of tax. A
     * null tax throws NullPointerException.
     */
    public static VisitorTax visitor_copy(VisitorTax tax) {
        VisitorTax visitorTax = new VisitorTax();
        visitorTax.ValidFrom = tax.ValidFrom;
        visitorTax.ValidTo = tax.ValidTo;
        visitorTax.VAT = tax.VAT;
        visitorTax.VisitorCreationDate = tax.VisitorCreationDate;
        visitorTax.VisitorLastModificationDate = tax.VisitorLastModificationDate;
        visitorTax.VisitorTax = tax.VisitorTax;
        visitorTax.VisitorTaxChild = tax.VisitorTaxChild;
        return visitorTax;
    }

    /**
     * Unlike the user comparison, checks every field and stops at the first difference. A null
     * field in visit_copy throws NullPointerException, while a null in visit_cur only gives false.
     * The seven-argument constructor can store such nulls.
     */
    public static boolean visitortax_compare(VisitorTax visit_copy, VisitorTax visit_cur) {
        return visit_copy.ValidFrom.equals(visit_cur.ValidFrom) && visit_copy.ValidTo.equals(visit_cur.ValidTo) &&
                visit_copy.VAT.equals(visit_cur.VAT) && visit_copy.VisitorCreationDate.equals(visit_cur.VisitorCreationDate) &&
                visit_copy.VisitorLastModificationDate.equals(visit_cur.VisitorLastModificationDate) && visit_copy.VisitorTax.equals(visit_cur.VisitorTax) &&
                visit_copy.VisitorTaxChild.equals(visit_cur.VisitorTaxChild);
    }
}
