/*
 * Carries one owner's data for the temp table. Accessors store and return values as given, with no
 * copying or checks. Because it is Serializable, the ObjectReferenceTemp entries must be
 * serializable too for an owner with objects to serialize.
 */
package com.galvetec.models.tempTable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One owner of the temp table with the owner details checked for the to-do list and the owner's
 * objects. Every String starts as ""; objectArraylist stays null until set.
 */
public class OwnerReferenceTemp implements Serializable {

    private String ownerKey = "";
    private String ownerName = "";
    private String ownerAddress = "";
    private String ownerPhoneNumber = "";
    private String paymentMethod = "";
    private String accountDetails = "";
    private String paypalDetails = "";
    private String ownerVatId = "";
    /**
     * Readers must check for null before iterating, since nothing here creates the list.
     */
    private ArrayList<ObjectReferenceTemp> objectArraylist;

    public String getOwnerKey() {
        return ownerKey;
    }

    public void setOwnerKey(String ownerKey) {
        this.ownerKey = ownerKey;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerAddress() {
        return ownerAddress;
    }

    public void setOwnerAddress(String ownerAddress) {
        this.ownerAddress = ownerAddress;
    }

    public String getOwnerPhoneNumber() {
        return ownerPhoneNumber;
    }

    public void setOwnerPhoneNumber(String ownerPhoneNumber) {
        this.ownerPhoneNumber = ownerPhoneNumber;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getAccountDetails() {
        return accountDetails;
    }

    public void setAccountDetails(String accountDetails) {
        this.accountDetails = accountDetails;
    }

    public String getPaypalDetails() {
        return paypalDetails;
    }

    public void setPaypalDetails(String paypalDetails) {
        this.paypalDetails = paypalDetails;
    }

    public String getOwnerVatId() {
        return ownerVatId;
    }

    public void setOwnerVatId(String ownerVatId) {
        this.ownerVatId = ownerVatId;
    }

    /**
     * Returns the stored list itself, so adding or removing through it changes this owner's
     * objects.
     */
    public ArrayList<ObjectReferenceTemp> getObjectArraylist() {
        return objectArraylist;
    }

    /**
     * Keeps the caller's list object rather than a copy; later changes the caller makes to it show
     * up here.
     */
    public void setObjectArraylist(ArrayList<ObjectReferenceTemp> objectArraylist) {
        this.objectArraylist = objectArraylist;
    }
}
