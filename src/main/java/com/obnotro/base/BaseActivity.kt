/*
 * Signs the user out and returns to the login screen when the app comes back after a long absence,
 * and gives subclasses toast and fragment helpers. onPause stores the current time in preferences;
 * onResume passes it through checkAppExitTime and either runs logout or clears the stored time.
 * logout signs out of Firebase, wipes preferences but carries over a fixed set of keys and the
 * stored auth users, then opens the login activity.
 */
package com.obnotro.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.galvetec.R
import com.galvetec.activities.registerLogin.BaseActivityLoginRegister
import com.galvetec.utils.FireBaseInstance
import com.galvetec.utils.PrefData
import com.galvetec.utils.Utils

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {

    private val mAuthFirebase = FireBaseInstance.getAuth()

    protected fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    protected fun replaceFragment(fragment: Fragment, id: Int) {
        supportFragmentManager.beginTransaction().replace(id, fragment).commit()
    }

    /**
     * Callers must make sure a fragment is in this container; if none is found, the non-null
     * assertion throws.
     */
    protected fun findFragmentUsingId(containerId: Int): Fragment {
        return this@BaseActivity.supportFragmentManager.
                findFragmentById(containerId)!!
    }


    override fun onResume() {
        super.onResume()
        if (checkAppExitTime()) {
            logout()
        } else {
            PrefData.setDefStringPrefs(this, "app_exit_time", "")
        }
        // The stored time is cleared after every check, so the next resume measures only the gap
        // since the next onPause.
        PrefData.setDefStringPrefs(this, "app_exit_time", "")
    }

    private fun logout() {
        mAuthFirebase.signOut()
        // These values are read before clearWholePreference erases them and are written back right
        // after it, so they survive logout.
        val tempLang = PrefData.getStringPrefs(this, "mobile_lang_dev", "")
        val tempCurrency = PrefData.getStringPrefs(this, "app_currency", "")
        val tempAppMeasure = PrefData.getStringPrefs(this, "app_measure", "")
        val tempPrivacyName = PrefData.getStringPrefs(this, "privacy_filename", "")
        val tempPrivacyUrl = PrefData.getStringPrefs(this, "privacy_url", "")
        val tempTermName = PrefData.getStringPrefs(this, "term_filename", "")
        val tempTermUrl = PrefData.getStringPrefs(this, "term_url", "")
        val tempPreviousVer = PrefData.getStringPrefs(this, "previous_version", "")
        val authUsers = PrefData.getAuthUsers(this)
        PrefData.setValuesHelpScreenOpened(this)
        PrefData.clearWholePreference(this)
        PrefData.applyValuyesHelpScreen(this)
        PrefData.setStringPrefs(this, "mobile_lang_dev", tempLang)
        PrefData.setStringPrefs(this, "app_currency", tempCurrency)
        PrefData.setStringPrefs(this, "app_measure", tempAppMeasure)
        PrefData.setStringPrefs(this, "privacy_filename", tempPrivacyName)
        PrefData.setStringPrefs(this, "privacy_url", tempPrivacyUrl)
        PrefData.setStringPrefs(this, "term_filename", tempTermName)
        PrefData.setStringPrefs(this, "term_url", tempTermUrl)
        PrefData.setStringPrefs(this, "previous_version", tempPreviousVer)
        PrefData.saveAuthUsers(authUsers, this)
        val `in` = Intent(this@BaseActivity, BaseActivityLoginRegister::class.java)
        // These flags start the login screen as a new task and clear activities above it; finish
        // then closes this activity as well.
        `in`.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(`in`)
        finish()
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
    }

    private fun checkAppExitTime(): Boolean {
        val exitTimeMillis = PrefData.getStringPrefs(this, "app_exit_time", "")
        var difference = false
        // An empty value means no pause was recorded since the last resume, so no logout happens.
        // For example, a gap of 12 hours returns true and a gap of 11 returns false.
        if (exitTimeMillis != null && exitTimeMillis != "") {
            val restartTime = Utils.getDateFromMillisObj(java.lang.Long.parseLong(exitTimeMillis!!))
            val currentTime = Utils.getCurrentDateObj()
            val hours: Long = Utils.differenceinHours(restartTime, currentTime)
            difference = hours >= 12
        }
        return difference
    }

    override fun onPause() {
        super.onPause()
        val currentTimeMillis = System.currentTimeMillis()
        // The time is stored as a decimal string because checkAppExitTime reads it back with
        // parseLong.
        PrefData.setStringPrefs(this, "app_exit_time", "" + currentTimeMillis)
    }
}
