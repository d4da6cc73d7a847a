/*
 * Serializable summary of an object with address, images, id and name strings. Its simple name
 * matches java.util.Objects, so a file that imports both must fully qualify one of them.
 */
package com.galvetec.models.ownerHost;

import java.io.Serializable;

public class Objects implements Serializable {
    public String Address = "", images = "", ObjectID = "", ObjectName = "";

    public Objects() {
    }

    public Objects(String address, String images, String objectId, String objectName) {
        Address = address;
        this.images = images;
        this.ObjectID = objectId;
        this.ObjectName = objectName;
    }

}
