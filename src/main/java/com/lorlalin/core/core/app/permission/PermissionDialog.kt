/*
 * Shows a full-screen, title-less dialog that explains why a set of permissions is needed and then
 * hands off to the system permission request. newInstance packs a PermissionType's permission
 * array, its string resource ids and a request code into the fragment arguments. onCreateDialog
 * reads them back, fills the texts and sends every tappable view to onClick. A tap or a dismissal
 * calls ActivityCompat.requestPermissions, and the isSystemPermissionDialogInvoked flag keeps it
 * to one request per dialog instance. The system delivers the outcome to the host activity under
 * the same request code.
 */
package com.lorlalin.core.core.app.permission

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import com.lorlalin.core.R
import com.lorlalin.core.utils.ui.widgets.Button
import com.lorlalin.core.utils.ui.widgets.TextView

class PermissionDialog : DialogFragment(), View.OnClickListener {

    /**
     * Set only in onCreateDialog from the arguments, so it must be filled before onClick or
     * onDismiss reads it.
     */
    private lateinit var permissions: Array<String>
    /**
     * Passed unchanged to requestPermissions so the host activity can match the result to the
     * caller that opened this dialog.
     */
    private var requestCode: Int = 0
    /**
     * Shared by onClick and onDismiss so that whichever runs first makes the only request.
     */
    private var isSystemPermissionDialogInvoked: Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dlg = super.onCreateDialog(savedInstanceState)
        dlg.window.requestFeature(Window.FEATURE_NO_TITLE)
        dlg.setContentView(R.layout.permission_dialog)

        val titleView = dlg.findViewById<TextView>(R.id.title)
        val questionView = dlg.findViewById<TextView>(R.id.question)
        val loginButton = dlg.findViewById<Button>(R.id.button)
        val signUpButton = dlg.findViewById<View>(R.id.button2)
        val background = dlg.findViewById<View>(R.id.body)
        val close = dlg.findViewById<View>(R.id.close)

        // Arguments come from newInstance; without them the views keep their layout text and get
        // no click listeners.
        arguments?.let {

            titleView.text = activity?.resources?.getText(it.getInt(EXTRA_TITLE))
            // The question resource is a format string whose argument is the app label, so each
            // PermissionType's question can name the app.
            questionView.text = activity?.resources?.getString(
                    it.getInt(EXTRA_QUESTION), activity?.resources?.getText(R.string.app_label))
            loginButton.text = activity?.resources?.getText(it.getInt(EXTRA_BUTTON_LABEL))
            requestCode = it.getInt(EXTRA_REQUEST_CODE)
            // The permissions array is required; a bundle without it fails here rather than later
            // in requestPermissions.
            permissions = it.getStringArray(EXTRA_PERMISSIONS)!!

            // The close icon, the background and both buttons share one handler, so any of these
            // taps leads to the same permission request.
            close.setOnClickListener(this)
            background.setOnClickListener(this)
            loginButton.setOnClickListener(this)
            signUpButton.setOnClickListener(this)
        }

        return dlg
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // Sizing happens in onStart because the dialog window exists by then; MATCH_PARENT
            // plus a transparent window background lets the layout's own body view fill the
            // screen.
            it.window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            it.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onClick(v: View?) {
        // A second tap after the request has started is ignored.
        if (isSystemPermissionDialogInvoked) return
        ActivityCompat.requestPermissions(activity!!, permissions, requestCode)
        // ensure we wont call onDismiss requestPermissions once more
        isSystemPermissionDialogInvoked = true
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Dismissal by back press or by PermissionManager.Impl also lands here; the flag prevents
        // a repeat request when onClick already ran.
        super.onDismiss(dialog)
        // in some cases dialog has been dismissed without onClick callback
        if (isSystemPermissionDialogInvoked.not()) {
            ActivityCompat.requestPermissions(activity!!, permissions, requestCode)
            // ensure we wont call onDismiss requestPermissions once more
            isSystemPermissionDialogInvoked = true
        }
    }

    companion object {
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_QUESTION = "extra_question"
        private const val EXTRA_BUTTON_LABEL = "extra_button_label"
        private const val EXTRA_PERMISSIONS = "extra_permissions"
        private const val EXTRA_REQUEST_CODE = "extra_request_code"
        const val TAG = "PERM_DLG"

        /**
         * The request code is stored with the texts so onClick and onDismiss can pass it to the
         * system after recreation, when only the arguments remain.
         */
        fun newInstance(data: PermissionType, requestCode: Int): PermissionDialog {
            return PermissionDialog().apply {
                val bundle = Bundle()
                bundle.putStringArray(EXTRA_PERMISSIONS, data.permissions)
                bundle.putInt(EXTRA_TITLE, data.title)
                bundle.putInt(EXTRA_QUESTION, data.question)
                bundle.putInt(EXTRA_BUTTON_LABEL, data.buttonLabel)
                bundle.putInt(EXTRA_REQUEST_CODE, requestCode)
                arguments = bundle
            }
        }
    }
}
