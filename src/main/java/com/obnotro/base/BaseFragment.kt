package com.obnotro.base

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment

/**
 * Shared fragment helpers; showToast always uses the short duration.
 */
open class BaseFragment : Fragment() {
    protected fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    // No progress indicator is shown.
    protected fun showProgress(context: Context) {
    }

    // No progress indicator is hidden.
    protected fun hideProgress(context: Context) {
    }
}
