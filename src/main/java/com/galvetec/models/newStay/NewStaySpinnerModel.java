/*
 * Gathers keys and display strings for an object, room, owner and guest in one serializable
 * holder. It also holds lists of seasons, city taxes, visitor taxes, guests, rooms and channel
 * strings, two key lists, an ObjectDetails and a string-keyed map. Each accessor reads or replaces
 * a single field with no validation or copying, so callers share the same list and map instances.
 * String fields start as empty strings. Every list, the map and ObjectDetails start null until
 * their setters run.
 */
package com.galvetec.models.newStay;

import com.galvetec.models.cityTax.CityTax;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.objectAndRooms.Rooms;
import com.galvetec.models.ownerHost.Guest;
import com.galvetec.models.seasonRate.Seasons;
import com.galvetec.models.visitorTax.VisitorTax;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class NewStaySpinnerModel implements Serializable
    {
        /**
         * Each string field defaults to an empty string rather than null, so it can be compared or
         * displayed without a null check.
         */
        String objectKey="";
        String objectName="";
        String roomName="";
        String rooKey="";
        /**
         * maxOccupancy is text, not a number, so any occupancy comparison must parse it and handle
         * the empty default.
         */
        String maxOccupancy="";
        String ownerKey="";
        String guestName="";
        String guestKey="";
        String objectImage="";

        ObjectDetails objectDetails;
        /**
         * Values are typed Object, so Java serialization of this holder succeeds only if every
         * stored value is itself serializable.
         */
        HashMap<String, Object> hashMapObject;

        /**
         * These lists start null. ArrayList is Serializable, but each element type (Seasons,
         * CityTax, VisitorTax, Guest, Rooms) must also be Serializable for this object to
         * serialize.
         */
        ArrayList<Seasons>arrayListSeasons;
        ArrayList<CityTax> arrayListCityTax;
        ArrayList<VisitorTax> arrayListVisitorTacx;
        ArrayList<Guest> arrayListGuests;
        ArrayList<Rooms> arrayListRooms;
        ArrayList<String>arrayListChannels;
        /**
         * cityKeys and visitorKeys hold plain string keys, separate from the arrayListCityTax and
         * arrayListVisitorTacx object lists. Nothing here keeps the key lists and object lists in
         * step.
         */
        ArrayList<String>cityKeys;
        ArrayList<String>visitorKeys;

        public ArrayList<String> getCityKeys() {
            return cityKeys;
        }

        public void setCityKeys(ArrayList<String> cityKeys) {
            this.cityKeys = cityKeys;
        }

        public ArrayList<String> getVisitorKeys() {
            return visitorKeys;
        }

        public void setVisitorKeys(ArrayList<String> visitorKeys) {
            this.visitorKeys = visitorKeys;
        }

        /**
         * Returns the live map, so entries the caller puts into it are seen by everyone else
         * holding this object.
         */
        public HashMap<String, Object> getHashMapObject() {
            return hashMapObject;
        }

        public void setHashMapObject(HashMap<String, Object> hashMapObject) {
            this.hashMapObject = hashMapObject;
        }

        public ObjectDetails getObjectDetails() {
            return objectDetails;
        }

        public void setObjectDetails(ObjectDetails objectDetails) {
            this.objectDetails = objectDetails;
        }

        public String getObjectImage() {
            return objectImage;
        }

        public void setObjectImage(String objectImage) {
            this.objectImage = objectImage;
        }

        public ArrayList<String> getArrayListChannels() {
            return arrayListChannels;
        }

        public void setArrayListChannels(ArrayList<String> arrayListChannels) {
            this.arrayListChannels = arrayListChannels;
        }

        /**
         * Returns the stored list reference, so a caller that clears or adds to it changes this
         * model's contents.
         */
        public ArrayList<Rooms> getArrayListRooms() {
            return arrayListRooms;
        }

        public void setArrayListRooms(ArrayList<Rooms> arrayListRooms) {
            this.arrayListRooms = arrayListRooms;
        }

        public ArrayList<Guest> getArrayListGuests() {
            return arrayListGuests;
        }

        public void setArrayListGuests(ArrayList<Guest> arrayListGuests) {
            this.arrayListGuests = arrayListGuests;
        }

        public ArrayList<VisitorTax> getArrayListVisitorTacx() {
            return arrayListVisitorTacx;
        }

        public void setArrayListVisitorTacx(ArrayList<VisitorTax> arrayListVisitorTacx) {
            this.arrayListVisitorTacx = arrayListVisitorTacx;
        }

        public ArrayList<CityTax> getArrayListCityTax() {
            return arrayListCityTax;
        }

        public void setArrayListCityTax(ArrayList<CityTax> arrayListCityTax) {
            this.arrayListCityTax = arrayListCityTax;
        }

        public ArrayList<Seasons> getArrayListSeasons() {
            return arrayListSeasons;
        }

        public void setArrayListSeasons(ArrayList<Seasons> arrayListSeasons) {
            this.arrayListSeasons = arrayListSeasons;
        }

        public String getObjectKey() {
            return objectKey;
        }

        public void setObjectKey(String objectKey) {
            this.objectKey = objectKey;
        }

        public String getObjectName() {
            return objectName;
        }

        public void setObjectName(String objectName) {
            this.objectName = objectName;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public String getRooKey() {
            return rooKey;
        }

        public void setRooKey(String rooKey) {
            this.rooKey = rooKey;
        }

        public String getMaxOccupancy() {
            return maxOccupancy;
        }

        public void setMaxOccupancy(String maxOccupancy) {
            this.maxOccupancy = maxOccupancy;
        }

        public String getOwnerKey() {
            return ownerKey;
        }

        public void setOwnerKey(String ownerKey) {
            this.ownerKey = ownerKey;
        }

        public String getGuestName() {
            return guestName;
        }

        public void setGuestName(String guestName) {
            this.guestName = guestName;
        }

        public String getGuestKey() {
            return guestKey;
        }

        public void setGuestKey(String guestKey) {
            this.guestKey = guestKey;
        }

    }
