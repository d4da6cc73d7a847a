/*
 * Pairs one name string with a list of string names, as a serializable holder.
 */
package com.galvetec.models.newStay;

import java.io.Serializable;
import java.util.ArrayList;

public class ModalSelectedEquipments implements Serializable
    {
        String mainEqipName="";

        public String getMainEqipName() {
            return mainEqipName;
        }

        public void setMainEqipName(String mainEqipName) {
            this.mainEqipName = mainEqipName;
        }

        /**
         * Declared after the accessors above but acts like any other field: it is null until the
         * setter stores a list, and the getter returns that same reference.
         */
        ArrayList<String>arrayListSubEqipments;

        public ArrayList<String> getArrayListSubEqipments() {
            return arrayListSubEqipments;
        }

        public void setArrayListSubEqipments(ArrayList<String> arrayListSubEqipments) {
            this.arrayListSubEqipments = arrayListSubEqipments;
        }
    }
