/*
 * Shows and removes a progress dialog fragment, which is found again by the shared FTAG_PROGRESS
 * tag. The context passed to either call must be a FragmentActivity, or the cast fails.
 */
package com.lorlalin.core.core.view

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.lorlalin.core.features.Injection
import com.lorlalin.core.old.fragments.dialogs.BaseProgressFragment
import com.lorlalin.core.old.fragments.dialogs.ProgressFragment
import com.lorlalin.core.old.fragments.dialogs.VectorProgressFragment

interface ProgressBehaviour {
    fun showOverlappedProgress(context: Context, color: Int)
    fun hideOverlappedProgress(context: Context?)

    class DefaultImplementationProgressBehaviour : ProgressBehaviour {
        override fun showOverlappedProgress(context: Context, color: Int) {
            // Removing any earlier dialog first keeps only one tagged dialog, since hide dismisses
            // just the single fragment it finds by tag.
            hideOverlappedProgress(context)

            val manager = Injection.provideManagerContext(context)

            // The choice follows settings.isStandardSpinner: false gives the vector spinner, which
            // ignores color, and true gives ProgressFragment built with the given color.
            val progressDialog: BaseProgressFragment = if (!manager.settings.isStandardSpinner) VectorProgressFragment.newInstance(0) else {
                ProgressFragment.newInstance(color)
            }
            progressDialog.showNow((context as FragmentActivity).supportFragmentManager, FTAG_PROGRESS)
        }

        override fun hideOverlappedProgress(context: Context?) {
            if (context != null) {
                val fragment = (context as FragmentActivity).supportFragmentManager.findFragmentByTag(FTAG_PROGRESS) as BaseProgressFragment?
                if (fragment != null) fragment.dismissAllowingStateLoss()
            }
        }

        companion object {
            const val FTAG_PROGRESS = "flag_progress"
        }
    }
}
