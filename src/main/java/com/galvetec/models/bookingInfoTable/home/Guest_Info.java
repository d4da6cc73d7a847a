/*
 * Carries one guest's contact and address details, creation and last-change dates, photo
 * reference, and the owner's key and name, along with the Booking_Info it is linked to. All fields
 * are public and have no accessors, so any code can change them directly.
 */
package com.galvetec.models.bookingInfoTable.home;

import com.galvetec.models.ownerHost.Booking_Info;

import java.io.Serializable;

public class Guest_Info implements Serializable {
    public Booking_Info booking_info;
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

    /**
     * Leaves every string at its empty-text default and booking_info at null. The caller must then
     * set the public fields itself.
     */
    public Guest_Info() {
    }

    /**
     * Assigns each argument to its matching field in the order listed, with booking_info first.
     * Seventeen string parameters sit side by side, so swapping two of them still compiles. A null
     * argument replaces the empty-text default.
     */
    public Guest_Info(Booking_Info booking_info, String city, String company, String country, String email, String firstName, String guestCreationDate, String guestPhoto, String guesttLastModificationDate, String lastName, String ownerKey, String ownerName, String phoneNo, String salutation, String state, String street, String title, String zipCode) {
        this.booking_info = booking_info;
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
    }
}
