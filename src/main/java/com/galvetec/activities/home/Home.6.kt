package com.galvetec.activities.home

import android.annotation.SuppressLint
import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import androidx.legacy.widget.Space
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.galvetec.R
import com.galvetec.activities.help.Help
import com.galvetec.activities.home.menuHome.AboutActivity
import com.galvetec.activities.home.menuHome.AccountStatus
import com.galvetec.activities.home.menuHome.UserDetails
import com.galvetec.activities.policyTerms.BlockPrivacyTerm
import com.galvetec.activities.policyTerms.PrivacyAndTerm
import com.galvetec.activities.settings.Setting
import com.galvetec.activities.settings.bookingTypes.ActivityBookingTypes
import com.galvetec.adapters.homeAdapter.AdapterHomeTodo
import com.galvetec.models.subscription.SubscriptionTable
import com.galvetec.models.tempTable.TodoTempTable
import com.galvetec.models.userModel.UserData
import com.galvetec.utils.PrefData
import com.galvetec.utils.Singelton.Singleton
import com.galvetec.utils.Utils
import com.obnotro.base.BaseActivity
import de.hdodenhof.circleimageview.CircleImageView
import java.io.Serializable

/**
 * Home screen. One click handler serves the dashboard tiles and the policy links, gating stay,
 * calendar and search screens on the subscription end date.
 */
class Home : BaseActivity(), View.OnClickListener {
    private var layout_privacy_policy: LinearLayout? = null
    private var mLayout_calender: LinearLayout? = null
    private var mHelpLay: LinearLayout? = null
    private var llNewEvents: LinearLayout? = null
    private var mNewStayLayout: LinearLayout? = null
    private var mTodayArrivalLay: LinearLayout? = null
    private var mTodayDepartureLay: LinearLayout? = null
    private var llActualStay: LinearLayout? = null
    private var mBlankSpace: Space? = null
    private var mTodoLayout: LinearLayout? = null
    private var mEditSearchHome: LinearLayout? = null
    private var recycleNewEvents: RecyclerView? = null
    private var mHomeTodoRecycler: RecyclerView? = null
    private var ll_tododetail: LinearLayout? = null
    private var mCountArrivalTextview: TextView? = null
    private var mCountDepartureTextview: TextView? = null
    private var mToolbarTitle: TextView? = null
    private var layout_term_usage: LinearLayout? = null
    private var layout_legal_notice: LinearLayout? = null
    private var tvNewEvents: TextView? = null
    private var tvActualstays: TextView? = null
    private var tvActualStay: TextView? = null
    private var tv_about: TextView? = null
    private var tv_admnis: TextView? = null
    private var tv_legal: TextView? = null
    private var tv_arrival: TextView? = null
    private var tv_departure: TextView? = null
    private var tv_privacy: TextView? = null
    var m_user_dash_img: LinearLayout? = null
    private var mUser_img: CircleImageView? = null
    var mTodoAdapter: AdapterHomeTodo? = null
    private var mSettingLayout: LinearLayout? = null
    private var invoiceNumber: String? = null
    private var formatValidFrom: String? = null
    private var formatValidTo: String? = null
    private var type: String? = null
    private var additem_list: String? = null
    private var filename: String? = null
    private var Booking_id: String? = null
    val todoArrayList = ArrayList<TodoTempTable>()
    var roomKey: String = ""
    private var userData = UserData()
    val HOME_TODO_REQUEST_CODE = 0
    private var privacy_url: String = ""
    private var term_url: String = ""
    private var subscriptionTable: SubscriptionTable? = null
    private var singleton: Singleton? = null

    private var Hashmapdata: String = ""
    private var Blockdate: String = ""
    private var GetSaveType: String = ""

    private fun checkPolicy() {
        if (userData != null) {
            if (userData.Data_Privacy_Policy != null && userData.Term_of_Ussage.IsAccept != null) {
                // Acceptance is a string comparison, so a null or any value other than exactly
                // "true" counts as not accepted.
                if (userData.Data_Privacy_Policy.IsAccept != "true" ||
                        userData.Term_of_Ussage.IsAccept != "true") {
                    Utils.hideProgressDialog()
                    val intent = Intent(this, BlockPrivacyTerm::class.java)
                    intent.putExtra("modalUserData", userData as Serializable)
                    startActivity(intent)
                    // finish() does not stop this method, so the prefs and toolbar steps below
                    // still run for a blocked user.
                    finish()
                    overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
                }
            }
            // Saved before setToolbar because setToolbar reads "first_name" back from prefs rather
            // than from userData.
            PrefData.setStringPrefs(this@Home, "first_name", userData.FirstName)
            // The progress dialog is hidden here only when there is no image. On the image path
            // this method leaves it showing.
            if (userData.ImageName != "") {
                PrefData.setStringPrefs(this, "profile_pic_url", userData.ImageName)
                val ImageName = userData.ImageName
                getImageFromFirebase(ImageName)
                setToolbar()
            } else {
                Utils.hideProgressDialog()
                setToolbar()
            }
        }
    }


    @Throws(Exception::class)
    private fun initViews() {
        mHelpLay = findViewById(R.id.helpLay)
        mToolbarTitle = findViewById(R.id.toolbarTitle)
        llNewEvents = findViewById(R.id.llNewEvents)
        recycleNewEvents = findViewById(R.id.recycleNewEvents)

        mUser_img = findViewById(R.id.user_img)
        layout_legal_notice = findViewById(R.id.layout_legal_notice)
        layout_term_usage = findViewById(R.id.layout_term_usage)
        layout_privacy_policy = findViewById(R.id.layout_privacy_policy)
        m_user_dash_img = findViewById(R.id.user_dash_img)
        mSettingLayout = findViewById(R.id.settingLayout)
        mEditSearchHome = findViewById(R.id.editHome)
        mNewStayLayout = findViewById(R.id.new_stay_layout)
        mLayout_calender = findViewById(R.id.layout_calender)
        mTodayArrivalLay = findViewById(R.id.todayArrivalLay)
        mTodayDepartureLay = findViewById(R.id.todayDepartureLay)
        mTodoLayout = findViewById(R.id.todoLayout)
        ll_tododetail = findViewById(R.id.ll_tododetail)
        mCountArrivalTextview = findViewById(R.id.countArrivalTextview)
        mCountDepartureTextview = findViewById(R.id.countDepartureTextview)
        tvNewEvents = findViewById(R.id.tvNewEvents)
        tvActualstays = findViewById(R.id.tvActualstays)
        tvActualStay = findViewById(R.id.tvActualStay)
        llActualStay = findViewById(R.id.llActualStay)
        tv_arrival = findViewById(R.id.tv_arrival)
        tv_departure = findViewById(R.id.tv_departure)
        tv_admnis = findViewById(R.id.tv_admnis)
        tv_privacy = findViewById(R.id.tv_privacy)
        tv_about = findViewById(R.id.tv_about)
        tv_legal = findViewById(R.id.tv_legal)
        mBlankSpace = findViewById(R.id.blankSpace)
        mHomeTodoRecycler = findViewById(R.id.homeTodoRecycler)
        // Must follow the findViewById for homeTodoRecycler, since setRecyclerView dereferences it
        // with !!.
        setRecyclerView()
        // Hashmapdata is read before the "Saved" check because getvalueHashmap parses that field,
        // not the prefs.
        GetSaveType = PrefData.getStringPrefs(this, "json_arraydata", "")
        Blockdate = PrefData.getStringPrefs(this, "date", "")
        Hashmapdata = PrefData.getStringPrefs(this, "SAVE_HASHMAP", "")
        // The stored map is parsed only when "json_arraydata" equals "Saved", ignoring case.
        // Otherwise the booking fields stay null.
        if (GetSaveType.equals("Saved", ignoreCase = true)) {
            getvalueHashmap()
        }
        // A failed locale refresh is logged and ignored, so the screen still loads in the current
        // locale.
        try {
            Utils.refreshLocaleForLanguage(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        tvNewEvents?.text = getString(R.string.aID1932)
    }


    /**
     * Gson parses into a raw HashMap, so every value must be a JSON string for the String? cast
     * below to succeed. JSON numbers arrive as Double and would throw ClassCastException. Each
     * pass of the loop reassigns the same seven fields from fixed keys, so the result is the same
     * as a single pass. An empty map leaves the fields unchanged. A missing key yields the text
     * "null", because toString() on a null value returns "null".
     */
    fun getvalueHashmap() {
        val gson = Gson()
        val stringStringMap = gson.fromJson(Hashmapdata, HashMap::class.java)
        for (key in stringStringMap.keys) {
            val value = stringStringMap[key as String] as String?
            formatValidFrom = stringStringMap["dstart"].toString()
            formatValidTo = stringStringMap["dend"].toString()
            filename = stringStringMap["filename"].toString()
            invoiceNumber = stringStringMap["SUMMARY"].toString()
            type = stringStringMap["type"].toString()
            additem_list = stringStringMap["data"].toString()
            Booking_id = stringStringMap["KEY_bookingID"].toString()

        }
    }


    private fun setToolbar() {
        val titleName =
            resources.getString(R.string.aID338) + " " + PrefData.getStringPrefs(
                this,
                "first_name",
                ""
            )
        // Title is the greeting resource, a space, then the stored first name. With no stored name
        // the title ends in a space.
        mToolbarTitle!!.text = titleName
        // The help listener is attached here rather than in setListeners, so help only responds
        // once setToolbar has run.
        mHelpLay!!.setOnClickListener {
            val intent = Intent(this, Help::class.java)
            intent.putExtra("screenType", "Home")
            startActivity(intent)
            overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)

        }
    }

    // Horizontal list for the to-do items; sets the to-do adapter
    @SuppressLint("WrongConstant")
    private fun setRecyclerView() {
        mHomeTodoRecycler!!.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false).apply {
                orientation = RecyclerView.HORIZONTAL
            }
        mHomeTodoRecycler!!.itemAnimator = DefaultItemAnimator()
        setAdapter()
    }

    private fun setAdapter() {
        mTodoAdapter = AdapterHomeTodo(todoArrayList, this, this)
        mHomeTodoRecycler!!.adapter = mTodoAdapter
    }

    /**
     * Every view here is dereferenced with !!, so this must run after initViews has found them.
     * Each click is dispatched through onClick by view id.
     */
    @Throws(Exception::class)
    private fun setListeners() {
        m_user_dash_img!!.setOnClickListener(this)
        mSettingLayout!!.setOnClickListener(this)
        mEditSearchHome!!.setOnClickListener(this)
        mNewStayLayout!!.setOnClickListener(this)
        mLayout_calender!!.setOnClickListener(this)
        mTodayArrivalLay!!.setOnClickListener(this)
        mTodayDepartureLay!!.setOnClickListener(this)
        layout_legal_notice!!.setOnClickListener(this)
        layout_privacy_policy!!.setOnClickListener(this)
        layout_term_usage!!.setOnClickListener(this)
        llActualStay!!.setOnClickListener(this)
    }


    override fun onClick(view: View) {
        when (view.id) {
            // With no singleton the subscription check is skipped entirely and the screen opens
            // directly.
            R.id.new_stay_layout -> if (singleton != null) {
                val subscriptionTable = singleton!!.getSubscriptionTable()
                if (subscriptionTable != null) {
                    // Only an empty-string end date blocks access. A null end date, or any
                    // non-empty value, lets the new-stay screen open.
                    if (subscriptionTable!!.SubscriptionEndDate != null && subscriptionTable!!.SubscriptionEndDate == "") {
                        showAlertNoSubscription(this, getString(R.string.aID409))
                    } else {
                        startActivityNewStay()
                    }
                } else {
                    // A missing subscription table shows "Error" here, nothing on the calendar
                    // branch, and "Please wait" on the edit-search branch.
                    Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show()
                }
            } else {
                startActivityNewStay()
            }
            R.id.layout_calender -> if (singleton != null) {
                val subscriptionTable = singleton!!.getSubscriptionTable()
                if (subscriptionTable != null) {
                    if (subscriptionTable!!.SubscriptionEndDate != null && subscriptionTable!!.SubscriptionEndDate == "") {
                        showAlertNoSubscription(this, getString(R.string.aID409))
                    } else {
                        startActivityCalendar()
                    }
                }
            } else {
                startActivityCalendar()
            }
            R.id.editHome -> if (singleton != null) {
                val subscriptionTable = singleton!!.getSubscriptionTable()
                if (subscriptionTable != null) {
                    if (subscriptionTable!!.SubscriptionEndDate != null && subscriptionTable!!.SubscriptionEndDate == "") {
                        showAlertNoSubscription(this, getString(R.string.aID409))
                    } else {
                        startActivityEditSearch()
                    }
                } else {
                    Toast.makeText(this, "Please wait", Toast.LENGTH_SHORT).show()
                }
            } else {
                startActivityEditSearch()
            }
            R.id.todayArrivalLay -> {
                val i5 = Intent(this@Home, ActivityBookingTypes::class.java)
                // The booking type extra is the localized text of a resource, so its value changes
                // with the app language.
                i5.putExtra("bookingType", resources.getString(R.string.aID542))
                startActivity(i5)
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
            }
            R.id.settingLayout -> {
                val iSetting = Intent(this@Home, Setting::class.java)
                // roomKey starts empty and is sent as whatever value it holds at click time.
                iSetting.putExtra("roomKey", roomKey)
                // Request code 0 is shared with the user-details screen, so a result cannot tell
                // the two apart by code.
                startActivityForResult(iSetting, HOME_TODO_REQUEST_CODE)
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
            }
            R.id.user_dash_img -> {
                val popup = PopupMenu(this, m_user_dash_img!!)
                val inflater = popup.menuInflater
                inflater.inflate(R.menu.user_dashboard_menu, popup.menu)
                // Handles the user menu items
                popup.setOnMenuItemClickListener { item: MenuItem ->
                    val mname = item.title.toString()
                    if (item.itemId == R.id.user_Details) {
                        val iUser = Intent(this@Home, UserDetails::class.java)
                        startActivityForResult(iUser, HOME_TODO_REQUEST_CODE)
                        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
                    } else if (item.itemId == R.id.acc_Status) {
                        val iAccStat = Intent(this@Home, AccountStatus::class.java)
                        startActivity(iAccStat)
                        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
                    } else if (item.itemId == R.id.about) {
                        val iDocument = Intent(this@Home, AboutActivity::class.java)
                        startActivity(iDocument)
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                    } else if (item.itemId == R.id.logout) {
                        logoutAlert(resources.getString(R.string.aID404))
                    }
                    // Returning true marks every menu click as handled, including items matched by
                    // none of the branches.
                    true
                }
                popup.show() //showing popup menu
            }
            R.id.layout_legal_notice -> {
                val intent_privacy_term =
                    Intent(this@Home, PrivacyAndTerm::class.java)
                // Legal notice is the only policy screen opened without a "url" extra.
                intent_privacy_term.putExtra("screen", "legal_notice")
                startActivity(intent_privacy_term)
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
            }
            R.id.layout_privacy_policy -> {
                // Loads privacy_url and term_url. Without this call the extra carries whatever was
                // last loaded, initially an empty string.
                getPolicyFileNameFromPrefereces()
                val intent_probtom =
                    Intent(this@Home, PrivacyAndTerm::class.java)
                intent_probtom.putExtra("screen", "policy")
                intent_probtom.putExtra("url", privacy_url)
                startActivity(intent_probtom)
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
            }
            R.id.layout_term_usage -> {
                getPolicyFileNameFromPrefereces()
                val intent_bottom =
                    Intent(this@Home, PrivacyAndTerm::class.java)
                intent_bottom.putExtra("screen", "term")
                intent_bottom.putExtra("url", term_url)

                startActivity(intent_bottom)
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
            }
            R.id.llActualStay -> {
                val intent_bottom =
                    Intent(this@Home, ActivityBookingTypes::class.java)
                intent_bottom.putExtra(
                    "bookingType", resources.getString(R.string.aID1691)
                );
                startActivity(intent_bottom)
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
            }
            R.id.todayDepartureLay -> {
                val i6 = Intent(this@Home, ActivityBookingTypes::class.java)
                i6.putExtra(
                    "bookingType", resources.getString(R.string.aID545)
                )
                startActivity(i6)
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
            }
        }
    }

}
