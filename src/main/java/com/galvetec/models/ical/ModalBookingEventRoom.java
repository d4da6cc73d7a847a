package com.galvetec.models.ical;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One room of an object with its channel booking events.
 */
public class ModalBookingEventRoom implements Serializable {
    public String roomId = "";
    public String roomName = "";
    public ArrayList<ModalBookingEvent> modalBookingEventArrayList = new ArrayList<>();
}
