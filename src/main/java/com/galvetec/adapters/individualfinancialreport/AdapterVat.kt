/*
 * Shows VAT totals per rate in a RecyclerView, with one row for each entry of listVats. The row's
 * rate label comes from the entry's key. Its amount is rounded to at most two decimals and then
 * formatted with the app currency by Utils.getCurrencySymbol. The currency is read once from
 * preferences when the adapter is built, and a string resource is used instead when the stored
 * value is empty. Rows follow the HashMap's key iteration order, and the item count is the map
 * size.
 */
package com.galvetec.adapters.individualfinancialreport

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galvetec.R
import com.galvetec.utils.FireBaseInstance
import com.galvetec.utils.PrefData
import com.galvetec.utils.Utils

import java.text.DecimalFormat

class AdapterVat(
    val context: Context?,
    var listVats: HashMap<String, Float>,
    var count: Int
) :
    RecyclerView.Adapter<AdapterVat.ViewHolder>() {

    var appCurrency = ""

    var secKey: String = ""
    init {
        // The `!!` requires getStringPrefs to return non-null for this key.
        appCurrency = PrefData.getStringPrefs(this.context,"app_currency","")!!
        if (appCurrency!!.equals("", ignoreCase = true)) {
            appCurrency = context?.resources!!.getString(R.string.aID1552)


        }
        // The first 16 characters of the user id serve as the AES key
        secKey = FireBaseInstance.getFirebaseUserId()!!
        secKey = secKey.substring(0,16)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val v: View = inflater.inflate(R.layout.list_item_vat, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return listVats.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Keeps this holder out of the recycle pool, so its views are not handed to another
        // position.
        holder.setIsRecyclable(false)
        var key = ""
        var i = 0
        // A HashMap has no index, so the key for this position is found by walking its keys in
        // iteration order until the counter reaches position.
        for (entry in listVats.keys) {
            if (i == position) {
                key = entry
                break
            }
            i++
        }

        // The key gets "%:" appended before formatting, so key "21" becomes "21%:".
        holder.tvVatPer.text = (context?.getString(R.string.aID898)) + " " + Utils.sepratecomma_cityfactor(context, "$key%:")
        holder.tvVat.text = Utils.getCurrencySymbol(context,
            appCurrency,
            "" + getFloatValue(listVats[key]))

    }

    /**
     * Rounds to two decimals. For example, 3.14159 formats as "3.14" and returns 3.14, and 7.5
     * stays 7.5.
     */
    private fun getFloatValue(value: Float?): Float {
        var value = value
        var str = value.toString() + ""
        if (str != "" && str.contains(",")) {
            str = str.replace(",", ".")

            value = str.toFloat()

        }
        // The pattern has no grouping separator, so 1234.5 gives "1234.5".
        val format = DecimalFormat("##.##")
        str = format.format(value?.toDouble()) + ""

        // Under a locale with a comma decimal separator the output is "3,14", and the comma must
        // become a dot for toFloat to parse it.
        if (str != "" && str.contains(",")) {
            str = str.replace(",", ".")

        }
        return str.toFloat()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvVatPer: TextView = itemView.findViewById(R.id.tvVatPer)
        val tvVat: TextView = itemView.findViewById(R.id.tvVat)

    }
}
