/*
 * Reporting settings screen whose rows either open a booking list in ActivityBookingTypes or open
 * gated reports, with some rows first checking the subscription table held by Singleton and
 * showing an account-status alert instead. The financial report row opens a dialog where the user
 * picks an event type and a date range, then the submit button starts
 * IndividualFinancalReportActivity with both dates and the event type as extras. The date rows
 * open a custom range picker, and its onSelectDates callback writes formatted dates into
 * tvStartDate and tvEndDate, which submit and openDatePicker later read back through
 * Utils.changeDateFormatgetText. Those two text views are the state shared by the dialog, the
 * picker and the callback, and they are only assigned inside showDialogFinancialReport, so the
 * picker code relies on that dialog having been built first.
 */
package com.galvetec.activities.settings.reporting

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.galvetec.R
import com.galvetec.activities.help.Help
import com.galvetec.activities.settings.bookingTypes.ActivityBookingTypes
import com.galvetec.activities.settings.fellowtravellers.ActivityFellowTraveller
import com.galvetec.activities.settings.financialReport.IndividualFinancalReportActivity
import com.galvetec.models.subscription.SubscriptionTable
import com.galvetec.utils.AppConstants
import com.galvetec.utils.Singelton.Singleton
import com.galvetec.utils.Utils
import com.galvetec.utils.customCalendar.builders.DatePickerBuilder
import com.galvetec.utils.customCalendar.listeners.OnSelectDateListener
import com.galvetec.utils.customCalendar.listeners.OnSelectDates
import com.galvetec.utils.customCalendar.utils.DateUtils
import com.obnotro.base.BaseActivity
import java.util.Calendar

/**
 * Also implements OnSelectDateListener, so the activity itself can be passed as the listener
 * argument of DatePickerBuilder.
 */
class ActivityReporting : BaseActivity(), OnSelectDateListener {
    var mlayout_back_press: LinearLayout? = null
    var mHelpLay: LinearLayout? = null
    private var llActualstay: LinearLayout? = null
    private var llFinancialReport: LinearLayout? = null
    private var llFellowTraveller: LinearLayout? = null
    private var mbooking_type_future: LinearLayout? = null
    private var mbooking_type_past: LinearLayout? = null
    private var mbooking_type_today_arrivalse: LinearLayout? = null
    private var mbooking_type_today_departure: LinearLayout? = null
    private var mbooking_type_cancel_future: LinearLayout? = null
    private var mbooking_type_cancel_past: LinearLayout? = null
    /**
     * Rebound to the text views of the current dialog each time showDialogFinancialReport runs;
     * their text is the only record of the chosen range, and openDatePicker, onSelectDates and
     * getAlreadySelectedDates all dereference them with !!.
     */
    var tvStartDate: TextView? = null
    var tvEndDate: TextView? = null
    var singleton = Singleton.getInstance()
    private val roomKey = ""
    /**
     * Holds the name of an AppConstants.EventType value, and it is sent as the "event_type" extra
     * on submit.
     */
    var radioSelectionEventType = ""
    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super.onBackPressed so that the left_to_right and right_to_left animations
        // replace the default transition for the finishing screen.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
    }

    /**
     * Must run after both toolbar views are looked up in onCreate; the back row is
     * force-unwrapped, while the help row is skipped if absent. Help is opened with screenType
     * "Setting".
     */
    private fun setToolbar() {
        mlayout_back_press!!.setOnClickListener { onBackPressed() }
        mHelpLay?.setOnClickListener {
            val intentSetting = Intent(this@ActivityReporting, Help::class.java)
            intentSetting.putExtra("screenType", "Setting")
            startActivity(intentSetting)
            overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView.
        Utils.hideStatusBar(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reporting)
        mlayout_back_press = findViewById(R.id.layout_back_press)
        mHelpLay = findViewById(R.id.helpLay)
        setToolbar()
        llActualstay = findViewById(R.id.llActualstay)
        llFinancialReport = findViewById(R.id.llFinancialReport)
        llFellowTraveller = findViewById(R.id.llFellowTraveller)
        mbooking_type_future = findViewById(R.id.booking_type_future)
        mbooking_type_past = findViewById(R.id.booking_type_past)
        mbooking_type_today_arrivalse = findViewById(R.id.booking_type_today_arrivals)
        mbooking_type_today_departure = findViewById(R.id.booking_type_today_departure)
        mbooking_type_cancel_future = findViewById(R.id.booking_type_cancel_future)
        mbooking_type_cancel_past = findViewById(R.id.booking_type_cancel_past)
        // Called after every row is looked up; a row missing from the layout stays null and its
        // safe-call setOnClickListener is skipped.
        setListeners()
    }

    private fun setListeners() {
        // Any subscription type other than free or Basic, compared case-insensitively, is let
        // through; for example "Premium" proceeds while "basic" shows the alert. Unlike the rows
        // below, this handler checks neither for a null table nor for an empty end date.
        llActualstay?.setOnClickListener {
            val subscriptionTable: SubscriptionTable = singleton.subscriptionTable
            if (!subscriptionTable.SubscriptionType.equals("free", true)
                && !subscriptionTable.SubscriptionType.equals("Basic", true)
            ) {

                val bookingType = resources.getString(R.string.aID1691)
                startActivityBookingTypes(bookingType)
            } else {
                Utils.showAlertDialogOpenAccountStatus(
                    this@ActivityReporting,
                    getString(R.string.aID653)
                )
            }
        }

        // A null table does nothing. A free plan shows the alert, and so does any plan whose
        // SubscriptionEndDate is empty; only a non-free plan with an end date gets the dialog, so
        // a Basic plan with an end date passes.
        llFinancialReport?.setOnClickListener {
            val subscriptionTable = singleton.subscriptionTable
            if (subscriptionTable != null) {
                if (subscriptionTable.SubscriptionType.equals("free", true)) {
                    Utils.showAlertDialogOpenAccountStatus(
                        this, getString(R.string.aID1928)
                    )
                } else if (subscriptionTable.SubscriptionEndDate == "") {
                    Utils.showAlertDialogOpenAccountStatus(
                        this, getString(R.string.aID1928)
                    )
                } else {
                    showDialogFinancialReport()
                }
            }
        }

        // Same free or empty-end-date gate as the financial report, with its own alert message,
        // before ActivityFellowTraveller is opened.
        llFellowTraveller?.setOnClickListener {
            val subscriptionTable = singleton.subscriptionTable
            if (subscriptionTable != null) {
                if (subscriptionTable.SubscriptionType.equals("free", true)) {
                    Utils.showAlertDialogOpenAccountStatus(
                        this, getString(R.string.aID1939)
                    )
                } else if (subscriptionTable.SubscriptionEndDate == "") {
                    Utils.showAlertDialogOpenAccountStatus(
                        this, getString(R.string.aID1939)
                    )
                } else {
                    val intent =
                        Intent(this@ActivityReporting, ActivityFellowTraveller::class.java)
                    startActivity(intent)
                    overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
                }

            }
        }

        // Future bookings, today's arrivals and today's departures are opened without any
        // subscription check.
        mbooking_type_future?.setOnClickListener {
            val bookingType = resources.getString(R.string.aID540)
            startActivityBookingTypes(bookingType)
        }
        // Past bookings use the free or empty-end-date gate.
        mbooking_type_past?.setOnClickListener {
            val subscriptionTable = singleton.subscriptionTable
            if (subscriptionTable != null) {
                if (subscriptionTable.SubscriptionType.equals("free", true)) {
                    Utils.showAlertDialogOpenAccountStatus(
                        this@ActivityReporting, getString(R.string.aID652)
                    )
                } else if (subscriptionTable.SubscriptionEndDate == "") {
                    Utils.showAlertDialogOpenAccountStatus(
                        this@ActivityReporting, getString(R.string.aID652)
                    )
                } else {
                    val bookingType = resources.getString(R.string.aID541)
                    startActivityBookingTypes(bookingType)
                }
            }
        }

        mbooking_type_today_arrivalse?.setOnClickListener {
            val bookingType = resources.getString(R.string.aID542)
            startActivityBookingTypes(bookingType)
        }
        mbooking_type_today_departure?.setOnClickListener {
            val bookingType = resources.getString(R.string.aID545)
            startActivityBookingTypes(bookingType)
        }
        // Both cancellation rows block free and Basic plans but, unlike the past-bookings row, do
        // not look at the end date; each row has its own alert message.
        mbooking_type_cancel_future?.setOnClickListener {
            val subscriptionTable = singleton.subscriptionTable
            if (subscriptionTable != null) {
                if (subscriptionTable.SubscriptionType.equals(
                        "free",
                        true
                    ) || subscriptionTable.SubscriptionType.equals(
                        "Basic",
                        true
                    )
                ) {
                    Utils.showAlertDialogOpenAccountStatus(
                        this@ActivityReporting, getString(R.string.aID653)
                    )
                } else {
                    val bookingType = resources.getString(R.string.aID544)
                    startActivityBookingTypes(bookingType)
                }
            }
        }
        mbooking_type_cancel_past?.setOnClickListener {
            val subscriptionTable = singleton.subscriptionTable
            if (subscriptionTable != null) {
                if (subscriptionTable.SubscriptionType.equals(
                        "free",
                        true
                    ) || subscriptionTable.SubscriptionType.equals(
                        "Basic",
                        true
                    )
                ) {
                    Utils.showAlertDialogOpenAccountStatus(
                        this@ActivityReporting, getString(R.string.aID654)
                    )
                } else {
                    val bookingType = resources.getString(R.string.aID543)
                    startActivityBookingTypes(bookingType)
                }
            }
        }

    }

    /**
     * Does nothing; date selections on this screen arrive through onSelectDates, which is the
     * callback passed to DatePickerBuilder.
     */
    override fun onSelect(calendar: MutableList<Calendar>?) {

    }

    private fun showDialogFinancialReport() {
        // Set by hand because radioConfirmed is checked before the change listener is attached, so
        // that check never reaches the listener; the field therefore starts as CONFIRMATION,
        // matching the checked button, on every opening.
        radioSelectionEventType = AppConstants.EventType.CONFIRMATION.name
        val dialog = Dialog(this, R.style.DilaogThemeSliding)
        dialog.setContentView(R.layout.dialog_individual_financial_report)
        val btnSubmit = dialog.findViewById<Button>(R.id.btnSubmit)
        val llStartDate = dialog.findViewById<LinearLayout>(R.id.llStartDate)
        val llEndDate = dialog.findViewById<LinearLayout>(R.id.llEndDate)
        val rgEvents = dialog.findViewById<RadioGroup>(R.id.rgEvents)
        val radioConfirmed = dialog.findViewById<RadioButton>(R.id.radioConfirmed)
        val radioAll = dialog.findViewById<RadioButton>(R.id.radioAll)
        radioConfirmed.isChecked = true
        // Each new dialog rebinds the shared text views, so earlier picks shown in a previous
        // dialog are not reused; the text starts as whatever the layout provides.
        tvStartDate = dialog.findViewById(R.id.tvStartDate)
        tvEndDate = dialog.findViewById(R.id.tvEndDate)
        rgEvents.setOnCheckedChangeListener { group, checkedId ->
            when (group.checkedRadioButtonId) {
                R.id.radioAll -> {
                    radioSelectionEventType = AppConstants.EventType.ALL.name
                }
                R.id.radioConfirmed -> {
                    radioSelectionEventType = AppConstants.EventType.CONFIRMATION.name

                }
                R.id.radioCancelled -> {
                    radioSelectionEventType = AppConstants.EventType.CANCELATION.name
                }
            }
        }
        dialog.setOnCancelListener {

        }

        // Both date rows open the same range picker; which field is written is decided later by
        // the selectorType that the picker reports to onSelectDates.
        llEndDate.setOnClickListener {
            openDatePicker()
        }

        llStartDate.setOnClickListener {
            openDatePicker()
        }

        btnSubmit.setOnClickListener {

            // The dialog is dismissed before validation, so a missing date shows a message and the
            // user has to reopen the dialog, which resets the event type and rebinds the date
            // views.
            dialog.dismiss()
            // Start date is checked before end date, so with both missing only the start-date
            // message is shown.
            if (Utils.changeDateFormatgetText(tvStartDate?.text.toString()) == "") {

                Utils.showDialog(
                    this@ActivityReporting, getString(R.string.aID1905)
                )
            } else if (Utils.changeDateFormatgetText(tvEndDate?.text.toString()) == "") {
                Utils.showDialog(
                    this@ActivityReporting, getString(R.string.aID1906)
                )
            } else {
                val intent = Intent(
                    this@ActivityReporting, IndividualFinancalReportActivity::class.java
                )
                // The extras carry the converted strings returned by changeDateFormatgetText, not
                // the displayed text.
                intent.putExtra(
                    "start_date",
                    Utils.changeDateFormatgetText(tvStartDate?.text.toString())
                )
                intent.putExtra(
                    "end_date",
                    Utils.changeDateFormatgetText(tvEndDate?.text.toString())
                )
                intent.putExtra(
                    "event_type", radioSelectionEventType
                )
                startActivity(intent)
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
            }

        }
        dialog.show()
    }


    /**
     * Picker callback. A null calendar is ignored. The millis are turned into a date and then into
     * the display format used on screen, which changeDateFormatgetText converts back. The
     * selectorType is compared case-insensitively: validFrom and validFromClick set the start,
     * validTo sets the end, clearValidTo empties the end, clearAll empties both, clearAndSelectOne
     * sets the start and empties the end, and any other type changes nothing.
     */
    var onSelectDates: OnSelectDates = OnSelectDates { calendar, selectorType ->
        if (calendar != null) {
            val date = Utils.getDateFromMillis(calendar.timeInMillis)
            if (selectorType.equals("validFrom", true)) {
                tvStartDate!!.text = Utils.changeDateFormatAppSettings(date)
            } else if (selectorType.equals("validTo", true)) {
                tvEndDate!!.text = Utils.changeDateFormatAppSettings(date)
            } else if (selectorType.equals("clearValidTo", true)) {
                tvEndDate!!.text = ""
            } else if (selectorType.equals("validFromClick", true)) {
                tvStartDate!!.text =
                    Utils.changeDateFormatAppSettings(date)
            } else if (selectorType.equals("clearAll", true)) {
                tvStartDate!!.text = ""
                tvEndDate!!.text = ""
            } else if (selectorType.equals("clearAndSelectOne", true)) {
                tvStartDate!!.text = Utils.changeDateFormatAppSettings(date)
                tvEndDate!!.text = ""
            }
        }
    }

    /**
     * The first two branches are identical and fire when either date is missing: an empty range in
     * "insert" mode starting from today's date. Only when both dates are set does the third branch
     * open in "update" mode with both dates and every day between them preselected, and that
     * branch sets no starting date.
     */
    private fun openDatePicker() {
        if (Utils.changeDateFormatgetText(tvStartDate!!.text.toString()) == "") {
            DatePickerBuilder(this, this, onSelectDates)
                .pickerType(DatePickerBuilder.RANGE_PICKER)
                .headerColor(R.color.colorWhite)
                .abbreviationsBarColor(R.color.colorGreySetting)
                .abbreviationsLabelsColor(R.color.colorGreyBlack)
                .pagesColor(R.color.colorWhite)
                .selectionColor(R.color.colorGrey)
                .selectionLabelColor(R.color.colorWhite)
                .todayLabelColor(R.color.colorBlack)
                .setDatesInCalendarView("", "")
                .dialogButtonsColor(R.color.colorGreyBlack)
                .daysLabelsColor(R.color.colorGreyBlack)
                .anotherMonthsDaysLabelsColor(R.color.colorGrey)
                .arrivalDepartureDays(getArrivalDepartureDays())
                .disabledDays(
                    getDisabledDays()
                )
                .setTypeOfCalendarOpen("insert")
                .date(getMinmumDate())
                .show()
        } else if (Utils.changeDateFormatgetText(tvEndDate!!.text.toString()) == "") {
            DatePickerBuilder(this, this, onSelectDates)
                .pickerType(DatePickerBuilder.RANGE_PICKER)
                .headerColor(R.color.colorWhite)
                .abbreviationsBarColor(R.color.colorGreySetting)
                .abbreviationsLabelsColor(R.color.colorGreyBlack)
                .pagesColor(R.color.colorWhite)
                .selectionColor(R.color.colorGrey)
                .selectionLabelColor(R.color.colorWhite)
                .todayLabelColor(R.color.colorBlack)
                .setDatesInCalendarView("", "")
                .dialogButtonsColor(R.color.colorGreyBlack)
                .daysLabelsColor(R.color.colorGreyBlack)
                .anotherMonthsDaysLabelsColor(R.color.colorGrey)
                .arrivalDepartureDays(getArrivalDepartureDays())
                .disabledDays(
                    getDisabledDays()
                )
                .setTypeOfCalendarOpen("insert")
                .date(getMinmumDate())
                .show()
        } else {
            // Passes the converted start and end strings so that the picker opens on the current
            // range, plus the day-by-day list from getAlreadySelectedDates.
            DatePickerBuilder(this, this, onSelectDates)
                .pickerType(DatePickerBuilder.RANGE_PICKER)
                .headerColor(R.color.colorWhite)
                .abbreviationsBarColor(R.color.colorGreySetting)
                .abbreviationsLabelsColor(R.color.colorGreyBlack)
                .pagesColor(R.color.colorWhite)
                .selectionColor(R.color.colorGrey)
                .selectionLabelColor(R.color.colorWhite)
                .todayLabelColor(R.color.colorBlack)
                .setDatesInCalendarView(
                    Utils.changeDateFormatgetText(tvStartDate!!.text.toString()),
                    Utils.changeDateFormatgetText(tvEndDate!!.text.toString())
                )
                .dialogButtonsColor(R.color.colorGreyBlack)
                .daysLabelsColor(R.color.colorGreyBlack)
                .anotherMonthsDaysLabelsColor(R.color.colorGrey)
                .arrivalDepartureDays(getArrivalDepartureDays())
                .disabledDays(
                    getDisabledDays()
                )
                .setTypeOfCalendarOpen("update")
                .setAlreadySelecteDates(getAlreadySelectedDates())
                .show()
        }
    }

    private fun getAlreadySelectedDates(): List<Calendar> {
        val calendarData = mutableListOf<Calendar>()
        // Every day of the chosen start..end range, both ends included

        if (Utils.changeDateFormatgetText(tvStartDate!!.text.toString()) != "") {
            if (Utils.changeDateFormatgetText(tvEndDate!!.text.toString()) != "") {
                var dateFirst =
                    Utils.ChangeDateObject(Utils.changeDateFormatgetText(tvStartDate!!.text.toString()))
                val dateSecond =
                    Utils.ChangeDateObject(Utils.changeDateFormatgetText(tvEndDate!!.text.toString()))
                // Days are preselected only when the end date comes after the start date; if
                // differenceinDays returns zero or less, the list stays empty.
                val differenceInDays = Utils.differenceinDays(dateSecond, dateFirst)
                if (differenceInDays > 0) {
                    // The loop runs one more time than the difference so that both ends are
                    // included; for example, a start on the 10th and an end on the 12th gives a
                    // difference of 2, so the loop runs three times and adds the 10th, 11th and
                    // 12th.
                    for (i in 1..differenceInDays + 1) {
                        val cal = Calendar.getInstance()
                        cal.time = dateFirst
                        // The current day is copied into cal before dateFirst moves ahead by one
                        // day, so each pass reads the day it started with.
                        dateFirst = Utils.ChangeDateObject(Utils.addDaysInDate(dateFirst, 1))
                        val d = cal.get(Calendar.DAY_OF_MONTH)
                        val y = cal.get(Calendar.YEAR)
                        val m = cal.get(Calendar.MONTH)
                        val newCalendar = DateUtils.getCalendar()
                        // This is Calendar.set(year, month, day) on a calendar from
                        // DateUtils.getCalendar, so only those three fields are copied from cal.
                        newCalendar[y, m] = d
                        calendarData.add(newCalendar)
                    }
                }
            }
        }
        return calendarData
    }

    /**
     * Parses today's date from Utils.getCurrentDate into a Calendar; it is only given to the
     * picker in "insert" mode.
     */
    private fun getMinmumDate(): Calendar {
        val cal = Calendar.getInstance()
        val dateMin =
            Utils.ChangeDateObject(Utils.getCurrentDate())
        cal.time = dateMin
        return cal
    }

    /**
     * Returns a new empty list, so the picker gets no disabled days.
     */
    private fun getDisabledDays(): List<Calendar> {
        return ArrayList()
    }

    /**
     * Returns a new empty list, so the picker gets no arrival or departure days.
     */
    private fun getArrivalDepartureDays(): List<Calendar> {
        return ArrayList()
    }

    /**
     * Every booking row ends here: the resolved resource text is passed as the "bookingType" extra
     * together with the roomKey field, and the same enter and exit animations are used as for the
     * other screens.
     */
    private fun startActivityBookingTypes(bookingtype: String) {
        val intent = Intent(this@ActivityReporting, ActivityBookingTypes::class.java)
        intent.putExtra("bookingType", bookingtype)
        intent.putExtra("roomKey", roomKey)
        startActivity(intent)
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
    }
}
