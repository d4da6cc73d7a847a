/*
 * Holds one detail line for a summary row. It covers a validity range, base and additional prices
 * with their VAT percentages, a factor, total, net and VAT amounts, night and day counts, a season
 * name, a city tax price and factor, a type string and discount values. All values are strings
 * that default to empty, and each accessor reads or writes one field only. Nothing here multiplies
 * a price by a factor or checks that totals agree.
 */
package com.galvetec.models.newStay.newStaySummary;

import java.io.Serializable;

public class ModalNewStaySubChild implements Serializable
    {
        String validTodate="";
        String validFromDate="";
        String Price="";
        String PriceAdditional="";
        /**
         * Factor, Total and Net are independent strings. Setting Price or Factor does not update
         * Total, Net or Vat, so whoever fills the line must write all of them.
         */
        String Factor="";
        String Total="";
        String Net="";
        String VatPer="";
        String VatPerAdditional="";
        String Vat="";
        /**
         * MaxNighs and days are counts held as text. Comparing them needs parsing, and an unset
         * value is the empty string, which Integer.parseInt rejects.
         */
        String MaxNighs="";
        String days="";

        /**
         * getKey and setKey come before Key is declared. Java allows this because a field is in
         * scope throughout the class body.
         */
        public String getKey() {
            return Key;
        }

        public void setKey(String key) {
            Key = key;
        }

        /**
         * Adding another constructor would remove the implicit default one, so this explicit
         * constructor keeps the no-argument form available. Every field keeps its empty-string
         * initializer.
         */
        public ModalNewStaySubChild() {
        }

        String Key="";
        String seasonName="";
        String cityTaxPrice="";
        String cityTaxFactor="";
        /**
         * type is a free string, and no fixed set of values is enforced here.
         */
        String type="";
        /**
         * These discount fields reuse the names in ModalNewStayChild but are separate copies.
         * Nothing here syncs a detail line's discount with its parent row.
         */
        String discountPer="";
        String dicountAmount="";
        String discountType="";
        String discountVat="";

        public String getDiscountPer() {
            return discountPer;
        }

        public void setDiscountPer(String discountPer) {
            this.discountPer = discountPer;
        }

        public String getDicountAmount() {
            return dicountAmount;
        }

        public void setDicountAmount(String dicountAmount) {
            this.dicountAmount = dicountAmount;
        }

        public String getDiscountType() {
            return discountType;
        }

        public void setDiscountType(String discountType) {
            this.discountType = discountType;
        }

        public String getDiscountVat() {
            return discountVat;
        }

        public void setDiscountVat(String discountVat) {
            this.discountVat = discountVat;
        }

        public String getVatPerAdditional() {
            return VatPerAdditional;
        }

        public void setVatPerAdditional(String vatPerAdditional) {
            VatPerAdditional = vatPerAdditional;
        }

        public String getPriceAdditional() {
            return PriceAdditional;
        }

        public void setPriceAdditional(String priceAdditional) {
            PriceAdditional = priceAdditional;
        }

        public String getCityTaxPrice() {
            return cityTaxPrice;
        }

        public void setCityTaxPrice(String cityTaxPrice) {
            this.cityTaxPrice = cityTaxPrice;
        }

        public String getCityTaxFactor() {
            return cityTaxFactor;
        }

        public void setCityTaxFactor(String cityTaxFactor) {
            this.cityTaxFactor = cityTaxFactor;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSeasonName() {
            return seasonName;
        }

        public void setSeasonName(String seasonName) {
            this.seasonName = seasonName;
        }

        public String getDays() {
            return days;
        }

        public void setDays(String days) {
            this.days = days;
        }

        public String getMaxNighs() {
            return MaxNighs;
        }

        public void setMaxNighs(String maxNighs) {
            MaxNighs = maxNighs;
        }

        public String getValidTodate() {
            return validTodate;
        }

        public void setValidTodate(String validTodate) {
            this.validTodate = validTodate;
        }

        public String getValidFromDate() {
            return validFromDate;
        }

        public void setValidFromDate(String validFromDate) {
            this.validFromDate = validFromDate;
        }

        public String getPrice() {
            return Price;
        }

        public void setPrice(String price) {
            Price = price;
        }

        public String getFactor() {
            return Factor;
        }

        public void setFactor(String factor) {
            Factor = factor;
        }

        public String getTotal() {
            return Total;
        }

        public void setTotal(String total) {
            Total = total;
        }

        public String getNet() {
            return Net;
        }

        public void setNet(String net) {
            Net = net;
        }

        public String getVatPer() {
            return VatPer;
        }

        public void setVatPer(String vatPer) {
            VatPer = vatPer;
        }

        public String getVat() {
            return Vat;
        }

        public void setVat(String vat) {
            Vat = vat;
        }
    }
