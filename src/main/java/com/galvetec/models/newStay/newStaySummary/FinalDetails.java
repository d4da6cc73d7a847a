/*
 * Bundles four string-keyed maps, for an object, room, owner and guest, in one serializable
 * holder. Each map starts null and is read or replaced through its own getter and setter.
 */
package com.galvetec.models.newStay.newStaySummary;

import java.io.Serializable;
import java.util.HashMap;

public class FinalDetails implements Serializable
    {
        HashMap<String, Object> hashMapObject;
        HashMap<String, Object> hashMapRoom;
        HashMap<String, Object> hashMapOwner;

        public HashMap<String, Object> getHashMapRoom() {
            return hashMapRoom;
        }

        public void setHashMapRoom(HashMap<String, Object> hashMapRoom) {
            this.hashMapRoom = hashMapRoom;
        }

        public HashMap<String, Object> getHashMapOwner() {
            return hashMapOwner;
        }

        public void setHashMapOwner(HashMap<String, Object> hashMapOwner) {
            this.hashMapOwner = hashMapOwner;
        }

        /**
         * Declared below the other accessors but set up like the rest: null until setHashMapGuest
         * runs. Since values are typed Object, serializing needs every stored value to be
         * Serializable.
         */
        HashMap<String, Object> hashMapGuest;

        public HashMap<String, Object> getHashMapObject() {
            return hashMapObject;
        }

        public void setHashMapObject(HashMap<String, Object> hashMapObject) {
            this.hashMapObject = hashMapObject;
        }

        public HashMap<String, Object> getHashMapGuest() {
            return hashMapGuest;
        }

        public void setHashMapGuest(HashMap<String, Object> hashMapGuest) {
            this.hashMapGuest = hashMapGuest;
        }
    }
