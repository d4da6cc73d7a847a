package com.galvetec.utils.Singelton;

import com.galvetec.models.ModalHelpFiles;
import com.galvetec.models.guestAdmin.GuestReference;
import com.galvetec.models.newStay.newStayUpdation.ModalBookingInfoTable;
import com.galvetec.models.ownerHost.Guest;
import com.galvetec.models.subscription.SubscriptionTable;
import com.galvetec.models.userModel.UserData;

import java.util.ArrayList;

/**
 * Process-wide cache of values loaded once and read by many screens: the subscription plan, the
 * user's profile, the help-screen flags, the last search result and the guest list handed to the
 * guest search screen. Nothing here is persisted.
 */
public class Singleton {

    private static Singleton instance;

    private SubscriptionTable subscriptionTable;
    private UserData userData;
    private ModalHelpFiles modalHelpFiles = new ModalHelpFiles();
    private ArrayList<ModalBookingInfoTable> bookingInfoTable;
    private ArrayList<Guest> guests;
    private ArrayList<GuestReference> mGuestReferenceArrayList;

    private Singleton() {
    }

    public static synchronized Singleton getInstance() {
        if (instance == null) {
            instance = new Singleton();
        }
        return instance;
    }

    /**
     * Null until Home has read SubscriptionTable.
     */
    public SubscriptionTable getSubscriptionTable() {
        return subscriptionTable;
    }

    public void setSubscriptionTable(SubscriptionTable subscriptionTable) {
        this.subscriptionTable = subscriptionTable;
    }

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    /**
     * Starts as a fresh ModalHelpFiles (every flag "0") until Home loads the stored flags.
     */
    public ModalHelpFiles getModalHelpFiles() {
        return modalHelpFiles;
    }

    public void setModalHelpFiles(ModalHelpFiles modalHelpFiles) {
        this.modalHelpFiles = modalHelpFiles;
    }

    /**
     * The bookings found by the last search, set by EditSearchHome through setBookingLst.
     */
    public ArrayList<ModalBookingInfoTable> getBookingInfoTable() {
        return bookingInfoTable;
    }

    public void setBookingLst(ArrayList<ModalBookingInfoTable> bookingInfoTable) {
        this.bookingInfoTable = bookingInfoTable;
    }

    public ArrayList<Guest> getGuests() {
        return guests;
    }

    public void setGuests(ArrayList<Guest> guests) {
        this.guests = guests;
    }

    public ArrayList<GuestReference> getmGuestReferenceArrayList() {
        return mGuestReferenceArrayList;
    }

    public void setmGuestReferenceArrayList(ArrayList<GuestReference> mGuestReferenceArrayList) {
        this.mGuestReferenceArrayList = mGuestReferenceArrayList;
    }
}
