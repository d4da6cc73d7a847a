/*
 * Offers sorting by date, name or invoice from a bottom sheet and reports the chosen direction to
 * a navigator the caller supplies. setupDialog inflates the layout and looks up three header rows,
 * three ExpandableLayout sections with their arrow icons, and six ascending and descending text
 * options, then wires their listeners. Tapping a header toggles only its own section, so any
 * number of sections can be open at once. Tapping an option dismisses the sheet and then calls the
 * matching navigator method, with one method for each option.
 */
package com.galvetec.bottomsheets

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galvetec.R
import com.galvetec.utils.AnimationUtils
import net.cachapa.expandablelayout.ExpandableLayout

class BottomSheetCalendarSorting(val bottomSheetCalendarSortingNavigator: BottomSheetCalendarSortingNavigator) : BottomSheetDialogFragment() {

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        val contentView: View = View.inflate(context, R.layout.bottomsheet_sorting_calendar, null)

        val imgArrowName = contentView.findViewById<ImageView>(R.id.imgArowName)
        val imgArrowDate = contentView.findViewById<ImageView>(R.id.imgArrowDate)
        val imgArrowInvoice = contentView.findViewById<ImageView>(R.id.imgArrowInvoice)

        val expLayoutDate = contentView.findViewById<ExpandableLayout>(R.id.expLayoutDate)
        val expLayoutInvoice = contentView.findViewById<ExpandableLayout>(R.id.expLayoutInvoice)
        val expLayoutName = contentView.findViewById<ExpandableLayout>(R.id.expLayoutName)

        val rlSortByInvoice = contentView.findViewById<RelativeLayout>(R.id.rlSortByInvoice)
        val rlSortByDate = contentView.findViewById<RelativeLayout>(R.id.rlSortByDate)

        val rlSortByName = contentView.findViewById<RelativeLayout>(R.id.rlSortByName)

        val tvAscDate = contentView.findViewById<TextView>(R.id.tvAscDate)
        val tvDscDate = contentView.findViewById<TextView>(R.id.tvDscDate)

        val tvAscName = contentView.findViewById<TextView>(R.id.tvAscName)
        val tvDscName = contentView.findViewById<TextView>(R.id.tvDscName)

        val tvAscInvoice = contentView.findViewById<TextView>(R.id.tvAscInvoice)
        val tvDscInvoice = contentView.findViewById<TextView>(R.id.tvDscInvoice)

        // Each header checks its section's current state. When the section is expanded, the arrow
        // rotates down and the section collapses; when it is collapsed, the arrow rotates up and
        // it expands. For example, a first tap on the invoice row opens that section and a second
        // tap closes it again.
        rlSortByInvoice?.setOnClickListener {
            if (expLayoutInvoice.isExpanded) {
                AnimationUtils.rotateIconDown(imgArrowInvoice)
                expLayoutInvoice.collapse()
            } else {
                AnimationUtils.rotateIconUp(imgArrowInvoice)
                expLayoutInvoice.expand()
            }
        }

        rlSortByDate?.setOnClickListener {
            if (expLayoutDate.isExpanded) {
                AnimationUtils.rotateIconDown(imgArrowDate)
                expLayoutDate.collapse()
            } else {
                AnimationUtils.rotateIconUp(imgArrowDate)
                expLayoutDate.expand()
            }
        }

        rlSortByName?.setOnClickListener {
            if (expLayoutName.isExpanded) {
                AnimationUtils.rotateIconDown(imgArrowName)
                expLayoutName.collapse()
            } else {
                AnimationUtils.rotateIconUp(imgArrowName)
                expLayoutName.expand()
            }
        }

        // Option listeners close the sheet before notifying the navigator, so the caller's sort
        // runs after dismiss() has been requested. The six listeners differ only in which
        // navigator method they call.
        tvAscDate.setOnClickListener {
            dismiss()
            bottomSheetCalendarSortingNavigator.sortingDateAsc()
        }

        tvDscDate.setOnClickListener {
            dismiss()
            bottomSheetCalendarSortingNavigator.sortingDateDsc()
        }

        tvAscName.setOnClickListener {
            dismiss()
            bottomSheetCalendarSortingNavigator.sortingNameAsc()
        }

        tvDscName.setOnClickListener {
            dismiss()
            bottomSheetCalendarSortingNavigator.sortingNameDsc()
        }

        tvAscInvoice.setOnClickListener {
            dismiss()
            bottomSheetCalendarSortingNavigator.sortingInvoiceAsc()
        }

        tvDscInvoice.setOnClickListener {
            dismiss()
            bottomSheetCalendarSortingNavigator.sortingInvoiceDsc()
        }

        // The layout was inflated with no parent, so it is attached only here, as the dialog's
        // content view.
        dialog.setContentView(contentView)
    }

    /**
     * The caller implements this interface; each method matches one option view, as an Asc and Dsc
     * pair for each of date, name and invoice.
     */
    interface BottomSheetCalendarSortingNavigator {

        fun sortingDateAsc()

        fun sortingDateDsc()

        fun sortingNameAsc()

        fun sortingNameDsc()

        fun sortingInvoiceAsc()

        fun sortingInvoiceDsc()
    }

}
