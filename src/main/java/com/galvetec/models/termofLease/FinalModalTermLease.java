/*
 * Serializable holder that ties an ObjectDetails to its key string and a list of TermLease
 * entries, read and written only through plain getters and setters.
 */
package com.galvetec.models.termofLease;

import com.galvetec.models.objectAndRooms.ObjectDetails;

import java.io.Serializable;
import java.util.ArrayList;

public class FinalModalTermLease implements Serializable {
    public ObjectDetails objectDetails;
    String objectKey = "";
    /**
     * Starts null until the setter runs, unlike objectKey which starts as "", so a caller must
     * check it before iterating.
     */
    ArrayList<TermLease> arrayListTermLeaae;

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public ObjectDetails getObjectDetails() {
        return objectDetails;
    }

    public void setObjectDetails(ObjectDetails objectDetails) {
        this.objectDetails = objectDetails;
    }

    public ArrayList<TermLease> getArrayListTermLeaae() {
        return arrayListTermLeaae;
    }

    public void setArrayListTermLeaae(ArrayList<TermLease> arrayListTermLeaae) {
        this.arrayListTermLeaae = arrayListTermLeaae;
    }
}
