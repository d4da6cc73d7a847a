/*
 * Groups a user's strings (owner, user data, address, phone) with a list of OwnerReferenceTemp
 * entries and one Subscription. The fields are public, so the accessors and direct field access
 * reach the same state.
 */
package com.galvetec.models.tempTable;

import java.io.Serializable;
import java.util.ArrayList;

public class FinalTempTable implements Serializable {

    public String owner = "", userData = "",useraddress = "",userPhoneNumber = "";


    public String getUseraddress() {
        return useraddress;
    }

    public void setUseraddress(String useraddress) {
        this.useraddress = useraddress;
    }

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
    }

    /**
     * Null until setSubscription is called or the field is assigned, so readers must check it
     * before use.
     */
    public Subscription subscription;


    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    /**
     * Returns the live list, so a caller that adds to it changes this object's contents.
     */
    public ArrayList<OwnerReferenceTemp> getOwnersArrayList() {
        return ownersArrayList;
    }

    public void setOwnersArrayList(ArrayList<OwnerReferenceTemp> ownersArrayList) {
        this.ownersArrayList = ownersArrayList;
    }

    /**
     * Starts as an empty list; setOwnersArrayList replaces it with the caller's list, which may be
     * null.
     */
    public ArrayList<OwnerReferenceTemp> ownersArrayList = new ArrayList<>();

    public Subscription getSubscription() {
        return subscription;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

}
