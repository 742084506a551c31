/*
 * Builds a plain alert with a title, a message on where to find the security code, and an OK
 * button with no listener, so pressing OK only dismisses it.
 */
package com.lorlalin.core.features.verification_code.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.lorlalin.core.R

/**
 * Tells the customer where to find the card's security code.
 */
class ShowCreditCardCvvDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
                .setTitle(R.string.title_find_cvv)
                .setMessage(R.string.msg_find_cvv)
                .setPositiveButton(android.R.string.ok, null)
                .create()
    }

    companion object {
        @JvmStatic
        fun getInstance() = ShowCreditCardCvvDialog()
    }
}
