package com.galvetec.activities.home

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.galvetec.R
import com.galvetec.activities.calender.ActivityCalenderSelection
import com.galvetec.activities.home.editSearchHome.EditSearchHome
import com.galvetec.activities.home.menuHome.AccountStatus
import com.galvetec.activities.home.newStayHome.NewStayHome
import com.galvetec.activities.registerLogin.BaseActivityLoginRegister
import com.galvetec.models.seasonRate.SeasonToDo
import com.galvetec.models.subscription.SubscriptionTable
import com.galvetec.models.tempTable.FinalTempTable
import com.galvetec.models.tempTable.ObjectReferenceTemp
import com.galvetec.models.tempTable.OwnerReferenceTemp
import com.galvetec.models.tempTable.RoomReferenceTemp
import com.galvetec.models.tempTable.Subscription
import com.galvetec.models.tempTable.TodoTempTable
import com.galvetec.utils.FireBaseInstance
import com.galvetec.utils.PrefData
import com.obnotro.base.BaseActivity

/**
 * Home screen activity. It routes to the stay, calendar, edit-search and account-status screens,
 * handles logout and leaving the app, and rebuilds the owner, object and room tree from the live
 * TempTable node.
 */
class Home : BaseActivity(), View.OnClickListener {

    //FireBase
    private val mAuthFirebase: FirebaseAuth = FireBaseInstance.getAuth()
    /**
     * Read once when the activity is created, so a sign-in or sign-out after that point is not
     * reflected here.
     */
    private val user: FirebaseUser? = mAuthFirebase.currentUser
    /**
     * Must be assigned before createGetTempTable runs, because that method dereferences it with
     * !!.
     */
    private var mDatabaseReference: DatabaseReference? = null

    private var finalTempTable: FinalTempTable = FinalTempTable()

    private var ownersArrayList: ArrayList<OwnerReferenceTemp>? = null
    private var objectsArrayList: ArrayList<ObjectReferenceTemp>? = null
    private var roomsArrayList: ArrayList<RoomReferenceTemp>? = null
    private var subscriptionTable: SubscriptionTable? = null
    /**
     * Holds the single FinalTempTable built from the latest snapshot. It is cleared at the start
     * of each onDataChange.
     */
    private val finalTempTableArrayList: ArrayList<FinalTempTable> = ArrayList()

    private var EMAIL_INTENT: Int = 2

    private fun deleteaccont() {
        val email = user?.email!!
        Log.e("email", email)
        val credential = EmailAuthProvider.getCredential("account@example.com", "YOUR_PASSWORD")
        user!!.reauthenticate(credential).addOnCompleteListener {
            user_2.delete().addOnCompleteListener { task ->
                if (task.isSuccessful) {

                    Log.e("delete", "User account deleted.")
                }
            }
        }
    }

    private fun startActivityNewStay() {
        val intent = Intent(this, NewStayHome::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
    }

    private fun startActivityCalendar() {
        val intent = Intent(this, ActivityCalenderSelection::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
    }

    private fun startActivityEditSearch() {
        val intent = Intent(this, EditSearchHome::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
    }

    /**
     * The button always opens AccountStatus. The Intent is built from this activity, not from the
     * passed context, which only supplies the strings and the dialog.
     */
    fun showAlertNoSubscription(context: Context, message: String?) {
        val dialog = AlertDialog.Builder(context).create()
        dialog.setTitle(context.resources.getString(R.string.aID407))
        dialog.setMessage(message)
        dialog.setButton(context.resources.getString(R.string.aID396)) { _, _ ->
            dialog.dismiss()
            val intent = Intent(this, AccountStatus::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
        }
        dialog.show()
    }

    /**
     * Once the default back handling finishes this activity, the launcher is started in a new
     * task, so back leaves the app instead of returning to an earlier screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)   //To go back to home screen
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    /**
     * Only the negative button logs out. The positive button just closes the dialog. A failure
     * inside logout is printed, and the dialog is still dismissed.
     */
    fun logoutAlert(message: String?) {
        try {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(message)
            builder.setCancelable(true)
        .setPositiveButton(resources.getString(R.string.aID980)) { dialog, which ->
                dialog.dismiss()
        }
        .setNegativeButton(resources.getString(R.string.aID979)) { dialog, which ->
            try {
                logout()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            dialog.dismiss()
        }
            val alert = builder.create()
            alert.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private lateinit var mobileappLanguage: String
    private lateinit var appCurrency: String
    private lateinit var appMeasure: String

    /**
     * Signs out, then wipes preferences while keeping a chosen set. Every kept value must be read
     * before clearWholePreference and written back after it. Moving a read below the clear would
     * restore the empty default instead.
     */
    private fun logout() {
        mAuthFirebase.signOut()
        val mcon = this
        mobileappLanguage = PrefData.getStringPrefs(mcon, "mobile_lang_dev", "")
        appCurrency = PrefData.getStringPrefs(mcon, "app_currency", "")
        appMeasure = PrefData.getStringPrefs(mcon, "app_measure", "")
        val authUsers = PrefData.getAuthUsers(mcon)
        val privacy_filename = PrefData.getStringPrefs(mcon, "privacy_filename", "")
        val privacy_url = PrefData.getStringPrefs(mcon, "privacy_url", "")
        val term_filename = PrefData.getStringPrefs(mcon, "term_filename", "")
        val term_url = PrefData.getStringPrefs(mcon, "term_url", "")
        val previous_version = PrefData.getStringPrefs(mcon, "previous_version", "")
        // The help-screen calls sit on either side of the clear so that state survives it.
        PrefData.setValuesHelpScreenOpened(this)
        PrefData.clearWholePreference(mcon)
        PrefData.applyValuyesHelpScreen(mcon)
        PrefData.setStringPrefs(mcon, "app_currency", appCurrency)
        PrefData.setStringPrefs(mcon, "app_measure", appMeasure)
        PrefData.setStringPrefs(mcon, "privacy_filename", privacy_filename)
        PrefData.setStringPrefs(mcon, "privacy_url", privacy_url)
        PrefData.setStringPrefs(mcon, "term_filename", term_filename)
        PrefData.setStringPrefs(mcon, "term_url", term_url)
        PrefData.setStringPrefs(mcon, "previous_version", previous_version)
        // The saved auth users list is restored alongside the string preferences.
        PrefData.saveAuthUsers(authUsers, mcon)
        val intent = Intent(mcon, BaseActivityLoginRegister::class.java)
        // NEW_TASK with CLEAR_TOP lets the login screen start from this finished activity without
        // stacking on top of earlier screens.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP //clears activities on top of it
        startActivity(intent)
        super@Home.finish()
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
    }

    //on activiy result method
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == EMAIL_INTENT || resultCode == HOME_TODO_REQUEST_CODE) {

        }
    }

    private val HOME_TODO_REQUEST_CODE = 0

    //new temp table
    private fun createGetTempTable() {
        // The sync dialog is dismissed directly here only when the node is empty or the read is
        // cancelled.
        showSyncDialog()
        mDatabaseReference!!.child("TempTable").addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (finalTempTableArrayList != null && finalTempTableArrayList.size > 0) {
                    // Clearing first keeps the list at one entry per snapshot, not one entry per
                    // change event.
                    finalTempTableArrayList.clear()
                }
                if (dataSnapshot.getValue() != null) {
                    var UserData = ""
                    var Owner = ""
                    // If the Subscription child is absent, this default instance is what gets
                    // stored. If the child exists but cannot be mapped, getValue gives null and
                    // null is stored.
                    var Subscription: Subscription? = Subscription()

                    finalTempTable = FinalTempTable()
                    if (dataSnapshot.hasChild("Owner")) {
                        Owner = "" + dataSnapshot.child("Owner").value
                    }
                    if (dataSnapshot.hasChild("UserData")) {
                        UserData = "" + dataSnapshot.child("UserData").value
                    }

                    if (dataSnapshot.hasChild("Subscription")) {
                        Subscription = dataSnapshot.child("Subscription").getValue(Subscription::class.java)
                        val subscriptionTable = singleton.subscriptionTable
                        // The shared subscription table is updated in place, and only when both it
                        // and the parsed value exist. Otherwise it is left unchanged.
                        if (subscriptionTable != null && Subscription != null) {
                            subscriptionTable.SubscriptionDuration = Subscription!!.SubscriptionDuration
                            subscriptionTable.SubscriptionEndDate = Subscription!!.SubscriptionEndDate
                            subscriptionTable.NumOfRoomSubscribed = Subscription!!.NumOfRoomSubscribed
                            subscriptionTable.SubscriptionType = Subscription!!.SubscriptionType
                            singleton.setSubscriptionTable(subscriptionTable)
                        }
                    }
                    //owner
                    if (dataSnapshot.hasChild("Owners")) {
                        // Created only when Owners exists. Each owner below gets its own
                        // objectsArrayList, and each object gets its own roomsArrayList.
                        ownersArrayList = ArrayList()
                        var OwnerAddress: String? = ""
                        var OwnerPhoneNumber: String? = ""

                        var OwnerName: String? = ""
                        var PaymentMethod: String? = ""

                        var AccountDetails: String? = ""
                        var PaypalDetails: String? = ""

                        // vatId defaults to "none" when OwnerVatID is missing, while the other
                        // owner fields default to "".
                        var vatId: String? = "none"
                        for (snapshotowner in dataSnapshot.child("Owners").children ) {
                            val todoTempTable = TodoTempTable()
                            val ownerReferenceTemp = OwnerReferenceTemp()
                            // Snapshot keys are always present for children, so !! holds here.
                            val OwnerKey = snapshotowner.key!!

                            if (snapshotowner.hasChild("OwnerName")) {
                                OwnerName = "" + snapshotowner.child("OwnerName").value
                            }
                            if (snapshotowner.hasChild("OwnerVatID")) {
                                vatId = "" + snapshotowner.child("OwnerVatID").value
                            }
                            if (snapshotowner.hasChild("OwnerPaymentMethod")) {
                                PaymentMethod = "" + snapshotowner.child("OwnerPaymentMethod").value
                            }
                            if (snapshotowner.hasChild("OwnerAccountDetails")) {
                                AccountDetails = "" + snapshotowner.child("OwnerAccountDetails").value
                            }
                            if (snapshotowner.hasChild("OwnerPaypal")) {
                                PaypalDetails = "" + snapshotowner.child("OwnerPaypal").value
                            }
                            if (snapshotowner.hasChild("OwnerAddress")) {
                                OwnerAddress = "" + snapshotowner.child("OwnerAddress").value
                            }
                            if (snapshotowner.hasChild("OwnerPhoneNumber")) {
                                OwnerPhoneNumber = "" + snapshotowner.child("OwnerPhoneNumber").value
                            }

                            ownerReferenceTemp.ownerKey = OwnerKey
                            ownerReferenceTemp.ownerName = OwnerName
                            ownerReferenceTemp.ownerAddress = OwnerAddress
                            ownerReferenceTemp.ownerPhoneNumber = OwnerPhoneNumber
                            ownerReferenceTemp.paymentMethod = PaymentMethod
                            ownerReferenceTemp.accountDetails = AccountDetails
                            ownerReferenceTemp.paypalDetails = PaypalDetails
                            ownerReferenceTemp.ownerVatId = vatId

                            // The to-do copy carries only the name, VAT id and payment method.
                            todoTempTable.ownerName = OwnerName
                            todoTempTable.ownerVatId = vatId
                            todoTempTable.paymentMethod = PaymentMethod

                            objectsArrayList = ArrayList()
                            if (snapshotowner.hasChild("Objects")) {
                                for (snapshotobject in snapshotowner.child("Objects").children) {
                                    var ObjectName = ""
                                    var Images = ""
                                    var AdditionalImages = ""
                                    var Description = ""
                                    var TermOfLease = ""
                                    val objectReferenceTemp = ObjectReferenceTemp()
                                    val ObjectKey = snapshotobject.key!!
                                    if (snapshotobject.hasChild("ObjectName")) {
                                        ObjectName =
                                            "" + snapshotobject.child("ObjectName").value
                                    }
                                    if (snapshotobject.hasChild("Images")) {
                                        Images =
                                            "" + snapshotobject.child("Images").value
                                    }
                                    if (snapshotobject.hasChild("AdditionalImages")) {
                                        AdditionalImages =
                                            "" + snapshotobject.child("AdditionalImages").value
                                    }
                                    if (snapshotobject.hasChild("Description")) {
                                        Description =
                                            "" + snapshotobject.child("Description").value
                                    }
                                    if (snapshotobject.hasChild("TermsOfLease")) {
                                        TermOfLease =
                                            "" + snapshotobject.child("TermsOfLease").value
                                    }
                                    // A missing child yields "". Using "" + value on a present
                                    // child turns the stored value into its string form.
                                    var season =
                                        "" + if (snapshotobject.hasChild("Season")) "" + snapshotobject.child("Season").value else ""
                                    var city =
                                        "" + if (snapshotobject.hasChild("City")) "" + snapshotobject.child("City").value else ""
                                    var visitor =
                                        "" + if (snapshotobject.hasChild("Visitor")) "" + snapshotobject.child("Visitor").value else ""

                                    objectReferenceTemp.objectKey = ObjectKey
                                    objectReferenceTemp.city = city
                                    objectReferenceTemp.visitor = visitor
                                    objectReferenceTemp.season = season
                                    objectReferenceTemp.objectName = ObjectName
                                    objectReferenceTemp.objectImage = Images
                                    objectReferenceTemp.objectDescription = Description
                                    objectReferenceTemp.objectAddtionalImage = AdditionalImages
                                    objectReferenceTemp.objectTermofLease = TermOfLease

                                    var AmentiesKeysHashmap: HashMap<Any, Any>? = null

                                    // Reset per object so that rooms never mix across objects.
                                    roomsArrayList = ArrayList()
                                    if (snapshotobject.hasChild("Rooms")) {
                                        for (snapshotRoom in snapshotobject.child("Rooms").children) {
                                            var roomDesc = ""
                                            var roomImages = ""
                                            var roomName = ""
                                            var AmentiesKeysString: String? = ""
                                            val roomReferenceTemp = RoomReferenceTemp()
                                            // stored on the activity, read back below
                                            roomKey = snapshotRoom.key!!
                                            // A fresh map per room. It stays empty unless an
                                            // AmentiesKeys child replaces it below.
                                            AmentiesKeysHashmap = HashMap()
                                            if (snapshotRoom.hasChild("RoomName")) {
                                                roomName =
                                                    "" + snapshotRoom.child("RoomName").value
                                            }
                                            if (snapshotRoom.hasChild("Description")) {
                                                roomDesc =
                                                    "" + snapshotRoom.child("Description").value
                                            }
                                            if (snapshotRoom.hasChild("Images")) {
                                                roomImages =
                                                    "" + snapshotRoom.child("Images").value
                                            }
                                            if (snapshotRoom.hasChild("Amenties")) {
                                                AmentiesKeysString =
                                                    "" + snapshotRoom.child("Amenties").value
                                            }
                                            var seasonTodolist = ArrayList<SeasonToDo>()
                                            // A room without a Seasons child iterates nothing,
                                            // leaving an empty list.
                                            for (snapshotRooms in snapshotRoom.child("Seasons").children) {
                                                val seasonToDos = SeasonToDo()
                                                snapshotRooms.key
                                                if (snapshotRooms.hasChild("SeasonPrice")) {
                                                    seasonpricetemp= "" + snapshotRooms.child("SeasonPrice").value

                                                }
                                                var seasontemp = ""
                                                try {
                                                    // If SeasonName is missing, value is null and "" +
                                                    // null gives the string "null", not "".
                                                    seasontemp =
                                                        "" + snapshotRooms.child("SeasonName").value
                                                    seasonToDos.seasonName = seasontemp
                                                    seasonToDos.seasonPrice = seasonpricetemp

                                                } catch (e: Exception) {
                                                }
                                                // A season is kept only when its price text equals
                                                // "false" and its name is not "GAP". For example,
                                                // price "false" with name "Winter" is kept, while
                                                // price "false" with name "GAP" is dropped.
                                                if (seasonpricetemp=="false" && seasontemp != "GAP") {
                                                    seasonTodolist.add(seasonToDos)
                                                }


                                            }

                                            if (snapshotRoom.hasChild("AmentiesKeys")) {
                                                // The cast assumes AmentiesKeys is stored as a
                                                // key-value node. A non-map value would fail the
                                                // cast.
                                                AmentiesKeysHashmap =
                                                    snapshotRoom.child("AmentiesKeys").value as HashMap<Any, Any>?
                                            }

                                            roomReferenceTemp.seasonToDosaraylist = seasonTodolist
                                            roomReferenceTemp.roomKey = roomKey
                                            roomReferenceTemp.roomDesc = roomDesc
                                            roomReferenceTemp.roomImages = roomImages
                                            roomReferenceTemp.amenities = AmentiesKeysString
                                            roomReferenceTemp.roomName = roomName
                                            roomReferenceTemp.amentiesKeys = AmentiesKeysHashmap
                                            // Set from seasonpricetemp as it stands after the
                                            // season loop, so it reflects the last season read.
                                            roomReferenceTemp.roomSeasonPrice = seasonpricetemp

                                            roomsArrayList?.add(roomReferenceTemp)
                                        }
                                    }
                                    objectReferenceTemp.roomsArrayList = roomsArrayList
                                    objectsArrayList?.add(objectReferenceTemp)
                                }
                            }
                            ownerReferenceTemp.objectArraylist = objectsArrayList
                            ownersArrayList?.add(ownerReferenceTemp)
                        }
                    }
                    // When Owners is absent, ownersArrayList is not reassigned in this call.
                    finalTempTable.ownersArrayList = ownersArrayList
                    finalTempTable.owner = Owner
                    // Address and phone are always blank on the built table. Only Owner, UserData
                    // and Subscription come from the snapshot.
                    finalTempTable.useraddress = ""
                    finalTempTable.userPhoneNumber = ""
                    finalTempTable.userData = UserData
                    finalTempTable.subscription = Subscription
                    finalTempTableArrayList.add(finalTempTable)

                    try {
                        // Errors here are printed so that the save step below still runs.
                        addValueTempTableArraylist()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Compared case-insensitively, so "saved" and "SAVED" also trigger the save.
                    if (getSaveType.equals("Saved", ignoreCase = true)) {
                        hitapi_icssave()
                    }
                } else {
                    dismissSyncDialog()
                }
            }

            // A cancelled read only closes the sync dialog. The tree and the list keep whatever
            // the last successful snapshot produced.
            override fun onCancelled(databaseError: DatabaseError) {
                dismissSyncDialog()

            }
        })
    }
}
