/*
 * Holds one booking record as plain fields with getters and setters: text values such as dates,
 * counts, status and codes, plus references to guest, room, owner, object and equipment objects,
 * lists of seasons, visitor taxes, city taxes and amenities, and maps of VAT details and selected
 * amenities. No method computes or checks anything; every getter returns the stored field and
 * every setter replaces it. Text fields start as empty strings, while object, list and map fields
 * start as null until a setter runs, so readers must handle both cases. When serialized, it
 * carries all of these referenced objects along with it.
 */
package com.galvetec.models.newStay.newStayUpdation;

import com.galvetec.models.guestAdmin.Guest;
import com.galvetec.models.newStay.newStaySummary.FinalCityTax;
import com.galvetec.models.newStay.newStaySummary.FinalDetails;
import com.galvetec.models.newStay.newStaySummary.FinalSeason;
import com.galvetec.models.newStay.newStaySummary.FinalVisitorTax;
import com.galvetec.models.newStay.newStaySummary.ModalNewStayChild;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.objectAndRooms.RoomDetails;
import com.galvetec.models.ownerHost.OwnerHostDetails;
import com.galvetec.models.roomEquipments.EquipmentOfRoom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ModalBookingInfoTable implements Serializable {

    /**
     * Every text field starts as "", so its getter returns null only if a setter was passed null.
     * Dates, counts and flags are kept as text with no parsing or format check, so the caller must
     * convert a value such as "3". The fields are package-private, so classes in the same package
     * can change them without going through the setters.
     */
    String Arrival_Date = "", Booking_Date = "", Business_Travel = "", Cancelation_Date = "",
            Change_Date = "", Channel = "", ExternalUID = "", Channel_Ref_code = "", Confirmation_Date = "", Departure_Date = "", Guest_Info = "",
            Invoice_Number = "", LastName = "", FirstName = "", Mail_Sent_On = "", Num_Of_Child = "", Num_Of_Night = "", Num_Of_Person = "",
            Object_Info = "", Owner_Info = "", Room_EventID = "", Room_Info = "", Salutation = "", Status = "", TIDS_code = "", VAT_Check = "", bookingKey = "";
    /**
     * Related records start as null and are held by reference; the setters store the passed object
     * itself, so changes made to it elsewhere show up here.
     */
    Guest guest;
    RoomDetails roomDetails;
    OwnerHostDetails ownerHostDetails;
    ObjectDetails objectDetails;
    EquipmentOfRoom modalEquipmentsRoom;
    /**
     * The lists start as null rather than empty, so callers must check for null before iterating;
     * the setters keep the caller's list, not a copy.
     */
    ArrayList<FinalSeason> arrayListSeasons;
    ArrayList<FinalVisitorTax> visitorTaxArrayList;
    ArrayList<FinalCityTax> cityTaxArrayList;
    /**
     * Values are typed only as Object, so a reader must cast each value to whatever type the
     * writer stored under that key.
     */
    HashMap<String, Object> hashMapVatDetails;
    /**
     * Kept apart from the Channel field and changed only through its own setter; it starts as ""
     * like the other text fields.
     */
    String channeld="";

    public String getChanneld() {
        return channeld;
    }

    public void setChanneld(String channeld) {
        this.channeld = channeld;
    }

    public ArrayList<String> getAmenitiesInfo() {
        return amenitiesInfo;
    }

    public void setAmenitiesInfo(ArrayList<String> amenitiesInfo) {
        this.amenitiesInfo = amenitiesInfo;
    }

    /**
     * Declared below its accessors, which Java allows; the explicit null is the same as the
     * default, so getAmenitiesInfo returns null until setAmenitiesInfo runs.
     */
    ArrayList<String> amenitiesInfo = null;

    public HashMap<String, Object> getHashMapAmenitiesSelected() {
        return hashMapAmenitiesSelected;
    }

    public void setHashMapAmenitiesSelected(HashMap<String, Object> hashMapAmenitiesSelected) {
        this.hashMapAmenitiesSelected = hashMapAmenitiesSelected;
    }

    /**
     * Like the VAT map, values are stored as Object, so readers depend on the writer's key names
     * and value types.
     */
    HashMap<String, Object> hashMapAmenitiesSelected;

    public ArrayList<ModalNewStayChild> getArrayListAmenities() {
        return arrayListAmenities;
    }

    public void setArrayListAmenities(ArrayList<ModalNewStayChild> arrayListAmenities) {
        this.arrayListAmenities = arrayListAmenities;
    }

    /**
     * Set independently of amenitiesInfo and the selected-amenities map; nothing in this class
     * keeps the three in step.
     */
    ArrayList<ModalNewStayChild> arrayListAmenities;

    /**
     * Returns the stored instance itself, so modifying the result changes this record too; null
     * until set.
     */
    public FinalDetails getFinalDetails() {
        return finalDetails;
    }

    public void setFinalDetails(FinalDetails finalDetails) {
        this.finalDetails = finalDetails;
    }

    FinalDetails finalDetails;

    public String getExternalUID() {
        return ExternalUID;
    }

    public void setExternalUID(String externalUID) {
        ExternalUID = externalUID;
    }

    public HashMap<String, Object> getHashMapVatDetails() {
        return hashMapVatDetails;
    }

    public void setHashMapVatDetails(HashMap<String, Object> hashMapVatDetails) {
        this.hashMapVatDetails = hashMapVatDetails;
    }

    public ArrayList<FinalCityTax> getCityTaxArrayList() {
        return cityTaxArrayList;
    }

    public void setCityTaxArrayList(ArrayList<FinalCityTax> cityTaxArrayList) {
        this.cityTaxArrayList = cityTaxArrayList;
    }

    public ArrayList<FinalVisitorTax> getVisitorTaxArrayList() {
        return visitorTaxArrayList;
    }

    public void setVisitorTaxArrayList(ArrayList<FinalVisitorTax> visitorTaxArrayList) {
        this.visitorTaxArrayList = visitorTaxArrayList;
    }

    public ArrayList<FinalSeason> getArrayListSeasons() {
        return arrayListSeasons;
    }

    public void setArrayListSeasons(ArrayList<FinalSeason> arrayListSeasons) {
        this.arrayListSeasons = arrayListSeasons;
    }

    public EquipmentOfRoom getModalEquipmentsRoom() {
        return modalEquipmentsRoom;
    }

    public void setModalEquipmentsRoom(EquipmentOfRoom modalEquipmentsRoom) {
        this.modalEquipmentsRoom = modalEquipmentsRoom;
    }

    public Guest getGuest() {
        return guest;
    }

    public void setGuest(Guest guest) {
        this.guest = guest;
    }

    public RoomDetails getRoomDetails() {
        return roomDetails;
    }

    public void setRoomDetails(RoomDetails roomDetails) {
        this.roomDetails = roomDetails;
    }

    public OwnerHostDetails getOwnerHostDetails() {
        return ownerHostDetails;
    }

    public void setOwnerHostDetails(OwnerHostDetails ownerHostDetails) {
        this.ownerHostDetails = ownerHostDetails;
    }

    public ObjectDetails getObjectDetails() {
        return objectDetails;
    }

    public void setObjectDetails(ObjectDetails objectDetails) {
        this.objectDetails = objectDetails;
    }

    /**
     * Plain text with no format check; it stays "" until a setter runs.
     */
    public String getBookingKey() {
        return bookingKey;
    }

    public void setBookingKey(String bookingKey) {
        this.bookingKey = bookingKey;
    }

    /**
     * Returned exactly as stored; comparing or sorting dates means parsing this text first, since
     * no date type is used here.
     */
    public String getArrival_Date() {
        return Arrival_Date;
    }

    public void setArrival_Date(String arrival_Date) {
        Arrival_Date = arrival_Date;
    }

    public String getBooking_Date() {
        return Booking_Date;
    }

    public void setBooking_Date(String booking_Date) {
        Booking_Date = booking_Date;
    }

    public String getBusiness_Travel() {
        return Business_Travel;
    }

    public void setBusiness_Travel(String business_Travel) {
        Business_Travel = business_Travel;
    }

    /**
     * Set on its own; nothing here clears it or derives it from Status.
     */
    public String getCancelation_Date() {
        return Cancelation_Date;
    }

    public void setCancelation_Date(String cancelation_Date) {
        Cancelation_Date = cancelation_Date;
    }

    public String getChange_Date() {
        return Change_Date;
    }

    public void setChange_Date(String change_Date) {
        Change_Date = change_Date;
    }

    public String getChannel() {
        return Channel;
    }

    public void setChannel(String channel) {
        Channel = channel;
    }

    public String getChannel_Ref_code() {
        return Channel_Ref_code;
    }

    public void setChannel_Ref_code(String channel_Ref_code) {
        Channel_Ref_code = channel_Ref_code;
    }

    public String getConfirmation_Date() {
        return Confirmation_Date;
    }

    public void setConfirmation_Date(String confirmation_Date) {
        Confirmation_Date = confirmation_Date;
    }

    public String getDeparture_Date() {
        return Departure_Date;
    }

    public void setDeparture_Date(String departure_Date) {
        Departure_Date = departure_Date;
    }

    public String getGuest_Info() {
        return Guest_Info;
    }

    public void setGuest_Info(String guest_Info) {
        Guest_Info = guest_Info;
    }

    public String getInvoice_Number() {
        return Invoice_Number;
    }

    public void setInvoice_Number(String invoice_Number) {
        Invoice_Number = invoice_Number;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getMail_Sent_On() {
        return Mail_Sent_On;
    }

    public void setMail_Sent_On(String mail_Sent_On) {
        Mail_Sent_On = mail_Sent_On;
    }

    /**
     * Counts for children, nights and persons are strings, so an unset count reads as "" rather
     * than "0" and passing it to Integer.parseInt would throw NumberFormatException.
     */
    public String getNum_Of_Child() {
        return Num_Of_Child;
    }

    public void setNum_Of_Child(String num_Of_Child) {
        Num_Of_Child = num_Of_Child;
    }

    public String getNum_Of_Night() {
        return Num_Of_Night;
    }

    public void setNum_Of_Night(String num_Of_Night) {
        Num_Of_Night = num_Of_Night;
    }

    public String getNum_Of_Person() {
        return Num_Of_Person;
    }

    public void setNum_Of_Person(String num_Of_Person) {
        Num_Of_Person = num_Of_Person;
    }

    public String getObject_Info() {
        return Object_Info;
    }

    public void setObject_Info(String object_Info) {
        Object_Info = object_Info;
    }

    public String getOwner_Info() {
        return Owner_Info;
    }

    public void setOwner_Info(String owner_Info) {
        Owner_Info = owner_Info;
    }

    public String getRoom_EventID() {
        return Room_EventID;
    }

    public void setRoom_EventID(String room_EventID) {
        Room_EventID = room_EventID;
    }

    public String getRoom_Info() {
        return Room_Info;
    }

    public void setRoom_Info(String room_Info) {
        Room_Info = room_Info;
    }

    public String getSalutation() {
        return Salutation;
    }

    public void setSalutation(String salutation) {
        Salutation = salutation;
    }

    /**
     * Free text; no fixed set of values is enforced here.
     */
    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTIDS_code() {
        return TIDS_code;
    }

    /**
     * The parameter has exactly the field's name, so the assignment needs this. to reach the
     * field; the other setters use a lower-case parameter name that differs from the field.
     */
    public void setTIDS_code(String TIDS_code) {
        this.TIDS_code = TIDS_code;
    }

    public String getVAT_Check() {
        return VAT_Check;
    }

    public void setVAT_Check(String VAT_Check) {
        this.VAT_Check = VAT_Check;
    }
}
