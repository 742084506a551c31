/*
 * Runs a test host for the default-menu order flow. onCreate sets up the SDK in its test
 * environment, logs the customer in and puts the list fragment into android.R.id.content. The
 * list, review and receipt fragments call back through the three navigation interfaces it
 * implements: list calls pass to listNavigation, built on the inner SampleNavigator, and review
 * and receipt calls are handled directly. show swaps fragments in that one container and puts
 * review and receipt on the back stack, so back steps out of them and gotoHomeScreen pops them
 * all.
 */
package com.lorlalin.core.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.ellaza.asyncrequest.ResponseListener
import com.ellaza.asyncrequest.config.ConfigLoader
import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.Customer
import com.lorlalin.core.core.api.model.CustomerCard
import com.lorlalin.core.core.api.model.CustomerMembership
import com.lorlalin.core.core.api.model.MenuItemGroup
import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.api.model.TableCheck
import com.lorlalin.core.core.api.model.TableOrder
import com.lorlalin.core.core.app.ActivityNav
import com.lorlalin.core.core.app.Navigator
import com.lorlalin.core.core.app.RequestCodes
import com.lorlalin.core.core.app.permission.PermissionManager
import com.lorlalin.core.core.app.permission.PermissionType
import com.lorlalin.core.features.Injection
import com.lorlalin.core.features.cards.ReloadCardActivity
import com.lorlalin.core.features.data.vo.Status
import com.lorlalin.core.features.defaultmenuorder.ListToOrderFragment
import com.lorlalin.core.features.defaultmenuorder.ListToOrderNavigation
import com.lorlalin.core.features.defaultmenuorder.ListToOrderNavigationBehaviour
import com.lorlalin.core.features.defaultmenuorder.receipt.ReceiptFragment
import com.lorlalin.core.features.defaultmenuorder.receipt.ReceiptNavigationBehaviour
import com.lorlalin.core.features.defaultmenuorder.review.ReviewOrderFragment
import com.lorlalin.core.features.defaultmenuorder.review.ReviewOrderNavigationBehaviour
import com.lorlalin.core.features.history.OrdersActivity
import com.lorlalin.core.old.activities.BaseActivity

/**
 * Host example for the default-menu quick order (features/defaultmenuorder), as MGNSampleSDKActivity is for the SDK's
 * starts: signs the SDK's test customer in by token, then shows the list, the review and the receipt in one container
 * (back returns); an item's options, the order history, the payment choice and card reload are the SDK's own screens.
 * Extra "restaurant_id": the list for that restaurant; without it, the nearest one to the device.
 */
class MGNSampleDefaultMenuActivity : BaseActivity(), ListToOrderNavigationBehaviour, ReviewOrderNavigationBehaviour,
    ReceiptNavigationBehaviour {

    /**
     * Built over SampleNavigator; the ListToOrderNavigationBehaviour overrides below pass their
     * calls to it.
     */
    private val listNavigation = ListToOrderNavigation(SampleNavigator())
    /**
     * Asked for the location permission in SampleNavigator and given each permission result in
     * onRequestPermissionsResult.
     */
    private val permissionManager = PermissionManager.Impl()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The app name read from the test config file goes into the customer app config below.
        val appName = ConfigLoader.getInstance().loadConfig(this, "config/test.test.config.properties").getProperty("client_app_name")
        // Runs before super.onCreate, so the SDK is set up before the base activity's own
        // onCreate.
        ZenbelioSDK.initialize(ZenbelioConfig.Builder(this).appConfig(CustomerAppConfig(MGNEnvironment.TEST, "ext-pat-001", appName)).build())
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the container's fragment, so the login and
        // the first screen are skipped.
        if (supportFragmentManager.findFragmentById(android.R.id.content) != null) return
        // The list is shown once the login callback runs; the callback does not look at its
        // arguments.
        customerManager.loginCustomer("ext-pat-001", ResponseListener<Customer> { _, _ ->
            val restaurantId = intent.getIntExtra("restaurant_id", -1)
            show(if (restaurantId == -1) ListToOrderFragment.forLocationNotSelected()
                 else ListToOrderFragment.forSelectedLocation(restaurantId, intent.getStringExtra("restaurant_name").orEmpty()), false)
        })
    }

    private fun show(fragment: Fragment, back: Boolean) {
        // Replaces whatever the container holds, so only one of list, review and receipt is on
        // screen at a time.
        val transaction = supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment)
        if (back) transaction.addToBackStack(null)
        // Allows state loss because show runs from asynchronous callbacks, such as the login and
        // the dialog choice, that may arrive after the activity saved its state, where a plain
        // commit would throw.
        transaction.commitAllowingStateLoss()
    }

    /** Lets a fragment start the SDK's screens through ActivityNav and receive their results. */
    private fun Fragment.starter() = object : ActivityNav.ActivityStarter {
        override fun createIntent(cls: Class<*>) = Intent(requireContext(), cls)
        override fun startActivity(intent: Intent) = this@starter.startActivity(intent)
        override fun startActivity(intent: Intent, options: Bundle?) = this@starter.startActivity(intent, options)
        override fun startActivityForResult(intent: Intent, requestCode: Int) = this@starter.startActivityForResult(intent, requestCode)
        override fun overridePendingTransition(entranceAnimId: Int, exitAnimId: Int) {}
    }

    /** The plainest location choice: the restaurants the SDK loads, by name. */
    private fun chooseRestaurant(chosen: (Restaurant) -> Unit) {
        // A response that arrives after the activity is destroyed, or that has no result, shows no
        // dialog and never calls chosen.
        restaurantManager.searchAllRestaurants(ResponseListener<Array<Restaurant>> { _, response ->
            if (isDestroyed) return@ResponseListener
            val restaurants = response.result ?: return@ResponseListener
            // Names are listed in array order, so the tapped index picks the matching Restaurant.
            AlertDialog.Builder(this).setItems(restaurants.map { it.name }.toTypedArray()) { _, which -> chosen(restaurants[which]) }.show()
        }, 50, 0)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded to permissionManager, which made the location request in
        // askLocationPermission.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // ListToOrderNavigationBehaviour, through ListToOrderNavigation

    override fun showHistory() = listNavigation.showHistory()

    override fun askForLocationPermission(grantedAction: () -> Unit, rejectAction: () -> Unit) =
        listNavigation.askForLocationPermission(grantedAction, rejectAction)

    override fun selectLocation() = listNavigation.selectLocation()

    override fun showReviewOrder(restaurant: Restaurant, menuType: Int) = listNavigation.showReviewOrder(restaurant, menuType)

    override fun detailItem(restaurant: Restaurant, menuId: Int, menuItemId: Int, title: String, description: String, pic: String,
                            orderMenuItemId: String, isSingleList: Boolean, price: String, calories: String, points: Int) =
        listNavigation.detailItem(restaurant, menuId, menuItemId, title, description, pic, orderMenuItemId, isSingleList, price, calories, points)

    /**
     * Carries out the list's navigation: history, the location permission and choice, the review,
     * and item details. Its remaining Navigator methods do nothing in this host.
     */
    private inner class SampleNavigator : Navigator {

        override fun showHistory() {
            startActivity(Intent(this@MGNSampleDefaultMenuActivity, OrdersActivity::class.java))
        }

        override fun askLocationPermission(grantedAction: () -> Unit, rejectAction: () -> Unit) {
            // REQUEST_LOCATION goes with this request; the granted and rejected actions come from
            // the list.
            permissionManager.checkForPermission(this@MGNSampleDefaultMenuActivity, PermissionType.LOCATION, REQUEST_LOCATION, grantedAction, rejectAction)
        }

        override fun showLocationSelection() {
            // The new list replaces the old one without a back-stack entry, so back does not
            // return to the previous restaurant.
            chooseRestaurant { show(ListToOrderFragment.forSelectedLocation(it.id, it.name), false) }
        }

        override fun showOverViewOrder(restaurant: Restaurant, menuType: Int) {
            // Added to the back stack, so back or gotoOrder returns to the list.
            show(ReviewOrderFragment.getInstance(restaurant, menuType), true)
        }

        /** As the menu does: the item's full details, then the basket's add, which opens the item's options screen. */
        override fun showItemDetails(restaurant: Restaurant, menuId: Int, menuItemId: Int, title: String, description: String, pic: String,
                                     orderMenuItemId: String, isSingleList: Boolean, price: String, calories: String, points: Int) {
            val details = Injection.provideMenusRepository(tacitApp).getMenuItemFullDetail(restaurant.id, menuId, menuItemId)
            // Observed with the activity as lifecycle owner, so the observer lives no longer than
            // the activity.
            details.observe(this@MGNSampleDefaultMenuActivity) {
                // Loading or failed emissions are skipped and observing goes on. The first success
                // with data stops observing, so a later emission cannot add the item a second
                // time.
                if (it?.status == Status.SUCCESS && it.data != null) {
                    details.removeObservers(this@MGNSampleDefaultMenuActivity)
                    addToOrder(restaurant, 1, it.data, 1, null)
                }
            }
        }

        // These Navigator calls do nothing here; review, payment, receipt and restaurant changes
        // go through the behaviour methods further down.
        override fun showOrderReview(context: Context, restaurant: Restaurant, menuType: Int) {}

        override fun showChangeRestaurant(context: Context, fragment: Fragment, restaurant: Restaurant, menuType: Int) {}

        override fun showChangePayment(context: Context, fragment: Fragment, paymentType: Restaurant.PaymentType, selectedExternalPaymentCardId: String?,
                                       supportedPaymentTypes: List<Restaurant.PaymentType>, cards: List<CustomerCard>, membership: CustomerMembership?) {}

        override fun showOverViewOrder(activity: FragmentActivity, restaurant: Restaurant, menuType: Int) {}

        override fun showUpdateDetails(context: Context, fragment: Fragment, restaurant: Restaurant, orderMenuItemId: String, menuId: Int, title: String,
                                       description: String, pic: String, price: String, calories: String, points: Int) {}

        override fun showReceipt(context: Context, restaurant: Restaurant, menuType: Int, tableOrder: TableOrder) {}

        override fun gotoSelectPairing(context: Context, restaurant: Restaurant, menuType: Int, group: MenuItemGroup) {}

        override fun showOrderReceipt(context: Context, menuType: Int, restaurant: Restaurant, payForOwnItems: Boolean, tableOrder: TableOrder,
                                      checkedItems: ArrayList<OrderMenuItem>, paymentType: Restaurant.PaymentType, paymentName: String?,
                                      tableCheck: TableCheck, drivingTime: String?, walkingTime: String?) {}
    }

    // ReviewOrderNavigationBehaviour

    override fun showNotInternetConnectionError() {
        // Shows a short toast only, and the review stays on screen.
        Toast.makeText(this, R.string.label_no_network, Toast.LENGTH_SHORT).show()
    }

    override fun notifyLocationDoesNotShareMenusWithCurrent(title: String, message: String) {
        // Title and message come from the review, and OK just dismisses the dialog.
        AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }

    override fun notifyCouldNotChangeLocation(title: String, message: String) {
        AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }

    override fun gotoOrder(context: Context) {
        // Pops the review's back-stack entry, which returns to the list underneath.
        supportFragmentManager.popBackStack()
    }

    override fun showUpdateDetails(context: Context, fragment: Fragment, restaurant: Restaurant, orderMenuItemId: String, menuId: Int, title: String,
                                   description: String, pic: String, price: String, calories: String, points: Int) {}

    /** The review takes the new restaurant as the result of a restaurant choice (REQUEST_CODE_CHANGE_LOCATION). */
    override fun showChangeRestaurant(context: Context, fragment: Fragment, restaurant: Restaurant, menuType: Int) {
        // No activity is started. The chosen restaurant goes straight into the fragment's
        // onActivityResult as a RESULT_OK carrying its id, name and time zone, and dismissing the
        // list delivers nothing.
        chooseRestaurant {
            fragment.onActivityResult(RequestCodes.REQUEST_CODE_CHANGE_LOCATION, Activity.RESULT_OK, Intent().putExtra("RESTAURANT_ID", it.id)
                .putExtra("RESTAURANT_NAME", it.name).putExtra("RESTAURANT_TIME_ZONE", it.timeZone))
        }
    }

    override fun showChangePayment(context: Context, fragment: Fragment, paymentType: Restaurant.PaymentType, selectedExternalPaymentCardId: String?,
                                   supportedPaymentTypes: List<Restaurant.PaymentType>, cards: List<CustomerCard>, membership: CustomerMembership?) {
        // Started through starter() so the payment screen's result returns to the review fragment.
        ActivityNav.gotoPaymentForSwitch(fragment.starter(), paymentType, selectedExternalPaymentCardId, supportedPaymentTypes, cards, membership)
    }

    override fun showReloadCard(context: Context, fragment: Fragment, card: CustomerCard, needMoney: Double) {
        // Started from the fragment itself, so the reload result reaches it under
        // REQUEST_CODE_FOR_RELOAD_CARD.
        fragment.startActivityForResult(ReloadCardActivity.callingIntentForReloadCard(context, card, needMoney), RequestCodes.REQUEST_CODE_FOR_RELOAD_CARD)
    }

    override fun showOrderReceipt(context: Context, menuType: Int, restaurant: Restaurant, payForOwnItems: Boolean, tableOrder: TableOrder,
                                  checkedItems: ArrayList<OrderMenuItem>, paymentType: Restaurant.PaymentType, paymentName: String?,
                                  tableCheck: TableCheck, drivingTime: String?, walkingTime: String?) {
        // The receipt replaces the review and goes on the back stack; without a payment name, the
        // payment type's name is shown.
        show(ReceiptFragment.getInstance(menuType, restaurant, payForOwnItems, tableOrder, checkedItems, paymentType,
            paymentName ?: paymentType.name, tableCheck, drivingTime, walkingTime), true)
    }

    /**
     * This and the following review and receipt callbacks have no effect in this host.
     */
    override fun notifyEarnedPoints(points: Int) {}

    override fun onLocationChanged(restaurant: Restaurant) {}

    override fun onOrderItemDeleted(item: OrderMenuItem) {}

    override fun gotoSelectPairing(context: Context, restaurant: Restaurant, menuType: Int, group: MenuItemGroup) {}

    override fun onOrderItemUpdated(item: OrderMenuItem) {}

    // ReceiptNavigationBehaviour

    override fun showChangeRestaurantDialog(newLocationName: String, locationNameBefore: String) {}

    override fun gotoOrderHistoryForReorder(restaurant: Restaurant, menuType: Int, orderMenuItems: ArrayList<OrderMenuItem>) {}

    /** Done on the receipt: back to the list. */
    override fun gotoHomeScreen() {
        // Pops every entry, receipt and review alike. The list was added without an entry, so it
        // is what remains on screen.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun getTrackableName(): String = "MGNSampleDefaultMenuActivity"

    private companion object {
        /**
         * Request code sent with the location permission request in askLocationPermission.
         */
        const val REQUEST_LOCATION = 41
    }
}
