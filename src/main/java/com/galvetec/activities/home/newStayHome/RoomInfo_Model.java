/*
 * Holds one room stay record as six strings (arrival and departure dates, event ID, status,
 * summary and room info) with a getter and setter for each; nothing is validated or converted.
 */
package com.galvetec.activities.home.newStayHome;

public class RoomInfo_Model {

    /**
     * The fields are package-private, so classes in this package can read or change them without
     * the accessors.
     */
    String Arrival_Date;

    String Room_EventID;

    String Status;

    String Summary;

    String Room_Info;

    String Departure_Date;

    /**
     * All six arguments are strings taken by position, so swapping two, e.g. the dates, still
     * compiles; the order is arrival, event ID, status, summary, room info, departure.
     */
    public RoomInfo_Model(String arrival_Date, String room_EventID, String status,String Summary, String room_Info, String departure_Date) {
        this.Arrival_Date = arrival_Date;
        this.Room_EventID = room_EventID;
        this.Status = status;
        this.Summary        =  Summary;
        this.Room_Info = room_Info;
        this.Departure_Date = departure_Date;
    }

    public String getArrival_Date() {
        return Arrival_Date;
    }

    public void setArrival_Date(String arrival_Date) {
        Arrival_Date = arrival_Date;
    }

    public String getRoom_EventID() {
        return Room_EventID;
    }

    public void setRoom_EventID(String room_EventID) {
        Room_EventID = room_EventID;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getRoom_Info() {
        return Room_Info;
    }

    public void setRoom_Info(String room_Info) {
        Room_Info = room_Info;
    }

    public String getDeparture_Date() {
        return Departure_Date;
    }

    public void setDeparture_Date(String departure_Date) {
        Departure_Date = departure_Date;
    }
}
