/*
 * Checks that a delivery basket below the restaurant's minimum shows a message and disables Place
 * Order, and that adding more of the same item clears both. The test connects the backend
 * scenario, loads the customer, restaurant 1 and menu item 1012, and puts two of it in the basket
 * under menu type 2. It then opens the basket screen with that same restaurant and menu type. The
 * second batch goes through the order manager while the screen is already open, so the screen has
 * to pick up the change without being rebuilt.
 */
package com.lorlalin.core.features.order;

import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.TacitApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.lorlalin.core.TestBackend.result;
import static com.lorlalin.core.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeliveryMinimumTest {

    @Test
    public void deliveryBasketBelowTheRestaurantMinimumCannotBePlaced() {
        // The scenario name picks the backend data the assertions below depend on, including the
        // restaurant's name and its $15.00 delivery minimum.
        TestBackend.connectServices("delivery-minimum");
        Application context = RuntimeEnvironment.getApplication();
        TacitApp app = TacitApp.getInstance(context);
        // The customer is loaded first so the basket and screen below run for a signed-in
        // customer.
        TestBackend.<Customer>result(l -> app.getCustomerManager().getLoadedCustomer(l));
        Restaurant chelsea = result(l -> app.getRestaurantManager().loadRestaurantDetails(1, l));
        MenuItemDetails rings = result(l -> app.getRestaurantManager().loadMenuItemDetails(chelsea, 1012, l));
        app.getOrderManager().clearOrder();
        OrderMenuItem item = new OrderMenuItem(rings, 2);
        // The menu id is set on the item as the menu screen would set it before adding.
        item.setMenusId(new int[]{13});
        // Menu type 2 must match the menuType extra given to the screen, or the screen reads
        // another basket.
        app.getOrderManager().addOrderItem(item, chelsea, 2);

        OrderActivity basket = Robolectric.buildActivity(OrderActivity.class, new Intent(context, OrderActivity.class)
                .putExtra("restaurant", (Parcelable) chelsea).putExtra("menuType", 2)).setup().get();
        TextView message = basket.findViewById(R.id.bottom_message);
        // The message is filled asynchronously, so the test waits for some text before comparing
        // it.
        waitFor(() -> message.getText().length() > 0);
        assertEquals("Burger Co. Chelsea delivers orders over $15.00.", message.getText().toString());
        assertFalse(basket.findViewById(R.id.order_activity_place_order_btn).isEnabled());

        OrderMenuItem more = new OrderMenuItem(rings, 2);
        more.setMenusId(new int[]{13});
        app.getOrderManager().addOrderItem(more, chelsea, 2);
        // An empty message is the sign the total reached the minimum; only then is the button
        // checked.
        waitFor(() -> message.getText().length() == 0);
        assertTrue(basket.findViewById(R.id.order_activity_place_order_btn).isEnabled());
    }

}
