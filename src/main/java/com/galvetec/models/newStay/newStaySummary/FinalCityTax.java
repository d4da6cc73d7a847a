/*
 * Holds one tax record as public string fields with matching getters and setters: creation and
 * modification dates, a tax amount, a night limit, a validity range, a VAT value and a key.
 * Because the fields are public, code may skip the accessors, but both routes read and write the
 * same field.
 */
package com.galvetec.models.newStay.newStaySummary;

import java.io.Serializable;

public class FinalCityTax implements Serializable
    {
        public String CityCreationDate="";
        public String CityLastModificationDate="";
        public String CityTax="";
        /**
         * MaxNoNight and the validity dates are plain strings with no format check. Any range or
         * limit comparison must parse them and handle the empty default.
         */
        public String MaxNoNight="";
        public String ValidFrom="";
        public String ValidTo="";
        public String VAT="";
        public String cityKey="";

        public String getCityCreationDate() {
            return CityCreationDate;
        }

        public void setCityCreationDate(String cityCreationDate) {
            CityCreationDate = cityCreationDate;
        }

        public String getCityLastModificationDate() {
            return CityLastModificationDate;
        }

        public void setCityLastModificationDate(String cityLastModificationDate) {
            CityLastModificationDate = cityLastModificationDate;
        }

        public String getCityTax() {
            return CityTax;
        }

        public void setCityTax(String cityTax) {
            CityTax = cityTax;
        }

        public String getMaxNoNight() {
            return MaxNoNight;
        }

        public void setMaxNoNight(String maxNoNight) {
            MaxNoNight = maxNoNight;
        }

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
         * The parameter has the same name as the field, so this.VAT is needed to assign the field
         * rather than the parameter.
         */
        public void setVAT(String VAT) {
            this.VAT = VAT;
        }

        public String getCityKey() {
            return cityKey;
        }

        public void setCityKey(String cityKey) {
            this.cityKey = cityKey;
        }
    }
