/*
 * Groups a list of ModalRoomEquipments under one type label with a shown flag, as a serializable
 * holder. The label defaults to an empty string and the flag to false. The list stays null until
 * setModalRoomEquipmentsArrayList runs, so readers must check for null before iterating.
 */
package com.galvetec.models.newStay;

import java.io.Serializable;
import java.util.ArrayList;

public class FinalModalRoomEquipments implements Serializable
    {
        String mainAmenityType="";
        ArrayList<ModalRoomEquipments> modalRoomEquipmentsArrayList;
        boolean IsshownSwitch=false;

        public boolean isIsshownSwitch() {
            return IsshownSwitch;
        }

        public void setIsshownSwitch(boolean isshownSwitch) {
            IsshownSwitch = isshownSwitch;
        }

        public String getMainAmenityType() {
            return mainAmenityType;
        }

        public void setMainAmenityType(String mainAmenityType) {
            this.mainAmenityType = mainAmenityType;
        }

        public ArrayList<ModalRoomEquipments> getModalRoomEquipmentsArrayList() {
            return modalRoomEquipmentsArrayList;
        }

        public void setModalRoomEquipmentsArrayList(ArrayList<ModalRoomEquipments> modalRoomEquipmentsArrayList) {
            this.modalRoomEquipmentsArrayList = modalRoomEquipmentsArrayList;
        }
    }
