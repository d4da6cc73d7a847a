/*
 * Feeds a RecyclerView with one card per entry in listFinReport, inflating
 * list_item_financial_report rows and filling them in onBindViewHolder. Binding copies prices,
 * status, dates and people count from the entry and decrypts the guest's name and address with
 * secKey, which the init block sets before any row is bound. The entry's amenities are joined
 * through changeLanguage. Each row's nested recycleVats list goes to setRecycler, which gives it
 * an AdapterVat over that entry's VAT list or clears it.
 */
package com.galvetec.adapters.individualfinancialreport

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvetec.R
import com.galvetec.helper.encryptionDecryption.AESEncryption
import com.galvetec.models.guestAdmin.Guest
import com.galvetec.models.individualFinancialReport.ModalFinancialReport
import com.galvetec.utils.FireBaseInstance
import com.galvetec.utils.PrefData
import com.galvetec.utils.Utils

import java.text.DecimalFormat

/**
 * context is nullable in the signature, but init and onBindViewHolder dereference it with !!, so a
 * non-null context must be passed for the adapter to be built and bound.
 */
class AdapterFinancialReport(val context: Context?, var listFinReport: ArrayList<ModalFinancialReport>) : RecyclerView.Adapter<AdapterFinancialReport.ViewHolder>(){

    var appCurrency : String = ""
    var secKey :String = ""
    init {
        appCurrency = PrefData.getStringPrefs(context, "app_currency", "")!!
        if (appCurrency.equals("")){
            appCurrency= context!!.resources.getString(R.string.aID1552)
        }
        // guest fields are decrypted with the first 16 characters of the Firebase user id
        secKey = FireBaseInstance.getFirebaseUserId()
        secKey = secKey.substring(0, 16)
    }
    // Translates a known amenity name; a "name:suffix" value keeps its suffix
    private fun changeLanguage(value: String?): String? {
        // Shadows the parameter so the name part can be swapped for its translation while the
        // suffix is held aside for rejoining.
        var value = value
        var suffix = ""
        var hasSuffix = false
        try {
            if (value != null && value != "") {
                // Only the first two colon-separated pieces are used: "Lunch:2" gives value
                // "Lunch" and suffix "2", and comes back as the translated Lunch text followed by
                // ":2".
                if (value.contains(":")) {
                    val items = value.split(":".toRegex()).toTypedArray()
                    value = items[0]
                    suffix = items[1]
                    hasSuffix = true
                }
            }
            // Refreshes the locale before the resource lookups below so the strings resolve in the
            // app's language; any exception from this block is swallowed and the lookups still
            // run.
            Utils.refreshLocaleForLanguage(context)
        } catch (e: Exception) {
        }
        // Matching ignores case, so "breakfast" and "BREAKFAST" map to the same string; a name
        // outside this chain, or null, is returned unchanged.
        if (value.equals("BreakFast", ignoreCase = true)) {
            value = context!!.resources.getString(R.string.aID751)
        } else if (value.equals("Lunch", ignoreCase = true)) {
            value = context!!.resources.getString(R.string.aID752)
        } else if (value.equals("Dinner", ignoreCase = true)) {
            value = context!!.resources.getString(R.string.aID753)
        } else if (value.equals("Cleaning At End Of Stay", ignoreCase = true)) {
            value = context!!.resources.getString(R.string.aID738)
        } else if (value.equals("Daily Cleaning", ignoreCase = true)) {
            value = context!!.resources.getString(R.string.aID739)
        } else if (value.equals("PayTv", ignoreCase = true)) {
            value = context!!.resources.getString(R.string.aID760)
        } else if (value.equals("Wlan", ignoreCase = true)) {
            value = context!!.resources.getString(R.string.aID747)
        } else if (value.equals("Pets Allowed", ignoreCase = true)) {
            value = context!!.resources.getString(R.string.aID749)
        } else if (value.equals("Parking Space", ignoreCase = true)) {
            value = context!!.resources.getString(R.string.aID745)
        } else if (value.equals("Pool", ignoreCase = true)) {
            value = context!!.resources.getString(R.string.aID755)
        } else if (value.equals("Solarium", ignoreCase = true)) {
            value = context!!.resources.getString(R.string.aID756)
        } else if (value.equals("Sauna", ignoreCase = true)) {
            value = context!!.resources.getString(R.string.aID757)
        } else if (value.equals("Whirlpool", ignoreCase = true)) {
            value = context!!.resources.getString(R.string.aID758)
        } else if (value.equals("Towels", ignoreCase = true)) {
            value = context!!.resources.getString(R.string.aID741)
        } else if (value.equals("Linen", ignoreCase = true)) {
            value = context!!.resources.getString(R.string.aID742)
        } else if (value.equals("Towels And Linen", ignoreCase = true)) {
            value = context!!.resources.getString(R.string.aID743)
        }
        return if (hasSuffix) "$value:$suffix" else value
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params of the row root are applied.
        val view: View = LayoutInflater.from(context).inflate(R.layout.list_item_financial_report, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listFinReport.size
    }

    /**
     * Looks up every view once per inflated row, so rebinding a recycled row reuses these
     * references instead of searching the layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        val days : TextView = itemView.findViewById(R.id.days)


        val tvNetRoomPrice : TextView = itemView.findViewById(R.id.tvNetRoomPrice)
        val tvGrossRoomPrice : TextView = itemView.findViewById(R.id.tvGrossRoomPrice)

        val tvNwtAmenitiesPrice : TextView = itemView.findViewById(R.id.tvNwtAmenitiesPrice)
        val tvGrossAmenitiesPrice : TextView = itemView.findViewById(R.id.tvGrossAmenitiesPrice)

        val layout_vat_pers :LinearLayout = itemView.findViewById(R.id.layout_vat_pers)
        val layout_vat_amount :LinearLayout = itemView.findViewById(R.id.layout_vat_amount)

        val tvNetInvoiceAmount : TextView = itemView.findViewById(R.id.tvNetInvoiceAmount)
        val tvGrossInvoiceAmount : TextView = itemView.findViewById(R.id.tvGrossInvoiceAmount)
        val tvStatus : TextView = itemView.findViewById(R.id.tvStatus)

        val tv_arrival_departure_date : TextView = itemView.findViewById(R.id.tv_arrival_departure_date)
        val tv_guestName : TextView = itemView.findViewById(R.id.tv_guestName)
        val tv_numberOfPeoples : TextView = itemView.findViewById(R.id.tv_numberOfPeoples)
        val tv_booking_cancel_date : TextView = itemView.findViewById(R.id.tv_booking_cancel_date)
        val tv_lastChangeDate : TextView = itemView.findViewById(R.id.tv_lastChangeDate)
        val tv_amenities : TextView = itemView.findViewById(R.id.tv_amenities)
        val tvInvoicenumber : TextView = itemView.findViewById(R.id.tvInvoicenumber)
        val tv_email : TextView = itemView.findViewById(R.id.tv_email)

        val recycleVats: RecyclerView = itemView.findViewById(R.id.recycleVats)


    }

    /**
     * Called from onBindViewHolder for every row, so a recycled nested list is always set up again
     * for the new position.
     */
    fun setRecycler(recycler :RecyclerView,pos :Int){
        val vat = listFinReport.get(pos).vat
        if (vat != null && vat.isNotEmpty()){
            recycler.setHasFixedSize(true)

            val llm = LinearLayoutManager(context)
            llm.orientation = RecyclerView.VERTICAL
            recycler.layoutManager = llm
            // A fresh AdapterVat is built on each bind over this entry's own vat list.
            recycler.adapter = AdapterVat(context, vat, 0)
        } else {
            // Clearing the adapter is needed because holders are reused; without it a row with no
            // VAT entries would still show the previous row's VAT lines.
            recycler.adapter = null
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.days.setText(listFinReport.get(position).days)

        holder.tvNetRoomPrice.text = listFinReport.get(position).netRoomPrice
        holder.tvGrossRoomPrice.text = listFinReport.get(position).grossroomPrice

        holder.tvNwtAmenitiesPrice.text = listFinReport.get(position).netamenitiesPrice
        holder.tvGrossAmenitiesPrice.text = listFinReport.get(position).frossamenitiesPrice

        holder.tvNetInvoiceAmount.text = listFinReport.get(position).netinvoiceamount
        holder.tvGrossInvoiceAmount.text = listFinReport.get(position).grossInvoiceAmount

        // A null or empty status hides the label; any other status is shown after the trimmed
        // aID457 text.
        if (!(listFinReport.get(position).Status.isNullOrEmpty())){
            holder.tvStatus.visibility = View.VISIBLE
            // "Edited", in any case, is shown as Confirmed, while every other status is shown as
            // stored, e.g. "Cancelled" gives the prefix text plus " Cancelled".
            if (listFinReport.get(position).Status.equals("Edited",true)){
                holder.tvStatus.setText("${context?.resources?.getString(R.string.aID457)?.trim()} Confirmed")
            }else
            holder.tvStatus.setText("${context?.resources?.getString(R.string.aID457)?.trim()} ${listFinReport.get(position).Status}")
        }else
            holder.tvStatus.visibility = View.GONE


        /*VATs*/
        setRecycler(holder.recycleVats,position)

        // Both dates go through Utils.changeDateFormatAppSettings and are joined as "arrival -
        // departure".
        holder.tv_arrival_departure_date.text = Utils.changeDateFormatAppSettings(listFinReport.get(position).arrivalDate)+" - "+Utils.changeDateFormatAppSettings(listFinReport.get(position).departureDate)
        holder.tv_numberOfPeoples.text = context!!.resources.getString(R.string.aID225)+": "+listFinReport.get(position).noOfeoples

        val guest: Guest? = listFinReport.get(position).guest

        // With a null guest the template writes the text "null" for Salutation; the name is
        // decrypted a second time for the invoice line below.
        holder.tv_guestName.text = "${guest?.Salutation} ${AESEncryption.decrypt(guest?.FirstName,secKey)} ${AESEncryption.decrypt(guest?.LastName,secKey)},"

        val invoicenumber = listFinReport.get(position).Invoice_Number
        val invoiceString = "#"+invoicenumber +", "+guest?.Salutation +" "+ AESEncryption.decrypt(guest?.FirstName, secKey)+" "+ AESEncryption.decrypt(guest?.LastName, secKey)+", "+context!!.resources.getString(R.string.aID225)+": "+listFinReport.get(position).noOfeoples
        holder.tvInvoicenumber.setText(invoiceString)

        // Each non-empty part is added with a trailing space, e.g. street "Main 1", zip "" and
        // city "Town" give zipCity " Town", trimmed to "Town", so the text is "Main 1 Town "
        // followed by the phone number.
        val street :String = AESEncryption.decrypt(guest?.Street,secKey)
        val zipCity : String = AESEncryption.decrypt(guest?.ZipCode,secKey) + " " + AESEncryption.decrypt(guest?.City,secKey)
        val phoneno : String = AESEncryption.decrypt(guest?.PhoneNo,secKey)
        var address : String =""

        if(!street.equals("")){
            address = address + street+" "
        }
        // Trimmed because zip and city are joined with a space, so an empty zip or city would
        // otherwise leave a stray space, and both empty would leave a lone space that is not "".
        if(!zipCity.trim().equals("")){
            address = address + zipCity.trim()+" "
        }
        if(!phoneno.equals("")){
            address = address + phoneno
        }
        holder.tv_email.setText(address)

        // Only an exactly empty bookingDate selects the cancellation label and cancelDate; a null
        // bookingDate takes the else branch and shows the booking label.
        if (listFinReport.get(position).bookingDate == ""){
            holder.tv_booking_cancel_date.setText(context!!.resources.getString(R.string.aID510)+" "+ Utils.changeDateTimeFormatAppSettings(listFinReport.get(position).cancelDate))
        }else{
            holder.tv_booking_cancel_date.setText(context!!.resources.getString(R.string.aID511)+" "+ Utils.changeDateTimeFormatAppSettings(listFinReport.get(position).bookingDate))
        }

        // With no change date, the last-change label falls back to the booking date.
        if (listFinReport.get(position).changeDate == ""){
            holder.tv_lastChangeDate.setText(context!!.resources.getString(R.string.aID512)+" "+ Utils.changeDateTimeFormatAppSettings(listFinReport.get(position).bookingDate))
        }else{
            holder.tv_lastChangeDate.setText(context!!.resources.getString(R.string.aID512)+" "+ Utils.changeDateTimeFormatAppSettings(listFinReport.get(position).changeDate))
        }

        var amenities : String = ""
        val arrayListAmenities =listFinReport.get(position).arrayListAmenities

        if (arrayListAmenities != null && arrayListAmenities.size>0){

            // Every amenity except the last is followed by ", ", so ["Pool", "Sauna"] becomes the
            // translated "Pool, Sauna" with no trailing separator.
            for (ameni in arrayListAmenities){

                // indexOf returns the first position holding an equal value, and that position
                // decides whether the separator is added.
                val pos : Int = arrayListAmenities.indexOf(ameni)

                if ((arrayListAmenities.size-1) == pos){

                    amenities = amenities+ changeLanguage(ameni).toString()
                }else{
                    amenities = amenities+changeLanguage(ameni)+", "
                }

            }
            holder.tv_amenities.setText(amenities)
        } else {
            // Cleared explicitly so a recycled row does not keep the previous entry's amenities.
            holder.tv_amenities.setText("")
        }


    }

    private fun getFloatValue(aFloat: Float): Float {
        var str: String? = aFloat.toString()
        var finalValue: Float
        finalValue = if (str != "" && str!!.contains(",")){
            str!!.replace(",",".").toFloat()
        }else{
            aFloat
        }
        str = DecimalFormat("##.##").format(finalValue.toDouble())
        finalValue = if (str != "" && str!!.contains(",")){
            str!!.replace(",","."). toFloat()
        }else{
            str!!.toFloat()
        }
        return finalValue
    }

}
