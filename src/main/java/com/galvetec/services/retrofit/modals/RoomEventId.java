/*
 * Holds five request strings, each empty until the constructor overwrites it. The fields are
 * package-private and have no accessors.
 */
package com.galvetec.services.retrofit.modals;

public class RoomEventId {
    String dstart = "";
    String dend = "";
    String filename = "";
    String billDetail = "";
    String type = "";
    public RoomEventId(String dstart, String dend, String filename, String billDetail, String type) {
        this.dstart = dstart;
        this.dend = dend;
        this.filename = filename;
        this.billDetail = billDetail;
        this.type = type;
    }

}
