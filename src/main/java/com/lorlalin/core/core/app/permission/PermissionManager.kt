/*
 * Checks and requests the runtime permissions of a PermissionType for a FragmentActivity, running
 * a caller's action once all of them are granted. Impl keeps one pending request at a time: its
 * allow and deny callbacks, its request code and the dialog it showed. Each checkForPermission
 * call overwrites that state, so only the latest caller's callbacks can run. When permissions are
 * missing it shows PermissionDialog. The host must forward its permission results to
 * onRequestPermissionsResult, which matches the code, runs the allow or deny callback and
 * dismisses the dialog.
 */
package com.lorlalin.core.core.app.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

interface PermissionManager {

    fun isGranted(context: Context, type: PermissionType): Boolean

    fun checkForPermission(activity: FragmentActivity, type: PermissionType
                           , requestCode: Int, block: () -> Unit)

    fun checkForPermission(activity: FragmentActivity, type: PermissionType, requestCode: Int
                           , onAllowAction: () -> Unit, onDenyAction: () -> Unit)

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>
                                   , grantResults: IntArray)

    class Impl : PermissionManager {

        // Pending-request state, replaced by every checkForPermission call and read in
        // onRequestPermissionsResult.
        private var blockTo: (() -> Unit) = {}
        private var onDeny: (() -> Unit) = {}
        private var code = 0
        private var dialog: PermissionDialog? = null

        override fun isGranted(context: Context, type: PermissionType): Boolean {
            // Grant holds only if every permission of the type is granted; for LOCATION with fine
            // granted and coarse denied the result is false. A type with no permissions counts as
            // granted.
            var granted = true

            type.permissions.forEach {
                granted = granted && (ContextCompat.checkSelfPermission(context, it)
                        == PackageManager.PERMISSION_GRANTED)
                if (granted.not()) {
                    return@forEach
                }
            }
            return granted
        }

        override fun checkForPermission(activity: FragmentActivity, type: PermissionType, requestCode: Int
                                        , block: () -> Unit) {

            blockTo = block
            // Cleared so that a deny callback left from an earlier request cannot fire for this
            // one.
            onDeny = {}
            code = requestCode

            if (isGranted(activity, type)) {
                block()
            } else {
                // No dialog is shown for a finishing activity, so neither callback runs for this
                // request.
                if (activity.isFinishing.not()) {
                    dialog = PermissionDialog.newInstance(type, requestCode)
                    dialog?.show(activity.supportFragmentManager, PermissionDialog.TAG)
                }
            }
        }

        override fun checkForPermission(activity: FragmentActivity, type: PermissionType, requestCode: Int
                                        , onAllowAction: () -> Unit, onDenyAction: () -> Unit) {
            checkForPermission(activity, type, requestCode, onAllowAction)
            // Set after delegating, since the other overload clears onDeny.
            onDeny = onDenyAction
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>
                                                , grantResults: IntArray) {
            // Results carrying another request code are ignored, and the pending callbacks stay as
            // they are.
            if (requestCode == code) {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty()
                        && !grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
                    // Reached only for a non-empty result where every entry is granted; for
                    // [GRANTED, DENIED] the deny callback runs.
                    blockTo()
                } else {
                    onDeny()
                }

                // The dialog's onDismiss finds its request flag already set, so dismissing here
                // does not start a second request.
                dialog?.dismiss()
            }
        }
    }
}
