/*
 * Shows a list of users in a bottom sheet and reports which one was tapped. setupDialog builds a
 * vertical RecyclerView whose AdapterBiometricUsers receives the list and the inner
 * adapterBiometricUsersNavigator. A tap in the adapter dismisses the sheet and forwards the chosen
 * ModalUserAuthDetails to the BottomSheetAuthUsersNavigator the caller passed in.
 */
package com.galvetec.bottomsheets

import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galvetec.R
import com.galvetec.adapters.biometric.AdapterBiometricUsers
import com.galvetec.helper.biometric.ModalUserAuthDetails
import com.galvetec.utils.SimpleDividerItemDecoration

class BottomSheetAuthUsers(val bottomSheetAuthUsersNavigator: BottomSheetAuthUsersNavigator, var modalUserAuthDetails: ArrayList<ModalUserAuthDetails>) : BottomSheetDialogFragment() {

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        val contentView: View = View.inflate(context, R.layout.dialog_auth_user_biometric, null)
        val llm: LinearLayoutManager

        val rvAuthUsers: RecyclerView = contentView.findViewById(R.id.rvAuthUsers)
        rvAuthUsers.setHasFixedSize(true)
        llm = LinearLayoutManager(context)
        llm.orientation = LinearLayoutManager.VERTICAL
        rvAuthUsers.addItemDecoration(SimpleDividerItemDecoration(context))
        rvAuthUsers.layoutManager = llm
        rvAuthUsers.itemAnimator = DefaultItemAnimator()

        // An empty list is replaced by a new empty ArrayList, so the adapter then holds an object
        // separate from the caller's list; a non-empty list is passed on as it is.
        if (modalUserAuthDetails.isEmpty())
            modalUserAuthDetails = ArrayList()

        rvAuthUsers.adapter = AdapterBiometricUsers(adapterBiometricUsersNavigator, requireActivity(), modalUserAuthDetails)

        dialog.setContentView(contentView)
    }

    /**
     * This is built when the fragment is constructed, so it already exists when setupDialog hands
     * it to the adapter.
     */
    val adapterBiometricUsersNavigator: AdapterBiometricUsers.AdapterBiometricUsersNavigator = object : AdapterBiometricUsers.AdapterBiometricUsersNavigator {
        override fun onClickAuthUser(modalUserAuthDetails: ModalUserAuthDetails) {
            dismiss()
            bottomSheetAuthUsersNavigator.onClickAuthUser(modalUserAuthDetails)
        }
    }

    interface BottomSheetAuthUsersNavigator {
        fun onClickAuthUser(modalUserAuthDetails: ModalUserAuthDetails)
    }
}
