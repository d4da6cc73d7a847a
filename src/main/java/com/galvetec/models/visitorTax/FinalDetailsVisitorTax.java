/*
 * Bundles what one visitor-tax row in a list needs: the owner or host, the object with its key,
 * its VisitorTax entries and their keys, and the views and adapter that display them. Data fields
 * travel with Java serialization, while every view and adapter field is transient. After
 * deserialization those transient fields are null and must be attached again before use. The lists
 * and the owner start null; only ObjectKey and IsOpenObjectDetails have defaults.
 */
package com.galvetec.models.visitorTax;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.adapters.visitorTax.AdapterChildVisitorTax;
import com.galvetec.fonts.TextViewFont;
import com.galvetec.models.objectAndRooms.ObjectDetails;
import com.galvetec.models.ownerHost.OwnerHostDetails;

import java.io.Serializable;
import java.util.ArrayList;

public class FinalDetailsVisitorTax implements Serializable {
    public OwnerHostDetails ownerHostDetails;
    public String ObjectKey = "";
    /**
     * Transient because Android views do not implement Serializable; without the keyword,
     * serializing this object would throw NotSerializableException. Any new view field needs the
     * same keyword.
     */
    public transient LinearLayout layout_heading_visitortax;
    public transient LinearLayout layout_add_visitor_tax;
    public ArrayList<VisitorTax> visitorTaxArrayList;
    public ObjectDetails objectDetails;
    /**
     * Kept apart from visitorTaxArrayList, and nothing in this class keeps the two lists the same
     * length or order.
     */
    public ArrayList<String> arrayListVisitorTaxKeys;
    public transient AdapterChildVisitorTax adapterChildVisitorTax;
    /**
     * Not transient, so the expanded state survives serialization. As a public boxed Boolean with
     * no getter or setter, it can be set to null directly.
     */
    public Boolean IsOpenObjectDetails = false;
    public transient RecyclerView recyclerView;
    public transient TextViewFont textViewFont;

    public OwnerHostDetails getOwnerHostDetails() {
        return ownerHostDetails;
    }

    public void setOwnerHostDetails(OwnerHostDetails ownerHostDetails) {
        this.ownerHostDetails = ownerHostDetails;
    }

    public LinearLayout getLayout_heading_visitortax() {
        return layout_heading_visitortax;
    }

    public void setLayout_heading_visitortax(LinearLayout layout_heading_visitortax) {
        this.layout_heading_visitortax = layout_heading_visitortax;
    }

    public LinearLayout getLayout_add_visitor_tax() {
        return layout_add_visitor_tax;
    }

    public void setLayout_add_visitor_tax(LinearLayout layout_add_visitor_tax) {
        this.layout_add_visitor_tax = layout_add_visitor_tax;
    }

    public ArrayList<String> getArrayListVisitorTaxKeys() {
        return arrayListVisitorTaxKeys;
    }

    public void setArrayListVisitorTaxKeys(ArrayList<String> arrayListVisitorTaxKeys) {
        this.arrayListVisitorTaxKeys = arrayListVisitorTaxKeys;
    }

    public AdapterChildVisitorTax getAdapterChildVisitorTax() {
        return adapterChildVisitorTax;
    }

    public void setAdapterChildVisitorTax(AdapterChildVisitorTax adapterChildVisitorTax) {
        this.adapterChildVisitorTax = adapterChildVisitorTax;
    }

    public ObjectDetails getObjectDetails() {
        return objectDetails;
    }

    public void setObjectDetails(ObjectDetails objectDetails) {
        this.objectDetails = objectDetails;
    }

    public ArrayList<VisitorTax> getVisitorTaxArrayList() {
        return visitorTaxArrayList;
    }

    public void setVisitorTaxArrayList(ArrayList<VisitorTax> visitorTaxArrayList) {
        this.visitorTaxArrayList = visitorTaxArrayList;
    }

    public String getObjectKey() {
        return ObjectKey;
    }

    public void setObjectKey(String objectKey) {
        ObjectKey = objectKey;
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
}
