/*
 * Holds two Strings, a single Owners object, a Subscription object and a list of Owners as one row
 * object for CSV export.
 */
package com.galvetec.helper.ExportCSV.Pojos;

import com.galvetec.models.tempTable.Owners;
import com.galvetec.models.tempTable.Subscription;

import java.util.ArrayList;

public class Temptable_CsvPojo {


    public String Owner = "";
    public String UserData = "";
    /**
     * Null until setOwners is called, and toString does not print it.
     */
    public Owners owners;
    public Subscription Subscription;
    /**
     * Starts as an empty list, but setOwnersArrayList replaces it with the caller's list, which
     * may be null.
     */
    public ArrayList<Owners> ownersArrayList = new ArrayList<>();

    public String getOwner() {
        return Owner;
    }

    public void setOwner(String owner) {
        Owner = owner;
    }

    public String getUserData() {
        return UserData;
    }

    public void setUserData(String userData) {
        UserData = userData;
    }

    public Owners getOwners() {
        return owners;
    }

    /**
     * This sets the single owners field, not ownersArrayList.
     */
    public void setOwners(Owners owners) {
        this.owners = owners;
    }

    public ArrayList<Owners> getOwnersArrayList() {
        return ownersArrayList;
    }

    public void setOwnersArrayList(ArrayList<Owners> ownersArrayList) {
        this.ownersArrayList = ownersArrayList;
    }

    public Subscription getSubscription() {
        return Subscription;
    }

    public void setSubscription(Subscription subscription) {
        Subscription = subscription;
    }

    @Override
    public String toString() {
        // Prints Owner unquoted and the other three values in single quotes, using each object's
        // own toString.
        return "Temptable_CsvPojo{" +
                "Owner=" + Owner +
                ", UserData='" + UserData + '\'' +
                ", ownersArrayList='" + ownersArrayList + '\'' +
                ", Subscription='" + Subscription + '\'' +

                '}';
    }
}
