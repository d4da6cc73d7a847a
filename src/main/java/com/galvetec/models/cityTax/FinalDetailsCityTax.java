/*
 * Serializable bean for one object on the city tax screen: it holds the object data, the owner
 * host details, the CityTax list with its keys and an open flag, next to references to the views
 * and adapter that display it. The view and adapter fields are transient, so after Java
 * serialization they come back null and must be set again before use, while the data fields
 * survive.
 */
package com.galvetec.models.cityTax;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.adapters.cityTax.AdapterChildCityTax;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.ownerHost.OwnerHostDetails;

import java.io.Serializable;
import java.util.ArrayList;

public class FinalDetailsCityTax implements Serializable
{
    public String ObjectKey="";
    /**
     * Public with no accessor, so callers read and change it directly; it starts as false.
     */
    public Boolean IsOpenObjectDetails=false;
    public ObjectDetails objectDetails;
    /**
     * Transient so that serialization skips these view and adapter references, since Android views
     * do not implement Serializable.
     */
    transient public TextViewFont textViewFont;
    transient public RecyclerView recyclerView;
    transient public AdapterChildCityTax adapterChildCityTax;
    /**
     * cityTaxArrayList and arrayListCityTaxKeys are separate lists, and nothing here keeps them
     * the same length or order; code that pairs a tax with its key by index must maintain that
     * itself.
     */
    public ArrayList<CityTax> cityTaxArrayList;
    public ArrayList<String> arrayListCityTaxKeys;
    /**
     * Both layout references are transient too, so they are also null after deserialization.
     */
    transient public LinearLayout layout_add_city_tax;
    transient public LinearLayout layout_heading_citytax;
    /**
     * Like objectDetails, this field is not transient, so if it is set its class must also be
     * Serializable or writing the bean fails.
     */
    public OwnerHostDetails ownerHostDetails;

    public OwnerHostDetails getOwnerHostDetails() {
        return ownerHostDetails;
    }

    public void setOwnerHostDetails(OwnerHostDetails ownerHostDetails) {
        this.ownerHostDetails = ownerHostDetails;
    }

    public LinearLayout getLayout_heading_citytax() {
        return layout_heading_citytax;
    }

    public void setLayout_heading_citytax(LinearLayout layout_heading_citytax) {
        this.layout_heading_citytax = layout_heading_citytax;
    }

    public LinearLayout getLayout_add_city_tax() {
        return layout_add_city_tax;
    }

    public void setLayout_add_city_tax(LinearLayout layout_add_city_tax) {
        this.layout_add_city_tax = layout_add_city_tax;
    }

    public ArrayList<String> getArrayListCityTaxKeys() {
        return arrayListCityTaxKeys;
    }

    public void setArrayListCityTaxKeys(ArrayList<String> arrayListCityTaxKeys) {
        this.arrayListCityTaxKeys = arrayListCityTaxKeys;
    }

    public AdapterChildCityTax getAdapterChildCityTax() {
        return adapterChildCityTax;
    }

    public void setAdapterChildCityTax(AdapterChildCityTax adapterChildCityTax) {
        this.adapterChildCityTax = adapterChildCityTax;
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

    public ObjectDetails getObjectDetails() {
        return objectDetails;
    }

    public void setObjectDetails(ObjectDetails objectDetails) {
        this.objectDetails = objectDetails;
    }

    public ArrayList<CityTax> getCityTaxArrayList() {
        return cityTaxArrayList;
    }

    public void setCityTaxArrayList(ArrayList<CityTax> cityTaxArrayList) {
        this.cityTaxArrayList = cityTaxArrayList;
    }

    public String getObjectKey() {
        return ObjectKey;
    }

    public void setObjectKey(String objectKey) {
        ObjectKey = objectKey;
    }
}
