/*
 * Holds one guest row of a search result as six text fields, each read or replaced through a plain
 * getter and setter. Arrival date, invoice number, name, guest key, booking key and status all
 * start as "" and are kept as unparsed text, so an unset value reads as an empty string rather
 * than null.
 */
package com.galvetec.models.newStay.search;

import java.io.Serializable;

public class ModalGuestDetail implements Serializable {

    String arrivalDate = "", invoicenumber = "", guestname = "", guestKey = "", bookingKey = "", status = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBookingKey() {
        return bookingKey;
    }

    public void setBookingKey(String bookingKey) {
        this.bookingKey = bookingKey;
    }

    public String getGuestKey() {
        return guestKey;
    }

    public void setGuestKey(String guestKey) {
        this.guestKey = guestKey;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public String getInvoicenumber() {
        return invoicenumber;
    }

    public void setInvoicenumber(String invoicenumber) {
        this.invoicenumber = invoicenumber;
    }

    public String getGuestname() {
        return guestname;
    }

    public void setGuestname(String guestname) {
        this.guestname = guestname;
    }
}
