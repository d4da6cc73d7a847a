/*
 * Groups an owner string and user data with a list of Owners and one Subscription. Each
 * constructor fills a different subset of these and leaves the rest at their initial values.
 */
package com.galvetec.models.tempTable;

import java.io.Serializable;
import java.util.ArrayList;

public class TempTable implements Serializable {

    public TempTable(String owner, String userData, ArrayList<Owners> ownersArrayList, Subscription sub) {
        this.Owner = owner;
        this.UserData = userData;
        this.ownersArrayList = ownersArrayList;
        this.Subscription = sub;
    }

    public TempTable(String owner, String userData, Subscription sub) {
        this.Owner = owner;
        this.UserData = userData;
        this.Subscription = sub;
    }

    /**
     * Only UserData is set: Owner stays empty, the list stays empty and Subscription stays null.
     */
    public TempTable(String userData) {
        this.UserData = userData;
    }

    public TempTable() {
        this.ownersArrayList = new ArrayList<>();

        this.Owner = "";
        this.UserData = "";
    }

    public TempTable(String owner, ArrayList<Owners> ownersArray) {

        this.ownersArrayList = ownersArray;
        this.Owner = owner;
    }

    /**
     * No constructor assigns this field, so it is null until a caller sets it.
     */
    public Owners owners;
    public String Owner = "", UserData = "";

    public ArrayList<Owners> ownersArrayList = new ArrayList<>();

    public Subscription Subscription;

}
