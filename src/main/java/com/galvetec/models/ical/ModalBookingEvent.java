package com.galvetec.models.ical;

import java.io.Serializable;

/**
 * One channel booking event as listed on the new-bookings screen. start_date and end_date are
 * dd-MM-yyyy text; isRejected is true for every status other than NEW and EDIT.
 */
public class ModalBookingEvent implements Serializable {
    public String channelName = "";
    public String channelId = "";
    public String description = "";
    public String start_date = "";
    public String end_date = "";
    public String bookingId = "";
    public String objectId = "";
    public String objectName = "";
    public String roomId = "";
    public String roomName = "";
    public String status = "";
    public String uid = "";
    public String ownerKey = "";
    public String firstNameGuest = "";
    public String lastNameGuest = "";
    public boolean isRejected = false;
}
