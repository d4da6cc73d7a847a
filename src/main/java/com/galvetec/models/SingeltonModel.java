/*
 * Holds seven Strings named with a KEY_ prefix, each starting as an empty string. They are public
 * fields with no accessors, so callers read and write them directly.
 */
package com.galvetec.models;

import java.io.Serializable;

public class SingeltonModel implements Serializable {

    public String KEY_DSTART = "";
    public String KEY_DEND = "";
    public String KEY_FILENAME = "";
    public String KEY_SUMMARY = "";
    public String KEY_TYPE = "";
    public String KEY_DATA = "";
    public String KEY_bookingID = "";

    public SingeltonModel() {
        super();
    }

    /**
     * Sets all seven fields in declaration order. Null arguments replace the empty-string
     * defaults.
     */
    public SingeltonModel(String KEY_DSTART, String KEY_DEND, String KEY_FILENAME, String KEY_SUMMARY, String KEY_TYPE, String KEY_DATA, String KEY_bookingID) {
        this.KEY_DSTART = KEY_DSTART;
        this.KEY_DEND = KEY_DEND;
        this.KEY_FILENAME = KEY_FILENAME;
        this.KEY_SUMMARY = KEY_SUMMARY;
        this.KEY_TYPE = KEY_TYPE;
        this.KEY_DATA = KEY_DATA;
        this.KEY_bookingID = KEY_bookingID;
    }
}
