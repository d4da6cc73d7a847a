/*
 * Serializable holder for one discount choice: type, amount, an original amount, a percentage, a
 * VAT value and an item type, all kept as strings. Every field starts as "", so reading an unset
 * value never returns null unless a setter stored null. The class holds no logic, and it neither
 * parses nor checks that amounts are numeric.
 */
package com.galvetec.models;

import java.io.Serializable;

public class ModalDiscountSelection implements Serializable {

    String discountTypeSelected= "";
    String discountAmountSelected= "";
    /**
     * Stored separately from discountAmountSelected; this class never copies or compares one into
     * the other, so callers must set each one themselves.
     */
    String discountAmountSelectedOriginal= "";
    String discountPerSelected= "";
    String discountVatSelected= "";
    /**
     * The capitalised name differs from its siblings, but its getter and setter follow the same
     * pattern.
     */
    String ItemTypeSelected= "";

    public String getDiscountAmountSelectedOriginal() {
        return discountAmountSelectedOriginal;
    }

    public void setDiscountAmountSelectedOriginal(String discountAmountSelectedOriginal) {
        this.discountAmountSelectedOriginal = discountAmountSelectedOriginal;
    }

    public String getDiscountTypeSelected() {
        return discountTypeSelected;
    }

    public void setDiscountTypeSelected(String discountTypeSelected) {
        this.discountTypeSelected = discountTypeSelected;
    }

    public String getDiscountAmountSelected() {
        return discountAmountSelected;
    }

    public void setDiscountAmountSelected(String discountAmountSelected) {
        this.discountAmountSelected = discountAmountSelected;
    }

    public String getDiscountPerSelected() {
        return discountPerSelected;
    }

    public void setDiscountPerSelected(String discountPerSelected) {
        this.discountPerSelected = discountPerSelected;
    }

    public String getDiscountVatSelected() {
        return discountVatSelected;
    }

    public void setDiscountVatSelected(String discountVatSelected) {
        this.discountVatSelected = discountVatSelected;
    }

    public String getItemTypeSelected() {
        return ItemTypeSelected;
    }

    public void setItemTypeSelected(String itemTypeSelected) {
        ItemTypeSelected = itemTypeSelected;
    }

}
