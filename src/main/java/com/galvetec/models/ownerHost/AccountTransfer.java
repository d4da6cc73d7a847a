/*
 * Serializable holder for bank transfer data: account holder, bank name, BIC, IBAN and a QR code
 * image reference, all strings defaulting to empty. OwnerHostDetails compares the first four of
 * these and decrypts them when copying.
 */
package com.galvetec.models.ownerHost;

import java.io.Serializable;

public class AccountTransfer implements Serializable {
    public String AccountHolderName = "",BankName = "",BIC = "",IBAN = "",qrCodeImage = "";
    public AccountTransfer() {

    }

    public AccountTransfer(String accountHolderName, String bankName, String BIC, String IBAN, String qrCodeImage) {
        AccountHolderName = accountHolderName;
        BankName = bankName;
        this.BIC = BIC;
        this.IBAN = IBAN;
        this.qrCodeImage = qrCodeImage;
    }
}
