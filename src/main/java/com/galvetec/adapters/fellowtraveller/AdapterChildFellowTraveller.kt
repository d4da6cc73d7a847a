/*
 * Shows one row for each ModalChildFellowTraveller object of a single parent fellow-traveller
 * entry, which ownerPos identifies. Each row has a name label, an image, an arrow that expands or
 * collapses the row, an export button and a nested list. On every bind, setRecycler gives the
 * object's sub-child list to AdapterSubchildFellowTravellers, along with ownerPos and this row's
 * position, so nested rows can name both their owner and their object. Export taps and the nested
 * adapter both report through the parent's navigator. When objectImage holds a storage path, Glide
 * loads the image from Firebase Storage.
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
import com.galvetec.models.fellowtraveller.ModalChildFellowTraveller
import com.galvetec.models.fellowtraveller.ModalSubChildFellowTraveller
import com.galvetec.utils.AnimationUtils
import com.galvetec.utils.PrefData
import com.galvetec.utils.SimpleDividerItemDecoration

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

import net.cachapa.expandablelayout.ExpandableLayout

class AdapterChildFellowTraveller(val context: Context?, var listChildFellowTraveller: ArrayList<ModalChildFellowTraveller>, var ownerPos: Int, var adapterParentFellowTravellerNavigator: AdapterParentFellowTraveller.AdapterParentFellowTravellerNavigator)
    : RecyclerView.Adapter<AdapterChildFellowTraveller.ViewHolder>() {

    var appCurrency: String = ""

    /**
     * Reads the stored currency setting, and uses a string resource when the stored value is
     * empty. An absent preference gives the "" default, so it also takes the fallback.
     */
    init {
        appCurrency = ""
        appCurrency =
            PrefData.getStringPrefs(this.context, PrefData.KEY_APP_CURRENCY_SETTING, "")
        if (appCurrency == "") {
            appCurrency = context!!.getString(R.string.aID1552)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterChildFellowTraveller.ViewHolder {
        var view = LayoutInflater.from(context).inflate(R.layout.list_item_child_fellow_traveller, parent, false)
        return AdapterChildFellowTraveller.ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listChildFellowTraveller.size
    }

    override fun onBindViewHolder(holder: AdapterChildFellowTraveller.ViewHolder, position: Int) {

        // The expanded state is read from the ExpandableLayout itself, so the arrow rotation and
        // the expand or collapse always stay in step without a separate flag.
        holder.layout_down_arrow.setOnClickListener {
            if (holder.expandable_layout.isExpanded) {
                AnimationUtils.rotateIconDownCollapsed(holder.down_arrow_child)
                holder.expandable_layout.collapse()
            } else {
                AnimationUtils.rotateIconUpCollapsed(holder.down_arrow_child)
                holder.expandable_layout.expand()
            }
        }
        // Passes ownerPos, this row's position, a fixed 0 and the tag "particularObject" to the
        // parent navigator.
        holder.layout_export_obj.setOnClickListener {
            // Here object exporting
            adapterParentFellowTravellerNavigator.onSelectExport(ownerPos,position,0,"particularObject")
        }
        holder.tv_object_name.text = context!!.getString(R.string.aID501)+" "+listChildFellowTraveller.get(position).objectName
        // An image is loaded only when objectImage is non-null, is not the text "false" and is not
        // empty. For example, "false" or "" falls through to the default icon.
        if (listChildFellowTraveller.get(position).objectImage != null && listChildFellowTraveller.get(position).objectImage != "false" && listChildFellowTraveller.get(position).objectImage != "") {
            holder.default_img.visibility = View.GONE
            holder.img_object.visibility = View.VISIBLE
            // objectImage is used as a child path under the root reference of the default Firebase
            // Storage bucket.
            val ref = FirebaseStorage.getInstance().reference.child(listChildFellowTraveller[position].objectImage!!)
            Glide.with(context).using(FirebaseImageLoader()).load(ref).placeholder(R.drawable.first_name).dontAnimate().into(holder.img_object)
       } else {
            holder.default_img.visibility = View.VISIBLE
            holder.img_object.visibility = View.GONE
            // Resets the hidden image view to the default drawable, so a reused holder does not
            // keep the last picture loaded into it.
            holder.img_object.setImageDrawable(context.getResources().getDrawable(R.drawable.first_name))
        }
        setRecycler(holder.recycle_view_rooms, position)
    }

    /**
     * Runs on every bind of the outer row, so the nested list gets a new layout manager, animator
     * and adapter each time.
     */
    fun setRecycler(recycler: RecyclerView, pos: Int) {
        recycler.setHasFixedSize(true)
        var manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        // A recycled nested RecyclerView keeps its decorations, so the divider is added only once
        // instead of stacking a new one on each bind.
        if (recycler.itemDecorationCount == 0) {
            recycler.addItemDecoration(SimpleDividerItemDecoration(context))
        }
        recycler.layoutManager = manager
        recycler.itemAnimator = DefaultItemAnimator()
        // Both null and empty lists are replaced by a new empty list, which is written back into
        // the model. The nested adapter therefore always receives a non-null list, the same one
        // the model holds.
        if (listChildFellowTraveller.get(pos).listSubChildFellowTraveller == null || listChildFellowTraveller.get(pos).listSubChildFellowTraveller!!.isEmpty()) {
            listChildFellowTraveller.get(pos).listSubChildFellowTraveller = ArrayList<ModalSubChildFellowTraveller>()
        }
        recycler.adapter = AdapterSubchildFellowTravellers(context, listChildFellowTraveller.get(pos).listSubChildFellowTraveller, ownerPos, pos, adapterParentFellowTravellerNavigator)
    }

    /**
     * Looks up each child view once when the holder is created, so bind does no repeated
     * findViewById calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val recycle_view_rooms = itemView.findViewById<RecyclerView>(R.id.recycle_view_rooms)
        val expandable_layout = itemView.findViewById<ExpandableLayout>(R.id.expandable_layout)
        val layout_down_arrow = itemView.findViewById<LinearLayout>(R.id.layout_arrow)
        val down_arrow_child = itemView.findViewById<ImageView>(R.id.down_arrow_child)
        val tv_object_name = itemView.findViewById<TextView>(R.id.tv_object_name)
        val img_object = itemView.findViewById<CircleImageView>(R.id.img_object)
        val default_img = itemView.findViewById<ImageView>(R.id.default_img)
        val layout_export_obj = itemView.findViewById<LinearLayout>(R.id.layout_export_obj)
    }
}
