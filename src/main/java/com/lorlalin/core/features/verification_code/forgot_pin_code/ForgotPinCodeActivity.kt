/*
 * Hosts the forgot-PIN flow in one fragment container. It starts with ForgotPinCodeFragment and
 * swaps in PinCodeChangedFragment when showChangePinCodeSuccess is called, passing along the logo
 * URL carried by the starting intent. onGoBack closes the activity with RESULT_OK.
 */
package com.lorlalin.core.features.verification_code.forgot_pin_code

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lorlalin.core.R

class ForgotPinCodeActivity : AppCompatActivity(), ForgotPinBehaviour {

    companion object {
        private const val EXTRA_RESTAURANT_LOGO_URL = "EXTRA_RESTAURANT_LOGO_URL"

        /**
         * The logo URL may be null; it is stored as given and read back in
         * showChangePinCodeSuccess.
         */
        fun getStarterIntent(context: Context, logoUrl: String?): Intent {
            return Intent(context, ForgotPinCodeActivity::class.java).apply {
                putExtra(EXTRA_RESTAURANT_LOGO_URL, logoUrl)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_pin_code)
        // This runs only on first creation; on recreation the restored fragment is kept.
        // commitAllowingStateLoss does not throw after state is
        // saved, but the change can be lost.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, ForgotPinCodeFragment.getInstance(), "ForgotPinCodeFragment TAG")
                .commitAllowingStateLoss()
        }
    }

    override fun showChangePinCodeSuccess() {
        // This is null if the activity was started without this extra, for example when it was not
        // started through getStarterIntent.
        val restaurantLogoUrl = intent.getStringExtra(EXTRA_RESTAURANT_LOGO_URL)
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, PinCodeChangedFragment.getInstance(restaurantLogoUrl), "PinCodeChangedFragment Tag")
            .commitAllowingStateLoss()
    }

    override fun onGoBack() {
        // RESULT_OK is set on every go-back, whether or not the PIN was changed.
        setResult(Activity.RESULT_OK)
        finish()
    }
}
