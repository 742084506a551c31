/*
 * Turns a tapped order-reminder push into a rebuilt back stack that ends on that order's receipt.
 * onCreate checks the category extra. navigateToReceipt then waits for a signed-in customer,
 * fetches the order by the restaurantId and orderId extras, and loads the restaurant. Only then
 * does it start the landing, order history and receipt screens as one task. Every failure or
 * unsupported case shown ends in finish(), so the activity itself shows no content, and
 * ActivityStarterAdapter lets the ActivityNav starter code build intents from this activity.
 */
package com.lorlalin.core.features.pushnotification

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.TaskStackBuilder
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.ellaza.asyncrequest.RequestContext
import com.ellaza.asyncrequest.errors.ResponseError
import com.lorlalin.core.core.api.model.Customer
import com.lorlalin.core.core.api.model.OrderType
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.api.model.TableOrder
import com.lorlalin.core.core.app.ActivityNav
import com.lorlalin.core.core.app.Consts
import com.lorlalin.core.core.app.TacitApp
import com.lorlalin.core.old.activities.OrderHistoryActivity
import com.lorlalin.core.old.activities.ReceiptActivity
import com.lorlalin.core.utils.ActivityUtils
import com.lorlalin.core.utils.RequestStateHandler
import com.lorlalin.core.utils.RestaurantUtils
import kotlin.jvm.internal.Ref

class NotificationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityUtils.setPortraitOrientationForTransfluentActivity(
            this
        )
        super.onCreate(savedInstanceState)
        // Any category other than order_reminder, including a missing extra, closes the activity
        // at once.
        when (intent.getStringExtra("category")) {
            "order_reminder" -> navigateToReceipt()
            else -> finish()
        }
    }

    private fun navigateToReceipt() {
        val tacit = TacitApp.getInstance(this@NotificationActivity)
        // Mutable flag captured by the observer: it flips to true once a customer has been acted
        // on, so later emissions from the observable start no second order lookup and do not
        // finish the activity mid-request.
        val stopObserveCustomer = Ref.BooleanRef()
        stopObserveCustomer.element = false
        tacit.customerManager.customerObservable
            .observe(this@NotificationActivity, object : Observer<Customer?> {
                override fun onChanged(customer: Customer?) {
                    // Before handling, a null or guest customer closes the activity; after
                    // handling, every emission is ignored here.
                    if (customer == null || customer.isGuest() || stopObserveCustomer.element) {
                        if (!stopObserveCustomer.element) finish()
                        return
                    }

                    stopObserveCustomer.element = true

                    // Both ids arrive as strings and toInt throws NumberFormatException on a
                    // non-numeric value; if either extra is absent, the order lookup is not
                    // started.
                    this@NotificationActivity.intent.getStringExtra("restaurantId")?.let { strRestaurantId ->
                        val restaurantId = strRestaurantId.toInt()
                        this@NotificationActivity.intent.getStringExtra("orderId")?.let { strOrderId ->
                            val orderId = strOrderId.toInt()
                            tacit.orderManager.getOrderInfo(restaurantId, orderId, object : RequestStateHandler<TableOrder>(this@NotificationActivity) {
                                // The base handler runs first, then the error is logged and the
                                // activity closes.
                                override fun onError(rCtx: RequestContext?, error: ResponseError?) {
                                    super.onError(rCtx, error)
                                    Log.d("TAG", error?.message)
                                    finish()
                                }

                                override fun onSuccess(tableOrder: TableOrder) {
                                    // The order type is mapped to a menu type, and a receipt is
                                    // opened only for an order that has a table check and a menu
                                    // type other than MENU_TYPE_NONE; otherwise the activity just
                                    // closes.
                                    val menuType =
                                        RestaurantUtils.orderTypeToMenuType(tableOrder.orderType)
                                    // 0 means the order type has no matching menu
                                    if (tableOrder.tableCheck != null && menuType != Consts.MENU_TYPE_NONE) {
                                        // The restaurant is loaded only after the order succeeds,
                                        // because both the history and receipt screens receive it
                                        // as an extra.
                                        tacit.restaurantManager!!.loadRestaurantDetails(
                                            restaurantId,
                                            object : RequestStateHandler<Restaurant>(mActivity) {
                                                override fun onSuccess(restaurant: Restaurant) {
                                                    val starter =
                                                        ActivityStarterAdapter(this@NotificationActivity)
                                                    val home = Intent(     // to recreate Back stack
                                                        this@NotificationActivity,
                                                        tacit.landingActivityClass
                                                    )
                                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                                                    val orderHistory =
                                                        starter.createIntent(OrderHistoryActivity::class.java)
                                                    // The cast selects the Parcelable overload of
                                                    // putExtra.
                                                    orderHistory.putExtra("restaurant", restaurant as Parcelable)
                                                    // setFlags replaces any flags createIntent set;
                                                    // CLEAR_TOP drops activities above an existing
                                                    // order-history instance rather than stacking a
                                                    // second one.
                                                    orderHistory.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                                                    val menuItemsForOrder =
                                                        tableOrder.customerSeatings[0].orderMenuItems
                                                    // Reordering is allowed only for take-out, delivery
                                                    // and in-restaurant quick orders; every other order
                                                    // type passes false.
                                                    val allowreorder =
                                                        (tableOrder.orderType == OrderType.TakeOutOrder || tableOrder.orderType == OrderType.DeliveryOrder ||
                                                                tableOrder.orderType == OrderType.InRestaurantQuickOrder)
                                                    tableOrder.customerSeatings!![0].orderMenuItems =
                                                        menuItemsForOrder
                                                    // The receipt gets the full order, its menu type,
                                                    // the reorder flag, the restaurant and FROM_HISTORY
                                                    // set to true.
                                                    val receipt =
                                                        starter.createIntent(ReceiptActivity::class.java)
                                                            .putExtra("TABLE_ORDER", tableOrder as Parcelable)
                                                            .putExtra("menuType", menuType)
                                                            .putExtra("allowreorder", allowreorder)
                                                            .putExtra("restaurant", restaurant as Parcelable)
                                                            .putExtra("FROM_HISTORY", true)
                                                    // addNextIntentWithParentStack puts the landing
                                                    // activity's declared parent chain below it, and
                                                    // history and receipt go on top, so Back from the
                                                    // receipt leads to history and then home.
                                                    // startActivities launches the whole stack in one
                                                    // call, and this activity finishes so it is not left
                                                    // in the task.
                                                    val stackBuilder =
                                                        TaskStackBuilder.create(this@NotificationActivity)
                                                    stackBuilder.addNextIntentWithParentStack(home)
                                                    stackBuilder.addNextIntent(orderHistory)
                                                    stackBuilder.addNextIntent(receipt)
                                                    startActivities(stackBuilder.intents)
                                                    finish()
                                                }
                                            })
                                    } else {
                                        finish()
                                    }
                                }
                            })
                        }
                    }
                }
            })
    }

    /**
     * Adapts a FragmentActivity to ActivityNav.ActivityStarter by forwarding each call to it;
     * createIntent returns an explicit Intent for the given class, with the wrapped activity as
     * context.
     */
    class ActivityStarterAdapter constructor(val activity: FragmentActivity) :
        ActivityNav.ActivityStarter {
        override fun startActivity(intent: Intent) {
            activity.startActivity(intent)
        }

        override fun startActivity(intent: Intent?, options: Bundle?) {
            activity.startActivity(intent, options)
        }

        override fun startActivityForResult(intent: Intent?, requestCode: Int) {
            activity.startActivityForResult(intent, requestCode)
        }

        override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
            activity.overridePendingTransition(enterAnim, exitAnim)
        }

        override fun createIntent(activityType: Class<*>): Intent {
            return Intent(activity, activityType)
        }
    }
}
