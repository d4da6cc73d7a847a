package com.galvetec.models.guestAdmin;

import java.io.Serializable;

/**
 * An owner as a choice for a guest or object: the owner key and name. Passed in intent extras.
 */
public class GuestReference implements Serializable {
    public String ownerKey = "";
    public String ownerName = "";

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
}
