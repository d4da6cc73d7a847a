/*
 * Holds one room booking as a Serializable bean: its dates, head count, status, invoice data, the
 * Guest and the amenities, which can be kept both as a list of strings and as a map. Every value
 * passes through plain getters and setters with no parsing or validation, so dates and the people
 * count stay as whatever strings the caller supplied.
 */
package com.galvetec.models.bookingTypes;

import com.galvetec.models.guestAdmin.Guest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class RoombookingInfo implements Serializable
{
    /**
     * All text fields start as empty strings, not null, so calling equals or length on an
     * untouched instance does not throw; the dates are stored as text, so any comparison or
     * ordering has to parse them elsewhere.
     */
    String arrivalDate="",departureDate="",bookingDate="",changeDate="",noOfeoples="",cancelDate="",bookingKey="",Status="",Invoice_Number="",Confirmation_Date="";
    /**
     * guest stays null until setGuest runs.
     */
    Guest guest;
    /**
     * The list and the map are independent and both start null; setting one does not update the
     * other, so code reading amenities must know which one the writer filled.
     */
    ArrayList<String> arrayListAmenities;
    HashMap<String,Object> hashMapAMenities;
    /**
     * Defaults to false and is exposed through isBooking and setBooking rather than accessors
     * named after the field.
     */
    boolean IsBooking=false;

    public String getInvoice_Number() {
        return Invoice_Number;
    }

    public void setInvoice_Number(String invoice_Number) {
        Invoice_Number = invoice_Number;
    }

    public String getConfirmation_Date() {
        return Confirmation_Date;
    }

    public void setConfirmation_Date(String confirmation_Date) {
        Confirmation_Date = confirmation_Date;
    }

    public HashMap<String, Object> getHashMapAMenities() {
        return hashMapAMenities;
    }

    public void setHashMapAMenities(HashMap<String, Object> hashMapAMenities) {
        this.hashMapAMenities = hashMapAMenities;
    }

    public boolean isBooking() {
        return IsBooking;
    }

    public void setBooking(boolean booking) {
        IsBooking = booking;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getBookingKey() {
        return bookingKey;
    }

    public void setBookingKey(String bookingKey) {
        this.bookingKey = bookingKey;
    }

    public ArrayList<String> getArrayListAmenities() {
        return arrayListAmenities;
    }

    public void setArrayListAmenities(ArrayList<String> arrayListAmenities) {
        this.arrayListAmenities = arrayListAmenities;
    }

    public String getCancelDate() {
        return cancelDate;
    }

    public void setCancelDate(String cancelDate) {
        this.cancelDate = cancelDate;
    }

    public String getNoOfeoples() {
        return noOfeoples;
    }

    public void setNoOfeoples(String noOfeoples) {
        this.noOfeoples = noOfeoples;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public Guest getGuest() {
        return guest;
    }

    public void setGuest(Guest guest) {
        this.guest = guest;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public String getChangeDate() {
        return changeDate;
    }

    public void setChangeDate(String changeDate) {
        this.changeDate = changeDate;
    }
}
