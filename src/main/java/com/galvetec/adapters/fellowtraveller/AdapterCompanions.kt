/*
 * Lists the companions of one fellow-traveller entry and decrypts each stored field with
 * AESEncryption before showing it. The key is the first 16 characters of the current Firebase user
 * id. It is computed once in init, so every field must decrypt with that key. Each row shows
 * salutation, first name and last name on one line, and under them street, zip code with city, and
 * phone number, skipping empty parts.
 */
package com.galvetec.adapters.fellowtraveller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galvetec.R
import com.galvetec.helper.encryptionDecryption.AESEncryption
import com.galvetec.models.fellowtraveller.ModalCompanion
import com.galvetec.utils.FireBaseInstance
import com.galvetec.utils.PrefData

import java.util.ArrayList

class AdapterCompanions(val context: Context?, var listCompanion: ArrayList<ModalCompanion>, var ownerPos: Int)
    : RecyclerView.Adapter<AdapterCompanions.ViewHolder>() {

    var appCurrency: String = ""
    var secKey: String = ""

    init {
        appCurrency = ""
        secKey = ""
        appCurrency =
            PrefData.getStringPrefs(this.context, PrefData.KEY_APP_CURRENCY_SETTING, "")
        if (appCurrency == "") {
            appCurrency = context?.resources!!.getString(R.string.aID1552)
        }
        // substring(0, 16) needs a user id at least 16 characters long. The id is read once, so
        // the key stays fixed for the life of this adapter.
        secKey = FireBaseInstance.getFirebaseUserId()
        secKey = secKey.substring(0, 16)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterCompanions.ViewHolder {
        var view = LayoutInflater.from(context).inflate(R.layout.list_item_companion, parent, false)
        return AdapterCompanions.ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listCompanion.size
    }

    override fun onBindViewHolder(holder: AdapterCompanions.ViewHolder, position: Int) {

        // The three parts are always joined by two spaces, even when a decrypted part is empty.
        holder.tvCompanionName.text = AESEncryption.decrypt(listCompanion[position].salution,secKey)+" "+AESEncryption.decrypt(listCompanion[position].firstName,secKey)+" "+AESEncryption.decrypt(listCompanion[position].lastname,secKey)

        var address = ""

        var streetName = AESEncryption.decrypt(listCompanion[position].street,secKey)
        // Because zip code and city are joined with a space, this value is never "". If both parts
        // are empty it is " ", and the city check below still appends it.
        var city = AESEncryption.decrypt(listCompanion[position].zipcode,secKey)+" "+ AESEncryption.decrypt(listCompanion[position].city,secKey)
        var phoneNo = AESEncryption.decrypt(listCompanion[position].phoneNo,secKey)

        // Worked example: street "Main 1", zip code "1000", city "Town" and phone "" give "Main 1
        // 1000 Town " with a trailing space.
        if (streetName != "") {
            address = "$streetName "
        }
        if (city != "") {
            address += "$city "
        }
        if (phoneNo != "") {
            address += phoneNo
        }
        holder.tvAddress.text = address

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCompanionName: TextView = itemView.findViewById(R.id.tvCompanionName)
        val tvAddress: TextView = itemView.findViewById(R.id.tvAddress)
        val tvContactInfo: TextView = itemView.findViewById(R.id.tvContactInfo)
    }
}
