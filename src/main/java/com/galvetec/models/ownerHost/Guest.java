/*
 * Serializable guest profile made of eighteen string fields, all defaulting to empty.
 */
package com.galvetec.models.ownerHost;

import java.io.Serializable;

public class Guest implements Serializable {

    public String FirstName= "",GuestKey = "",GuestPhoto= "",LastName= "",Salutation= "",Title = "",PhoneNo = "",Email = "",Company = "",Country = "",State = "",
            ZipCode = "",Nationality = "",City = "",Street = "",Car_License_Plate = "",BirthDate = "",Passport_number = "";

    public Guest() {
    }

    /**
     * Argument order differs from field order: email comes before phoneNo, and passport_number
     * before birthdate. Swapping two neighbouring String arguments still compiles but stores the
     * values in the wrong fields.
     */
    public Guest(String firstName, String guestKey, String guestPhoto, String lastName, String salutation, String title, String email, String phoneNo, String company, String country, String state, String zipCode, String nationality, String city, String street, String car_License_Plate, String passport_number, String birthdate) {
        FirstName = firstName;
        GuestKey = guestKey;
        GuestPhoto = guestPhoto;
        LastName = lastName;
        Salutation = salutation;
        Title = title;
        this.Email = email;
        PhoneNo = phoneNo;
        Company = company;
        Country = country;
        State = state;
        ZipCode = zipCode;
        Nationality = nationality;
        City = city;
        Street = street;
        Car_License_Plate = car_License_Plate;
        Passport_number = passport_number;
        BirthDate = birthdate;
    }
}
