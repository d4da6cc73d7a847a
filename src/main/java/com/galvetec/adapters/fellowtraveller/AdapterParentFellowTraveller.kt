/*
 * Lists owners in expandable parent rows: onBindViewHolder shows the decrypted owner name and
 * either the owner's image from Firebase Storage or a default icon, and setRecycler fills the
 * row's nested list with AdapterChildFellowTraveller. Tapping the arrow row toggles the
 * ExpandableLayout and rotates its icon, while tapping the export row reports to
 * AdapterParentFellowTravellerNavigator. The same navigator and the row position are handed to
 * each child adapter, so parent and child events reach one listener. secKey, derived in init from
 * the Firebase user id, decrypts the owner names.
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
import com.galvetec.helper.encryptionDecryption.AESEncryption
import com.galvetec.models.fellowtraveller.ModalParentFellowTraveller
import com.galvetec.utils.AnimationUtils
import com.galvetec.utils.FireBaseInstance
import com.galvetec.utils.PrefData
import com.galvetec.utils.SimpleDividerItemDecoration

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

import net.cachapa.expandablelayout.ExpandableLayout

class AdapterParentFellowTraveller(val context: Context?,
                                   var listParentFellowTraveller: ArrayList<ModalParentFellowTraveller>,
                                   var adapterParentFellowTravellerNavigator: AdapterParentFellowTravellerNavigator
)
    : RecyclerView.Adapter<AdapterParentFellowTraveller.ViewHolder>() {

    var appCurrency = ""
    var secKey: String = ""

    /**
     * An empty currency preference falls back to aID1552; substring(0,16) below throws if the user
     * id has fewer than 16 characters.
     */
    init {
        appCurrency = PrefData.getStringPrefs(context, PrefData.KEY_APP_CURRENCY_SETTING, "")
        if (appCurrency == "")
            appCurrency = context!!.getString(R.string.aID1552)

        secKey = FireBaseInstance.getFirebaseUserId()
        // The AES key is the first 16 characters of the user id
        secKey = secKey.substring(0,16)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_parent_fellowtraveller, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listParentFellowTraveller.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Listeners are reassigned on every bind, replacing those of the row this holder showed
        // before. The expanded state is read from the layout itself, so each tap flips it and
        // turns the arrow to match.
        holder.layout_down_arrow.setOnClickListener {
            if (holder.expandable_layout.isExpanded) {
                AnimationUtils.rotateIconUp(holder.down_arrow_child)
                holder.expandable_layout.collapse()
            } else {
                AnimationUtils.rotateIconDown(holder.down_arrow_child)
                holder.expandable_layout.expand()
            }
        }

        // The lambda captures position as it was at this bind.
        holder.layout_export_obj.setOnClickListener {
            adapterParentFellowTravellerNavigator.onSelectExport(position, 0, 0, "allobjects")
        }


            holder.tv_object_name.text = context!!.getString(R.string.aID536)+" "+AESEncryption.decrypt(listParentFellowTraveller[position].ownerName, secKey)

            // An image path is used only when it is non-null, non-empty and not the literal text
            // "false"; anything else shows default_img.
            if (listParentFellowTraveller[position].ownerImage != null && listParentFellowTraveller[position].ownerImage != "false" &&
                listParentFellowTraveller[position].ownerImage != ""
            ) {
                holder.default_img.visibility = View.GONE
                holder.img_object.visibility = View.VISIBLE
                val storage = FirebaseStorage.getInstance()
                val storageRef = storage.reference
                val imgPathRef = storageRef.child(listParentFellowTraveller[position].ownerImage)


                // Glide fetches the storage reference through FirebaseImageLoader and shows
                // first_name until the image arrives; dontAnimate turns off the transition into
                // the loaded image.
                Glide.with(context)
                    .using(FirebaseImageLoader())
                    .load(imgPathRef)
                    .placeholder(R.drawable.first_name)
                    .dontAnimate()
                    .into(holder.img_object)
            } else {
                holder.default_img.visibility = View.VISIBLE
                holder.img_object.visibility = View.GONE
                // img_object is hidden here, but it still gets the first_name drawable, so a
                // recycled holder drops the previous owner's image.
                holder.img_object.setImageDrawable(context?.resources!!.getDrawable(R.drawable.first_name))
            }

            setRecycler(holder.recycle_view_object,position)



    }

    /**
     * Runs on every bind and sets up the layout manager, item animator and adapter again each
     * time.
     */
    fun setRecycler(recycler: RecyclerView, pos: Int) {

            recycler.setHasFixedSize(true)
            val manager = LinearLayoutManager(context)
            manager.orientation = LinearLayoutManager.VERTICAL
            // The divider is added only when none exists yet, so rebinding a recycled holder does
            // not stack dividers.
            if (recycler.itemDecorationCount == 0)
                recycler.addItemDecoration(SimpleDividerItemDecoration(context))
            recycler.layoutManager = manager
            recycler.itemAnimator = DefaultItemAnimator()


        // A null listParent is replaced with a new empty list stored back into the model, so
        // AdapterChildFellowTraveller always receives a non-null list.
        if(listParentFellowTraveller[pos].listParent == null || listParentFellowTraveller[pos].listParent!!.isEmpty()){
                listParentFellowTraveller[pos].listParent = arrayListOf()
            }


            recycler.adapter = AdapterChildFellowTraveller(
                context,
                listParentFellowTraveller[pos].listParent,
                pos, adapterParentFellowTravellerNavigator
            )


    }

    /**
     * Looks up the row's views once per holder; layout_down_arrow is bound to the view with id
     * layout_arrow.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recycle_view_object = itemView.findViewById<RecyclerView>(R.id.recycle_view_object)
        val expandable_layout = itemView.findViewById<ExpandableLayout>(R.id.expandable_layout)
        val layout_down_arrow = itemView.findViewById<LinearLayout>(R.id.layout_arrow)
        val down_arrow_child = itemView.findViewById<ImageView>(R.id.down_arrow_child)
        val tv_object_name = itemView.findViewById<TextView>(R.id.tv_object_name)
        val img_object = itemView.findViewById<CircleImageView>(R.id.img_object)
        val default_img = itemView.findViewById<ImageView>(R.id.default_img)
        val layout_export_obj = itemView.findViewById<LinearLayout>(R.id.layout_export_obj)

    }

    /**
     * Receives export requests; ownerPos is the parent row, and this adapter always passes 0 for
     * objectPos and roomPos with "allobjects" as type.
     */
    interface AdapterParentFellowTravellerNavigator{
        fun onSelectExport(ownerPos:Int,objectPos:Int, roomPos:Int, type:String)
    }
}
