/*
 * Serializable holder for one object's season-rate data: its key, the list of Seasons, season
 * keys, object details and rooms. It also holds the adapter, RecyclerView, font text view and two
 * layouts bound to it on screen. The view fields are transient, so serializing this class writes
 * only the data fields. After deserialization every view field is null and must be set again
 * through its setter before use.
 */
package com.galvetec.models.seasonRate;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.adapters.seasonAndRates.AdapterChildSeasonRates;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.objectAndRooms.Rooms;

import java.io.Serializable;
import java.util.ArrayList;

public class FinalDetailsSeasons implements Serializable {
    public String ObjectKey = "";
    /**
     * Null until setSeasonsArrayList or direct assignment; only ObjectKey has a non-null default.
     */
    public ArrayList<Seasons>seasonsArrayList;
    /**
     * Nothing in this class ties these keys to seasonsArrayList; keeping the two in step is left
     * to the caller.
     */
    public ArrayList<String> arrayListSeasonKeys;
    public ObjectDetails objectDetails;
    public ArrayList<Rooms>arrayListRooms;
    /**
     * Android views and adapters are not Serializable; marking these transient keeps them from
     * making serialization of this class fail.
     */
    public transient AdapterChildSeasonRates adapterChildSeasonRates;
    public transient RecyclerView recyclerView;
    public transient TextViewFont textViewFont;
    public transient LinearLayout layout_heading, layout_add_object;

    public ArrayList<Rooms> getArrayListRooms() {
        return arrayListRooms;
    }

    public void setArrayListRooms(ArrayList<Rooms> arrayListRooms) {
        this.arrayListRooms = arrayListRooms;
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

    public String getObjectKey() {
        return ObjectKey;
    }

    public void setObjectKey(String objectKey) {
        ObjectKey = objectKey;
    }

    public AdapterChildSeasonRates getAdapterChildSeasonRates() {
        return adapterChildSeasonRates;
    }

    public void setAdapterChildSeasonRates(AdapterChildSeasonRates adapterChildSeasonRates) {
        this.adapterChildSeasonRates = adapterChildSeasonRates;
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

    public LinearLayout getLayout_heading() {
        return layout_heading;
    }

    public void setLayout_heading(LinearLayout layout_heading) {
        this.layout_heading = layout_heading;
    }

    public LinearLayout getLayout_add_object() {
        return layout_add_object;
    }

    public void setLayout_add_object(LinearLayout layout_add_object) {
        this.layout_add_object = layout_add_object;
    }

    public ArrayList<String> getArrayListSeasonKeys() {
        return arrayListSeasonKeys;
    }

    public void setArrayListSeasonKeys(ArrayList<String> arrayListSeasonKeys) {
        this.arrayListSeasonKeys = arrayListSeasonKeys;
    }
}
