/*
 * Checks that the SDK's order history first shows its empty message. After an order is placed, the
 * history must show that order's restaurant, pick-up date, total, success status icon and item
 * name. placeOrder prices and pays a one-item take-out order through the order manager and returns
 * the placed order. shown and emptyMessage look views up in the activity's window and return null
 * when they are absent. Each presentOrderHistory call opens a new OrdersActivity, so the second
 * screen loads the newly placed order.
 */
package com.lorlalin.core.features.history;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CalcTotals;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.PaymentData;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.features.menu.MenuFlow;
import com.lorlalin.core.sdk.SdkCardFlow;
import com.lorlalin.core.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.lorlalin.core.TestBackend.result;
import static com.lorlalin.core.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7: the SDK's order history (key 2) shows its empty message, then a placed order with its date, restaurant, total and status. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryJobTest {

    @Test
    public void historyIsEmptyThenListsThePlacedOrder() {
        SdkCardFlow flow = new SdkCardFlow(true);
        flow.present(sdk -> sdk.presentOrderHistory(flow.host, 7));
        OrdersActivity empty = MenuFlow.next(flow.prepare, OrdersActivity.class);
        // Waits for the empty state: no restaurant name on screen and the empty-list message
        // present.
        waitFor(() -> shown(empty, R.id.restaurant_tv) == null && emptyMessage(empty) != null);

        TableOrder placed = placeOrder(TacitApp.getInstance(flow.host));
        flow.present(sdk -> sdk.presentOrderHistory(flow.host, 7));
        OrdersActivity orders = MenuFlow.next(flow.prepare, OrdersActivity.class);
        waitFor(() -> shown(orders, R.id.restaurant_tv) != null);
        assertEquals("Burger Co. Chelsea", shown(orders, R.id.restaurant_tv).getText().toString());
        // The list shows the pick-up date, half an hour ahead: after 23:30 that is tomorrow.
        String date = shown(orders, R.id.date_tv).getText().toString();
        // The shown date is passed as the assertion message, so a failure reports what was
        // displayed.
        assertTrue(date, date.equals(orders.getString(R.string.msg_today))
                || date.equals(Utils.formatHumanDate(Utils.parseDate(placed.getPickUpTime()))));
        // The price is a dollar sign and the check's total with two decimals; a total of 4.5 would
        // show as "$4.50".
        assertEquals("$" + String.format("%.2f", placed.getTableCheck().getTotalAmount()), shown(orders, R.id.price_tv).getText().toString());
        ImageView status = orders.getWindow().getDecorView().findViewById(R.id.icon_iv);
        assertEquals(R.drawable.ic_status_success_short, shadowOf(status.getDrawable()).getCreatedFromResId());
        assertTrue(shown(orders, R.id.order_tv).getText().toString().contains("Onion Rings"));
        assertNull(emptyMessage(orders));
    }

    public static TableOrder placeOrder(TacitApp app) {
        OrderServiceManager orders = app.getOrderManager();
        Restaurant chelsea = result(l -> app.getRestaurantManager().loadRestaurantDetail(1, l));
        MenuItemDetails rings = result(l -> app.getRestaurantManager().loadMenuItemDetails(chelsea, 1012, l));
        List<OrderMenuItem> items = new ArrayList<>();
        items.add(new OrderMenuItem(rings, 1));
        // 30 * 60000L ms puts the pick-up time thirty minutes ahead.
        Date pickUp = new Date(System.currentTimeMillis() + 30 * 60000L);
        // The server's totals set the payment amount, so the credit payment covers the order
        // exactly.
        CalcTotals totals = result(l -> orders.calcTotals(chelsea, 1, items, null, null, "TakeOutOrder", null, false, pickUp, l));
        // The item also goes into the basket before the order is placed.
        orders.addOrderItem(items.get(0), chelsea, 1);
        PaymentData credit = new PaymentData("Credit", null, 0, totals.getTableCheck().getTotalAmount(), totals.getTableCheck().getTableCheckTaxes());
        return result(l -> orders.placeOrder(1, chelsea, items, null, credit, null, null, null, "", null, null, pickUp, l));
    }

    private static TextView shown(Activity activity, int id) {
        TextView view = activity.getWindow().getDecorView().findViewById(id);
        // isShown is false if this view or any ancestor is not visible, so hidden views count as
        // absent.
        return view != null && view.isShown() ? view : null;
    }

    private static TextView emptyMessage(Activity activity) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the message, ignoring case.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.msg_order_list_is_empty), View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : (TextView) found.get(0);
    }
}
