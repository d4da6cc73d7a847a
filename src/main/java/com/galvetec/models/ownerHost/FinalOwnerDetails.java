/*
 * Bundles one owner's profile with that owner's bookings, guests and objects, plus the Android
 * LinearLayout, RecyclerView and ObjectAdapter used to show them. The view fields are transient,
 * so Java serialization skips them and they come back null after deserialization; a deserialized
 * instance needs them set again before use. The three lists and ownerHostDetails start null. The
 * getters return the stored references themselves, so a caller that changes a returned list
 * changes this object's list.
 */
package com.galvetec.models.ownerHost;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.adapters.ownerAndObject.ObjectAdapter;

import java.io.Serializable;
import java.util.ArrayList;

public class FinalOwnerDetails implements Serializable {
    public transient LinearLayout linearLayout;
    public transient ObjectAdapter objectAdapter;
    public transient RecyclerView recyclerView;
    public OwnerHostDetails ownerHostDetails;
    public ArrayList<Booking_Info> bookingArraylist;
    public ArrayList<Guest> guestArraylist;
    public ArrayList<Objects> objectArraylist;
    /**
     * Unlike the other non-transient fields, ownerKey starts as an empty string rather than null.
     */
    public String ownerKey = "";

    public FinalOwnerDetails() {

    }

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    public void setLinearLayout(LinearLayout linearLayout) {
        this.linearLayout = linearLayout;
    }

    public ObjectAdapter getObjectAdapter() {
        return objectAdapter;
    }

    public void setObjectAdapter(ObjectAdapter objectAdapter) {
        this.objectAdapter = objectAdapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public OwnerHostDetails getOwnerHostDetails() {
        return ownerHostDetails;
    }

    public void setOwnerHostDetails(OwnerHostDetails ownerHostDetails) {
        this.ownerHostDetails = ownerHostDetails;
    }

    public ArrayList<Booking_Info> getBookingArraylist() {
        return bookingArraylist;
    }

    public void setBookingArraylist(ArrayList<Booking_Info> bookingArraylist) {
        this.bookingArraylist = bookingArraylist;
    }

    public ArrayList<Guest> getGuestArraylist() {
        return guestArraylist;
    }

    public void setGuestArraylist(ArrayList<Guest> guestArraylist) {
        this.guestArraylist = guestArraylist;
    }

    public ArrayList<Objects> getObjectArraylist() {
        return objectArraylist;
    }

    public void setObjectArraylist(ArrayList<Objects> objectArraylist) {
        this.objectArraylist = objectArraylist;
    }

    public String getOwnerKey() {
        return ownerKey;
    }

    public void setOwnerKey(String ownerKey) {
        this.ownerKey = ownerKey;
    }
}
