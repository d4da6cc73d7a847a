/*
 * Serializable description of a room's key handover contact and its free and chargeable equipment,
 * with static helpers to clone one instance and compare two. The string fields start empty, while
 * the three maps stay null unless a constructor or caller sets them. An instance made by
 * equipmentOfRoom_copy compares equal to its source through compare, so a copy can serve as a
 * snapshot for spotting later changes.
 */
package com.galvetec.models.roomEquipments;

import java.io.Serializable;
import java.util.HashMap;

public class EquipmentOfRoom implements Serializable {
    public String KeyHandOnSite = "", KeyHandoverPhone = "", keyHandOverName = "", keyHandOverStreet = "", keyHandoverCity = "", keyHandoverZip = "", keyHandoverRemark = "";
    /**
     * Nested maps keyed by string; the inner maps are raw HashMaps, so their contents are not
     * type-checked.
     */
    public HashMap<String, HashMap> freeEquipment;
    /**
     * Not set by the full constructor, so it stays null unless assigned directly.
     */
    public HashMap<String, String> Remarks;
    public HashMap<String, HashMap> ChargeEquipment;

    public EquipmentOfRoom() {
    }

    public EquipmentOfRoom(String keyHandOnSite, String keyHandoverPhone, String keyHandOverName, String keyHandOverStreet, String keyHandoverCity, String keyHandoverZip, String keyHandoverRemark, HashMap<String, HashMap> freeEquipment, HashMap<String, HashMap> chargeEquipment) {
        KeyHandOnSite = keyHandOnSite;
        KeyHandoverPhone = keyHandoverPhone;
        this.keyHandOverName = keyHandOverName;
        this.keyHandOverStreet = keyHandOverStreet;
        this.keyHandoverCity = keyHandoverCity;
        this.keyHandoverZip = keyHandoverZip;
        this.keyHandoverRemark = keyHandoverRemark;
        this.freeEquipment = freeEquipment;
        this.ChargeEquipment = chargeEquipment;
    }

    /**
     * Returns true only when every string field and both equipment maps are equal; Remarks is not
     * compared. Values are read from equipmentOfRoom2 first, so its strings and maps must be
     * non-null. For example, an instance built with the no-argument constructor makes this throw
     * NullPointerException, because its maps are null. HashMap.equals compares entries, not
     * identity.
     */
    public static boolean compare(EquipmentOfRoom equipmentOfRoom1, EquipmentOfRoom equipmentOfRoom2) {
        boolean isSame = false;
        if (equipmentOfRoom2.KeyHandOnSite.equals(equipmentOfRoom1.KeyHandOnSite) &&
                equipmentOfRoom2.KeyHandoverPhone.equals(equipmentOfRoom1.KeyHandoverPhone) &&
                equipmentOfRoom2.keyHandOverName.equals(equipmentOfRoom1.keyHandOverName) &&
                equipmentOfRoom2.keyHandOverStreet.equals(equipmentOfRoom1.keyHandOverStreet) &&
                equipmentOfRoom2.keyHandoverRemark.equals(equipmentOfRoom1.keyHandoverRemark) &&
                equipmentOfRoom2.keyHandoverCity.equals(equipmentOfRoom1.keyHandoverCity) &&
                equipmentOfRoom2.keyHandoverZip.equals(equipmentOfRoom1.keyHandoverZip) &&
                equipmentOfRoom2.freeEquipment.equals(equipmentOfRoom1.freeEquipment) &&
                equipmentOfRoom2.ChargeEquipment.equals(equipmentOfRoom1.ChargeEquipment)) {
            isSame = true;
        } else isSame = false;

        return isSame;
    }

    /**
     * Copies each field reference into a new instance, so parent and child share the same map
     * objects. A change made to a map through one of them is seen by the other.
     */
    public static EquipmentOfRoom equipmentOfRoom_copy(EquipmentOfRoom equipmentOfRoom_parent) {

        EquipmentOfRoom equipmentOfRoom_Child = new EquipmentOfRoom();
        equipmentOfRoom_Child.KeyHandOnSite = equipmentOfRoom_parent.KeyHandOnSite;
        equipmentOfRoom_Child.KeyHandoverPhone = equipmentOfRoom_parent.KeyHandoverPhone;
        equipmentOfRoom_Child.keyHandOverName = equipmentOfRoom_parent.keyHandOverName;
        equipmentOfRoom_Child.keyHandoverRemark = equipmentOfRoom_parent.keyHandoverRemark;
        equipmentOfRoom_Child.keyHandOverStreet = equipmentOfRoom_parent.keyHandOverStreet;
        equipmentOfRoom_Child.keyHandoverCity = equipmentOfRoom_parent.keyHandoverCity;
        equipmentOfRoom_Child.keyHandoverZip = equipmentOfRoom_parent.keyHandoverZip;
        equipmentOfRoom_Child.freeEquipment = equipmentOfRoom_parent.freeEquipment;
        equipmentOfRoom_Child.ChargeEquipment = equipmentOfRoom_parent.ChargeEquipment;
        equipmentOfRoom_Child.Remarks = equipmentOfRoom_parent.Remarks;

        return equipmentOfRoom_Child;
    }

}
