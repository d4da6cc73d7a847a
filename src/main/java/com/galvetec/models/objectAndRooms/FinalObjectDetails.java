/*
 * Bundles an ObjectDetails with its season and room lists, the object key, two tax flags, and a
 * text view, recycler view and adapter tied to the object's room list. Every field is public, so
 * code can read or set it directly as well as through the accessors. The three view fields are
 * transient, so Java serialization skips them and a deserialized instance has them as null; they
 * must be set again before use.
 */
package com.galvetec.models.objectAndRooms;

import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.adapters.objectAndRooms.AdapterChildObjectRoom;
import com.galvetec.fonts.TextViewFont;

import java.io.Serializable;
import java.util.ArrayList;

public class FinalObjectDetails implements Serializable
{
    public ObjectDetails objectDetails;
    /**
     * Both lists start as null, and their setters keep the caller's list rather than a copy.
     */
    public ArrayList<Seasons> seasonsArrayList;
    public ArrayList<Rooms> roomsArrayList;
    public String ObjectKey="";
    public transient TextViewFont textViewFont;
    public transient RecyclerView recyclerView;
    public transient AdapterChildObjectRoom adapterChildObjectRoom;

    /**
     * Both tax flags default to false; nothing in this class derives them from objectDetails.
     */
    public boolean visitorTax = false;
    public boolean cityTax = false;

    public boolean isVisitorTax() {
        return visitorTax;
    }

    public void setVisitorTax(boolean visitorTax) {
        this.visitorTax = visitorTax;
    }

    public boolean isCityTax() {
        return cityTax;
    }

    public void setCityTax(boolean cityTax) {
        this.cityTax = cityTax;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public TextViewFont getTextViewFont() {
        return textViewFont;
    }

    public void setTextViewFont(TextViewFont textViewFont) {
        this.textViewFont = textViewFont;
    }

    public AdapterChildObjectRoom getAdapterChildObjectRoom() {
        return adapterChildObjectRoom;
    }

    public void setAdapterChildObjectRoom(AdapterChildObjectRoom adapterChildObjectRoom) {
        this.adapterChildObjectRoom = adapterChildObjectRoom;
    }


    public String getObjectKey() {
        return ObjectKey;
    }

    public void setObjectKey(String objectKey) {
        ObjectKey = objectKey;
    }

    public ObjectDetails getObjectDetails() {
        return objectDetails;
    }

    public void setObjectDetails(ObjectDetails objectDetails) {
        this.objectDetails = objectDetails;
    }

    public ArrayList<Seasons> getSeasonsArrayList() {
        return seasonsArrayList;
    }

    public void setSeasonsArrayList(ArrayList<Seasons> seasonsArrayList) {
        this.seasonsArrayList = seasonsArrayList;
    }

    public ArrayList<Rooms> getRoomsArrayList() {
        return roomsArrayList;
    }

    public void setRoomsArrayList(ArrayList<Rooms> roomsArrayList) {
        this.roomsArrayList = roomsArrayList;
    }
}
