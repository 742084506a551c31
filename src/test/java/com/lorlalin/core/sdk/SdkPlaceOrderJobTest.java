/*
 * Robolectric tests of ZenbelioSDK.placeOrder for an order the host has already paid. setUp
 * connects the backend and builds the sample host, and hostPaidOrder assembles the exchange order
 * from restaurant 1's menu item details loaded from the server. prepare builds the
 * PrepareSDKActivity each SDK call launches. The success test reads MGNExchangePlacedOrderInfo
 * from the result and checks it against the stored order, while the error test sends a null order
 * and an empty one. hostPaidOrder is public static so the receipt tests can place the same order.
 */
package com.lorlalin.core.sdk;

import android.app.Activity;
import android.content.Intent;

import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.sdk.app.SDKError;
import com.lorlalin.core.sdk.prepare.PrepareSDKActivity;
import com.lorlalin.core.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static com.lorlalin.core.TestBackend.result;
import static com.lorlalin.core.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: the host has taken the payment; placeOrder (key 7) records the order on the server and returns it. */
@RunWith(RobolectricTestRunner.class)
public class SdkPlaceOrderJobTest {

    private Activity host;

    @Before
    public void setUp() {
        TestBackend.connectServices("sdk-place-order-job");
        host = Robolectric.buildActivity(MGNSampleSDKActivity.class).setup().get();
        // Takes the host's start-up launch off the queue, so prepare reads the SDK's launch.
        shadowOf(host).getNextStartedActivity();
    }

    /** Restaurant 1 take-out for tomorrow 13:15 restaurant time, with no basket kept: one burger and two onion rings ($18.75 + $1.66 tax), paid by the host with Google Pay. */
    public static MGNOrderExchangeOrder hostPaidOrder(TacitApp app) {
        waitFor(app.getCustomerManager()::isInitialized);
        Restaurant chelsea = result(l -> app.getRestaurantManager().loadRestaurantDetails(1, l));
        List<OrderMenuItem> items = new ArrayList<>();
        // Each pair is a menu item id and a quantity, and each item's details are loaded from the
        // server before the order line is built.
        for (int[] pair : new int[][]{{1002, 1}, {1012, 2}}) {
            MenuItemDetails item = result(l -> app.getRestaurantManager().loadMenuItemDetails(chelsea, pair[0], l));
            items.add(new OrderMenuItem(item, pair[1]));
        }
        MGNExchangePaymentData payment = new MGNExchangePaymentData();
        payment.setExternalPaymentId("host-pay-1");
        // The total excludes the tip: 20.41 is $18.75 plus $1.66 tax, and the single Google Pay
        // payment of 22.41 is that total plus the 2.00 tip.
        payment.setTotalAmount(20.41f);
        payment.setTipAmount(2f);
        payment.setPayments(Collections.singletonList(new MGNExchangePayment("GooglePay", 22.41f, new MGNExchangeAdditionalPaymentData("Visa"))));
        MGNOrderExchangeOrder order = new MGNOrderExchangeOrder();
        order.setLocationId(1);
        order.setOrderType("TakeOutOrder");
        // The target time is formatted in the restaurant's time zone, so the stored pick-up time
        // can later be compared with tomorrowAt1315.
        order.setTargetTime(Utils.formatTargetTime(chelsea.getTimeZone(), tomorrowAt1315(chelsea)));
        order.setOrderMenuItems(items);
        order.setPaymentData(payment);
        order.setDigitalReceiptNotes("Thanks for ordering");
        return order;
    }

    @Test
    public void hostPaidOrderIsPlacedAndReturned() {
        ZenbelioSDK.getInstance().placeOrder(host, hostPaidOrder(TacitApp.getInstance(host)), 7);
        Activity prepare = prepare();
        waitFor(prepare::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(prepare).getResultCode());
        MGNExchangePlacedOrderInfo info = shadowOf(prepare).getResultIntent().getParcelableExtra("result_placed_order_info");
        TableOrder order = info.getTableOrder();
        assertEquals("PaidSuccess", order.getOrderStatus());
        assertEquals(20.41, order.getTableCheck().getTotalAmount(), 0.001); // before the tip
        // The paid amount includes the tip: 20.41 + 2.00 = 22.41.
        assertEquals(22.41, order.getTableCheck().getPaidAmount(), 0.001);
        assertTrue(order.getPosOrderId() != null && !order.getPosOrderId().isEmpty());
        assertEquals(1, info.getRestaurant().getId());
        assertEquals(1, info.getMenuType());
        // Two lines come back, one per submitted pair, not one per unit.
        assertEquals(2, info.getOrderMenuItems().size());
        assertEquals("Thanks for ordering", info.getDigitalReceiptNotes());
        TableOrder stored = result(l -> TacitApp.getInstance(host).getOrderManager().getOrderInfo(1, order.getId(), l));
        assertEquals("PaidSuccess", stored.getOrderStatus());
        // The stored pick-up time must parse back to the same instant as the requested target
        // time.
        assertEquals(tomorrowAt1315(info.getRestaurant()), Utils.parseDate(stored.getPickUpTime()));
    }

    private static Date tomorrowAt1315(Restaurant restaurant) {
        // Fields are read and set in the restaurant's zone. Adding one day rolls over month and
        // year ends, and the time is then fixed at 13:15:00.000.
        Calendar at = Calendar.getInstance(restaurant.getTimeZone());
        at.add(Calendar.DAY_OF_MONTH, 1);
        at.set(Calendar.HOUR_OF_DAY, 13);
        at.set(Calendar.MINUTE, 15);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        return at.getTime();
    }

    @Test
    public void missingOrEmptyOrderReportsItsError() {
        // The intent is built by hand so that a null order reaches PrepareSDKActivity under
        // navigation key 7; the expected error code is 8.
        host.startActivityForResult(new Intent(host, PrepareSDKActivity.class).putExtra("navigation_type_key", 7)
                .putExtra("extra_exchanged_order", (MGNOrderExchangeOrder) null), 7);
        assertEquals(8, error(prepare()).getCode());

        MGNOrderExchangeOrder empty = hostPaidOrder(TacitApp.getInstance(host));
        empty.setOrderMenuItems(new ArrayList<>());
        // An empty item list gets past the SDK and is refused by the server, giving code 2 with
        // the bare server-error message.
        ZenbelioSDK.getInstance().placeOrder(host, empty, 7);
        SDKError refused = error(prepare());
        assertEquals(2, refused.getCode());
        assertEquals("Server returned an error", refused.getMessage());
    }

    private static SDKError error(Activity prepare) {
        // Waits for PrepareSDKActivity to finish cancelled, then returns the SDKError from its
        // RESULT_ERROR extra.
        waitFor(prepare::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(prepare).getResultCode());
        return shadowOf(prepare).getResultIntent().getParcelableExtra(ZenbelioSDK.RESULT_ERROR);
    }

    private Activity prepare() {
        // The host's next started intent must target PrepareSDKActivity, which is then built from
        // it.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PrepareSDKActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PrepareSDKActivity.class, intent).setup().get();
    }
}
