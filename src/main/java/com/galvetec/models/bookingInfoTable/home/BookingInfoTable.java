/*
 * Gathers the data for one booking row as strings: dates, booking and room keys, invoice number,
 * guest count, room name, image and info, and status. It also points to a Guest_Info and an
 * Amenities object. Setters store their argument as given and getters hand back the same
 * reference, so changing a returned Amenities or Guest_Info changes the one held here. Serializing
 * an instance also writes those two nested objects, which both implement Serializable.
 */
package com.galvetec.models.bookingInfoTable.home;

import java.io.Serializable;

public class BookingInfoTable implements Serializable {
    /**
     * Date fields are plain strings with no parsing or ordering check. Any text is accepted,
     * including an arrival date later than the departure date.
     */
    private String arrivalDate = "";
    private String bookingKey = "";
    private String cancellationDate = "";
    private String changeDate = "";
    private String confirmationDate = "";
    private String departureDate = "";
    /**
     * guest and amenities have no initializer, unlike the string fields, and stay null until their
     * setters run. Callers reading them must handle null.
     */
    private Guest_Info guest;
    private Amenities amenities;
    private String invoiceNumber = "";
    /**
     * numOfPerson is text, not a number. Any arithmetic needs the caller to parse it and to deal
     * with empty or non-numeric values.
     */
    private String numOfPerson = "";
    private String roomImage = "";
    private String roomName = "";
    private String roomInfo = "";
    private String status = "";
    private String roomKey = "";


    public Amenities getAmenities() {
        return amenities;
    }

    public void setAmenities(Amenities amenities) {
        this.amenities = amenities;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public String getBookingKey() {
        return bookingKey;
    }

    public void setBookingKey(String bookingKey) {
        this.bookingKey = bookingKey;
    }

    public String getCancellationDate() {
        return cancellationDate;
    }

    public void setCancellationDate(String cancellationDate) {
        this.cancellationDate = cancellationDate;
    }

    public String getChangeDate() {
        return changeDate;
    }

    public void setChangeDate(String changeDate) {
        this.changeDate = changeDate;
    }

    public String getConfirmationDate() {
        return confirmationDate;
    }

    public void setConfirmationDate(String confirmationDate) {
        this.confirmationDate = confirmationDate;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public Guest_Info getGuest() {
        return guest;
    }

    public void setGuest(Guest_Info guest) {
        this.guest = guest;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getNumOfPerson() {
        return numOfPerson;
    }

    public void setNumOfPerson(String numOfPerson) {
        this.numOfPerson = numOfPerson;
    }

    public String getRoomImage() {
        return roomImage;
    }

    public void setRoomImage(String roomImage) {
        this.roomImage = roomImage;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public String getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(String roomInfo) {
        this.roomInfo = roomInfo;
    }
}
