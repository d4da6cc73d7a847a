/*
 * Carries one guest's owner link, personal, address, identity and contact details as strings.
 * Because it implements Serializable, an instance can be passed through standard Java object
 * serialization. Every field starts as an empty string, so a getter returns "" rather than null
 * until a setter stores something else. toString renders all nineteen fields with fixed English
 * labels in its own order, which does not follow the declaration order.
 */
package com.galvetec.utils.csvfilegenerator;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class's structure.
 * Adding, removing or retyping a field therefore changes that id and makes data serialized earlier
 * unreadable by the new class.
 */
public class PojoCsvGuestData implements Serializable {


 /**
  * These sixteen fields share one declaration, each initialized to "", so a record that was never
  * filled prints as '' in toString rather than null.
  */
 private String OwnerName = "",OwnerKey = "",GuestKey="",FirstName="",LastName="",Street="",Zip="",City="",Country="",Phone="",Email="",Salutation="",Title="",Nationality="",Company="",State="";
 /**
  * These three fields are also initialized to "". Together with the line above, that gives the
  * nineteen fields toString prints.
  */
 private String Car_License_Plate= "",Passport_number="",Country_Code="";

    public String getCountry_Code() {
        return Country_Code;
    }

    public void setCountry_Code(String country_Code) {
        Country_Code = country_Code;
    }

    public String getOwnerName() {
        return OwnerName;
    }

    /**
     * The setters assign the argument without any check, so passing null does replace the
     * empty-string default with null.
     */
    public void setOwnerName(String OwnerName) {
        this.OwnerName = OwnerName;
    }

    public String getOwnerKey() {
        return OwnerKey;
    }

    public void setOwnerKey(String OwnerKey) {
        this.OwnerKey = OwnerKey;
    }

    public String getGuestKey() {
        return GuestKey;
    }

    public void setGuestKey(String GuestKey) {
        this.GuestKey = GuestKey;
    }

    public String getCar_License_Plate() {
        return Car_License_Plate;
    }

    public void setCar_License_Plate(String Car_License_Plate) {
        this.Car_License_Plate = Car_License_Plate;
    }

    public String getState() {
        return State;
    }

    public void setState(String State) {
        this.State = State;
    }

    public String getNationality() {
        return Nationality;
    }

    /**
     * The parameter named Natinality is stored into the Nationality field.
     */
    public void setNationality(String Natinality) {
        this.Nationality = Natinality;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String Company) {
        this.Company = Company;
    }

    /**
     * The getSalution and setSalution pair reads and writes the Salutation field, which toString
     * labels Salutation.
     */
    public String getSalution() {
        return Salutation;
    }

    public void setSalution(String Salution) {
        this.Salutation = Salution;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String FirstName) {
        this.FirstName = FirstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String LastName) {
        this.LastName = LastName;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String Street) {
        this.Street = Street;
    }

    public String getZip() {
        return Zip;
    }

    public void setZip(String Zip) {
        this.Zip = Zip;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String Country) {
        this.Country = Country;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getPassport_number() {
        return Passport_number;
    }

    public void setPassport_number(String Passport_number) {
        this.Passport_number = Passport_number;
    }

    @Override
    public String toString() {
        // The output order is OwnerName, OwnerKey, GuestKey, Salutation, Title, names, Company,
        // address, State, Nationality, Passport_number, Country_Code, Phone, Email,
        // Car_License_Plate. Every value is single-quoted and not escaped. For example, with only
        // FirstName set to "A", the output contains ,FirstName='A',LastName='', and the rest of
        // the fields print as ''.
        return "PojoCsvFile{" +
                "OwnerName='" + OwnerName  + '\'' +
                ",OwnerKey='" + OwnerKey  + '\'' +
                ",GuestKey='" + GuestKey  + '\'' +
                ",Salutation='" + Salutation  + '\'' +
                ",Title='" + Title  + '\'' +
                ",FirstName='" + FirstName   + '\'' +
                ",LastName='" + LastName  + '\'' +
                ",Company='" + Company  + '\'' +
                ",Street='" + Street    + '\'' +
                ",Zip='" + Zip    + '\'' +
                ",City='" + City + '\'' +
                ",Country='" + Country  + '\'' +
                ",State='" + State  + '\'' +
                ",Nationality='" + Nationality + '\'' +
                ",Passport_number='" + Passport_number + '\'' +
                ",Country_Code='" + Country_Code + '\'' +
                ",Phone='" + Phone  + '\'' +
                ",Email='" + Email   + '\'' +
                ",Car_License_Plate='" + Car_License_Plate  + '\'' +
                '}';
    }



}
