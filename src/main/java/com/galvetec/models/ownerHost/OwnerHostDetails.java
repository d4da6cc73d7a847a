/*
 * Holds an owner or host profile: contact, invoicing and other fields as strings, plus four nested
 * objects for VAT, PayPal, bank transfer and deposit settings. compareData decides whether two
 * profiles match by combining the string fields with one check helper per nested object. copy
 * builds a new profile in which the bank transfer block is rebuilt by passing its fields through
 * AESEncryption.decrypt with the given key. The nested objects start null with the no-arg
 * constructor, so Paypal, Account_Transfer and RequiredDeposite must be set before compareData
 * runs on an instance; VAT may stay null.
 */
package com.galvetec.models.ownerHost;

import com.galvetec.helper.encryptionDecryption.AESEncryption;

import java.io.Serializable;

public class OwnerHostDetails implements Serializable {

    /**
     * All of these are compared with equalsIgnoreCase in compareData, so "True" and "true", or
     * "Berlin" and "BERLIN", count as equal.
     */
    public String
            Account_Bool = "", Cash_Bool = "", City = "", CompanyName = "", Country = "", Current_Invoice_No = "",
            Email = "", FirstName = "", imageName = "", IncludeLiableTax = "", invoice_index = "", Invoice_Year = "",
            invoiceFormat = "", LastName = "", Name = "", OwnerCreationDate = "", OwnertLastModificationDate = "",
            Paypal_Bool = "", PhoneNo = "", State = "", Street = "", TaxID = "", ZipCode = "";


    /**
     * All four are null after the no-arg constructor; of these, compareData tolerates null only in
     * VAT.
     */
    public VAT VAT;
    public Paypal Paypal;
    public AccountTransfer Account_Transfer;
    public RequiredDeposite RequiredDeposite;



    public OwnerHostDetails() {
    }

    /**
     * Stores every argument as given, including the four nested objects by reference, so changing
     * a nested object later also changes this profile.
     */
    public OwnerHostDetails(String account_Bool, AccountTransfer account_Transfer,  String cash_Bool, String city, String companyName, String country, String current_Invoice_No, String email, String firstName, String imageName, String includeLiableTax, String invoice_index, String invoice_Year, String invoiceFormat, String lastName, String name, String ownerCreationDate, String ownertLastModificationDate, Paypal paypal, String paypal_Bool, String phoneNo, RequiredDeposite requiredDeposite, String state, String street, String taxID, String zipCode, VAT VAT) {
        Account_Bool = account_Bool;
        Account_Transfer = account_Transfer;
        Cash_Bool = cash_Bool;
        City = city;
        CompanyName = companyName;
        Country = country;
        Current_Invoice_No = current_Invoice_No;
        Email = email;
        FirstName = firstName;
        this.imageName = imageName;
        IncludeLiableTax = includeLiableTax;
        this.invoice_index = invoice_index;
        Invoice_Year = invoice_Year;
        this.invoiceFormat = invoiceFormat;
        LastName = lastName;
        Name = name;
        OwnerCreationDate = ownerCreationDate;
        OwnertLastModificationDate = ownertLastModificationDate;
        Paypal = paypal;
        Paypal_Bool = paypal_Bool;
        PhoneNo = phoneNo;
        RequiredDeposite = requiredDeposite;
        State = state;
        Street = street;
        TaxID = taxID;
        ZipCode = zipCode;
        this.VAT = VAT;
    }


    /**
     * Case-insensitive comparison of two profiles. OwnerCreationDate is not compared.
     * Paypal, Account_Transfer and RequiredDeposite must be non-null on both sides, or a
     * NullPointerException is thrown once the chain reaches them. The && chain stops at the first
     * mismatch, so a null later in the chain goes unnoticed when an earlier field already differs.
     */
    public static boolean compareData(OwnerHostDetails ownerHostDetails, OwnerHostDetails ownerHostDetails1) {

        // checkVAT runs first and returns true if either side's VAT is null, so a profile with VAT
        // null matches one whose VAT holds any values. The remaining three helpers dereference
        // their arguments directly.
        return checkVAT(ownerHostDetails.VAT,ownerHostDetails1.VAT) &&
               checkPaypal(ownerHostDetails.Paypal,ownerHostDetails1.Paypal) &&
               checkAccount_Transfer(ownerHostDetails.Account_Transfer,ownerHostDetails1.Account_Transfer) &&
               checkRequiredDeposite(ownerHostDetails.RequiredDeposite,ownerHostDetails1.RequiredDeposite) &&
                ownerHostDetails.Account_Bool.equalsIgnoreCase(ownerHostDetails1.Account_Bool) &&
                ownerHostDetails.Cash_Bool.equalsIgnoreCase(ownerHostDetails1.Cash_Bool) &&
                ownerHostDetails.City.equalsIgnoreCase(ownerHostDetails1.City) &&
                ownerHostDetails.CompanyName.equalsIgnoreCase(ownerHostDetails1.CompanyName) &&
                ownerHostDetails.Current_Invoice_No.equalsIgnoreCase(ownerHostDetails1.Current_Invoice_No) &&
                ownerHostDetails.Email.equalsIgnoreCase(ownerHostDetails1.Email) &&
                ownerHostDetails.FirstName.equalsIgnoreCase(ownerHostDetails1.FirstName) &&
                ownerHostDetails.imageName.equalsIgnoreCase(ownerHostDetails1.imageName) &&
                ownerHostDetails.IncludeLiableTax.equalsIgnoreCase(ownerHostDetails1.IncludeLiableTax) &&
                ownerHostDetails.invoice_index.equalsIgnoreCase(ownerHostDetails1.invoice_index) &&
                ownerHostDetails.Invoice_Year.equalsIgnoreCase(ownerHostDetails1.Invoice_Year) &&
                ownerHostDetails.Country.equalsIgnoreCase(ownerHostDetails1.Country) &&
                ownerHostDetails.invoiceFormat.equalsIgnoreCase(ownerHostDetails1.invoiceFormat) &&
                ownerHostDetails.LastName.equalsIgnoreCase(ownerHostDetails1.LastName) &&
                ownerHostDetails.Name.equalsIgnoreCase(ownerHostDetails1.Name) &&
                ownerHostDetails.OwnertLastModificationDate.equalsIgnoreCase(ownerHostDetails1.OwnertLastModificationDate) &&
                ownerHostDetails.Paypal_Bool.equalsIgnoreCase(ownerHostDetails1.Paypal_Bool) &&
                ownerHostDetails.PhoneNo.equalsIgnoreCase(ownerHostDetails1.PhoneNo) &&
                ownerHostDetails.Street.equalsIgnoreCase(ownerHostDetails1.Street) &&
                ownerHostDetails.State.equalsIgnoreCase(ownerHostDetails1.State) &&
                ownerHostDetails.TaxID.equalsIgnoreCase(ownerHostDetails1.TaxID) &&
                ownerHostDetails.ZipCode.equalsIgnoreCase(ownerHostDetails1.ZipCode);
    }

    /**
     * qrCodeImage is not compared, so two transfers that differ only there match. Both arguments
     * must be non-null.
     */
    private static boolean checkAccount_Transfer(AccountTransfer account_transfer, AccountTransfer account_transfer1)
    {
        return   account_transfer.AccountHolderName.equalsIgnoreCase(account_transfer1.AccountHolderName) &&
                  account_transfer.BankName.equalsIgnoreCase(account_transfer1.BankName) &&
                  account_transfer.BIC.equalsIgnoreCase(account_transfer1.BIC) &&
                  account_transfer.IBAN.equalsIgnoreCase(account_transfer1.IBAN);
    }
    /**
     * Compares four of the five fields; qrCodeImage is left out, and both arguments must be
     * non-null.
     */
    private static boolean checkPaypal(Paypal paypal, Paypal paypal1) {
        return paypal.PayPalAddress.equalsIgnoreCase(paypal1.PayPalAddress) &&
                paypal.PayPalSurcharging_Bool.equalsIgnoreCase(paypal1.PayPalSurcharging_Bool) &&
                paypal.PayPalSurchargingRate_Fixed.equalsIgnoreCase(paypal1.PayPalSurchargingRate_Fixed) &&
                paypal.PayPalSurchargingRate_Percent.equalsIgnoreCase(paypal1.PayPalSurchargingRate_Percent);
    }
    /**
     * VatID and IncludeVAT are compared only when both objects are present; a null on one or both
     * sides yields true.
     */
    private static boolean checkVAT(VAT vat, VAT vat1) {

        if(vat != null && vat1 != null){
            return  vat.VatID.equalsIgnoreCase(vat1.VatID) &&
                    vat.IncludeVAT.equalsIgnoreCase(vat1.IncludeVAT);
        }else{
            return  true;
        }

    }
    /**
     * DepositePercentage and DepositType are not compared, so deposits that differ only in those
     * match.
     */
    private static boolean checkRequiredDeposite(RequiredDeposite deposite, RequiredDeposite deposite1) {
        return deposite.Deposite_Bool.equalsIgnoreCase(deposite1.Deposite_Bool) &&
                deposite.DepositePaymentDate.equalsIgnoreCase(deposite1.DepositePaymentDate) &&
                deposite.DepositePrice.equalsIgnoreCase(deposite1.DepositePrice);
    }


    /**
     * Throws NullPointerException if ownerHostDetails is null. Paypal, RequiredDeposite and VAT
     * are the same objects as in the source, so changing them through the copy also changes the
     * source. Account_Transfer is the only nested object rebuilt, with its fields decrypted using
     * key.
     */
    public static OwnerHostDetails copy(OwnerHostDetails ownerHostDetails,String key) {
        OwnerHostDetails ownerHostDetails1 = new OwnerHostDetails();
        ownerHostDetails1.Account_Bool = ownerHostDetails.Account_Bool;
        ownerHostDetails1.Account_Transfer = getAccount_TransferDetails(ownerHostDetails.Account_Transfer,key);
        ownerHostDetails1.Cash_Bool = ownerHostDetails.Cash_Bool;
        ownerHostDetails1.City = ownerHostDetails.City;
        ownerHostDetails1.CompanyName = ownerHostDetails.CompanyName;
        ownerHostDetails1.Country = ownerHostDetails.Country;
        ownerHostDetails1.Current_Invoice_No = ownerHostDetails.Current_Invoice_No;
        ownerHostDetails1.Email = ownerHostDetails.Email;
        ownerHostDetails1.FirstName = ownerHostDetails.FirstName;
        ownerHostDetails1.imageName = ownerHostDetails.imageName;
        ownerHostDetails1.IncludeLiableTax = ownerHostDetails.IncludeLiableTax;
        ownerHostDetails1.invoice_index = ownerHostDetails.invoice_index;
        ownerHostDetails1.Invoice_Year = ownerHostDetails.Invoice_Year;
        ownerHostDetails1.invoiceFormat = ownerHostDetails.invoiceFormat;
        ownerHostDetails1.LastName = ownerHostDetails.LastName;
        ownerHostDetails1.Name = ownerHostDetails.Name;
        ownerHostDetails1.OwnerCreationDate = ownerHostDetails.OwnerCreationDate;
        ownerHostDetails1.OwnertLastModificationDate = ownerHostDetails.OwnertLastModificationDate;
        ownerHostDetails1.Paypal = ownerHostDetails.Paypal;
        ownerHostDetails1.Paypal_Bool = ownerHostDetails.Paypal_Bool;
        ownerHostDetails1.PhoneNo = ownerHostDetails.PhoneNo;
        ownerHostDetails1.RequiredDeposite = ownerHostDetails.RequiredDeposite;
        ownerHostDetails1.State = ownerHostDetails.State;
        ownerHostDetails1.Street = ownerHostDetails.Street;
        ownerHostDetails1.TaxID = ownerHostDetails.TaxID;
        ownerHostDetails1.ZipCode = ownerHostDetails.ZipCode;
        ownerHostDetails1.VAT = ownerHostDetails.VAT;
        return ownerHostDetails1;
    }

    /**
     * Decrypts IBAN, BankName, BIC and AccountHolderName, in that order, into a new
     * AccountTransfer; qrCodeImage is not set and stays empty. If account_transfer is null or a
     * decrypt call throws, the exception is caught and printed, and any field not yet filled stays
     * an empty string. For example, a failure on BIC leaves IBAN and BankName decrypted and BIC
     * and AccountHolderName empty. The method never returns null.
     */
    private static AccountTransfer getAccount_TransferDetails(AccountTransfer account_transfer, String key)
    {
        AccountTransfer account_transfer1 = new AccountTransfer();
        try {
            account_transfer1.IBAN = AESEncryption.decrypt(account_transfer.IBAN,key);
            account_transfer1.BankName = AESEncryption.decrypt(account_transfer.BankName,key);
            account_transfer1.BIC = AESEncryption.decrypt(account_transfer.BIC,key);
            account_transfer1.AccountHolderName = AESEncryption.decrypt(account_transfer.AccountHolderName,key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return account_transfer1;
    }

}
