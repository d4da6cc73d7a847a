/*
 * Holds one booking record for an individual report as plain strings and turns it into a single
 * labelled line. A caller builds it with an Android Context, fills fields through the setters in
 * any order, and then calls toString. toString looks up every label from string resources through
 * the stored context each time it runs, so the labels come from that context's resources rather
 * than being fixed text. No setter checks or converts its input, and no field depends on another.
 */
package com.galvetec.utils.csvfilegenerator;

import android.content.Context;

import com.galvetec.R;

public class PojoCsvFileIndividualReport {

    /**
     * None of these fields has an initializer, so each stays null until its setter runs, and
     * toString then prints the literal text null for it.
     */
    private String InvoiceNo;
    private String Owner;
    private String Object;
    private String Room;
    private String Status;
    private String arrival_date;
    private String departure_date;
    private String FirstName;
    private String LastName;
    private String Street;
    private String Zip;
    private String City;
    private String Country;
    /**
     * Phone and Email are declared on one line but are separate fields with separate accessors,
     * and both start as null.
     */
    private String Phone;private String Email;
    private String booking_date;
    /**
     * Holds whatever setChnage_date stored. In toString it follows booking_date and comes before
     * cancelation_date.
     */
    private String chnage_date;
    private String cancelation_date;
    /**
     * Everything from here down to PayTV is stored as free text, not as a boolean or number, so
     * whatever string the caller passes appears unchanged in toString.
     */
    private String cleaning_at_end_stay;
    private String daily_cleaning;
    private String Towels;
    private String linen;
    private String towels_linen;
    private String parking_space;
    private String Wlan;
    private String pets_allowed;
    private String Breakfast;
    private String Lunch;
    private String Dinner;
    private String Pool;
    private String Solarium;
    private String Sauna;
    private String Whirlpool;
    private String PayTV;
    /**
     * Unlike the other fields, data starts as an empty string rather than null. It is written only
     * by setData and is not part of the toString output.
     */
    String data ="";
    /**
     * Kept so that toString can resolve its labels. Because it is package-private, classes in the
     * same package can replace it after construction.
     */
    Context context;

    /**
     * Only the context is stored here, and every report field stays null until it is set. A null
     * context is accepted at this point, but toString calls getString on it, so toString would
     * then throw a NullPointerException.
     */
    public PojoCsvFileIndividualReport(Context context){
        this.context = context;
    }

    public String getInvoiceNo() {
        return InvoiceNo;
    }

    /**
     * Like every setter in this class, this stores the given reference directly, with no trimming,
     * validation or null check.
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

    public void setPayTV(String payTV) {
        PayTV = payTV;
    }
    /**
     * Replaces data outright; nothing in this class reads it back.
     */
    public void setData(String data){
        this.data = data;
    }

    /**
     * Owner's accessors sit at the end of the class, but Owner is the second entry that toString
     * prints.
     */
    public String getOwner() {
        return Owner;
    }

    public void setOwner(String owner) {
        Owner = owner;
    }

    /**
     * Builds the text by concatenating the fields in declaration order from InvoiceNo through
     * PayTV, each preceded by a label read from resources through context.
     */
    @Override
    public String toString() {
        // InvoiceNo is printed without quotes, while every later value is wrapped in single
        // quotes, and values are inserted as they are, without escaping. For example, with
        // InvoiceNo "17", Owner "A" and nothing else set, the output starts with PojoCsvFile{,
        // then the InvoiceNo label followed by =17, then a comma, the Owner label and ='A', then a
        // comma, the Object label and ='null', and so on, ending with }.
        return "PojoCsvFile{" +
                context.getString(R.string.aID1748) + "=" + InvoiceNo +
                "," + context.getString(R.string.aID1931) + "='" + Owner + '\'' +
                "," + context.getString(R.string.aID1732) + "='" + Object  + '\'' +
                "," + context.getString(R.string.aID1733) + "='" + Room  + '\'' +
                "," + context.getString(R.string.aID1734) + "='" + Status + '\'' +
                "," + context.getString(R.string.aID1735) + "='" + arrival_date + '\'' +
                "," + context.getString(R.string.aID1736) + "='" + departure_date + '\'' +
                "," + context.getString(R.string.aID1737) + "='" + FirstName + '\'' +
                "," +context.getString(R.string.aID1738) + "='" + LastName + '\'' +
                "," + context.getString(R.string.aID1739) + "='" + Street + '\'' +
                "," + context.getString(R.string.aID1740) + "='" + Zip  + '\'' +
                "," + context.getString(R.string.aID1741) + "='" + City  + '\'' +
                "," + context.getString(R.string.aID1742) + "='" + Country  + '\'' +
                "," + context.getString(R.string.aID1743) + "='" + Phone  + '\'' +
                "," + context.getString(R.string.aID1744) + "='" + Email  + '\'' +
                "," + context.getString(R.string.aID1745) + "='" + booking_date  + '\'' +
                "," + context.getString(R.string.aID1746) + "='" + chnage_date + '\'' +
                "," + context.getString(R.string.aID1747) + "='" + cancelation_date + '\'' +
                "," + context.getString(R.string.aID738) + "='" + cleaning_at_end_stay + '\'' +
                "," + context.getString(R.string.aID739) + "='" + daily_cleaning + '\'' +
                "," + context.getString(R.string.aID741) + "='" + Towels + '\'' +
                "," + context.getString(R.string.aID742) + "='" + linen + '\'' +
                "," + context.getString(R.string.aID743) + "='" + towels_linen  + '\'' +
                "," + context.getString(R.string.aID745) + "='" + parking_space  + '\'' +
                "," + context.getString(R.string.aID747) + "='" + Wlan  + '\'' +
                "," + context.getString(R.string.aID749) + "='" + pets_allowed + '\'' +
                "," + context.getString(R.string.aID751) + "='" + Breakfast + '\'' +
                "," + context.getString(R.string.aID752) + "='" + Lunch + '\'' +
                "," + context.getString(R.string.aID753) + "='" + Dinner + '\'' +
                "," + context.getString(R.string.aID755) + "='" + Pool + '\'' +
                "," + context.getString(R.string.aID756) + "='" + Solarium + '\'' +
                "," + context.getString(R.string.aID757) + "='" + Sauna + '\'' +
                "," + context.getString(R.string.aID758) + "='" + Whirlpool + '\'' +
                "," + context.getString(R.string.aID760) + "='" + PayTV + '\'' +


                '}';
    }




}
