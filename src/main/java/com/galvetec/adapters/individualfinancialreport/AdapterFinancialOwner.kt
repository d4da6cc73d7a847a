/*
 * Binds one expandable card per owner in a financial report. Each card shows the owner's decrypted
 * name, an avatar from Firebase Storage or a default icon, net and gross money totals, and booking
 * and day counts. It also nests a second list built by AdapterFinancialParent from that owner's
 * listParent. The currency setting and a key cut from the signed-in user's id are read once when
 * the adapter is built and reused on every bind. The same AdapterFinancialNavigator gets export
 * taps from this row and is also handed to each nested adapter.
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
import com.galvetec.helper.encryptionDecryption.AESEncryption
import com.galvetec.models.individualFinancialReport.ModalFinancialOwner
import com.galvetec.utils.AnimationUtils
import com.galvetec.utils.FireBaseInstance
import com.galvetec.utils.PrefData
import com.galvetec.utils.SimpleDividerItemDecoration
import com.galvetec.utils.Utils

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

import net.cachapa.expandablelayout.ExpandableLayout

/**
 * listParentFinReport is read by position on every bind, and setRecycler may replace an item's
 * listParent field, so the adapter changes the caller's list items.
 */
class AdapterFinancialOwner( val context: Context?,  var listParentFinReport:ArrayList<ModalFinancialOwner>, var adapterFinancialNavigator: AdapterFinancialNavigator) : RecyclerView.Adapter<AdapterFinancialOwner.ViewHolder>() {


    /**
     * Falls back to the string resource aID1552 when the stored preference is empty, and is passed
     * to every money formatting call.
     */
    var appCurrency: String=""
    /**
     * First 16 characters of the signed-in user's Firebase id, used to decrypt owner names;
     * substring(0, 16) needs an id of at least 16 characters, or it throws
     * StringIndexOutOfBoundsException.
     */
    var secKey = ""
    init {
        appCurrency = PrefData.getStringPrefs(context, PrefData.KEY_APP_CURRENCY_SETTING, "")
        if (appCurrency == "") {
            appCurrency = context!!.getString(R.string.aID1552)
        }
        secKey = FireBaseInstance.getFirebaseUserId()
        secKey = secKey.substring(0, 16)
    }
    /**
     * Looks up every view of list_item_financial_owner once per inflated row, so a rebind only
     * sets values.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recycle_view_object: RecyclerView=itemView.findViewById(R.id.recycle_view_object)
        val expandable_layout: ExpandableLayout=itemView.findViewById(R.id.expandable_layout)
        val layout_down_arrow: LinearLayout=itemView.findViewById(R.id.layout_arrow)
        val down_arrow_child: ImageView=itemView.findViewById(R.id.down_arrow_child)
        val tv_object_name: TextView=itemView.findViewById(R.id.tv_object_name)
        val img_object: CircleImageView=itemView.findViewById(R.id.img_object)
        val default_img: ImageView=itemView.findViewById(R.id.default_img)


        /**
         * Net figures come from roompriceNet, amnitiesPriceNet and invoicePriceNet, and VAT comes
         * from vatPriceTotal.
         */
        val tvTotalPerObject: TextView = itemView.findViewById(R.id.tvTotalPerObject)
        val tvTotalAmenities: TextView = itemView.findViewById(R.id.tvTotalAmenities)
        val tvTotalVat: TextView = itemView.findViewById(R.id.tvTotalVat)
        val tvTotalInvoice: TextView = itemView.findViewById(R.id.tvTotalInvoice)

        /**
         * Gross figures come from the model's objectpriceTotal, invoicePriceTotal and
         * amenitiesPriceTotal fields.
         */
        val tvTotalPerObjectGross: TextView = itemView.findViewById(R.id.tvTotalPerObjectGross)
        val tvTotalInvoiceGrossAmount: TextView = itemView.findViewById(R.id.tvTotalInvoiceGrossAmount)
        val tvTotalAmenitiesGrossPrice: TextView = itemView.findViewById(R.id.tvTotalAmenitiesGrossPrice)

        /**
         * Shown as the stored strings, without currency formatting.
         */
        val tvTotalOfBooking: TextView = itemView.findViewById(R.id.tvTotalOfBooking)
        val tvTotalOfDays: TextView = itemView.findViewById(R.id.tvTotalOfDays)

        val layout_export_obj: LinearLayout = itemView.findViewById(R.id.layout_export_obj)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_financial_owner, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each bind sets a new listener, replacing the one from the row this holder showed before.
        // isExpanded picks the direction, so the arrow rotates up while collapsing and down while
        // expanding.
        holder.layout_down_arrow.setOnClickListener {
            if (holder.expandable_layout.isExpanded) {
                AnimationUtils.rotateIconUp(holder.down_arrow_child)
                holder.expandable_layout.collapse()
            } else {
                AnimationUtils.rotateIconDown(holder.down_arrow_child)
                holder.expandable_layout.expand()
            }
        }

        holder.layout_export_obj.setOnClickListener {
            // Passes 0 for the object and room positions and the type allobjects, so this row
            // reports only its owner position.
            adapterFinancialNavigator.onSelectExport(position,0,0,"allobjects")
        }

        //set total of per obj
       holder.tvTotalPerObject.text = Utils.getCurrencySymbol(context, appCurrency,listParentFinReport[position].roompriceNet)

        holder.tvTotalPerObjectGross.text = Utils.getCurrencySymbol(context, appCurrency,listParentFinReport[position].objectpriceTotal)
        //set total of amenetites cell
        holder.tvTotalAmenities.text = Utils.getCurrencySymbol(context, appCurrency,listParentFinReport[position].amnitiesPriceNet)

        holder.tvTotalAmenitiesGrossPrice.text = Utils.getCurrencySymbol(context, appCurrency,listParentFinReport[position].amenitiesPriceTotal)
        //set total of vat cell
        holder.tvTotalVat.text =Utils.getCurrencySymbol(context, appCurrency,listParentFinReport[position].vatPriceTotal)
        //set total of invoice cell
        holder.tvTotalInvoice.text =Utils.getCurrencySymbol(context, appCurrency,listParentFinReport[position].invoicePriceNet)

        holder.tvTotalInvoiceGrossAmount.text =Utils.getCurrencySymbol(context, appCurrency,listParentFinReport[position].invoicePriceTotal)

        //set total of bookings cell
        holder.tvTotalOfBooking.text = listParentFinReport[position].totalOfBookings
        //set total of days cell
        holder.tvTotalOfDays.text= listParentFinReport[position].totalOfDays

        // The owner name is stored encrypted and is decrypted with secKey, then prefixed by the
        // string aID536 and a space.
        holder.tv_object_name.text=context!!.getString(R.string.aID536)+" "+AESEncryption.decrypt(listParentFinReport[position].ownerName,secKey)
        // Null, empty and the literal text false all count as no image; for example, ownerImage
        // "false" shows default_img and hides the circle view.
        if (listParentFinReport[position].ownerImage != null && listParentFinReport[position].ownerImage != "false" && listParentFinReport[position].ownerImage!=""){
            holder.default_img.visibility = View.GONE
            holder.img_object.visibility = View.VISIBLE
            // ownerImage is used as a path under the Firebase Storage root, and Glide loads it
            // through FirebaseImageLoader, showing first_name until it arrives.
            val storageReference = FirebaseStorage.getInstance().reference.child(listParentFinReport[position].ownerImage)
            Glide.with(context).using(FirebaseImageLoader()).load(storageReference)
                    .placeholder(R.drawable.first_name)
                    .dontAnimate()
                    .into(holder.img_object)
        }else{
            // Both visibilities are set in each branch because a recycled holder may still show
            // the other state, and the circle image is reset so an earlier owner's photo does not
            // remain.
            holder.default_img.visibility = View.VISIBLE
            holder.img_object.visibility = View.GONE
            holder.img_object.setImageDrawable(context.resources.getDrawable(R.drawable.first_name))

        }

        // Runs on every bind, so the nested list gets a fresh adapter for this position each time.
        setRecycler(holder.recycle_view_object,position)



    }
    fun setRecycler(recycler:RecyclerView,pos:Int){
        recycler.setHasFixedSize(true)
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        // A recycled holder keeps its decoration, so this check stops another divider being
        // stacked on each rebind.
        if (recycler.itemDecorationCount == 0) {
            recycler.addItemDecoration(SimpleDividerItemDecoration(context))
        }
        recycler.layoutManager = manager
        recycler.itemAnimator = DefaultItemAnimator()
        // Ensures the nested adapter never receives null; the new list is written back into the
        // model item, so it persists there.
        if (listParentFinReport[pos].listParent==null || listParentFinReport[pos].listParent!!.isEmpty()) {
            listParentFinReport[pos].listParent = ArrayList()
        }
        recycler.adapter =AdapterFinancialParent(context,listParentFinReport[pos].listParent,pos,adapterFinancialNavigator)

    }


    /**
     * Implemented by the host, which receives owner, object and room positions plus a type string
     * for each export request.
     */
    interface AdapterFinancialNavigator {
        fun onSelectExport(ownerPos:Int,objectPos:Int,roomPos:Int,type:String)
    }

    /**
     * One card per owner item.
     */
    override fun getItemCount(): Int {
        return  listParentFinReport.size
    }
}
