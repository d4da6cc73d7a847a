package com.galvetec.widgets

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import com.galvetec.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DatePickerFragment(val mcontext:Context?, val dateSetListener:DatePickerFragmentListener?,
    var selectedDate:String) : DialogFragment(), DatePickerDialog.OnDateSetListener {
   /**
    * Used by the framework when it re-creates a picker that was showing, e.g. after a rotation.
    * The listener is gone then, so onCreate closes it before it is drawn.
    */
   constructor() : this(null, null, "")

   override fun onCreate(savedInstanceState: Bundle?) {
       super.onCreate(savedInstanceState)
       if (savedInstanceState != null) {
           showsDialog = false
           dismiss()
       }
   }

   /**
    * Built at construction, so maxDate caps picks at that moment; onDateSet later overwrites it
    * with the picked day.
    */
   val myCalendar: Calendar = Calendar.getInstance()
    interface DatePickerFragmentListener{
        fun onDateSelect(date:String)
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the current date as the default date in the picker
        var calendar= Calendar.getInstance();
        val year:Int
        val month:Int
        val day:Int
        // Empty means no earlier pick, so the picker opens on today.
        if (selectedDate.isEmpty()) {
            year = calendar.get(Calendar.YEAR)
            month = calendar.get(Calendar.MONTH)
            day = calendar.get(Calendar.DAY_OF_MONTH)
        }
        else{
            // Expects dd-MM-yyyy; parse throws on other text and leniently rolls an out-of-range
            // day into the next month.
            var calendar=parseDate(selectedDate)
            year = calendar.get(Calendar.YEAR)
            month = calendar.get(Calendar.MONTH)
            day = calendar.get(Calendar.DAY_OF_MONTH)
        }

        // Create a new instance of DatePickerDialog and return it
        // Calendar months are zero-based, as the dialog expects, so no offset is needed.
        var dialog= DatePickerDialog(mcontext!!, R.style.datepicker,this, year, month, day)
        dialog.datePicker.maxDate = myCalendar.timeInMillis
        return dialog
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        // Do something with the date chosen by the user

        myCalendar.set(Calendar.YEAR, year)
        myCalendar.set(Calendar.MONTH, month)
        myCalendar.set(Calendar.DAY_OF_MONTH, day)
        notifyDateSelected()

    }

    private fun parseDate(dateSelected:String):Calendar{
        var calendar=Calendar.getInstance()
        var dtfmat = SimpleDateFormat("dd-MM-yyyy",
            Locale.US)

        calendar.time = dtfmat.parse(dateSelected)
        return calendar
    }

    private fun notifyDateSelected() {
        // Uses the same pattern and locale as parsing, so the result can be passed back as
        // selectedDate.
        val date = SimpleDateFormat("dd-MM-yyyy", Locale.US).format(myCalendar.time)
           dateSetListener!!.onDateSelect(date)
    }

}
