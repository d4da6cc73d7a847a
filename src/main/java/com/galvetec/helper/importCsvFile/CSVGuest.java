/*
 * Holds one guest row for CSV import as plain string properties with a getter and setter each.
 * Every field starts as an empty string, so reading a value that was never set yields "" rather
 * than null. The setters store whatever they receive, null included, with no trimming or
 * validation, so any checks or conversion happen in the code that fills or reads these objects.
 */
package com.galvetec.helper.importCsvFile;

/**
 * A plain mutable holder: nothing is derived, and each property is independent of the others.
 */
public class CSVGuest {

    /**
     * The empty-string default holds only until a setter is called. Passing null to any setter
     * replaces it with null.
     */
    private String OwnerName = "";
    private String OwnerKey = "";
    private String GuestKey = "";
    private String FirstName = "";
    private String LastName = "";
    private String Street = "";
    private String Zip = "";
    private String City = "";
    private String Country = "";
    private String Phone = "";
    private String Email = "";
    private String Salutation = "";
    private String Title = "";
    private String Nationality = "";
    private String Company = "";
    private String State = "";
    private String Car_License_Plate = "";
    private String Passport_number = "";
    /**
     * Kept separate from Country, and no setter keeps the two in step.
     */
    private String Country_Code = "";

    public String getOwnerName() {
        return OwnerName;
    }

    /**
     * Assigns the parameter directly to the matching field; every setter below follows the same
     * form.
     */
    public void setOwnerName(String ownerName) {
        OwnerName = ownerName;
    }

    public String getOwnerKey() {
        return OwnerKey;
    }

    public void setOwnerKey(String ownerKey) {
        OwnerKey = ownerKey;
    }

    public String getGuestKey() {
        return GuestKey;
    }

    public void setGuestKey(String guestKey) {
        GuestKey = guestKey;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String street) {
        Street = street;
    }

    public String getZip() {
        return Zip;
    }

    public void setZip(String zip) {
        Zip = zip;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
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

    public String getNationality() {
        return Nationality;
    }

    public void setNationality(String nationality) {
        Nationality = nationality;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String company) {
        Company = company;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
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

    public String getCountry_Code() {
        return Country_Code;
    }

    /**
     * Like the other setters, this stores the value unchanged, so any formatting of the code is up
     * to the caller.
     */
    public void setCountry_Code(String country_Code) {
        Country_Code = country_Code;
    }
}
