/*
 * Serializable group of five PayPal-related strings: address, surcharging switch, fixed and
 * percent surcharge rates, and a QR code image reference, all defaulting to empty.
 * OwnerHostDetails.compareData matches every field except qrCodeImage, ignoring case.
 */
package com.galvetec.models.ownerHost;

import java.io.Serializable;

public class Paypal implements Serializable {

     public String  PayPalAddress= "",PayPalSurcharging_Bool = "",PayPalSurchargingRate_Fixed= "",PayPalSurchargingRate_Percent= "",qrCodeImage= "";

    public Paypal() {
    }

    public Paypal(String payPalAddress, String payPalSurchargingBool, String payPalSurchargingRate_Fixed, String payPalSurchargingRate_Percent, String qrCodeImage) {
        PayPalAddress = payPalAddress;
        PayPalSurcharging_Bool = payPalSurchargingBool;
        PayPalSurchargingRate_Fixed = payPalSurchargingRate_Fixed;
        PayPalSurchargingRate_Percent = payPalSurchargingRate_Percent;
        this.qrCodeImage = qrCodeImage;
    }
}
