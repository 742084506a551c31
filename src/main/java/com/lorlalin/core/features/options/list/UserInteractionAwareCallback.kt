package com.lorlalin.core.features.options.list

import android.app.Activity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Window

/**
 * Wraps a dialog window's callback so that touches and key presses in the dialog also count as
 * user interaction for the activity behind it (as they would on the activity's own window).
 */
class UserInteractionAwareCallback(
        private val wrapped: Window.Callback,
        private val activity: Activity?
) : Window.Callback by wrapped {

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            activity?.onUserInteraction()
        }
        return wrapped.dispatchTouchEvent(event)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_DOWN) {
            activity?.onUserInteraction()
        }
        return wrapped.dispatchKeyEvent(event)
    }
}
