/*
 * Serializable guest record whose public string fields hold name, contact, address,
 * identity-document, owner and date values, each defaulting to an empty string. Instances are
 * built empty or from a 24-argument constructor, duplicated with guest_copy and matched on most
 * fields with guest_compare. Both static helpers read the fields directly rather than through
 * accessors.
 */
package com.galvetec.models.guestAdmin;

import java.io.Serializable;

public class Guest implements Serializable {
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
    public String Car_License_Plate = "";
    public String BirthDate = "";
    /**
     * Kept as a String rather than a boolean, so callers compare against its text.
     */
    public String isAddressSwitchOn = "";

    /**
     * Leaves every field at its empty-string default; guest_copy starts from this.
     */
    public Guest() {

    }

    /**
     * The last arguments run car_License_Plate, isAddressSwitchOn, birthDate, which differs from
     * the field order, so positional callers must follow this signature and not the field list.
     */
    public Guest(String city, String company, String country, String email, String firstName, String guestCreationDate, String guestPhoto, String guesttLastModificationDate, String lastName, String ownerKey, String ownerName, String phoneNo, String salutation, String state, String street, String title, String zipCode, String idCardFrontPic, String idCardBackPic, String passport_number, String nationality, String car_License_Plate, String isAddressSwitchOn, String birthDate) {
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
        Car_License_Plate = car_License_Plate;
        BirthDate = birthDate;
        this.isAddressSwitchOn = isAddressSwitchOn;
    }

    /**
     * Builds a new Guest and assigns field by field; Strings are immutable, so sharing the
     * references is enough. Car_License_Plate and isAddressSwitchOn are not assigned, so the copy
     * holds empty strings for them. A null obj throws NullPointerException.
     */
    public static Guest guest_copy(Guest obj) {
        Guest newGuest = new Guest();
        newGuest.City = obj.City;
        newGuest.Company = obj.Company;
        newGuest.Country = obj.Country;
        newGuest.Email = obj.Email;
        newGuest.FirstName = obj.FirstName;
        newGuest.GuestCreationDate = obj.GuestCreationDate;
        newGuest.GuestPhoto = obj.GuestPhoto;
        newGuest.GuesttLastModificationDate = obj.GuesttLastModificationDate;
        newGuest.LastName = obj.LastName;
        newGuest.OwnerKey = obj.OwnerKey;
        newGuest.OwnerName = obj.OwnerName;
        newGuest.PhoneNo = obj.PhoneNo;
        newGuest.Salutation = obj.Salutation;
        newGuest.State = obj.State;
        newGuest.Street = obj.Street;
        newGuest.Title = obj.Title;
        newGuest.ZipCode = obj.ZipCode;
        newGuest.IdCardFrontPic = obj.IdCardFrontPic;
        newGuest.IdCardBackPic = obj.IdCardBackPic;
        newGuest.Passport_number = obj.Passport_number;
        newGuest.Nationality = obj.Nationality;
        newGuest.BirthDate = obj.BirthDate;
        return newGuest;
    }

    /**
     * Short-circuit chain of String.equals over 18 fields; besides those in the existing note,
     * Car_License_Plate, BirthDate and isAddressSwitchOn are also ignored. For two guests that
     * differ only in BirthDate the result is true. A null field in one throws
     * NullPointerException, while a null field in two just yields false.
     */
    public static boolean guest_compare(Guest one, Guest two) {
        boolean status = false;
        // Country, Passport_number and Nationality are not compared
        status = one.City.equals(two.City)
                && one.Company.equals(two.Company)
                && one.Email.equals(two.Email) && one.FirstName.equals(two.FirstName)
                && one.GuestCreationDate.equals(two.GuestCreationDate)
                && one.GuestPhoto.equals(two.GuestPhoto)
                && one.GuesttLastModificationDate.equals(two.GuesttLastModificationDate)
                && one.LastName.equals(two.LastName) && one.OwnerKey.equals(two.OwnerKey)
                && one.OwnerName.equals(two.OwnerName) && one.PhoneNo.equals(two.PhoneNo)
                && one.Salutation.equals(two.Salutation) && one.State.equals(two.State)
                && one.Street.equals(two.Street) && one.Title.equals(two.Title)
                && one.ZipCode.equals(two.ZipCode) && one.IdCardFrontPic.equals(two.IdCardFrontPic)
                && one.IdCardBackPic.equals(two.IdCardBackPic)
        ;

        return status;

    }

}
