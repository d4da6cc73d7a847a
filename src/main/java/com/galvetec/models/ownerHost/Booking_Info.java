/*
 * Serializable booking entry holding arrival and departure dates, a key, and object and room info
 * as plain strings, each defaulting to empty; no parsing or validation happens here.
 */
package com.galvetec.models.ownerHost;

import java.io.Serializable;

public class Booking_Info implements Serializable {

    public String Arrival_Date= "",Booking_Key = "",Departure_Date= "",Object_Info= "",Room_Info= "";

    public Booking_Info() {
    }

    public Booking_Info(String arrivalDate, String booking_Key, String departureDate, String objectInfo, String roomInfo) {
        Arrival_Date = arrivalDate;
        Booking_Key = booking_Key;
        Departure_Date = departureDate;
        Object_Info = objectInfo;
        Room_Info = roomInfo;
    }
}
