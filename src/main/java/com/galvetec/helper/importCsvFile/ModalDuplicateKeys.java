/*
 * Holds the owner and guest key of a repeated CSV row, which CsvFileReader uses to drop every
 * record sharing that pair; both default to "".
 */
package com.galvetec.helper.importCsvFile;

import java.io.Serializable;

public class ModalDuplicateKeys implements Serializable {

    String guestKey="",ownerKey="";

    public String getGuestKey() {
        return guestKey;
    }

    public void setGuestKey(String guestKey) {
        this.guestKey = guestKey;
    }

    public String getOwnerKey() {
        return ownerKey;
    }

    public void setOwnerKey(String ownerKey) {
        this.ownerKey = ownerKey;
    }



}
