/*
 * Collects either a fixed-amount or a percentage discount, plus an optional VAT rate, for one row
 * of a new-stay summary, and passes the result to the DialogDiscountNavigator callback.
 * onViewCreated first takes the row's gross and net limits from the two maps and pre-fills the
 * fields from the row's saved discount. It then wires the radio buttons, the VAT and percentage
 * pickers and the Done button. The radio buttons keep discountType and the visible input layout in
 * step, while the picker callbacks fill selectedVat and selectedDiscount for Done to read. Done
 * validates the input, calls onClickAddDiscount once and dismisses; any failed check shows a toast
 * and leaves the dialog open.
 */
package com.galvetec.dialogs

import android.app.Dialog
import android.graphics.Point
import android.os.Bundle
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.galvetec.R
import com.galvetec.fonts.EditTextFont
import com.galvetec.fonts.TextViewFont
import com.galvetec.interfaces.ItemClickSpinner
import com.galvetec.interfaces.customPopListener.ItemOwnerSpinnersClickListener
import com.galvetec.models.newStay.newStaySummary.ModalNewStayChild
import com.galvetec.models.ownerHost.OwnerHostDetails
import com.galvetec.utils.PrefData
import com.galvetec.utils.Utils
import com.galvetec.utils.dialog.ownerObjectHost.CustomOwnerSpinner
import com.galvetec.utils.dialog.spinner.CustomSpinner
import java.util.ArrayList
import java.util.HashMap

/**
 * ownerDetails decides whether VAT applies, and hashmaptotal and hashmapnet hold the gross and net
 * amount for each key, such as "room". modalNewStayChild is the row being edited; when it is null
 * nothing is pre-filled and both limits stay 0. A parentpos of 0 selects the room row whatever the
 * child's name is.
 */
class DialogDiscount(
    val ownerDetails: OwnerHostDetails,
    val hashmaptotal:  HashMap<String, Float>,
    val hashmapnet:  HashMap<String, Float>,
    val dialogDiscountNavigator: DialogDiscountNavigator,
    val modalNewStayChild: ModalNewStayChild?,
    val parentpos : Int
) : DialogFragment(), ItemOwnerSpinnersClickListener {

    interface DialogDiscountNavigator {
        /**
         * A fixed discount passes "0" as discountPer and the amount with a dot decimal, while a
         * percentage discount passes "0" as discountAmount. vatValue is "0" when the owner is not
         * tax liable.
         */
        fun onClickAddDiscount(discountPer: String, discountype: String, discountAmount: String, vatValue: String)
    }

    /**
     * Used by the framework when it re-creates a dialog that was showing, e.g. after a rotation.
     * The stay row and the callback are gone then, so onCreate closes it before it is drawn.
     */
    constructor() : this(OwnerHostDetails(), HashMap(), HashMap(), object : DialogDiscountNavigator {
        override fun onClickAddDiscount(discountPer: String, discountype: String, discountAmount: String, vatValue: String) {}
    }, null, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the framework restored this instance; turning showsDialog off
        // before dismiss keeps its dialog window from being shown.
        if (savedInstanceState != null) {
            showsDialog = false
            dismiss()
        }
    }

    /**
     * Runs when a VAT rate is picked. It closes the picker, stores the raw list value (for example
     * "07.0") as selectedVat, and shows it with a percent sign through
     * Utils.sepratecomma_cityfactor. arrayListVat must already be filled by vatSpinerItem, which
     * onViewCreated runs before wiring the picker.
     */
    var itemClickSpinner = ItemClickSpinner { position ->
        mCustomDialogSpinnerVat?.dismissDialog()
        selectedVat = arrayListVat!![position]!!
        requireView().findViewById<TextViewFont>(R.id.tvVatDiscount)
            .setText(
                Utils.sepratecomma_cityfactor(requireActivity(),arrayListVat!![position] + "%")
            )
    }


    /**
     * Percentage picker; its choice comes back through getItemOwnerText because onViewCreated
     * registers this dialog as its listener.
     */
    private var mCustomOwnerSpinner: CustomOwnerSpinner? = null


    private var mCustomDialogSpinnerVat: CustomSpinner? = null
    var arrayListVat = ArrayList<String>()
    /**
     * Passed unchanged to CustomSpinner.getCustomSpinner and never changed here.
     */
    var pickerType = ""

    /**
     * Uses the same zero-padded format as arrayListVat, and is the fallback whenever the VAT is
     * empty at Done.
     */
    var selectedVat = "07.0"
    /**
     * Empty until a percentage is picked or pre-filled; in "Per" mode an empty value blocks Done.
     */
    var selectedDiscount =""
    /**
     * Only "Fixed" and "Per" are handled; any other value read from the row becomes "Fixed" once
     * onViewCreated clicks the fixed radio button.
     */
    var discountType = "Fixed"

    // VAT rates in 0.1 steps, zero-padded up to 10, always with a decimal point
    private fun vatSpinerItem() {
        // Each pass adds 0.1f, so i drifts slightly from exact tenths; formatting to one decimal
        // rounds the drift away in the text.
        var i = 0f
        while (i < 99.9) {
            var value = String.format("%.01f", i)

            // Values up to 10 get a leading zero, so 7.0 becomes "07.0" and 0.5 becomes "00.5",
            // which matches the default selectedVat.
            if (i <= 10) {
                value = String.format("0%.01f", i)
            }

            // String.format follows the default locale and may write a decimal comma, so the comma
            // is swapped to keep every stored entry dot-based.
            if (value.contains(",")) {
                value = value.replace(",", ".")
            }

            // Appends without clearing, so each call adds another full set of rates.
            arrayListVat.add(value)
            i += 0.1f

        }


    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        if (dialog != null) {
            // A transparent window background lets the layout's own background show. The width is
            // then set to 85% of the display width, so 1080 px gives 918 px, and the height wraps
            // the content.
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            val size = Point()

            val display: Display?
            display = dialog.window?.windowManager?.defaultDisplay

            display!!.getSize(size)

            dialog.window?.setLayout((size.x * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }

    }
    /**
     * Caps for a fixed discount, set in onViewCreated. They stay 0 when the row's key is missing
     * from the maps, so any positive fixed amount is then refused.
     */
    var netAmount = 0f
    var totalAmount = 0f
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_discount, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The VAT input is shown only when IncludeLiableTax is "true", in any case; the same test
        // later decides whether a VAT value is sent.
        if (ownerDetails.IncludeLiableTax.equals("true", ignoreCase = true)){
            requireView().findViewById<LinearLayout>(R.id.llVatLayout).visibility = View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.llVatLayout).visibility = View.GONE
        }

        // Picks the map key that holds this row's amounts. hashmapnet must contain every key found
        // in hashmaptotal, since its value is read with !!.
        if (modalNewStayChild!=null){
            if (parentpos == 0){
                if (hashmaptotal!!.containsKey("room")) {
                    totalAmount = hashmaptotal.get("room")!!
                    netAmount = hashmapnet.get("room")!!

                }
            }else{
                // A child name equal to one of these localized strings maps to a fixed key: aID494
                // to "visitorTaxAdult", aID1529 to "visitorTaxChild", aID493 to "CityTax" and
                // aID1457 to "room". Any other name is used as the key itself.
                if (modalNewStayChild.getChildName().equals(resources.getString(R.string.aID494))){
                    if (hashmaptotal!!.containsKey("visitorTaxAdult")) {
                        totalAmount = hashmaptotal.get("visitorTaxAdult")!!
                        netAmount = hashmapnet.get("visitorTaxAdult")!!

                    }
                }else if (modalNewStayChild.getChildName().equals(resources.getString(R.string.aID1529))){
                    if (hashmaptotal!!.containsKey("visitorTaxChild")) {
                        totalAmount = hashmaptotal.get("visitorTaxChild")!!
                        netAmount = hashmapnet.get("visitorTaxChild")!!

                    }
                }else if (modalNewStayChild.getChildName().equals(resources.getString(R.string.aID493))){
                    if (hashmaptotal!!.containsKey("CityTax")) {
                        totalAmount = hashmaptotal.get("CityTax")!!
                        netAmount = hashmapnet.get("CityTax")!!

                    }
                }else if (modalNewStayChild.getChildName().equals(resources.getString(R.string.aID1457))){
                    if (hashmaptotal!!.containsKey("room")) {
                        totalAmount = hashmaptotal.get("room")!!
                        netAmount = hashmapnet.get("room")!!

                    }
                }
                else{
                    if (hashmaptotal!!.containsKey(modalNewStayChild.getChildName())) {
                        totalAmount = hashmaptotal.get(modalNewStayChild.getChildName())!!
                        netAmount = hashmapnet.get(modalNewStayChild.getChildName())!!

                    }
                }


            }
            // Pre-fills from the row's saved discount; the radio button click further down settles
            // the final discountType.
            discountType = modalNewStayChild.getDiscountType()
            if (discountType.equals("Fixed", ignoreCase = true)){
                // With a saved VAT rate the amount field shows getDicountAmountOriginal; without
                // one it shows getDicountAmount.
                if(!modalNewStayChild.disocuntVatPer.isNullOrEmpty()){
                    if (modalNewStayChild.getDisocuntVatPer().contains("%")){
                        requireView().findViewById<TextViewFont>(R.id.tvVatDiscount).setText(modalNewStayChild.getDisocuntVatPer())
                    }else{
                        requireView().findViewById<TextViewFont>(R.id.tvVatDiscount).setText(modalNewStayChild.getDisocuntVatPer() + "%")
                    }
                    var amountvalueioriginal = modalNewStayChild.getDicountAmountOriginal()
                    // The saved text may use a comma. In a locale with a dot decimal, "12,5"
                    // becomes 12.5 and then "12.50", which Utils.sepratecomma_cityfactor reformats
                    // next.
                    amountvalueioriginal = amountvalueioriginal.replace(",",".")
                    requireView().findViewById<EditTextFont>(R.id.editPrice).setText(String.format("%.2f", amountvalueioriginal.toFloat()))
                    requireView().findViewById<EditTextFont>(R.id.editPrice).setText(Utils.sepratecomma_cityfactor(requireActivity(),requireView().findViewById<EditTextFont>(R.id.editPrice).text.toString()))
                }else{
                    requireView().findViewById<EditTextFont>(R.id.editPrice).setText(modalNewStayChild.getDicountAmount())
                    requireView().findViewById<EditTextFont>(R.id.editPrice).setText(Utils.sepratecomma_cityfactor(requireActivity(),requireView().findViewById<EditTextFont>(R.id.editPrice).text.toString()))

                }

                // Stripping the percent sign makes selectedVat match the list format that the VAT
                // picker uses.
                selectedVat = modalNewStayChild.getDisocuntVatPer().replace("%", "")
            }else if (discountType.equals("Per", ignoreCase = true)){
                if(!modalNewStayChild.getDiscountPer().isNullOrEmpty()){
                    if (modalNewStayChild.getDiscountPer().contains("%")){
                        requireView().findViewById<TextViewFont>(R.id.tvPercentageDiscount).setText(modalNewStayChild.getDiscountPer())
                    }else{
                        requireView().findViewById<TextViewFont>(R.id.tvPercentageDiscount).setText(modalNewStayChild.getDiscountPer() + "%")
                    }

                    selectedDiscount = modalNewStayChild.getDiscountPer()
                }
                // The VAT text is set even when the saved rate is empty, which shows just "%" and
                // leaves selectedVat empty; Done then falls back to "07.0".
                if (modalNewStayChild.getDisocuntVatPer().contains("%")){
                    requireView().findViewById<TextViewFont>(R.id.tvVatDiscount).setText(modalNewStayChild.getDisocuntVatPer())
                }else{
                    requireView().findViewById<TextViewFont>(R.id.tvVatDiscount).setText(modalNewStayChild.getDisocuntVatPer() + "%")
                }
                selectedVat = modalNewStayChild.getDisocuntVatPer().replace("%", "")
            }
        }


        mCustomOwnerSpinner = CustomOwnerSpinner(requireActivity())
        mCustomOwnerSpinner!!.setItemOwnerSpinnersClickListener(this)

        mCustomDialogSpinnerVat = CustomSpinner(requireActivity())

        // The VAT list is built before any click handler that can open the VAT picker is attached.
        vatSpinerItem()
        var currencyfromsharepref = PrefData.getStringPrefs(requireActivity(), "app_currency", "")
        // An empty stored currency falls back to the aID1552 string.
        if (currencyfromsharepref == "") {
            currencyfromsharepref = resources.getString(R.string.aID1552)
        }

        requireView().findViewById<TextViewFont>(R.id.tvAppCurrency).setText(currencyfromsharepref)


        // Each radio handler sets discountType and shows only the matching input layout, so the
        // type and the visible input always agree.
        requireView().findViewById<RadioButton>(R.id.radiobtnFixedDis).setOnClickListener {
            discountType = "Fixed"
            requireView().findViewById<RadioButton>(R.id.radioBtnPrecentageDis).setChecked(false)
            requireView().findViewById<RadioButton>(R.id.radiobtnFixedDis).setChecked(true)
            requireView().findViewById<LinearLayout>(R.id.llFixedDiscount).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llPercentageDeposit).visibility = View.GONE

        }
        requireView().findViewById<RadioButton>(R.id.radioBtnPrecentageDis).setOnClickListener {
            discountType = "Per"
            requireView().findViewById<RadioButton>(R.id.radioBtnPrecentageDis).setChecked(true)
            requireView().findViewById<RadioButton>(R.id.radiobtnFixedDis).setChecked(false)
            requireView().findViewById<LinearLayout>(R.id.llFixedDiscount).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llPercentageDeposit).visibility = View.VISIBLE

        }

        // performClick runs the handlers above, so discountType and the initial layout are set
        // exactly as a tap would set them; an unknown type selects Fixed.
        if (discountType.equals("Fixed", ignoreCase = true)){
            requireView().findViewById<RadioButton>(R.id.radiobtnFixedDis).performClick()
        }else if (discountType.equals("Per", ignoreCase = true)){
            requireView().findViewById<RadioButton>(R.id.radioBtnPrecentageDis).performClick()
        }else{
            requireView().findViewById<RadioButton>(R.id.radiobtnFixedDis).performClick()
        }
        requireView().findViewById<TextViewFont>(R.id.tvVatDiscount).setOnClickListener {

            // The picker opens on the displayed rate without its "%", or on "07.0" when nothing is
            // shown.
            var vatVal = requireView().findViewById<TextViewFont>(R.id.tvVatDiscount).text.toString()
            if (vatVal.contains("%")) {
                vatVal = vatVal.replace("%", "")
            }

            if (vatVal != "") {
                mCustomDialogSpinnerVat!!.getCustomSpinner(pickerType, arrayListVat, getString(R.string.aID1534), itemClickSpinner, vatVal)
            }else{
                mCustomDialogSpinnerVat!!.getCustomSpinner(pickerType, arrayListVat, getString(R.string.aID1534), itemClickSpinner, "07.0")
            }

        }

        // Every failed check in this handler shows a toast and returns before dismiss, so the
        // dialog stays open.
        requireView().findViewById<LinearLayout>(R.id.llDonelay).setOnClickListener {
            if (discountType.equals("Fixed", ignoreCase = true)){
                if (requireView().findViewById<EditTextFont>(R.id.editPrice).text.toString().length == 0){
                    Toast.makeText(requireActivity(), requireActivity().getString(R.string.aID2010), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }else{
                    // A comma is accepted as the decimal separator. Other non-numeric text is
                    // rejected with the same message as an empty field.
                    val fixdisc = requireView().findViewById<EditTextFont>(R.id.editPrice).text.toString().replace(",",".").toFloatOrNull()
                    if (fixdisc == null){
                        Toast.makeText(requireActivity(), requireActivity().getString(R.string.aID2010), Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    // With liable tax and VAT included the cap is totalAmount, with VAT excluded
                    // it is netAmount, and without liable tax it is totalAmount. For example, a
                    // total of 119 and a net of 100 with VAT excluded refuse 110 but accept 100.
                    if (ownerDetails.IncludeLiableTax.equals("true",true)){
                        if (ownerDetails.VAT.IncludeVAT.equals("true",true)){
                            // include vat
                            if (fixdisc > totalAmount){
                                Toast.makeText(requireActivity(), requireActivity().getString(R.string.aID2012), Toast.LENGTH_SHORT).show()
                                return@setOnClickListener
                            }
                        }else{
                            // exclude vat
                            if (fixdisc > netAmount){
                                Toast.makeText(requireActivity(), requireActivity().getString(R.string.aID2012), Toast.LENGTH_SHORT).show()
                                return@setOnClickListener
                            }
                        }
                    }else{
                        if (fixdisc > totalAmount){
                            Toast.makeText(requireActivity(), requireActivity().getString(R.string.aID2012), Toast.LENGTH_SHORT).show()
                            return@setOnClickListener
                        }
                    }
                    // This match ignores case, like the visibility and limit checks.
                    if (ownerDetails.IncludeLiableTax.equals("true", ignoreCase = true)){
                        if (selectedVat.equals("")) {
                            selectedVat = "07.0"
                        }
                        // The amount is sent as the field text with a dot decimal, not as the
                        // parsed number, so "12,50" goes out as "12.50".
                        dialogDiscountNavigator.onClickAddDiscount("0",
                            discountType,
                            requireView().findViewById<EditTextFont>(R.id.editPrice).text.toString().replace(",","."),
                            selectedVat.replace(",",".")
                        )
                    }else{
                        dialogDiscountNavigator.onClickAddDiscount("0",
                            discountType,
                            requireView().findViewById<EditTextFont>(R.id.editPrice).text.toString().replace(",","."),
                            "0"
                        )
                    }
                }
            }else{
                // In percentage mode only the presence of a picked value is checked; no cap
                // against the amounts applies.
                if (selectedDiscount.equals("")){
                    Toast.makeText(requireActivity(), requireActivity().getString(R.string.aID2011), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (ownerDetails.IncludeLiableTax.equals("true", ignoreCase = true)){
                    if (selectedVat.equals("")) {
                        selectedVat = "07.0"
                    }
                    dialogDiscountNavigator.onClickAddDiscount(
                        selectedDiscount,
                        discountType,
                        "0",
                        selectedVat.replace(",",".")
                    )
                }else{
                    dialogDiscountNavigator.onClickAddDiscount(
                        selectedDiscount,
                        discountType,
                        "0",
                        "0"
                    )
                }

            }
            // Reached only after a callback has been made.
            dismiss()
        }

        requireView().findViewById<TextViewFont>(R.id.tvPercentageDiscount).setOnClickListener {
            // The picker is asked for its "Percentage" list, and getItemOwnerText accepts only
            // results tagged with that code type.
            mCustomOwnerSpinner!!.getCustomSpinnerOwner("Percentage", "")
        }

    }

    // custom discount
    override fun getItemOwnerText(position: Int, view: View?, code: String?, codeType: String?) {
        // Results with any other codeType are ignored. The picked code is stored as it is and
        // later sent as discountPer.
        if (codeType.equals("Percentage", ignoreCase = true)) {
            selectedDiscount =code.toString()
            requireView().findViewById<TextViewFont>(R.id.tvPercentageDiscount).setText(code)

        }
    }


}
