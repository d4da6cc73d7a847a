/*
 * Carries one imported guest row: CsvFileReader fills its 19 fields through the setters in the
 * canonical column order, compares records by owner and guest key, and passes the accepted ones to
 * UpdateGuestDataCsvFile.
 */
package com.galvetec.helper.importCsvFile;

import java.io.Serializable;

public class ModalGuestDataCsv implements Serializable {

    /**
     * Every field starts as "", so the getters return non-null strings until a setter stores
     * something else. The fields are public as well as reachable through the accessors, so direct
     * writes bypass the setters, which do no checking or trimming.
     */
    public String ownerName="",FirstName="", GuestKey="", OwnerKey="", LastName="", Salutation="",
            Title="", PhoneNo="", Email="", Company="", Country="", State="", ZipCode="",
            Nationality="", City="",Street="",Car_License_Plate="",Passport_number="";
    /**
     * Unlike the other fields this one is package-private, so outside the package it is reachable
     * only through its getter and setter.
     */
    String Country_Code="";

    public String getCountry_Code() {
        return Country_Code;
    }

    public void setCountry_Code(String country_Code) {
        Country_Code = country_Code;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    /**
     * CsvFileReader looks this key up under OwnerData with a leading "-" added.
     */
    public String getOwnerKey() {
        return OwnerKey;
    }

    public void setOwnerKey(String ownerKey) {
        OwnerKey = ownerKey;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    /**
     * An empty guest key marks the record as a new guest to insert; a non-empty one must exist
     * under Guest for the record to be accepted as an update.
     */
    public String getGuestKey() {
        return GuestKey;
    }

    public void setGuestKey(String guestKey) {
        GuestKey = guestKey;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getSalutation() {
        return Salutation;
    }

    public void setSalutation(String salutation) {
        Salutation = salutation;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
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

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String zipCode) {
        ZipCode = zipCode;
    }

    public String getNationality() {
        return Nationality;
    }

    public void setNationality(String nationality) {
        Nationality = nationality;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String street) {
        Street = street;
    }

    public String getCar_License_Plate() {
        return Car_License_Plate;
    }

    public void setCar_License_Plate(String car_License_Plate) {
        Car_License_Plate = car_License_Plate;
    }

    public String getPassport_number() {
        return Passport_number;
    }

    public void setPassport_number(String passport_number) {
        Passport_number = passport_number;
    }
}
