/*
 * Serializable item that pairs a name with a list of FinalPrice entries; the name starts empty,
 * while the list stays null until setPrice is called.
 */
package com.galvetec.models.roomEquipments;

import java.io.Serializable;
import java.util.ArrayList;

public class Equipment implements Serializable {
    String ItemName = "";
    ArrayList<FinalPrice> price;

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public ArrayList<FinalPrice> getPrice() {
        return price;
    }

    public void setPrice(ArrayList<FinalPrice> price) {
        this.price = price;
    }
}
