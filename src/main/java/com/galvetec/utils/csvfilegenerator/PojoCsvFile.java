/*
 * Holds one booking record as plain strings: invoice and stay fields, guest contact data, three
 * timestamps, and service options such as cleaning, linen, parking, meals and wellness, with a
 * getter and setter per field. toString joins them into one line of label=value pairs whose labels
 * come from the app's string resources, looked up through the Context given to the constructor.
 * Setters store values as given, with no parsing or validation. Any field never set prints as the
 * text null.
 */
package com.galvetec.utils.csvfilegenerator;

import android.content.Context;

import com.galvetec.R;

public class PojoCsvFile {


    //main fields
    private String InvoiceNo;
    private String Object;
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
    /**
     * Kept alongside booking_date and cancelation_date with no ordering check between the three.
     */
    private String chnage_date;
    private String cancelation_date;


    //cleaning data
    private String cleaning_at_end_stay;
    /**
     * Both cleaning fields are free strings, so any flag value is whatever text the caller stores.
     */
    private String daily_cleaning;

    //towels & linen
    private String Towels;
    private String linen;
    private String towels_linen;

    //parking
    private String parking_space;

    //generally data
    private String Wlan;
    private String pets_allowed;

    //amenities
    private String Breakfast;
    private String Lunch;
    private String Dinner;
    private String Pool;
    private String Solarium;
    private String Sauna;
    private String Whirlpool;

    //pay tv
    private String PayTV;
    /**
     * Used only by toString to resolve the label resources, so toString throws a
     * NullPointerException if null was passed to the constructor.
     */
    Context context;

    /**
     * Starts empty and is replaced wholesale by setData. toString leaves it out.
     */
    String data="";

    /**
     * Keeps the Context for later label lookups. Every data field stays null until its setter
     * runs.
     */
    public PojoCsvFile(Context c) {
        context = c;
    }

    public String getInvoiceNo() {
        return InvoiceNo;
    }

    /**
     * Stored as text. toString writes this value without the single quotes that wrap every other
     * field.
     */
    public void setInvoiceNo(String invoiceNo) {
        InvoiceNo = invoiceNo;
    }

    public String getObject() {
        return Object;
    }

    public void setObject(String object) {
        Object = object;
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

    /**
     * Dates are free text here, so whatever format the caller passes is printed unchanged.
     */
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

    public String getCleaning_at_end_stay() {
        return cleaning_at_end_stay;
    }

    public void setCleaning_at_end_stay(String cleaning_at_end_stay) {
        this.cleaning_at_end_stay = cleaning_at_end_stay;
    }

    public String getDaily_cleaning() {
        return daily_cleaning;
    }

    public void setDaily_cleaning(String daily_cleaning) {
        this.daily_cleaning = daily_cleaning;
    }

    public String getTowels() {
        return Towels;
    }

    /**
     * Towels, linen and towels_linen are three independent strings, and setting one does not touch
     * the others.
     */
    public void setTowels(String towels) {
        Towels = towels;
    }

    public String getLinen() {
        return linen;
    }

    public void setLinen(String linen) {
        this.linen = linen;
    }

    public String getTowels_linen() {
        return towels_linen;
    }

    public void setTowels_linen(String towels_linen) {
        this.towels_linen = towels_linen;
    }

    public String getParking_space() {
        return parking_space;
    }

    public void setParking_space(String parking_space) {
        this.parking_space = parking_space;
    }

    public String getWlan() {
        return Wlan;
    }

    public void setWlan(String wlan) {
        Wlan = wlan;
    }

    public String getPets_allowed() {
        return pets_allowed;
    }

    public void setPets_allowed(String pets_allowed) {
        this.pets_allowed = pets_allowed;
    }

    public String getBreakfast() {
        return Breakfast;
    }

    public void setBreakfast(String breakfast) {
        Breakfast = breakfast;
    }

    public String getLunch() {
        return Lunch;
    }

    public void setLunch(String lunch) {
        Lunch = lunch;
    }

    public String getDinner() {
        return Dinner;
    }

    public void setDinner(String dinner) {
        Dinner = dinner;
    }

    public String getPool() {
        return Pool;
    }

    public void setPool(String pool) {
        Pool = pool;
    }

    public String getSolarium() {
        return Solarium;
    }

    public void setSolarium(String solarium) {
        Solarium = solarium;
    }

    public String getSauna() {
        return Sauna;
    }

    public void setSauna(String sauna) {
        Sauna = sauna;
    }

    public String getWhirlpool() {
        return Whirlpool;
    }

    public void setWhirlpool(String whirlpool) {
        Whirlpool = whirlpool;
    }

    public String getPayTV() {
        return PayTV;
    }

    /**
     * PayTV is the last field written by toString, right before the closing brace.
     */
    public void setPayTV(String payTV) {
        PayTV = payTV;
    }

    /**
     * Replaces data in one step. The field is package-private, so code in this package can also
     * read it directly.
     */
    public void setData(String d){
        data=d;
    }

    /**
     * Overrides Object.toString to dump all 33 fields in declaration order, calling getString once
     * per field.
     */
    @Override
    public String toString() {
        // Output starts with the literal PojoCsvFile{ and ends with }. Pairs are joined by a comma
        // with no space, and values go in with no escaping. For example, InvoiceNo "17", Object
        // "A1" and Room null give PojoCsvFile{L1=17,L2='A1',L3='null',... where L1, L2 and L3 are
        // the text of aID1748, aID1732 and aID1733.
        return "PojoCsvFile{" +
                context.getString(R.string.aID1748) +"="+ InvoiceNo + "," +
                context.getString(R.string.aID1732) + "='" + Object + '\'' +
                ","+ context.getString(R.string.aID1733) +"='" + Room + '\'' +
                ","+ context.getString(R.string.aID1734) +"='" + Status + '\'' +
                ","+ context.getString(R.string.aID1735) +"='" + arrival_date + '\'' +
                ","+ context.getString(R.string.aID1736) +"='" + departure_date + '\'' +
                ","+ context.getString(R.string.aID1737) +"='" + FirstName + '\'' +
                ","+ context.getString(R.string.aID1738) +"='" + LastName + '\'' +
                ","+ context.getString(R.string.aID1739) +"='" + Street + '\'' +
                ","+ context.getString(R.string.aID1740) +"='" + Zip + '\'' +
                ","+ context.getString(R.string.aID1741) +"='" + City + '\'' +
                ","+ context.getString(R.string.aID1742) +"='" + Country + '\'' +
                ","+ context.getString(R.string.aID1743) +"='" + Phone + '\'' +
                ","+ context.getString(R.string.aID1744) +"='" + Email + '\'' +
                ","+ context.getString(R.string.aID1745) +"='" + booking_date + '\'' +
                ","+ context.getString(R.string.aID1746) +"='" + chnage_date + '\'' +
                ","+ context.getString(R.string.aID1747) +"='" + cancelation_date + '\'' +
                ","+ context.getString(R.string.aID738) +"='" + cleaning_at_end_stay + '\'' +
                ","+ context.getString(R.string.aID739) +"='" + daily_cleaning + '\'' +
                ","+ context.getString(R.string.aID741) +"='" + Towels + '\'' +
                ","+ context.getString(R.string.aID742) +"='" + linen + '\'' +
                ","+ context.getString(R.string.aID743) +"='" + towels_linen + '\'' +
                ","+ context.getString(R.string.aID745) +"='" + parking_space + '\'' +
                ","+ context.getString(R.string.aID747) +"='" + Wlan + '\'' +
                ","+ context.getString(R.string.aID749) +"='" + pets_allowed + '\'' +
                ","+ context.getString(R.string.aID751) +"='" + Breakfast + '\'' +
                ","+ context.getString(R.string.aID752) +"='" + Lunch + '\'' +
                ","+ context.getString(R.string.aID753) +"='" + Dinner + '\'' +
                ","+ context.getString(R.string.aID755) +"='" + Pool + '\'' +
                ","+ context.getString(R.string.aID756) +"='" + Solarium + '\'' +
                ","+ context.getString(R.string.aID757) +"='" + Sauna + '\'' +
                ","+ context.getString(R.string.aID758) +"='" + Whirlpool + '\'' +
                ","+ context.getString(R.string.aID760) +"='" + PayTV + '\'' +
                '}';
    }
}
