/*
 * A RecyclerView adapter that shows one card per object in an individual financial report. Each
 * card shows net and gross totals for the object, its amenities, VAT and invoice, the booking and
 * day counts, an object image and a nested list of child payments. The currency setting is read
 * once at construction and passed to every amount formatting call. Each bind sets up the expand
 * toggle and the export button. It then attaches a new AdapterFinancialChild to the row's nested
 * list. That child adapter gets the same navigator, so callbacks from both levels reach one
 * handler.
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
import com.galvetec.models.individualFinancialReport.ModalIndividualPaymentParent
import com.galvetec.utils.AnimationUtils
import com.galvetec.utils.PrefData
import com.galvetec.utils.SimpleDividerItemDecoration
import com.galvetec.utils.Utils

import de.hdodenhof.circleimageview.CircleImageView

import net.cachapa.expandablelayout.ExpandableLayout

/**
 * ownerPos is the index of the enclosing owner row. It is passed unchanged to every export
 * callback and to each child adapter. context is declared nullable, but the init block and the
 * bind code dereference it with !!, so a null context throws.
 */
class AdapterFinancialParent(
    val context: Context?,
    var listParentFinReport: ArrayList<ModalIndividualPaymentParent>,
    var ownerPos: Int,
    var adapterFinancialNavigator: AdapterFinancialOwner.AdapterFinancialNavigator
) :
    RecyclerView.Adapter<AdapterFinancialParent.ViewHolder>() {

    /**
     * Holds the currency setting that is passed with every amount to Utils.getCurrencySymbol. It
     * is filled once in init and not reread, so a settings change shows only in a newly built
     * adapter.
     */
    var appCurrency: String = ""

    init {
         // An empty string is the default, so a missing preference is detected by the empty check
         // below.
         appCurrency = PrefData.getStringPrefs(context, PrefData.KEY_APP_CURRENCY_SETTING, "")

        // Fall back to the default currency when none is stored
        if (appCurrency == ""){

            appCurrency = context!!.getString(R.string.aID1552)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutView: View =
            LayoutInflater.from(context)
                .inflate(R.layout.list_item_financial_parent, parent, false)

        return ViewHolder(layoutView)
    }

    override fun getItemCount(): Int {
        return listParentFinReport.size
    }


    /**
     * Both click listeners are reassigned on every bind, so a recycled holder never keeps the
     * position of the row it showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The expanded state is read from the layout itself. Expanding rotates the arrow icon up
        // and collapsing rotates it down, in each case before the animation starts.
        holder.layout_down_arrow.setOnClickListener {
            when {
                holder.expandable_layout.isExpanded -> {
                    AnimationUtils.rotateIconDownCollapsed(holder.down_arrow_child)
                    holder.expandable_layout.collapse()
                }
                else -> {
                    AnimationUtils.rotateIconUpCollapsed(holder.down_arrow_child)
                    holder.expandable_layout.expand()
                }
            }
        }

        // Reports the owner index and this row's position to the navigator, with a fixed third
        // argument of 0 and the kind string "particularObject".
        holder.layout_export_obj.setOnClickListener {
            adapterFinancialNavigator.onSelectExport(
                ownerPos,
                position,
                0,
                "particularObject"
            )
        }

        // Each amount goes through the same formatter with the app currency. For the object,
        // roompriceNet fills the net view and objectpriceTotal fills the gross view; amenities,
        // VAT and invoice follow the same net and gross pattern.
        holder.tvTotalPerObject.text =
            Utils.getCurrencySymbol(
                context,
                appCurrency,
                listParentFinReport[position].roompriceNet
            )
        holder.tvTotalPerObjectGross.text =
            Utils.getCurrencySymbol(
                context,
                appCurrency,
                listParentFinReport[position].objectpriceTotal
            )

        holder.tvTotalAmenities.text =
            Utils.getCurrencySymbol(
                context,
                appCurrency,
                listParentFinReport[position].amnitiesPriceNet
            )

        holder.tvTotalAmenitiesGrossPrice.text =
            Utils.getCurrencySymbol(
                context,
                appCurrency,
                listParentFinReport[position].amenitiesPriceTotal
            )

        holder.tvTotalVat.text =
            Utils.getCurrencySymbol(
                context,
                appCurrency,
                listParentFinReport[position].vatPriceTotal
            )
        holder.tvTotalInvoice.text =
            Utils.getCurrencySymbol(
                context,
                appCurrency,
                listParentFinReport[position].invoicePriceNet
            )

        holder.tvTotalInvoiceGrossAmount.text =
            Utils.getCurrencySymbol(
                context,
                appCurrency,
                listParentFinReport[position].invoicePriceTotal
            )

        // The object name is shown after a localized label and a single space.
        holder.tv_object_name.text =
            context!!.getString(R.string.aID501) + " " + listParentFinReport[position].objectName

        // An image counts as present only when the value is non-null, not the literal "false" and
        // not empty. For example, "false" shows default_img and hides img_object.
        if (listParentFinReport[position].objectImage != null && listParentFinReport[position].objectImage != "false" && listParentFinReport[position].objectImage != "") {

            holder.default_img.visibility = View.GONE
            holder.img_object.visibility = View.VISIBLE
            // The stored value is used as a child path under the root of the default Firebase
            // Storage bucket.
            val storageRef = FirebaseStorage.getInstance().reference.child(
                listParentFinReport[position].objectImage!!
            )

            // FirebaseImageLoader lets Glide load directly from a StorageReference. The
            // placeholder is shown until the download finishes.
            Glide.with(context).using(FirebaseImageLoader()).load(storageRef).placeholder(R.drawable.first_name).dontAnimate()
                .into(holder.img_object)

        } else {

            holder.default_img.visibility = View.VISIBLE
            holder.img_object.visibility = View.GONE
            // Resets the drawable as well, so a recycled holder hidden here does not keep the
            // previous row's downloaded image.
            holder.img_object.setImageDrawable(this.context.resources.getDrawable(R.drawable.first_name))
        }

        // The counts are shown exactly as stored in the model, with no formatting.
        holder.tvTotalOfBooking.text = listParentFinReport[position].totalOfBookings
        holder.tvTotalOfDays.text = listParentFinReport[position].totalOfDays

        setRecycler(holder.recycle_view_rooms, position)
    }

    /**
     * Sets up the nested list and attaches a new child adapter each time it is called, which
     * happens once per bind of this row.
     */
    fun setRecycler(recycler: RecyclerView, pos: Int) {

        recycler.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        // A recycled RecyclerView keeps its decorations, so without this check each rebind would
        // add another divider.
        if (recycler.itemDecorationCount == 0) recycler.addItemDecoration(SimpleDividerItemDecoration(context))
        recycler.layoutManager = layoutManager
        recycler.itemAnimator = DefaultItemAnimator()

        // Writes an empty list back into the model when the child list is null or empty. The child
        // adapter therefore always gets a non-null list, and later binds reuse that same instance.
        if (listParentFinReport[pos].listPaymentChild == null || listParentFinReport[pos].listPaymentChild!!.isEmpty()) {

            listParentFinReport[pos].listPaymentChild = ArrayList()
        }

        // Passing both ownerPos and pos gives the child adapter the owner row and object row
        // indices along with the shared navigator.
        recycler.adapter = AdapterFinancialChild(
            context,
            listParentFinReport[pos].listPaymentChild,
            ownerPos,
            pos,
            adapterFinancialNavigator
        )
    }


    /**
     * Looks up every view once per inflated item. Each cast throws if the layout lacks that id or
     * uses another view type.
     */
    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val recycle_view_rooms = itemView.findViewById(R.id.recycle_view_rooms) as RecyclerView
        val expandable_layout = itemView.findViewById(R.id.expandable_layout) as ExpandableLayout
        val layout_down_arrow = itemView.findViewById(R.id.layout_arrow) as LinearLayout
        val down_arrow_child = itemView.findViewById(R.id.down_arrow_child) as ImageView
        val tv_object_name = itemView.findViewById(R.id.tv_object_name) as TextView
        val img_object = itemView.findViewById(R.id.img_object) as CircleImageView
        val default_img = itemView.findViewById(R.id.default_img) as ImageView
        val tvTotalPerObject = itemView.findViewById(R.id.tvTotalPerObject) as TextView
        val tvTotalAmenities = itemView.findViewById(R.id.tvTotalAmenities) as TextView
        val tvTotalVat = itemView.findViewById(R.id.tvTotalVat) as TextView
        val tvTotalInvoice = itemView.findViewById(R.id.tvTotalInvoice) as TextView

        val tvTotalPerObjectGross = itemView.findViewById(R.id.tvTotalPerObjectGross) as TextView
        val tvTotalInvoiceGrossAmount =
            itemView.findViewById(R.id.tvTotalInvoiceGrossAmount) as TextView
        val tvTotalAmenitiesGrossPrice =
            itemView.findViewById(R.id.tvTotalAmenitiesGrossPrice) as TextView

        val tvTotalOfBooking =
            itemView.findViewById(R.id.tvTotalOfBooking) as TextView
        val tvTotalOfDays =
            itemView.findViewById(R.id.tvTotalOfDays) as TextView


        val layout_export_obj =
            itemView.findViewById(R.id.layout_export_obj) as LinearLayout
    }

}
