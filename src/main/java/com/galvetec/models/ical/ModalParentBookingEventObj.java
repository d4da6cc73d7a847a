/*
 * Serializable holder pairing an object's name and id with a list of booking-event room entries.
 */
package com.galvetec.models.ical;

import java.io.Serializable;
import java.util.ArrayList;

public class ModalParentBookingEventObj implements Serializable {
    String objectname="";
    String objectId="";

    public String getObjectname() {
        return objectname;
    }

    public void setObjectname(String objectname) {
        this.objectname = objectname;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public ArrayList<ModalBookingEventRoom> getModalBookingEventRoomArrayList() {
        return modalBookingEventRoomArrayList;
    }

    public void setModalBookingEventRoomArrayList(ArrayList<ModalBookingEventRoom> modalBookingEventRoomArrayList) {
        this.modalBookingEventRoomArrayList = modalBookingEventRoomArrayList;
    }

    /**
     * Declared after its accessors but starts as an empty list, so the getter returns non-null
     * until the setter stores another reference, which replaces the list rather than copying it.
     */
    ArrayList<ModalBookingEventRoom> modalBookingEventRoomArrayList=new ArrayList<>();
}
