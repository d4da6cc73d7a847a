/*
 * Lists a guest's companions, with each row showing the salutation followed by the first and last
 * names. The names are decrypted with AES under a key taken from the signed-in Firebase user id.
 * canDelete picks the row layout when a holder is created and enables swiping when a row is bound.
 * Tapping the delete button only reports the row position to the AdapterCompanionsNavigator, which
 * handles the removal itself. notifyListData swaps in a new list and redraws every row.
 */
package com.galvetec.adapters.newStayHomeAdapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.daimajia.swipe.SwipeLayout
import com.galvetec.R
import com.galvetec.helper.encryptionDecryption.AESEncryption
import com.galvetec.models.guestAdmin.ModalCompanions
import com.galvetec.utils.FireBaseInstance

class AdapterCompanions(
    val context: Context,
    var listCompanions: ArrayList<ModalCompanions>,
    val adapterCompanionsNavigator: AdapterCompanionsNavigator,
    val canDelete: Boolean
) :
    RecyclerView.Adapter<AdapterCompanions.ViewHolder>() {
    var secKey: String = ""
    init {
        // The first 16 characters of the user id serve as the AES key
        secKey = FireBaseInstance.getFirebaseUserId()!!
        // The user id must be at least 16 characters long, or substring throws.
        secKey = secKey.substring(0,16)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Both layouts must contain tvCompanionName, tvBtnDelete and swipe_layout, because
        // ViewHolder looks up all three as non-null views.
        val v: View = if (canDelete)
            LayoutInflater.from(context).inflate(R.layout.list_item_companions, parent, false)
        else
            LayoutInflater.from(context).inflate(R.layout.list_item_companion_right, parent, false)

        return ViewHolder(v)
    }

    override fun getItemCount(): Int {

        return listCompanions.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val companions: ModalCompanions = listCompanions[position]
        if (canDelete) {
            holder.swipe_layout.isSwipeEnabled = true
        } else {
            holder.swipe_layout.isSwipeEnabled = false
        }
        // Each name must be encrypted with the same 16-character key. If decrypt returns null, the
        // string template prints "null".
        val FirstName: String? =
            AESEncryption.decrypt(companions.FirstName, secKey)

        val LastName: String? =
            AESEncryption.decrypt(companions.LastName, secKey)

        val sal:String? = companions.Salutation
        holder.tvCompanionName.text = "$sal $FirstName $LastName"
        // The index reported is the position at bind time, taken from listCompanions.
        holder.tvBtnDelete.setOnClickListener { adapterCompanionsNavigator.onClickDelete(position) }
    }

    /**
     * The new list replaces the reference held by the adapter, and notifyDataSetChanged then
     * rebinds all rows.
     */
    fun notifyListData(listCompanions: ArrayList<ModalCompanions>) {

        this.listCompanions = listCompanions
        notifyDataSetChanged()
    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCompanionName: TextView = itemView.findViewById(R.id.tvCompanionName)
        val tvBtnDelete: TextView = itemView.findViewById(R.id.tvBtnDelete)
        val swipe_layout: SwipeLayout = itemView.findViewById(R.id.swipe_layout)

    }

    /**
     * Implemented by the screen that owns the list, so that it decides how a delete request is
     * carried out.
     */
    interface AdapterCompanionsNavigator {
        fun onClickDelete(pos: Int)
    }
}
