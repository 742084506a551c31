/*
 * Hosts the pay-check screen: it reads the PayCheckIntentData extra and shows a PayCheckFragment
 * in fragment_container. It also passes activity results on to that fragment.
 */
package com.lorlalin.core.features.pay_check

import android.content.Intent
import android.os.Bundle

import com.lorlalin.core.R
import com.lorlalin.core.old.activities.BaseActivity
import com.lorlalin.core.sdk.intent_data.PayCheckIntentData

class PayCheckActivity : BaseActivity() {

  private lateinit var payCheckFragment: PayCheckFragment

  override fun getTrackableName(): String {
    return "PayCheckActivity"
  }

  override fun onCreate(savedInstanceState: Bundle?) {

    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_pay_check)

    val payCheckRequestExtra = intent.getParcelableExtra<PayCheckIntentData>("EXTRA_PAY_CHECK_REQUEST")

    // Reuses a fragment already registered under this tag, for example after recreation; in that
    // case the intent extra is not passed to it again.
    payCheckFragment = supportFragmentManager.findFragmentByTag("PayCheckFragment TAG") as PayCheckFragment?
        ?: PayCheckFragment.getInstance(payCheckRequestExtra)

    supportFragmentManager
        .beginTransaction()
        .replace(R.id.fragment_container, payCheckFragment, "PayCheckFragment TAG")
        .commit()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Forwarding is needed because the fragment otherwise would not get results delivered to this
    // activity.
    payCheckFragment.onActivityResult(requestCode, resultCode, data)
  }
}
