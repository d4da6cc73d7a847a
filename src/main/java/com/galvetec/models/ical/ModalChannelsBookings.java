package com.galvetec.models.ical;

import java.io.Serializable;

/**
 * One channel booking event read from Users/<uid>/eventBookings. bookingId is the event's node
 * key; start_date and end_date keep the stored yyyyMMdd... text.
 */
public class ModalChannelsBookings implements Serializable {
    public String channelName = "";
    public String channelId = "";
    public String description = "";
    public String start_date = "";
    public String end_date = "";
    public String bookingId = "";
    public String objectId = "";
    public String objectname = "";
    public String roomId = "";
    public String roomName = "";
    public String status = "";
    public String uid = "";
    public String ownerKey = "";
    public String firstNameGuest = "";
    public String lastNameGuest = "";
}
