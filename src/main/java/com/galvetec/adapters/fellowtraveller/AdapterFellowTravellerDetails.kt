/*
 * Shows one row per fellow-traveller booking: onCreateViewHolder inflates the row, ViewHolder
 * caches its views, and onBindViewHolder fills them from the model at that position. Guest name,
 * street, zip code, city and phone come encrypted in hashmapGuestInfo and are decrypted with
 * AESEncryption using secKey, which init derives from the Firebase user id before any row is
 * bound. Dates pass through the Utils formatters for the app's date settings, and a booking with
 * companions gets a nested vertical list driven by AdapterCompanions through setRecycler.
 */
package com.galvetec.adapters.fellowtraveller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvetec.R
import com.galvetec.helper.encryptionDecryption.AESEncryption
import com.galvetec.models.fellowtraveller.ModalFellowTravellerDetails
import com.galvetec.utils.FireBaseInstance
import com.galvetec.utils.PrefData
import com.galvetec.utils.Utils

import java.util.ArrayList

/**
 * Rows are read straight from listFellowTravellerDetails, so whoever changes that list must notify
 * the adapter.
 */
class AdapterFellowTravellerDetails(val context: Context?, var listFellowTravellerDetails: ArrayList<ModalFellowTravellerDetails>) : RecyclerView.Adapter<AdapterFellowTravellerDetails.ViewHolder>() {

    var appCurrency: String = ""
    var secKey: String = ""

    /**
     * Runs once per adapter; an empty currency preference falls back to the string resource
     * aID1552, and that fallback dereferences context with !!.
     */
    init {
        appCurrency = PrefData.getStringPrefs(context, PrefData.KEY_APP_CURRENCY_SETTING, "")
        if (appCurrency == ""){
            appCurrency = context!!.resources.getString(R.string.aID1552)
        }
        // The user id must have at least 16 characters, since substring(0,16) throws
        // StringIndexOutOfBoundsException otherwise.
        secKey = FireBaseInstance.getFirebaseUserId()

        // The AES key is the first 16 characters of the user id
        secKey = secKey.substring(0,16)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_fellow_traveller_details, parent, false)



        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listFellowTravellerDetails.size
    }

    /**
     * Every text and both visibilities are set on every bind, in both branches of each choice, so
     * a recycled holder never keeps values from the booking it showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_arrival_departure_date.text = Utils.changeDateFormatAppSettings(listFellowTravellerDetails[position].arrivaledate)+
        " - "+Utils.changeDateFormatAppSettings(listFellowTravellerDetails[position].departureDate)

        holder.tv_numberOfPeoples.text = context!!.resources.getString(R.string.aID225)+": "+
        listFellowTravellerDetails[position].noOfPeople

        // With a missing map the safe calls on the next line yield null, and toString() turns that
        // into the text "null" before it is decrypted.
        val hashmapGuestInfo = listFellowTravellerDetails[position].hashmapGuestInfo
        holder.tv_guestName.text =  "${hashmapGuestInfo?.get("Salutation")} ${AESEncryption.decrypt(hashmapGuestInfo?.get("FirstName").toString(), secKey)} " +
                "${AESEncryption.decrypt(hashmapGuestInfo?.get("LastName").toString(), secKey)},"


        // Builds the invoice line, e.g. "#1042, <salutation> <first> <last>, <aID225 label>: 2";
        // here the map is dereferenced with !!, so a booking without guest info throws at this
        // point.
        var guestDetails = "#${listFellowTravellerDetails[position].InvoiceNumber}, ${hashmapGuestInfo!!["Salutation"]} ${AESEncryption.decrypt(hashmapGuestInfo["FirstName"].toString(), secKey)} " +
                "${AESEncryption.decrypt(hashmapGuestInfo["LastName"].toString(), secKey)}, ${context.resources.getString(R.string.aID225)}: ${listFellowTravellerDetails[position].noOfPeople}"


        // town joins the decrypted zip code and city with a single space.
        var street = AESEncryption.decrypt(hashmapGuestInfo["Street"].toString(), secKey)
        var town = AESEncryption.decrypt(hashmapGuestInfo["ZipCode"].toString(), secKey)+" ${AESEncryption.decrypt(hashmapGuestInfo["City"].toString(), secKey)}"
        var phone = AESEncryption.decrypt(hashmapGuestInfo["PhoneNo"].toString(), secKey)


        // Non-empty parts are appended in the order street, town, phone, the first two each
        // followed by a space; e.g. street "Street 5", town "12345 Town" and an empty phone give
        // "Street 5 12345 Town " with a trailing space.
        var address = ""
        if (street != "")
            address = "$street "
        if (town != "")
            address += "$town "
        if (phone != "")
            address += phone



        // tv_email receives the combined address and phone text built above.
        holder.tv_email.text = address

        // An empty bookingDate selects the aID510 label with cancelationDate; otherwise the aID511
        // label with bookingDate is shown.
        if (listFellowTravellerDetails[position].bookingDate == ""){
            holder.tv_booking_cancel_date.text = context!!.resources.getString(R.string.aID510)+
                " ${Utils.changeDateTimeFormatAppSettings(listFellowTravellerDetails[position].cancelationDate)}"
        }else{
            holder.tv_booking_cancel_date.text = context!!.resources.getString(R.string.aID511)+
                    " ${Utils.changeDateTimeFormatAppSettings(listFellowTravellerDetails[position].bookingDate)}"
        }
        // The label is the same either way; when ChangeDate is empty, bookingDate stands in as the
        // last change time.
        if (listFellowTravellerDetails[position].ChangeDate == ""){
            holder.tv_lastChangeDate.text = context!!.resources.getString(R.string.aID512)+
                    " ${Utils.changeDateTimeFormatAppSettings(listFellowTravellerDetails[position].bookingDate)}"
        }else{
            holder.tv_lastChangeDate.text = context!!.resources.getString(R.string.aID512)+
                    " ${Utils.changeDateTimeFormatAppSettings(listFellowTravellerDetails[position].ChangeDate)}"
        }

        if (listFellowTravellerDetails[position].companionsList != null && !listFellowTravellerDetails[position].companionsList!!.isEmpty()){
            holder.tvNoFellowTravellers.visibility = View.GONE
            holder.recycleCompanions.visibility = View.VISIBLE
            setRecycler(holder.recycleCompanions, position)
        }else{
            holder.tvNoFellowTravellers.visibility = View.VISIBLE
            holder.recycleCompanions.visibility = View.GONE
        }
        holder.tvInvoicenumber.text = guestDetails
    }


    /**
     * Makes a new LinearLayoutManager and AdapterCompanions on each call, so rebinding a recycled
     * row replaces the nested list it showed before; a null or empty companion list leaves the
     * recycler untouched.
     */
    fun setRecycler(recycler: RecyclerView, pos: Int) {
        if (listFellowTravellerDetails[pos].companionsList != null && !listFellowTravellerDetails[pos].companionsList!!.isEmpty()) {
            recycler.setHasFixedSize(true)
            val manager = LinearLayoutManager(context)
            manager.orientation = LinearLayoutManager.VERTICAL
            recycler.layoutManager = manager
            recycler.adapter = AdapterCompanions(context, listFellowTravellerDetails[pos].companionsList!!, 0)
        }
    }
    /**
     * Resolves each child view once per holder, so binding does not search the view tree again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tv_arrival_departure_date = itemView.findViewById<TextView>(R.id.tv_arrival_departure_date)
        val tv_guestName = itemView.findViewById<TextView>(R.id.tv_guestName)


        val tv_numberOfPeoples = itemView.findViewById<TextView>(R.id.tv_numberOfPeoples)
        val tv_booking_cancel_date = itemView.findViewById<TextView>(R.id.tv_booking_cancel_date)
        val tv_lastChangeDate = itemView.findViewById<TextView>(R.id.tv_lastChangeDate)
        val tvInvoicenumber = itemView.findViewById<TextView>(R.id.tvInvoicenumber)

        val tv_email = itemView.findViewById<TextView>(R.id.tv_email)
        val recycleCompanions = itemView.findViewById<RecyclerView>(R.id.recycleCompanions)
        val tvNoFellowTravellers = itemView.findViewById<TextView>(R.id.tvNoFellowTravellers)
    }
}
