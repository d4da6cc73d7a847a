/*
 * Holds one season's rate data as public strings: a name, a key, a validity range, a room price
 * and an additional room price, each with its own VAT value. Getters and setters read and write
 * the same public fields without parsing, so values stay exactly as the given text.
 */
package com.galvetec.models.newStay.newStaySummary;

import java.io.Serializable;

public class FinalSeason implements Serializable
    {
        public String roomprice="";
        /**
         * The additional price and its VAT sit in fields separate from roomprice and VAT. Nothing
         * here links them or recomputes one from another.
         */
        public String roompriceAdditina="";
        public String SeasonName="";
        public String ValidFrom="";
        public String ValidTo="";
        public String VAT="";
        public String VATAdditionale="";
        public String seasonKey="";

        public String getRoompriceAdditina() {
            return roompriceAdditina;
        }

        public void setRoompriceAdditina(String roompriceAdditina) {
            this.roompriceAdditina = roompriceAdditina;
        }

        public String getVATAdditionale() {
            return VATAdditionale;
        }

        public void setVATAdditionale(String VATAdditionale) {
            this.VATAdditionale = VATAdditionale;
        }

        public String getRoomprice() {
            return roomprice;
        }

        public void setRoomprice(String roomprice) {
            this.roomprice = roomprice;
        }

        public String getSeasonName() {
            return SeasonName;
        }

        public void setSeasonName(String seasonName) {
            SeasonName = seasonName;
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
         * this.VAT is required because the parameter shadows the field of the same name.
         */
        public void setVAT(String VAT) {
            this.VAT = VAT;
        }

        public String getSeasonKey() {
            return seasonKey;
        }

        public void setSeasonKey(String seasonKey) {
            this.seasonKey = seasonKey;
        }
    }
