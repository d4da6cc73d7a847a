/*
 * Names one owner and holds that owner's Objects both as a list and as a single Objects field; the
 * three-argument constructor stores the given list itself, which may be null.
 */
package com.galvetec.models.tempTable;

import java.io.Serializable;
import java.util.ArrayList;

public class Owners implements Serializable {

    public Owners(ArrayList<Objects> objectsArrayList, String ownerName, Objects objects) {
        this.objectsArrayList = objectsArrayList;
        OwnerName = ownerName;
        this.objects = objects;
    }

    public Owners() {

    }

    public Owners(String OwnerName) {
        this.OwnerName = OwnerName;
    }

    public ArrayList<Objects> objectsArrayList = new ArrayList<>();

    public String OwnerName = "";
    public Objects objects;
}
