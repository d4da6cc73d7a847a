/*
 * Serializable holder for one booking's date, guest info and key, read and written only through
 * plain getters and setters.
 */
package com.galvetec.activities.settings.bookingTypes;

import java.io.Serializable;

public class ModalBookingsList implements Serializable {
    /**
     * Fields start as empty strings, so each getter returns "" rather than null until its setter
     * runs; setters store whatever they receive, null included.
     */
    String bookingDate = "", GuestInfo ="";

    public String getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public String getGuestInfo() {
        return GuestInfo;
    }

    public void setGuestInfo(String guestInfo) {
        GuestInfo = guestInfo;
    }

    String bookingKey = "";

    public String getBookingKey() {
        return bookingKey;
    }

    public void setBookingKey(String bookingKey) {
        this.bookingKey = bookingKey;
    }
}
