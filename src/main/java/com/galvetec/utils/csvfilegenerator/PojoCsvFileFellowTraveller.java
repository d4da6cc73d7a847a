/*
 * Holds one booking record as strings: invoice and stay fields with an extra Owner, guest contact
 * data and three timestamps, but none of the service options that PojoCsvFile carries. Each field
 * has a getter and setter that store values as given, and data has both a getter and a setter.
 * toString renders the fields as label=value pairs from string resources resolved through the
 * constructor's Context. It reuses PojoCsvFile's label resources for shared fields and adds
 * aID1931 for Owner.
 */
package com.galvetec.utils.csvfilegenerator;

import android.content.Context;

import com.galvetec.R;

public class PojoCsvFileFellowTraveller {


    //main fields
    private String InvoiceNo;
    private String Object;
    /**
     * toString prints Owner second, ahead of Object, although it is declared after it.
     */
    private String Owner;
    private String Room;
    private String Status;
    private String arrival_date;
    private String departure_date;

    //personal data - guest
    private String FirstName;
    private String LastName;
    private String Street;
    private String Zip;
    private String City;
    private String Country;
    private String Phone;
    private String Email;

    //time data
    private String booking_date;
    private String chnage_date;
    private String cancelation_date;


    /**
     * Starts empty. Unlike PojoCsvFile, this class exposes it through getData, and toString still
     * leaves it out.
     */
    String data = "";
    /**
     * Needed only by toString for label lookups, so a null here makes toString throw.
     */
    Context context;

    public PojoCsvFileFellowTraveller(Context c) {
        context = c;
    }

    public String getInvoiceNo() {
        return InvoiceNo;
    }

    /**
     * Returns the empty string until setData is called, and never null unless null is passed to
     * setData.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setInvoiceNo(String invoiceNo) {
        InvoiceNo = invoiceNo;
    }

    public String getObject() {
        return Object;
    }

    public void setObject(String object) {
        Object = object;
    }

    public String getOwner() {
        return Owner;
    }

    public void setOwner(String owner) {
        Owner = owner;
    }

    public String getRoom() {
        return Room;
    }

    public void setRoom(String room) {
        Room = room;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getArrival_date() {
        return arrival_date;
    }

    public void setArrival_date(String arrival_date) {
        this.arrival_date = arrival_date;
    }

    public String getDeparture_date() {
        return departure_date;
    }

    public void setDeparture_date(String departure_date) {
        this.departure_date = departure_date;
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

    public String getBooking_date() {
        return booking_date;
    }

    public void setBooking_date(String booking_date) {
        this.booking_date = booking_date;
    }

    public String getChnage_date() {
        return chnage_date;
    }

    public void setChnage_date(String chnage_date) {
        this.chnage_date = chnage_date;
    }

    public String getCancelation_date() {
        return cancelation_date;
    }

    public void setCancelation_date(String cancelation_date) {
        this.cancelation_date = cancelation_date;
    }




    /**
     * Prints all 18 fields, each with a label fetched through getString. The prefix is the same
     * PojoCsvFile{ text the other class uses, so only the Owner pair and the missing service
     * fields tell the two outputs apart by shape.
     */
    @Override
    public String toString() {
        // For example, InvoiceNo "17" and Owner "B" give PojoCsvFile{L1=17,L2='B',... where L1 and
        // L2 are the text of aID1748 and aID1931. The comma before Owner's label follows the
        // unquoted invoice value.
        return "PojoCsvFile{" +
                context.getString(R.string.aID1748) + "=" + InvoiceNo + "," +
                context.getString(R.string.aID1931) +"='" +Owner + '\'' +
                ","+context.getString(R.string.aID1732) +"='" + Object + '\'' +
                ","+context.getString(R.string.aID1733) +"='" + Room + '\'' +
                ","+context.getString(R.string.aID1734) +"='" + Status + '\'' +
                ","+context.getString(R.string.aID1735) +"='" + arrival_date + '\'' +
                ","+context.getString(R.string.aID1736) +"='" + departure_date + '\'' +
                ","+context.getString(R.string.aID1737) +"='" + FirstName + '\'' +
                ","+context.getString(R.string.aID1738) +"='" + LastName + '\'' +
                ","+context.getString(R.string.aID1739) +"='" + Street + '\'' +
                ","+context.getString(R.string.aID1740) +"='" + Zip + '\'' +
                ","+context.getString(R.string.aID1741) +"='" + City + '\'' +
                ","+context.getString(R.string.aID1742) +"='" + Country + '\'' +
                ","+context.getString(R.string.aID1743) +"='" + Phone + '\'' +
                ","+context.getString(R.string.aID1744) +"='" + Email + '\'' +
                ","+context.getString(R.string.aID1745) +"='" + booking_date + '\'' +
                ","+context.getString(R.string.aID1746) +"='" + chnage_date + '\'' +
                ","+context.getString(R.string.aID1747) +"='" + cancelation_date + '\'' +
                '}';
    }
}
