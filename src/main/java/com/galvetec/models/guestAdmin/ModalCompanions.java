/*
 * Serializable companion record with the same public string fields as the guest-admin Guest except
 * the car plate, plus bookingKey and companionKey. Fields default to empty strings and are filled
 * either one by one or all at once through the 25-argument constructor.
 */
package com.galvetec.models.guestAdmin;

import java.io.Serializable;

public class ModalCompanions implements Serializable {


    public String City = "";
    public String Company = "";
    public String Country = "";
    public String Email = "";
    public String FirstName = "";
    public String GuestCreationDate = "";
    public String GuestPhoto = "";
    public String GuesttLastModificationDate = "";
    public String LastName = "";
    public String OwnerKey = "";

    public String OwnerName = "";
    public String PhoneNo = "";

    public String Salutation = "";
    public String State = "";
    public String Street = "";


    public String Title = "";
    public String ZipCode = "";
    public String IdCardFrontPic = "";
    public String IdCardBackPic = "";
    public String Passport_number = "";
    public String Nationality = "";
    public String BirthDate = "";
    public String bookingKey = "";
    /**
     * A text flag, as in Guest, not a boolean.
     */
    public String isAddressSwitchOn = "";
    public String companionKey = "";

    /**
     * All fields stay empty strings until assigned.
     */
    public ModalCompanions() {

    }

    /**
     * The trailing arguments run isAddressSwitchOn, birthDate, bookingKey, companionKey, which
     * differs from the field declaration order, so positional calls must match this list. Each
     * field is assigned once with no null checks, so a null argument is stored as null.
     */
    public ModalCompanions(String city, String company, String country, String email, String firstName, String guestCreationDate, String guestPhoto, String guesttLastModificationDate, String lastName, String ownerKey, String ownerName, String phoneNo, String salutation, String state, String street, String title, String zipCode, String idCardFrontPic, String idCardBackPic, String passport_number, String nationality, String isAddressSwitchOn, String birthDate, String bookingKey, String companionKey) {
        City = city;
        Company = company;
        Country = country;
        Email = email;
        FirstName = firstName;
        GuestCreationDate = guestCreationDate;
        GuestPhoto = guestPhoto;
        GuesttLastModificationDate = guesttLastModificationDate;
        LastName = lastName;
        OwnerKey = ownerKey;
        OwnerName = ownerName;
        PhoneNo = phoneNo;
        Salutation = salutation;
        State = state;
        Street = street;
        Title = title;
        ZipCode = zipCode;
        IdCardFrontPic = idCardFrontPic;
        IdCardBackPic = idCardBackPic;
        Passport_number = passport_number;
        Nationality = nationality;
        BirthDate = birthDate;
        this.isAddressSwitchOn = isAddressSwitchOn;
        this.bookingKey = bookingKey;
        this.companionKey = companionKey;
    }
}
