/*
 * Serializable record of one consent to a privacy-policy file: accept flag, accept and withdraw
 * dates and file name, all strings that default to empty.
 */
package com.galvetec.models.policy;

import java.io.Serializable;

public class Data_Privacy_Policy implements Serializable {
    public String AcceptDate = "", CurrentFileName = "", IsAccept = "", WithdrawDate = "";

    public Data_Privacy_Policy() {
    }

    public Data_Privacy_Policy(String acceptDate, String currentFileName, String isAccept, String withdrawDate) {
        AcceptDate = acceptDate;
        CurrentFileName = currentFileName;
        IsAccept = isAccept;
        WithdrawDate = withdrawDate;
    }
}
