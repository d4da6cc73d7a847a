/*
 * Serializable grouping of one owner's details with its bookings, guests and objects, plus view
 * handles for the screen that lists them. The data lists start null until set, and their getters
 * return the stored list itself, so callers that modify it change this object. The adapter,
 * RecyclerView and LinearLayout are transient, so serialization skips them and a deserialized copy
 * has them null until they are set again.
 */
package com.galvetec.models.guestAdmin;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.adapters.guestAdministraSettingAdapter.GuestAdminChildAdapter;
import com.galvetec.models.ownerHost.Booking_Info;
import com.galvetec.models.ownerHost.Objects;
import com.galvetec.models.ownerHost.OwnerHostDetails;

import java.io.Serializable;
import java.util.ArrayList;

public class OwnerDataGuest implements Serializable {

    public OwnerHostDetails ownerHostDetails;
    public ArrayList<Booking_Info> bookingArraylist;
    /**
     * Fully qualified because this package has its own Guest class; this list holds the ownerHost
     * type instead.
     */
    public ArrayList<com.galvetec.models.ownerHost.Guest> guestArraylist;
    public ArrayList<Objects> objectArraylist;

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

    public ArrayList<com.galvetec.models.ownerHost.Guest> getGuestArraylist() {
        return guestArraylist;
    }

    public void setGuestArraylist(ArrayList<com.galvetec.models.ownerHost.Guest> guestArraylist) {
        this.guestArraylist = guestArraylist;
    }

    public ArrayList<Objects> getObjectArraylist() {
        return objectArraylist;
    }

    public void setObjectArraylist(ArrayList<Objects> objectArraylist) {
        this.objectArraylist = objectArraylist;
    }

    public transient GuestAdminChildAdapter guestAdminChildAdapter;

    public transient RecyclerView recyclerView;
    public transient LinearLayout linearLayout;

    /**
     * Unlike the lists, starts as an empty string rather than null.
     */
    public String ownerKey="";

    public GuestAdminChildAdapter getGuestAdminChildAdapter() {
        return guestAdminChildAdapter;
    }

    public void setGuestAdminChildAdapter(GuestAdminChildAdapter guestAdminChildAdapter) {
        this.guestAdminChildAdapter = guestAdminChildAdapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    public void setLinearLayout(LinearLayout linearLayout) {
        this.linearLayout = linearLayout;
    }

    public String getOwnerKey() {
        return ownerKey;
    }

    public void setOwnerKey(String ownerKey) {
        this.ownerKey = ownerKey;
    }
}
