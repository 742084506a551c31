package com.lorlalin.core.features.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.old.activities.ChooseOffersActivity;
import com.lorlalin.core.old.activities.ReceiptActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.lorlalin.core.features.menu.MenuFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18: the basket's totals come from the server; the summary places the order on the saved card; the receipt follows. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    @Test
    public void basketPlacesOrderAgainstSavedCardAndShowsReceipt() {
        TacitApp app = startApp();
        CheckoutFlow.signInPatWithCard(app);
        Restaurant chelsea = CheckoutFlow.fillBasket(app, 1, new int[]{1002, 1}, new int[]{1012, 2});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
                .putExtra("restaurant", (Parcelable) chelsea).putExtra("menuType", 1);
        OrderActivity basket = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        waitFor(() -> texts(basket).contains("$18.75"));

        basket.findViewById(R.id.order_activity_place_order_btn).performClick();
        Intent offers = next(basket, ChooseOffersActivity.class);
        shadowOf(basket).receiveResult(offers, Activity.RESULT_OK, null);
        OrderSummaryActivity summary = Robolectric.buildActivity(OrderSummaryActivity.class, next(basket, OrderSummaryActivity.class)).setup().get();
        waitFor(() -> summary.getSupportFragmentManager().findFragmentByTag("flag_progress") == null);
        List<String> shown = texts(summary);
        for (String s : new String[]{"$18.75", "Sales Tax", "$1.66", "Total Due", "$20.41", "Pay with **** 1111"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }

        find(summary, "Place Order").performClick();
        Intent receiptIntent = next(summary, ReceiptActivity.class);
        TableOrder placed = receiptIntent.getParcelableExtra("TABLE_ORDER");
        assertEquals("PaidSuccess", placed.getOrderStatus());
        assertEquals(20.41, placed.getTableCheck().getTotalAmount(), 0.001);
        assertEquals(0, app.getOrderManager().fetchAll(chelsea, 1).size());
        ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class, receiptIntent).setup().get();
        idle();
        assertTrue(texts(receipt).contains(placed.getPosOrderId()));
    }

    static Intent next(Activity from, Class<?> expected) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }
}
