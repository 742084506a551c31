/*
 * Shows the PIN-changed confirmation: getInstance stores an optional logo URL in the arguments,
 * and onCreateView loads that URL into the logo view and sends the done button's clicks to the
 * host activity's onGoBack.
 */
package com.lorlalin.core.features.verification_code.forgot_pin_code

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lorlalin.core.R
import com.lorlalin.core.utils.ImageUtils

class PinCodeChangedFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val v = inflater.inflate(R.layout.fragment_pin_code_changed, container, false)

        // The arguments must be present, as getInstance sets them; a missing or null URL becomes
        // an empty string.
        val logoUrl = arguments!!.getString(ARG_LOGO_URL) ?: ""
        ImageUtils.showImageUrl(logoUrl, v.findViewById(R.id.restaurant_logo))

        // If the host activity does not implement ForgotPinBehaviour, the click does nothing.
        v.findViewById<View>(R.id.btn_done).setOnClickListener { (activity as? ForgotPinBehaviour)?.onGoBack() }

        return v
    }

    companion object {
        private const val ARG_LOGO_URL = "ARG_LOGO_URL"

        const val TAG = "PinCodeChangedFragment Tag"

        fun getInstance(logoUrl: String?): PinCodeChangedFragment {
            val fragment = PinCodeChangedFragment()
            val args = Bundle()
            args.putString(ARG_LOGO_URL, logoUrl)
            fragment.arguments = args
            return fragment
        }
    }
}
