package com.galvetec.activities.home

import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.appindexing.AppIndex
import com.google.android.gms.common.api.GoogleApiClient
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.galvetec.R
import com.galvetec.helper.databaseUpdations.UpdateGuestDataInOwners
import com.galvetec.helper.databaseUpdations.UpdateRoomBlockDates
import com.galvetec.models.ical.ModalChannelsBookings
import com.galvetec.models.userModel.UserData
import com.galvetec.mvp.presentorImpl.SendPdfFilePresentor
import com.galvetec.utils.FireBaseInstance
import com.galvetec.utils.PrefData
import com.galvetec.utils.Utils
import com.obnotro.base.BaseActivity
import java.util.Date
import java.util.HashMap

class Home : BaseActivity(), View.OnClickListener {

    private var mToolbarTitle: TextView? = null

    private var mCountArrivalTextview: TextView? = null
    private var mCountDepartureTextview: TextView? = null
    private var ll_tododetail:LinearLayout?=null

    private var tv_arrival: TextView? = null
    private var tv_departure: TextView? = null
    private var tv_admnis: TextView? = null
    private var tv_privacy: TextView? = null
    private var tv_about: TextView? = null
    private var tv_legal: TextView? = null
    private var tvActualstays: TextView? = null
    private var tvActualStay: TextView? = null


    private var countArrival: Int = 0
    private var countDeparture: Int = 0
    private var countActualStay: Int = 0
    private var mUid: String = ""

    private var mDatabaseReference: DatabaseReference? = null
    private var mClient: GoogleApiClient? = null
    private var userData: UserData = UserData()

    private var hashMapHashMapBokingsObj: java.util.HashMap<String, java.util.ArrayList<ModalChannelsBookings>>? = null


    /**
     * Returns null or "" unchanged. A name not listed below returns "", not the original text.
     */
    private fun getStringAccordingLanguage(itemName: String?): String? {

        var strnewText = ""

        if (itemName == null || itemName == "") {
            return itemName
        }
        // The locale is refreshed first so that the resources lookups below resolve in the stored
        // language.
        try {
            Utils.refreshLocaleForLanguage(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Matches ignore case and must cover the whole name, so "Towels And Linen" never falls
        // into the "Towels" or "Linen" branch.
        if (itemName.equals("Cleaning At End Of Stay", true)) {
            strnewText = resources.getString(R.string.aID738)
        } else if (itemName.equals("Daily Cleaning", true)) {
            strnewText = resources.getString(R.string.aID739)
        } else if (itemName.equals("PayTv", true)) {
            strnewText = resources.getString(R.string.aID760)
        } else if (itemName.equals("Wlan", true)) {
            strnewText = resources.getString(R.string.aID747)
        } else if (itemName.equals("Parking Space", true)) {
            strnewText = resources.getString(R.string.aID745)
        } else if (itemName.equals("Pets Allowed", true)) {
            strnewText = resources.getString(R.string.aID749)
        } else if (itemName.equals("Linen", true)) {
            strnewText = resources.getString(R.string.aID742)
        } else if (itemName.equals("Towels", true)) {
            strnewText = resources.getString(R.string.aID741)
        } else if (itemName.equals("Towels And Linen", true)) {
            strnewText = resources.getString(R.string.aID743)
        } else if (itemName.equals("Pool", true)) {
            strnewText = resources.getString(R.string.aID755)
        } else if (itemName.equals("Sauna", true)) {
            strnewText = resources.getString(R.string.aID757)
        } else if (itemName.equals("Solarium", true)) {
            strnewText = resources.getString(R.string.aID756)
        } else if (itemName.equals("Whirlpool", true)) {
            strnewText = resources.getString(R.string.aID758)
        } else if (itemName.equals("Lunch", true)) {
            strnewText = resources.getString(R.string.aID752)
        } else if (itemName.equals("Dinner", true)) {
            strnewText = resources.getString(R.string.aID753)
        } else if (itemName.equals("BreakFast", true)) {
            strnewText = resources.getString(R.string.aID751)
        }

        return strnewText
    }

    private fun checkBookingInfo() {
        mDatabaseReference!!.child("BookingInfo").addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // The listener stays attached and fires again on every change under BookingInfo.
                // The counters restart from zero each time so totals are not added on top of the
                // last pass.
                countArrival = 0
                countDeparture = 0
                countActualStay = 0

                for (snapshot in dataSnapshot.children) {
                    if (snapshot.hasChild("Arrival_Date") && snapshot.hasChild("Departure_Date")) {

                        val currentDate: String = Utils.getCurrentDate()
                        val arrivaldate = "${snapshot.child("Arrival_Date").value}"
                        // A missing Status child becomes the text "null", which is not "Cancel",
                        // so such bookings are counted.
                        val status = "${snapshot.child("Status").value}"
                        val departuredate = "${snapshot.child("Departure_Date").value}"
                        val date = Utils.ConvertToDateOnly(arrivaldate)
                        val enddate = Utils.ConvertToDateOnly(departuredate)
                        val yourdate: Date = Utils.ConvertToDateOnly(currentDate)
                        // after() and before() are both strict, so this only counts days strictly
                        // between arrival and departure. With arrival the 10th, departure the 12th
                        // and today the 11th, one stay is counted. Arrival day is added to the
                        // stay count further down; departure day is never counted as a stay.
                        if (yourdate.after(date) && yourdate.before(enddate)) {
                            if (!status.equals("Cancel", true)) {
                                countActualStay += 1
                            }
                        }
                    }
                    if (snapshot.hasChild("Arrival_Date")) {
                        val currentDate: String = Utils.getCurrentDate()
                        val arrivaldate = "${snapshot.child("Arrival_Date").value}"
                        val status = "${snapshot.child("Status").value}"
                        // This is a plain string match against Utils.getCurrentDate(), so a stored
                        // Arrival_Date only counts if it is written in exactly that format.
                        if (currentDate.equals(arrivaldate, true)) {
                            if (!status.equals("Cancel", true)) {
                                countArrival += 1
                                // Arrival day counts both as an arrival and as an actual stay.
                                // This covers the day the strict range check above leaves out.
                                countActualStay += 1

                            }
                        }
                    }
                    // Departure day only raises the departure count, never the stay count.
                    if (snapshot.hasChild("Departure_Date")) {
                        val currentDate: String = Utils.getCurrentDate()
                        val departuredate = "${snapshot.child("Departure_Date").value}"
                        val status = "${snapshot.child("Status").value}"
                        if (currentDate.equals(departuredate, true)) {
                            if (!status.equals("Cancel", true)) {
                                countDeparture += 1

                            }
                        }
                    }

                }
                setValueInEditText()
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.e("notme", "")
            }
        })
    }

    private fun setValueInEditText() {
        mCountArrivalTextview!!.text=countArrival.toString()
        mCountDepartureTextview!!.text=countDeparture.toString()
        tvActualstays!!.text=countActualStay.toString()
    }

    private fun checkLanguageCode() {
        databaseReference = FireBaseInstance.getReferenceDatabase(mUid).child("UserData").child("LanguageCode")
        if (databaseReference != null) {
            databaseReference!!.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {

                    val value = dataSnapshot.value

                    if (value.toString() != "") {
                        // Only a non-empty code is stored. The locale is refreshed right after so
                        // it takes effect without waiting for the full user data.
                        PrefData.setStringPrefs(this@Home, "app_language_setting", userData.Language)
                        PrefData.setStringPrefs(this@Home, "app_language_code", value.toString())
                        try {
                            Utils.refreshLocaleForLanguage(this@Home)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onCancelled(firebaseError: DatabaseError) {}
            })
        }
    }

    private var databaseReference: DatabaseReference? = null

    var updateGuestDataInOwners: UpdateGuestDataInOwners? = null
    var updateRoomBlockDates: UpdateRoomBlockDates? = null



    private var sendPdfFilePresentor: SendPdfFilePresentor? = null

    private fun getUserDetails() {
        databaseReference = FireBaseInstance.getReferenceDatabase(mUid).child("UserData")
        if (databaseReference != null) {
            databaseReference!!.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {

                    // The raw map is kept so welcomeEmailSent can be read by key. When the key is
                    // absent, no email is sent; when it is "1", none is sent either.
                    val map = dataSnapshot.value as HashMap<String, *>?
                    userData= dataSnapshot.getValue(UserData::class.java)!!
                    Log.e("userr","" + userData)
                    if (userData != null) {

                        if (userData!!.LanguageCode != null && userData!!.LanguageCode != "") {
                            PrefData.setStringPrefs(this@Home, "app_language_setting", userData!!.Language)
                            PrefData.setStringPrefs(this@Home, "app_language_code", userData!!.LanguageCode)
                            PrefData.setStringPrefs(this@Home, "app_date_format", userData!!.DateFormat)
                            try {
                                Utils.refreshLocaleForLanguage(this@Home)

                                // The UserData listener fires on every change, and isDataGet makes
                                // getIntentData() run only on the first successful pass.
                                if (!isDataGet) {
                                    isDataGet = true
                                    getIntentData()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            try {
                                refresh_data()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    }

                    if(userData!=null){
                        val dbversion = userData!!.DbVersion
                        val updateVersion = userData!!.channelAdminstrationUpdate
                        PrefData.setStringPrefs(this@Home,"channel_administration_version",updateVersion)

                        // Start whichever data migration the stored guest/block versions still need
                        if(dbversion!=null && dbversion == "2") {
                            val version: String? = userData!!.GuestVersion
                            val blkVersion: String? = userData!!.BlockDataVersion

                            // An empty or "2" guest version starts the guest update. Version "3"
                            // starts the block-date update unless BlockDataVersion is already "1".
                            // isLoadingData keeps a refiring listener from starting the same
                            // update twice while it runs.
                            if (version == "") {
                                if (!isLoadingData) {
                                    Utils.showProgressDialogWithMessage(this@Home, resources.getString(R.string.aID1633))
                                    updateGuestDataInOwners!!.startUpdationGuest()
                                }
                                isLoadingData = true
                            } else if(version!=null && version == "3") {
                                if(blkVersion!="1") {
                                    if (!isLoadingData) {
                                        isLoadingData = true
                                        Utils.showProgressDialogWithMessage(this@Home, resources.getString(R.string.aID1633))
                                        updateRoomBlockDates!!.getRoomList()
                                    }
                                }else{
                                    isLoadingData = false
                                }
                            } else if (version == "2") {
                                if (!isLoadingData) {
                                    Utils.showProgressDialogWithMessage(this@Home, resources.getString(R.string.aID1633))
                                    updateGuestDataInOwners!!.startUpdationGuest()
                                }
                                isLoadingData = true
                            }
                        }else{
                            // Any DbVersion other than "2", including null, only shows the update
                            // dialog and starts no update here.
                            Utils.showDialogUpdateDatabase(this@Home, dialogUpdateBookings)
                        }
                    }

                    if (map != null && map.containsKey("welcomeEmailSent"))
                    {
                        val welcomeEmailSent = map["welcomeEmailSent"] as String?
                        if(welcomeEmailSent!=null && welcomeEmailSent!="1")
                        {
                            sendWelcomeEmail()
                        }
                    }
                }

                override fun onCancelled(firebaseError: DatabaseError) {
                    // Hides any progress dialog that a started update may have left open when the
                    // read is cancelled.
                    Utils.hideProgressDialog()
                }
            })
        }
    }

    private fun sendWelcomeEmail()   {

        val appLanguage = PrefData.getStringPrefs(this, "app_language_code", "")
        // Falls back to "de" when no code is stored. Underscores are dropped and the result is
        // upper-cased, so "en_US" becomes "ENUS".
        val strLang = if (appLanguage == "") "de" else appLanguage.replace("_", "")

        sendPdfFilePresentor!!.onSendWelcomeEmail(FireBaseInstance.getUserEmailId() ,strLang.toUpperCase() ,"")

    }


    fun setTodoVisibility(tododataFlag:Boolean){
        when {
            tododataFlag -> {
                ll_tododetail!!.visibility=View.VISIBLE
            }
            hashMapHashMapBokingsObj!!.size>0 -> {
                ll_tododetail!!.visibility=View.VISIBLE
            }
            else -> {
                ll_tododetail!!.visibility=View.GONE
            }
        }
    }

    private fun refresh_data() {
        try {
            // Views are bound first so the labels below are set again in the freshly applied
            // locale. The safe calls skip any view that is still unbound.
            initViews()


            tv_arrival?.setText(R.string.aID217)
            tv_departure?.setText(R.string.aID218)
            tvActualStay?.setText(R.string.aID1691)
            tv_admnis?.setText(R.string.aID809)
            tv_privacy?.setText(R.string.aID505)
            tv_about?.setText(R.string.aID506)
            tv_legal?.setText(R.string.aID271)
            mToolbarTitle?.setText(R.string.aID338)
            setToolbar()


        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun guestBookingObjectGuest() {
        val query = mDatabaseReference!!.child("BookingInfoTable").orderByChild("Arrival_Date").equalTo(Utils.getCurrentDate())
        // Reads once and does not stay attached like the BookingInfo listener.
        query.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                Log.e("Called", "Called")
                Log.e("mysnap", dataSnapshot.toString())
                countArrival = 0
                countDeparture = 0

            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.e("", "")
            }
        })
    }




    override fun onStop() {
        super.onStop()
        val location = Uri.parse("android-app://com.galvetec/hoho/rooms")
        // viewEnd is issued through mClient, so it comes before disconnect().
        AppIndex.AppIndexApi.viewEnd(mClient, this, location).setResultCallback { status ->
        }
        mClient!!.disconnect()
    }

}
