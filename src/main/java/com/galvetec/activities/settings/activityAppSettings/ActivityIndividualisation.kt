/*
 * A settings screen with three letter-type rows, each opening ActivityIndividualizeLetter with its
 * own toolbar title. onCreate hides the status bar, inflates the layout and calls initViews.
 * initViews looks up the views, has setToolbar wire the back and help buttons, then has
 * setListeners wire the three rows. Help opens with screenType "appSettings", and going back plays
 * a left-to-right transition.
 */
package com.galvetec.activities.settings.activityAppSettings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.galvetec.R
import com.galvetec.activities.help.Help
import com.galvetec.utils.Utils
import com.obnotro.base.BaseActivity

class ActivityIndividualisation : BaseActivity() {

    var mHelpLay: LinearLayout? = null
    var mlayout_back_press: LinearLayout? = null
    var mlayout_letter_change_confirmation: LinearLayout? = null
    var mlayout_letter_cancelation: LinearLayout? = null
    var mlayout_letter_confirmation: LinearLayout? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        Utils.hideStatusBar(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_individualisation)

        initViews()
    }


    override fun onBackPressed() {
        super.onBackPressed()
        // The transition is overridden after super.onBackPressed, so it applies to this activity's
        // closing animation.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
    }


    private fun setToolbar() {
        // layout_back_press is dereferenced with !!, so the layout must contain it or this throws,
        // while helpLay may be missing.
        mlayout_back_press!!.setOnClickListener { view: View? ->
            onBackPressed()
        }
        if (mHelpLay != null) {
            mHelpLay!!.setOnClickListener { view: View? ->
                val intent = Intent(this, Help::class.java)
                intent.putExtra("screenType", "appSettings")
                startActivity(intent)
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
            }
        }
    }

    private fun initViews() {
        // setToolbar dereferences these two views, so it has to run after both lookups.
        this.mlayout_back_press = (findViewById<View>(R.id.layout_back_press) as LinearLayout)
        mHelpLay = findViewById(R.id.helpLay)
        setToolbar()
        mlayout_letter_change_confirmation = findViewById(R.id.layout_letter_change_confirmation)
        mlayout_letter_cancelation = findViewById(R.id.layout_letter_cancelation)
        mlayout_letter_confirmation = findViewById(R.id.layout_letter_confirmation)

        setListeners()
    }

    private fun setListeners() {
        // A row missing from the layout is skipped and simply gets no click handler. Each present
        // row passes a different string resource as the title.
        if (mlayout_letter_change_confirmation != null) mlayout_letter_change_confirmation!!.setOnClickListener { v: View? ->
            val toolbarTitleSending = resources.getString(R.string.aID735)
            startActivityIndividualizeLetter(toolbarTitleSending)
        }

        if (mlayout_letter_cancelation != null) mlayout_letter_cancelation!!.setOnClickListener { v: View? ->
            val toolbarTitleSending = resources.getString(R.string.aID736)
            startActivityIndividualizeLetter(toolbarTitleSending)
        }

        if (mlayout_letter_confirmation != null) mlayout_letter_confirmation!!.setOnClickListener { v: View? ->
            val toolbarTitleSending = resources.getString(R.string.aID734)
            startActivityIndividualizeLetter(toolbarTitleSending)
        }

    }

    /**
     * The toolbar title is the only extra this passes to ActivityIndividualizeLetter.
     */
    private fun startActivityIndividualizeLetter(toolbarTitleSending: String) {
        val intent = Intent(this, ActivityIndividualizeLetter::class.java)
        intent.putExtra("toolbarTitle", toolbarTitleSending)
        startActivity(intent)
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity)
    }
}
