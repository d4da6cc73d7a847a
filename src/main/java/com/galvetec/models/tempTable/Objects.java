/*
 * Holds one object's city, name, season and visitor, along with a single Rooms value and a list of
 * Rooms; the constructors differ only in which of these they fill.
 */
package com.galvetec.models.tempTable;

import java.io.Serializable;
import java.util.ArrayList;

public class Objects implements Serializable {

    /**
     * The visitor argument is stored in Visitor. room goes to Rooms, and roomsArrayList stays
     * empty.
     */
    public Objects(String city, String objectName, String season, String visitor, Rooms room) {

        this.City = city;
        this.ObjectName = objectName;
        this.Season = season;
        this.Visitor = visitor;
        this.Rooms = room;
    }

    public Objects() {
        City = "";
        ObjectName = "";
    }

    public String City = "", ObjectName = "";
    public ArrayList<Rooms> roomsArrayList = new ArrayList<>();
    /**
     * The field shares its type's name; inside this class, a bare Rooms used in an expression
     * refers to this field.
     */
    public Rooms Rooms;
    public String Season = "";

    public Objects(String objectName) {
        this.ObjectName = objectName;
    }

    public String Visitor = "";


}
