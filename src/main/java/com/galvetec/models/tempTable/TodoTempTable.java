/*
 * Carries one flat record of many independent string fields plus an int position, two boolean
 * flags and a list of ModalChannelsBookings, each reached through a plain getter and setter. No
 * method reads one field to compute another, so a record holds only what callers put in. Unset
 * strings read as empty, the flags as false, the position as 0 and the list as null. The fields
 * are package-private, so classes in the same package can read and write them without the
 * accessors.
 */
package com.galvetec.models.tempTable;

import com.galvetec.models.ical.ModalChannelsBookings;

import java.io.Serializable;
import java.util.ArrayList;

public class TodoTempTable implements Serializable {

    /**
     * Returns the stored position unchanged; nothing here checks it against the size of any list,
     * so a caller that uses it as an index must do that check itself.
     */
    public int getPosEventBooking() {
        return posEventBooking;
    }

    public void setPosEventBooking(int posEventBooking) {
        this.posEventBooking = posEventBooking;
    }

    int posEventBooking = 0;

    /**
     * The seasoname field is separate from season, so setting one leaves the other as it was.
     */
    public String getSeasoname() {
        return seasoname;
    }

    public void setSeasoname(String seasoname) {
        this.seasoname = seasoname;
    }

    public String getOpenScreen() {
        return openScreen;
    }

    public void setOpenScreen(String openScreen) {
        this.openScreen = openScreen;
    }

    public String getSubscriptionType() {
        return subscriptionType;
    }

    public void setSubscriptionType(String subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    /**
     * Here the subscription is a plain string, whereas FinalTempTable and TempTable hold a
     * Subscription object.
     */
    public String getSubscription() {
        return subscription;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }

    public String getTodoText() {
        return todoText;
    }

    public void setTodoText(String todoText) {
        this.todoText = todoText;
    }

    /**
     * ownerName and owner are distinct fields with their own accessors, so filling one does not
     * fill the other.
     */
    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomSeasonPrice() {
        return roomSeasonPrice;
    }

    public void setRoomSeasonPrice(String roomSeasonPrice) {
        this.roomSeasonPrice = roomSeasonPrice;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public String getVisitor() {
        return visitor;
    }

    public void setVisitor(String visitor) {
        this.visitor = visitor;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public String getOwnerKey() {
        return ownerKey;
    }

    public void setOwnerKey(String ownerKey) {
        this.ownerKey = ownerKey;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    /**
     * room is stored separately from roomName and roomKey, and each is set on its own.
     */
    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    String todoText = "", ownerName  = "", roomName = "" ,roomSeasonPrice = "",city  = "";
    /**
     * Defaults to false. The accessors are named isShowHeader and setShowHeader, so bean-style
     * tools see the property as showHeader, not IsShowHeader.
     */
    boolean IsShowHeader = false;

    public boolean isShowHeader() {
        return IsShowHeader;
    }

    public void setShowHeader(boolean showHeader) {
        IsShowHeader = showHeader;
    }

    String season = "", visitor = "", objectName = "", owner = "", userData = "", userPhone = "", userAddress = "";

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * Like every string field here, these start as empty strings, so a record built without
     * setting them reports empty keys rather than null.
     */
    String ownerKey  = "", objectKey  = "",roomKey  = "",room  = "",subscription = "",subscriptionType = "",openScreen = "",seasoname  = "";

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    String channelName = "";

    /**
     * Returns null until setChannelsBookingsArrayList is called; after that it returns the very
     * list that was set, so edits made through either reference are shared.
     */
    public ArrayList<ModalChannelsBookings> getChannelsBookingsArrayList() {
        return channelsBookingsArrayList;
    }

    public void setChannelsBookingsArrayList(ArrayList<ModalChannelsBookings> channelsBookingsArrayList) {
        this.channelsBookingsArrayList = channelsBookingsArrayList;
    }

    /**
     * Java serialization of a record also serializes this list and its elements, so any list
     * stored here must hold serializable objects for that to succeed.
     */
    ArrayList<ModalChannelsBookings> channelsBookingsArrayList;

    /**
     * The method and the field share the name isLastItem, which Java allows because methods and
     * fields live in separate namespaces; bean tools see the property as lastItem.
     */
    public boolean isLastItem() {
        return isLastItem;
    }

    public void setLastItem(boolean lastItem) {
        isLastItem = lastItem;
    }

    boolean isLastItem = false;


    public String getOwnerVatId() {
        return ownerVatId;
    }

    public void setOwnerVatId(String ownerVatId) {
        this.ownerVatId = ownerVatId;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getAccountDetails() {
        return accountDetails;
    }

    public void setAccountDetails(String accountDetails) {
        this.accountDetails = accountDetails;
    }

    public String getPaypalDetails() {
        return paypalDetails;
    }

    public void setPaypalDetails(String paypalDetails) {
        this.paypalDetails = paypalDetails;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The class does no validation of these payment and identity strings, so any value, including
     * null, is stored as given.
     */
    String username = "", ownerVatId = "" , paymentMethod ="",paypalDetails = "",accountDetails = "";

    public String getOwnerAddress() {
        return ownerAddress;
    }

    public void setOwnerAddress(String ownerAddress) {
        this.ownerAddress = ownerAddress;
    }

    public String getOwnerPhoneNumber() {
        return ownerPhoneNumber;
    }

    public void setOwnerPhoneNumber(String ownerPhoneNumber) {
        this.ownerPhoneNumber = ownerPhoneNumber;
    }

    String ownerPhoneNumber = "",ownerAddress = "";

    public String getObjectTermLease() {
        return objectTermLease;
    }

    public void setObjectTermLease(String objectTermLease) {
        this.objectTermLease = objectTermLease;
    }

    public String getObjectAdditionalImages() {
        return objectAdditionalImages;
    }

    public void setObjectAdditionalImages(String objectAdditionalImages) {
        this.objectAdditionalImages = objectAdditionalImages;
    }

    public String getObjectImage() {
        return objectImage;
    }

    public void setObjectImage(String objectImage) {
        this.objectImage = objectImage;
    }

    public String getObjectDescription() {
        return objectDescription;
    }

    public void setObjectDescription(String objectDescription) {
        this.objectDescription = objectDescription;
    }

    /**
     * These object detail strings correspond to those of ObjectReferenceTemp, but the names
     * differ: objectTermLease here against objectTermofLease there.
     */
    String objectDescription = "",objectImage = "",objectAdditionalImages = "",objectTermLease = "";

    /**
     * roomImage is singular here while RoomReferenceTemp keeps roomImages. amenities is a single
     * string here, with no counterpart to RoomReferenceTemp's AmentiesKeys map.
     */
    String roomImage = "", roomDesc = "", amenities = "";


    public String getAmenitiesName() {
        return amenitiesName;
    }

    public void setAmenitiesName(String amenitiesName) {
        this.amenitiesName = amenitiesName;
    }

    /**
     * amenitiesName and amenitiesKey are separate single strings; nothing here links them, so each
     * is set on its own.
     */
    String amenitiesName = "";

    public String getAmenitiesKey() {
        return amenitiesKey;
    }

    public void setAmenitiesKey(String amenitiesKey) {
        this.amenitiesKey = amenitiesKey;
    }

    String amenitiesKey = "";

    public String getAmenities() {
        return amenities;
    }

    public void setAmenities(String amenities) {
        this.amenities = amenities;
    }

    public String getRoomImage() {
        return roomImage;
    }

    public void setRoomImage(String roomImage) {
        this.roomImage = roomImage;
    }

    public String getRoomDesc() {
        return roomDesc;
    }

    public void setRoomDesc(String roomDesc) {
        this.roomDesc = roomDesc;
    }
}
