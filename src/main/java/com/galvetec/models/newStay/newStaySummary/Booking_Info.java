/*
 * Holds an arrival date, a booking key and a departure date as public strings. The three-argument
 * constructor sets them; the no-argument constructor leaves them empty.
 */
package com.galvetec.models.newStay.newStaySummary;

import java.io.Serializable;

public class Booking_Info implements Serializable
    {
        public  String Arrival_Date="";
        public String Booking_Key="";
        public String Departure_Date="";

        public Booking_Info()
        {

        }

        public Booking_Info(String arrivalDate, String bookingKey, String departureDate) {
            Arrival_Date = arrivalDate;
            Booking_Key = bookingKey;
            Departure_Date = departureDate;
        }
    }
