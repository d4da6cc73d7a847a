/*
 * Holds one user's profile values as a flat row object for CSV export, each behind a public field
 * with a getter and setter. Most fields are Strings that start empty. Language and LanguageCode
 * have no initializer and stay null until set, and the two policy fields hold Data_Privacy_Policy
 * and Term_of_Ussage objects that also start null. Setters store their argument directly, null
 * included, and nothing validates or formats the values.
 */
package com.galvetec.helper.ExportCSV.Pojos;

import com.galvetec.models.policy.Data_Privacy_Policy;
import com.galvetec.models.policy.Term_of_Ussage;

public class UesrData_ExportCsv {

    /**
     * Public as well as exposed by accessors, so callers can bypass the setters.
     */
    public String Name = "";
    public String LastName = "";

    public String FirstName = "";
    public String FBName = "";
    public String Email = "";
    public String City = "";
    public String Country = "";
    public String PhoneNo = "";
    public String State = "";
    /**
     * Has a getter and setter like the rest, so a row carries a street only if some caller sets
     * it.
     */
    public String Street = "";
    public String ZipCode = "";
    public String ImageName = "";
    public String LinkedWithFacebook = "";
    /**
     * Holds the object itself, and toString prints it through that object's own toString, or as
     * null when unset.
     */
    public Data_Privacy_Policy Data_Privacy_Policy;
    public Term_of_Ussage Term_of_Ussage;
    /**
     * Unlike the fields above, it has no initializer, so it reads as null until setLanguage is
     * called.
     */
    public String Language ;
    public String LanguageCode;
    public String DbVersion = "";

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getFBName() {
        return FBName;
    }

    /**
     * Assigns through this because the parameter has the same name as the field.
     */
    public void setFBName(String FBName) {
        this.FBName = FBName;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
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

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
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

    public String getImageName() {
        return ImageName;
    }

    public void setImageName(String imageName) {
        ImageName = imageName;
    }

    public String getLinkedWithFacebook() {
        return LinkedWithFacebook;
    }

    public void setLinkedWithFacebook(String linkedWithFacebook) {
        LinkedWithFacebook = linkedWithFacebook;
    }

    public Data_Privacy_Policy getData_Privacy_Policy() {
        return Data_Privacy_Policy;
    }

    /**
     * Stores the reference passed in, so later changes to that policy object also show in this
     * row.
     */
    public void setData_Privacy_Policy(Data_Privacy_Policy data_Privacy_Policy) {
        Data_Privacy_Policy = data_Privacy_Policy;
    }

    public Term_of_Ussage getTerm_of_Ussage() {
        return Term_of_Ussage;
    }

    public void setTerm_of_Ussage(Term_of_Ussage term_of_Ussage) {
        Term_of_Ussage = term_of_Ussage;
    }

    public String getLanguage() {
        return Language;
    }

    public void setLanguage(String language) {
        Language = language;
    }

    public String getLanguageCode() {
        return LanguageCode;
    }

    public void setLanguageCode(String languageCode) {
        LanguageCode = languageCode;
    }

    public String getDbVersion() {
        return DbVersion;
    }

    public void setDbVersion(String dbVersion) {
        DbVersion = dbVersion;
    }

    @Override
    public String toString() {
        // Lists every field with Name unquoted and the rest in single quotes. ZipCode is printed
        // right after City rather than in declaration order, and null values print as the word
        // null.
        return "UesrData_ExportCsv{" +
                "Name=" + Name +
                ", LastName='" + LastName + '\'' +
                ", FirstName='" + FirstName + '\'' +
                ", FBName='" + FBName + '\'' +
                ", Email='" + Email + '\'' +
                ", City='" + City + '\'' +
                ", ZipCode='" + ZipCode + '\'' +
                ", Country='" + Country + '\'' +
                ", PhoneNo='" + PhoneNo + '\'' +
                ", State='" + State + '\'' +
                ", Street='" + Street + '\'' +
                ", ImageName='" + ImageName + '\'' +
                ", LinkedWithFacebook='" + LinkedWithFacebook + '\'' +
                ", Data_Privacy_Policy='" + Data_Privacy_Policy + '\'' +
                ", Term_of_Ussage='" + Term_of_Ussage + '\'' +
                ", Language='" + Language + '\'' +
                ", LanguageCode='" + LanguageCode + '\'' +
                ", DbVersion='" + DbVersion + '\'' +

                '}';
    }
}
