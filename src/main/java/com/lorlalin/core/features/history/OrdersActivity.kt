package com.lorlalin.core.features.history

import android.content.Intent
import android.widget.FrameLayout
import com.lorlalin.core.R
import com.lorlalin.core.old.activities.OrderHistoryActivity
import com.lorlalin.core.old.activities.TransactionHistoryActivity

/**
 * The customer's order history: HistoryFragment in place of the old screen's list, with the old screen's reorder
 * (a reorder confirmed on an order's receipt goes to the order). When only loyalty or payment transactions are
 * asked for, the transaction history opens instead.
 */
class OrdersActivity : OrderHistoryActivity() {

    override fun init() {
        if (intent.getBooleanExtra("EXTRA_CUSTOMER_LOYALTY_ONLY", false) || intent.getBooleanExtra("EXTRA_ONLY_PAYMENT", false)) {
            startActivity(Intent(this, TransactionHistoryActivity::class.java))
            finish()
            return
        }
        val container = FrameLayout(this).apply { id = R.id.fragment_container }
        setContentView(container)
        setTitle(R.string.title_my_orders)
        if (supportFragmentManager.findFragmentByTag(TAG_HISTORY) == null) {
            supportFragmentManager.beginTransaction().add(container.id, HistoryFragment(), TAG_HISTORY).commit()
        }
    }

    override fun getTrackableName() = "MyOrders"

    private companion object {
        const val TAG_HISTORY = "HistoryFragment"
    }
}
