package com.lorlalin.core.features.order;

import android.widget.ListView;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Card;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.old.activities.ReceiptActivity;
import com.lorlalin.core.utils.Utils;

import static com.lorlalin.core.TestBackend.result;

/** Checkout test steps: pat signed in with a saved card, restaurant 1, items put in its take-out basket. */
public final class CheckoutFlow {
    private CheckoutFlow() {
    }

    /** Pat signed in with email and password, a Visa ending 1111 saved. */
    public static Customer signInPatWithCard(TacitApp app) {
        Customer login = new Customer();
        login.setEmail("pat@example.com");
        login.setPassword(Utils.getMD5EncryptedString("secret1"));
        Customer pat = result(l -> app.getCustomerManager().loginCustomer(login, l));
        return saveCard(app, pat.getId());
    }

    /** Saves a Visa ending 1111 as the customer's card. */
    public static Customer saveCard(TacitApp app, int customerId) {
        Card visa = new Card("4111111111111111", 12, 30, "123", "10011", "88 Quillon Street", "Pat Rivera");
        return result(l -> app.getPaymentManager().createNewCreditCard(customerId, visa, l, null));
    }

    /** Restaurant 1 with the given {menu item id, quantity} pairs in its basket, from its all-day menu (12) as the menu screen adds them. */
    public static Restaurant fillBasket(TacitApp app, int menuType, int[]... itemsAndQty) {
        Restaurant chelsea = result(l -> app.getRestaurantManager().loadRestaurantDetails(1, l));
        app.getOrderManager().clearOrder();
        for (int[] pair : itemsAndQty) {
            MenuItemDetails item = result(l -> app.getRestaurantManager().loadMenuItemDetails(chelsea, pair[0], l));
            OrderMenuItem ordered = new OrderMenuItem(item, pair[1]);
            ordered.setMenusId(new int[]{12});
            app.getOrderManager().addOrderItem(ordered, chelsea, menuType);
        }
        return chelsea;
    }

    /** The Total in the footer of the receipt. */
    public static String receiptTotal(ReceiptActivity receipt) {
        ListView list = receipt.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView total = list.getAdapter().getView(i, null, list).findViewById(R.id.receipt_footer_total_price);
            if (total != null) return total.getText().toString();
        }
        throw new AssertionError("no Total on the receipt");
    }
}
