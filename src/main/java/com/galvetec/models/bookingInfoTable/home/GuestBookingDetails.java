/*
 * Holds the details of one guest booking, nearly all as strings. These cover the booking, arrival,
 * departure, change, confirmation and cancellation dates, the channel and its reference code, the
 * invoice number and guest count, and the guest's salutation and names. They also cover free-text
 * info about the guest, object, owner and room, a room event ID, a status and a booking key.
 * Alongside these it holds a Guest object and a list of amenity strings. Unlike BookingInfoTable
 * it does not implement Serializable, and it keeps amenities as a list of strings instead of an
 * Amenities object. Every accessor reads or writes one field directly, with no validation or
 * conversion.
 */
package com.galvetec.models.bookingInfoTable.home;

import com.galvetec.models.guestAdmin.Guest;

import java.util.ArrayList;

public class GuestBookingDetails {

    /**
     * Fields have no access modifier, so other classes in this package can read and write them
     * directly, bypassing the setters. The string fields start as empty text.
     */
    String Arrival_Date = "";
    String Booking_Date = "";
    String Change_Date = "";
    String Channel = "";
    String Channel_Ref_code = "";
    String Confirmation_Date = "";
    String Departure_Date = "";
    /**
     * Here Guest_Info is a String field, not the Guest_Info class of the same package. Inside this
     * class, the name used as a value means this field.
     */
    String Guest_Info = "";
    String Invoice_Number = "";
    /**
     * LastName, FirstName and Salutation are kept apart from the guest object. Setting guest does
     * not update them and setting them does not touch guest, so the two can disagree.
     */
    String LastName = "";
    String FirstName = "";
    String Num_Of_Person = "";
    String Object_Info = "";
    String Owner_Info = "";
    String Room_EventID = "";
    String Room_Info = "";
    String Salutation = "";
    String Status = "";
    String Cancelation_Date = "";
    String bookingKey = "";
    /**
     * guest and arrayListAmenities start null, so their getters return null until the matching
     * setter has been called.
     */
    Guest guest;
    ArrayList<String> arrayListAmenities;

    public String getBookingKey() {
        return bookingKey;
    }

    public void setBookingKey(String bookingKey) {
        this.bookingKey = bookingKey;
    }

    public String getCancelation_Date() {
        return Cancelation_Date;
    }

    public void setCancelation_Date(String cancelation_Date) {
        Cancelation_Date = cancelation_Date;
    }

    public ArrayList<String> getArrayListAmenities() {
        return arrayListAmenities;
    }

    /**
     * Stores the caller's list itself, not a copy. Later additions or removals made through that
     * list, or through the list the getter returns, show up here.
     */
    public void setArrayListAmenities(ArrayList<String> arrayListAmenities) {
        this.arrayListAmenities = arrayListAmenities;
    }

    public String getArrival_Date() {
        return Arrival_Date;
    }

    public Guest getGuest() {
        return guest;
    }

    public void setGuest(Guest guest) {
        this.guest = guest;
    }

    public void setArrival_Date(String arrival_Date) {
        Arrival_Date = arrival_Date;
    }

    public String getBooking_Date() {
        return Booking_Date;
    }

    public void setBooking_Date(String booking_Date) {
        Booking_Date = booking_Date;
    }

    public String getChange_Date() {
        return Change_Date;
    }

    public void setChange_Date(String change_Date) {
        Change_Date = change_Date;
    }

    public String getChannel() {
        return Channel;
    }

    public void setChannel(String channel) {
        Channel = channel;
    }

    public String getChannel_Ref_code() {
        return Channel_Ref_code;
    }

    public void setChannel_Ref_code(String channel_Ref_code) {
        Channel_Ref_code = channel_Ref_code;
    }

    public String getConfirmation_Date() {
        return Confirmation_Date;
    }

    public void setConfirmation_Date(String confirmation_Date) {
        Confirmation_Date = confirmation_Date;
    }

    public String getDeparture_Date() {
        return Departure_Date;
    }

    public void setDeparture_Date(String departure_Date) {
        Departure_Date = departure_Date;
    }

    public String getGuest_Info() {
        return Guest_Info;
    }

    public void setGuest_Info(String guest_Info) {
        Guest_Info = guest_Info;
    }

    public String getInvoice_Number() {
        return Invoice_Number;
    }

    public void setInvoice_Number(String invoice_Number) {
        Invoice_Number = invoice_Number;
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

    public String getNum_Of_Person() {
        return Num_Of_Person;
    }

    public void setNum_Of_Person(String num_Of_Person) {
        Num_Of_Person = num_Of_Person;
    }

    public String getObject_Info() {
        return Object_Info;
    }

    public void setObject_Info(String object_Info) {
        Object_Info = object_Info;
    }

    public String getOwner_Info() {
        return Owner_Info;
    }

    public void setOwner_Info(String owner_Info) {
        Owner_Info = owner_Info;
    }

    public String getRoom_EventID() {
        return Room_EventID;
    }

    public void setRoom_EventID(String room_EventID) {
        Room_EventID = room_EventID;
    }

    public String getRoom_Info() {
        return Room_Info;
    }

    public void setRoom_Info(String room_Info) {
        Room_Info = room_Info;
    }

    public String getSalutation() {
        return Salutation;
    }

    public void setSalutation(String salutation) {
        Salutation = salutation;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }


}
