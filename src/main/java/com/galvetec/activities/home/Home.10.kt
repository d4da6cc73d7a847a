package com.galvetec.activities.home

import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import com.google.android.gms.appindexing.AppIndex
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.obnotro.base.BaseActivity
import java.text.NumberFormat
import java.util.Locale

class Home : BaseActivity(), View.OnClickListener {
    private lateinit var appLanguage: String
    private var mClient: GoogleApiClient? = null

    /**
     * Ends-of-view callback for the App Indexing API: it only logs, success at debug level and
     * failure at error level with the status text.
     */
    private fun onStopIndexResult(status: Status) {
        if (status.isSuccess) {
            Log.d("success", "App Indexing API: Recorded recipeview end successfully.")
        } else {
            Log.e("error", "App Indexing API: There was an error" + status)
        }
    }

    override fun onStart() {
        super.onStart()
        // The client is connected before the view call below, which reports through it.
        mClient!!.connect()
        // Report the rooms screen view to the App Indexing API
        AppIndex.AppIndexApi.view(mClient, this, Uri.parse("android-app://com.galvetec/hoho/rooms"), "Sample GalveTec", null, null).setResultCallback { result ->

            if (result.isSuccess) {
                Log.d("success", "App Indexing API: Recorded recipe view successfully.")
            } else {
                Log.e("error", "App Indexing API: There was an error" + result.toString())
            }
        }
    }

    /**
     * appLanguage must be set before this runs and is read as a BCP 47 language tag.
     */
    fun checklang() {
        val numberFormat: NumberFormat?
        numberFormat = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NumberFormat.getCurrencyInstance(Locale.forLanguageTag(appLanguage))
        } else {
            null
        }
        // With "en-US" this gives "$1,234,567.89".
        numberFormat!!.format(1234567.89)
    }

    // Completion and failure listeners for the database update tasks; results are ignored.
    private fun onUpdateDetailsInFireBaseFailure(e: Exception) {}

    private fun onUpdateDetailsSubscriptionFailure(e: Exception) {}

    private fun onRemoveBlockDateComplete(task: Task<*>) {}

    private fun onUpdateBlockIdComplete(task: Task<*>) {}

    private fun onUpdateBookingTableComplete(task: Task<*>) {}

    private fun onUpdateBookingTableFailure(e: Exception) {}

    private fun onUpdateDetailsInTempTableComplete(task: Task<*>) {}

    private fun onUpdateDetailsInTempTableFailure(e: Exception) {}

    private fun onUpdateDetailsInTempTableForDashBoardComplete(task: Task<*>) {}

    private fun onUpdateDetailsInTempTableForDashBoardFailure(e: Exception) {}

}
