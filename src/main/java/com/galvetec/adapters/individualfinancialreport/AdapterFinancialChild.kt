/*
 * Renders one card per room-level payment entry. Each card shows currency-formatted net and gross
 * totals, a room label, a room photo loaded from Firebase Storage or a default image, booking and
 * day counts, and an expandable nested list of reports. The currency is read from preferences
 * once, at construction. The export button sends the owner, object and row positions to the shared
 * navigator, so together they identify this room across the nested adapters. Every bind rebuilds
 * the inner list with a new AdapterFinancialReport.
 */
package com.galvetec.adapters.individualfinancialreport

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.firebase.ui.storage.images.FirebaseImageLoader
import com.google.firebase.storage.FirebaseStorage
import com.galvetec.R
import com.galvetec.models.individualFinancialReport.ModalIndividualPaymentChild
import com.galvetec.utils.AnimationUtils
import com.galvetec.utils.PrefData
import com.galvetec.utils.SimpleDividerItemDecoration
import com.galvetec.utils.Utils

import de.hdodenhof.circleimageview.CircleImageView

import net.cachapa.expandablelayout.ExpandableLayout

/**
 * The adapter never changes ownerPos or objectPos; it forwards them to the navigator so the
 * receiver knows which outer rows contain this list.
 */
class AdapterFinancialChild(val context: Context?, var listChildFinReport: ArrayList<ModalIndividualPaymentChild>, var ownerPos: Int, var objectPos: Int, var adapterFinancialNavigator: AdapterFinancialOwner.AdapterFinancialNavigator) : RecyclerView.Adapter<AdapterFinancialChild.ViewHolder>() {

    var appCurrency = ""

    /**
     * An empty preference value falls back to a string resource; context must be non-null in that
     * case. The preference call itself must not return null, because of the assertion.
     */
    init {
        appCurrency = PrefData.getStringPrefs(context, PrefData.KEY_APP_CURRENCY_SETTING, "")!!
        if (appCurrency.equals("", ignoreCase = true))
            appCurrency = context!!.getString(R.string.aID1552)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_financial_child, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listChildFinReport.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Expansion state is read from the ExpandableLayout itself, not stored per item. The arrow
        // rotation is paired with each expand or collapse so the icon matches the panel.
        holder.layout_down_arrow.setOnClickListener {
            if (holder.expandable_layout.isExpanded) {
                AnimationUtils.rotateIconDownCollapsed(holder.down_arrow_child)
                holder.expandable_layout.collapse()
            } else {
                AnimationUtils.rotateIconUpCollapsed(holder.down_arrow_child)
                holder.expandable_layout.expand()
            }
        }

        // The row position is captured when the view is bound. It is sent with a fixed scope tag
        // alongside ownerPos and objectPos.
        holder.layout_export_room.setOnClickListener {
            adapterFinancialNavigator.onSelectExport(ownerPos, objectPos, position, "particularRoom")
        }

        // Every money field goes through Utils.getCurrencySymbol with the same appCurrency
        // resolved in init.
        holder.tvTotalPerRoom.text = Utils.getCurrencySymbol(context, appCurrency, listChildFinReport[position].roompriceNet)
        holder.tvTotalGrossPriceRoom.text = Utils.getCurrencySymbol(context, appCurrency, listChildFinReport[position].roompriceTotal)
        holder.tvTotalAmenities.text = Utils.getCurrencySymbol(context, appCurrency, listChildFinReport[position].amnitiesPriceNet)
        holder.tvTotalAmenitiesGrossPrice.text = Utils.getCurrencySymbol(context, appCurrency, listChildFinReport[position].amenitiesPriceTotal)
        holder.tvTotalVat.text = Utils.getCurrencySymbol(context, appCurrency, listChildFinReport[position].vatPriceTotal)
        holder.tvTotalInvoiceGrossAmount.text = Utils.getCurrencySymbol(context, appCurrency, listChildFinReport[position].invoicePriceTotal)
        holder.tvTotalInvoice.text = Utils.getCurrencySymbol(context, appCurrency, listChildFinReport[position].invoicePriceNet)
        // The label is a string-resource prefix followed by a space and the room name.
        holder.tv_room_name.text = context!!.getString(R.string.aID499) + " " + listChildFinReport[position].roomName

        // A photo is requested only when the path is non-null, non-empty and not the literal text
        // "false". The path is used as a child of the storage root reference.
        if (listChildFinReport[position].roomimage != null && listChildFinReport[position].roomimage != "" && listChildFinReport[position].roomimage != "false") {
            holder.default_img.visibility = View.GONE
            holder.room_image.visibility = View.VISIBLE
            val storageRef = FirebaseStorage.getInstance().reference
            val pathReference = storageRef.child(listChildFinReport[position].roomimage!!)
            Glide.with(context)
                    .using(FirebaseImageLoader())
                    .load(pathReference)
                    .placeholder(R.drawable.room)
                    .dontAnimate()
                    .into(holder.room_image)
        } else {
            // room_image is hidden here but still reset to the room drawable, so a holder reused
            // from a row that had a photo does not keep that old image.
            holder.default_img.visibility = View.VISIBLE
            holder.room_image.visibility = View.GONE
            holder.room_image.setImageDrawable(context!!.resources.getDrawable(R.drawable.room))
        }


        holder.tvTotalOfBooking.text = listChildFinReport[position].totalOfBookings
        holder.tvTotalOfDays.text = listChildFinReport[position].totalOfDays
        // The nested list is reconfigured on every bind because holders are recycled between rows.
        setRecycler(holder.rvFinanciaReports, position)

    }

    //set data to recycler view
    fun setRecycler(recycler: RecyclerView, pos: Int) {
        // A new LinearLayoutManager and item animator replace the previous ones on each call.
        recycler.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        // The guard stops repeated binds of the same recycled RecyclerView from stacking one more
        // divider decoration each time.
        if (recycler.itemDecorationCount == 0)
            recycler.addItemDecoration(SimpleDividerItemDecoration(context))
        recycler.layoutManager = layoutManager
        recycler.itemAnimator = DefaultItemAnimator()
        // A null or empty report list is replaced by a new ArrayList stored back into the model,
        // so the assertion on the next call cannot fail.
        if (listChildFinReport[pos].listReports == null || listChildFinReport[pos].listReports!!.isEmpty()) {
            listChildFinReport[pos].listReports = ArrayList()
        }

        // A fresh inner adapter is attached for this row's reports each time the row is bound.
        recycler.adapter = AdapterFinancialReport(context, listChildFinReport[pos].listReports!!)
    }


    /**
     * Every view is looked up once when the holder is created, then reused on each bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val expandable_layout: ExpandableLayout = itemView.findViewById(R.id.expandable_layout)
        val layout_down_arrow: LinearLayout = itemView.findViewById(R.id.layout_down_arrow)
        val down_arrow_child: ImageView = itemView.findViewById(R.id.down_arrow_child)
        val rvFinanciaReports: RecyclerView = itemView.findViewById(R.id.rvFinanciaReports)
        val tv_room_name: TextView = itemView.findViewById(R.id.tv_room_name)
        val room_image: CircleImageView = itemView.findViewById(R.id.room_image)
        val default_img: ImageView = itemView.findViewById(R.id.default_img)
        val tvTotalPerRoom: TextView = itemView.findViewById(R.id.tvTotalPerRoom)
        val tvTotalAmenities: TextView = itemView.findViewById(R.id.tvTotalAmenities)
        val tvTotalVat: TextView = itemView.findViewById(R.id.tvTotalVat)
        val tvTotalInvoice: TextView = itemView.findViewById(R.id.tvTotalInvoice)
        val tvTotalInvoiceGrossAmount: TextView = itemView.findViewById(R.id.tvTotalInvoiceGrossAmount)
        val tvTotalAmenitiesGrossPrice: TextView = itemView.findViewById(R.id.tvTotalAmenitiesGrossPrice)
        val tvTotalGrossPriceRoom: TextView = itemView.findViewById(R.id.tvTotalGrossPriceRoom)
        val tvTotalOfBooking: TextView = itemView.findViewById(R.id.tvTotalOfBooking)
        val tvTotalOfDays: TextView = itemView.findViewById(R.id.tvTotalOfDays)
        val layout_export_room: LinearLayout = itemView.findViewById(R.id.layout_export_room)
    }

}
