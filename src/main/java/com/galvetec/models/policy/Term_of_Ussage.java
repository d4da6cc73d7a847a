/*
 * Serializable record of a terms-of-use consent with the same four string fields as the
 * privacy-policy record; each field starts empty.
 */
package com.galvetec.models.policy;

import java.io.Serializable;

public class Term_of_Ussage implements Serializable {
    public String AcceptDate = "", CurrentFileName = "", IsAccept = "", WithdrawDate = "";

    public Term_of_Ussage() {
    }

    public Term_of_Ussage(String acceptDate, String currentFileName, String isAccept, String withdrawDate) {
        AcceptDate = acceptDate;
        CurrentFileName = currentFileName;
        IsAccept = isAccept;
        WithdrawDate = withdrawDate;
    }
}
