/*
 * Serializable deposit settings as five strings defaulting to empty. Only Deposite_Bool,
 * DepositePaymentDate and DepositePrice take part in OwnerHostDetails.compareData, and no numeric
 * parsing happens here.
 */
package com.galvetec.models.ownerHost;

import java.io.Serializable;

public class RequiredDeposite implements Serializable {

     public String  Deposite_Bool = "",DepositePaymentDate = "",DepositePrice = "",DepositePercentage = "",DepositType = "";
    public RequiredDeposite() {
    }

    public RequiredDeposite(String deposite_Bool, String depositePaymentDate, String depositePrice, String depositePercentage, String depositType) {
        Deposite_Bool = deposite_Bool;
        DepositePaymentDate = depositePaymentDate;
        DepositePrice = depositePrice;
        DepositePercentage = depositePercentage;
        DepositType = depositType;
    }
}
