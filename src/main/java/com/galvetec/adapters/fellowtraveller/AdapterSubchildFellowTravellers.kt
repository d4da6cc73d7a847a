/*
 * Shows one row per room, each with a label, an image from Firebase Storage or a fallback icon, an
 * expand/collapse toggle, an export action and a nested vertical list of reports from
 * AdapterFellowTravellerDetails. Each bind configures the row's inner RecyclerView and gives it a
 * new detail adapter over that room's report list. ownerPos and objectPos locate this list inside
 * the parent, and the export click hands them to the navigator with the row position. appCurrency
 * is resolved once, at construction, from preferences.
 */
package com.galvetec.adapters.fellowtraveller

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
import com.galvetec.models.fellowtraveller.ModalSubChildFellowTraveller
import com.galvetec.utils.AnimationUtils
import com.galvetec.utils.PrefData
import com.galvetec.utils.SimpleDividerItemDecoration
import de.hdodenhof.circleimageview.CircleImageView
import net.cachapa.expandablelayout.ExpandableLayout

/**
 * The context must be non-null, because init and onBindViewHolder force-unwrap it with !!.
 * listSubChildFellowTraveller is read by index on every bind, so it must not shrink without the
 * adapter being notified.
 */
class AdapterSubchildFellowTravellers(val context: Context?, var listSubChildFellowTraveller: ArrayList<ModalSubChildFellowTraveller>, var ownerPos: Int, var objectPos: Int, var adapterParentFellowTravellerNavigator: AdapterParentFellowTraveller.AdapterParentFellowTravellerNavigator) : RecyclerView.Adapter<AdapterSubchildFellowTravellers.ViewHolder>() {

    var appCurrency = ""

    init {
        appCurrency = PrefData.getStringPrefs(context, PrefData.KEY_APP_CURRENCY_SETTING, "")
        // An empty stored preference counts as unset, so the string resource aID1552 is used in
        // its place.
        if (appCurrency=="") appCurrency = context!!.getString(R.string.aID1552)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(
            R.layout.list_item_sub_child_fellow_traveller,
            parent,
            false
        )
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return listSubChildFellowTraveller.size
    }


    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        // The listener is set again on every bind, so a recycled holder does not keep an earlier
        // row's handler. It reads the layout's current state, which keeps the arrow rotation in
        // step with the expand or collapse.
        holder.layout_down_arrow.setOnClickListener {
            if (holder.expandable_layout.isExpanded) {
                AnimationUtils.rotateIconDownCollapsed(
                    holder.down_arrow_child
                )
                holder.expandable_layout.collapse()
            } else {
                AnimationUtils.rotateIconUpCollapsed(
                    holder.down_arrow_child
                )
                holder.expandable_layout.expand()
            }
        }

        holder.layout_export_room.setOnClickListener {
            // The position captured here is the one from this bind, sent with the two parent
            // indices and the "particularRoom" tag.
            adapterParentFellowTravellerNavigator.onSelectExport(ownerPos, objectPos, position, "particularRoom")
        }

        // The label is the aID499 resource, a space, then the room name.
        holder.tv_room_name.text =
            context!!.getString(R.string.aID499) + " " + listSubChildFellowTraveller[position].roomName
        // A null value, an empty string and the literal text "false" all count as no image. In
        // those cases the default icon is shown and the circular view is hidden.
        if (listSubChildFellowTraveller[position].roomimage == null || listSubChildFellowTraveller[position].roomimage == "" || listSubChildFellowTraveller[position].roomimage == "false") {
            holder.default_img.visibility = View.VISIBLE
            holder.room_image.visibility = View.GONE
            holder.room_image.setImageDrawable(context!!.resources.getDrawable(R.drawable.room))
        } else {
            holder.default_img.visibility = View.GONE
            holder.room_image.visibility = View.VISIBLE
            // Otherwise roomimage is used as a child path of the default storage bucket's root
            // reference.
            val roomImageRef = FirebaseStorage.getInstance().reference
                .child(listSubChildFellowTraveller[position].roomimage!!)

            // Glide loads through FirebaseImageLoader and shows R.drawable.room until the load
            // finishes. dontAnimate turns off its transition.
            Glide.with(context!!)
                .using(FirebaseImageLoader())
                .load(roomImageRef)
                .placeholder(R.drawable.room)
                .dontAnimate()
                .into(holder.room_image)
        }

        // The nested list is rebuilt for this row on each bind.
        setRecycler(holder.rvFinanciaReports, position)
    }

    fun setRecycler(
        recyclerView: RecyclerView,
        pos: Int
    ) {
        recyclerView.setHasFixedSize(true)
        val mLayoutManager =
            LinearLayoutManager(context)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        // Decorations pile up on a reused RecyclerView, so the divider is added only when none is
        // present yet.
        if (recyclerView.itemDecorationCount == 0) recyclerView.addItemDecoration(
            SimpleDividerItemDecoration(
                context
            )
        )
        recyclerView.layoutManager = mLayoutManager
        recyclerView.itemAnimator =
            DefaultItemAnimator()

        // Missing or empty reports are replaced by a fresh list the nested adapter can hold on to
        if (listSubChildFellowTraveller[pos].listReports == null || listSubChildFellowTraveller[pos].listReports!!.isEmpty()
        ) {
            // The new list is stored back on the model, so after the first bind listReports is
            // never null for this row.
            listSubChildFellowTraveller[pos].listReports = ArrayList()
        }

        // A new adapter is made on each bind and is handed the model's own list, not a copy.
        val adapter = AdapterFellowTravellerDetails(context, listSubChildFellowTraveller[pos].listReports)

        recyclerView.adapter = adapter
    }

    /**
     * Each view is looked up once when the holder is created, so binding does no findViewById
     * calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val expandable_layout: ExpandableLayout = itemView.findViewById(R.id.expandable_layout)
        val layout_export_room: LinearLayout = itemView.findViewById(R.id.layout_export_room)
        val layout_down_arrow: LinearLayout = itemView.findViewById(R.id.layout_down_arrow)
        val down_arrow_child: ImageView = itemView.findViewById(R.id.down_arrow_child)
        val rvFinanciaReports: RecyclerView = itemView.findViewById(R.id.rvFinanciaReports)
        val tv_room_name: TextView = itemView.findViewById(R.id.tv_room_name)
        val room_image: CircleImageView = itemView.findViewById(R.id.room_image)
        val default_img: ImageView = itemView.findViewById(R.id.default_img)

    }

}
