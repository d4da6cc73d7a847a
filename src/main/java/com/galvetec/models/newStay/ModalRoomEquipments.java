/*
 * Carries one selectable entry: a name, a unit price and a quantity held as text, two boolean
 * flags, and a list of FinalPrice records. All state lives in plain fields with direct getters and
 * setters and no checks.
 */
package com.galvetec.models.newStay;

import com.galvetec.models.roomEquipments.FinalPrice;

import java.io.Serializable;
import java.util.ArrayList;

public class ModalRoomEquipments implements Serializable
    {
        String amenityName="";
        /**
         * Price and quantity are strings that default to empty, so any numeric use has to parse
         * them and handle the empty case.
         */
        String singleAmenityPrice="";
        String itemQuantity="";
        boolean SelectSwitch=false;
        boolean IsshownSwitch=false;


        /**
         * Null until setArrayListLiesPricesDates is called. Serializing this object also needs
         * FinalPrice to be Serializable.
         */
        ArrayList<FinalPrice> arrayListLiesPricesDates;

        /**
         * Returns the stored list itself, so changes made through it alter this entry.
         */
        public ArrayList<FinalPrice> getArrayListLiesPricesDates() {
            return arrayListLiesPricesDates;
        }

        public void setArrayListLiesPricesDates(ArrayList<FinalPrice> arrayListLiesPricesDates) {
            this.arrayListLiesPricesDates = arrayListLiesPricesDates;
        }

        public boolean isSelectSwitch() {
            return SelectSwitch;
        }

        public void setSelectSwitch(boolean selectSwitch) {
            SelectSwitch = selectSwitch;
        }

        public String getItemQuantity() {
            return itemQuantity;
        }

        public void setItemQuantity(String itemQuantity) {
            this.itemQuantity = itemQuantity;
        }

        public String getAmenityName() {
            return amenityName;
        }

        public void setAmenityName(String amenityName) {
            this.amenityName = amenityName;
        }

        public String getSingleAmenityPrice() {
            return singleAmenityPrice;
        }

        public void setSingleAmenityPrice(String singleAmenityPrice) {
            this.singleAmenityPrice = singleAmenityPrice;
        }

        public boolean isIsshownSwitch() {
            return IsshownSwitch;
        }

        public void setIsshownSwitch(boolean isshownSwitch) {
            IsshownSwitch = isshownSwitch;
        }
    }
