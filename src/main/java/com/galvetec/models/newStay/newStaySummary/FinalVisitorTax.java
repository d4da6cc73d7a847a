/*
 * Holds one visitor tax record as public strings: a validity range, a VAT value, creation and
 * modification dates, an amount, a separate child amount and a key. Each getter returns and each
 * setter overwrites one field directly, with no conversion. Empty strings stay the default until a
 * value is set.
 */
package com.galvetec.models.newStay.newStaySummary;

import java.io.Serializable;

public class FinalVisitorTax implements Serializable
    {
        public String ValidFrom="";
        public String ValidTo="";
        public String VAT="";
        public String VisitorCreationDate="";
        public String VisitorLastModificationDate="";
        /**
         * VisitorTax and VisitorTaxChild are independent fields. Setting one leaves the other at
         * its previous value, which is empty by default.
         */
        public String VisitorTax="";
        public String VisitorTaxChild="";
        public String visitorKey="";

        public String getValidFrom() {
            return ValidFrom;
        }

        public void setValidFrom(String validFrom) {
            ValidFrom = validFrom;
        }

        public String getValidTo() {
            return ValidTo;
        }

        public void setValidTo(String validTo) {
            ValidTo = validTo;
        }

        public String getVAT() {
            return VAT;
        }

        /**
         * Without this. the assignment would target the parameter, which shares the field's name.
         */
        public void setVAT(String VAT) {
            this.VAT = VAT;
        }

        public String getVisitorCreationDate() {
            return VisitorCreationDate;
        }

        public void setVisitorCreationDate(String visitorCreationDate) {
            VisitorCreationDate = visitorCreationDate;
        }

        public String getVisitorLastModificationDate() {
            return VisitorLastModificationDate;
        }

        public void setVisitorLastModificationDate(String visitorLastModificationDate) {
            VisitorLastModificationDate = visitorLastModificationDate;
        }

        public String getVisitorTax() {
            return VisitorTax;
        }

        public void setVisitorTax(String visitorTax) {
            VisitorTax = visitorTax;
        }

        public String getVisitorTaxChild() {
            return VisitorTaxChild;
        }

        public void setVisitorTaxChild(String visitorTaxChild) {
            VisitorTaxChild = visitorTaxChild;
        }

        public String getVisitorKey() {
            return visitorKey;
        }

        public void setVisitorKey(String visitorKey) {
            this.visitorKey = visitorKey;
        }
    }
