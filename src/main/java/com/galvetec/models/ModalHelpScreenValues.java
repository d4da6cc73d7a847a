package com.galvetec.models;

import java.io.Serializable;

/**
 * One help-screen flag: its preference key and whether the help screen was opened.
 */
public class ModalHelpScreenValues implements Serializable {
    private String key = "";
    private boolean value = false;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
