/*
 * Shows the email address of each stored biometric user in a list and reports which row was
 * tapped. Each row inflates list_item_auth_users and shows the entry's emailId. A tap anywhere on
 * the row's parent layout hands that whole ModalUserAuthDetails entry to the navigator given in
 * the constructor.
 */
package com.galvetec.adapters.biometric

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galvetec.R
import com.galvetec.helper.biometric.ModalUserAuthDetails

import java.util.ArrayList

class AdapterBiometricUsers(val adapterBiometricUsersNavigator: AdapterBiometricUsersNavigator, val context: Context, val arrayListauthUser: ArrayList<ModalUserAuthDetails>) : RecyclerView.Adapter<AdapterBiometricUsers.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterBiometricUsers.ViewHolder {
        var view = LayoutInflater.from(context).inflate(R.layout.list_item_auth_users, parent, false)
        return AdapterBiometricUsers.ViewHolder(view)
    }

    override fun getItemCount(): Int = arrayListauthUser.size

    override fun onBindViewHolder(holder: AdapterBiometricUsers.ViewHolder, position: Int) {

        holder.tvUserEmail.text = arrayListauthUser[position].emailId

        // The lambda looks up arrayListauthUser[position] when the tap happens, using the index
        // the row was bound with.
        holder.llParent.setOnClickListener {
            adapterBiometricUsersNavigator.onClickAuthUser(arrayListauthUser[position])
        }
    }

    /**
     * The constructor takes an implementation of this callback, and it gets the full entry for the
     * tapped row.
     */
    interface AdapterBiometricUsersNavigator {
        fun onClickAuthUser(modalUserAuthDetails: ModalUserAuthDetails)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvUserEmail: TextView = itemView.findViewById(R.id.tvUserEmail)
        val llParent: LinearLayout = itemView.findViewById(R.id.llParent)
    }

}
