/*
 * Holds one summary row: a name, total, net and VAT amounts, several discount values and a list of
 * ModalNewStaySubChild detail rows. Every amount is a string and every accessor passes its field
 * straight through, so no total is computed here. Whatever fills the row must supply matching
 * values. The detail list is null until setArrayListSubchild is called.
 */
package com.galvetec.models.newStay.newStaySummary;

import java.io.Serializable;
import java.util.ArrayList;

public class ModalNewStayChild implements Serializable
    {
        String childName="";
        String totalPrice="";
        String NetPrice="";
        String Vat="";
        String discountPer="";
        String dicountAmount="";
        /**
         * Kept separate from dicountAmount. Neither setter touches the other, so both values are
         * held side by side.
         */
        String dicountAmountOriginal="";
        String discountType="";
        String discountVat="";
        String disocuntVatPer="";
        /**
         * discountAmountTotal is stored, not derived from the other discount fields. Changing
         * discountPer or dicountAmount leaves it unchanged.
         */
        String discountAmountTotal="";

        public String getDicountAmountOriginal() {
            return dicountAmountOriginal;
        }

        public void setDicountAmountOriginal(String dicountAmountOriginal) {
            this.dicountAmountOriginal = dicountAmountOriginal;
        }

        public String getDiscountAmountTotal() {
            return discountAmountTotal;
        }

        public void setDiscountAmountTotal(String discountAmountTotal) {
            this.discountAmountTotal = discountAmountTotal;
        }

        public String getDisocuntVatPer() {
            return disocuntVatPer;
        }

        public void setDisocuntVatPer(String disocuntVatPer) {
            this.disocuntVatPer = disocuntVatPer;
        }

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

        /**
         * Declared mid-class but null until set. The getter hands back the same list, so detail
         * rows added through it update this row.
         */
        ArrayList<ModalNewStaySubChild>arrayListSubchild;

        public ArrayList<ModalNewStaySubChild> getArrayListSubchild() {
            return arrayListSubchild;
        }

        public void setArrayListSubchild(ArrayList<ModalNewStaySubChild> arrayListSubchild) {
            this.arrayListSubchild = arrayListSubchild;
        }

        public String getChildName() {
            return childName;
        }

        public void setChildName(String childName) {
            this.childName = childName;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getNetPrice() {
            return NetPrice;
        }

        public void setNetPrice(String netPrice) {
            NetPrice = netPrice;
        }

        public String getVat() {
            return Vat;
        }

        public void setVat(String vat) {
            Vat = vat;
        }
    }
