/*
 * Serializable bean of guest contact and identity details held as strings: a key, an owner key,
 * phone, email, address parts, company, nationality, car plate and passport number. Every field
 * starts as an empty string and is read or replaced only through its own getter and setter pair,
 * with no checks or links between fields.
 */
package com.galvetec.models.databaseMaintanance;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID, so Java derives one from the class shape; adding
 * or renaming fields changes it and stops older serialized copies from being read.
 */
public class GuestDataModal implements Serializable {
    String key = "";
    String phoneNumber = "";
    String EmailId = "";
    String ownerKey = "";
    String City = "";
    String Company = "";
    String Country = "";
    String Nationality = "";

    /**
     * Reads a field declared further down; Java lets methods use fields whatever their textual
     * order.
     */
    public String getPassport_number() {
        return Passport_number;
    }

    public void setPassport_number(String passport_number) {
        // Capitalised fields are assigned without this. because the lowercase parameter differs in
        // case, so no shadowing occurs.
        Passport_number = passport_number;
    }

    String State = "";
    String Street = "";
    String ZipCode = "";
    String Car_License_Plate = "";
    String Passport_number = "";

    public String getCar_License_Plate() {
        return Car_License_Plate;
    }

    public void setCar_License_Plate(String car_License_Plate) {
        Car_License_Plate = car_License_Plate;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String company) {
        Company = company;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getNationality() {
        return Nationality;
    }

    public void setNationality(String nationality) {
        Nationality = nationality;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String street) {
        Street = street;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String zipCode) {
        ZipCode = zipCode;
    }

    public String getOwnerKey() {
        return ownerKey;
    }

    public void setOwnerKey(String ownerKey) {
        this.ownerKey = ownerKey;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmailId() {
        return EmailId;
    }

    public void setEmailId(String emailId) {
        EmailId = emailId;
    }
}
