/*
 * Checks how a basket becomes the totals shown and charged, running the real screens through
 * Robolectric. summaryWithCode() signs in the seeded customer with a card and fills restaurant 1's
 * basket. It types a promo code and places the order, accepts the offers screen, then waits until
 * the summary has finished loading. listView() and listTexts() also render the summary list's
 * adapter rows, so rows that are not laid out can be found. The tests check the discount, tax and
 * total from the server, tip entry, and what the placed order and receipt carry.
 */
package com.lorlalin.core.features.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;

import static com.lorlalin.core.TestBackend.waitFor;
import static com.lorlalin.core.features.menu.MenuFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Basket rules: the promo code typed in the basket goes to the server's calcTotals, whose totals the summary shows. */
@RunWith(RobolectricTestRunner.class)
public class BasketTotalsTest {

    /**
     * Worked: 18.75 − 5.00 = 13.75, plus 1.22 sales tax = 14.97 due. A 2.00 tip makes 16.97
     * charged.
     */
    @Test
    public void promoDiscountTaxAndTipMakeTheTotalThatIsCharged() {
        OrderSummaryActivity summary = summaryWithCode("WELCOME5");
        List<String> shown = listTexts(summary);
        for (String s : new String[]{"$18.75", "Discount($5 off your first order)", "-$5.00", "Sales Tax", "$1.22", "Total Due", "$14.97"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        EditText tip = (EditText) listView(summary, R.id.footer_tip_amount_price);
        tip.requestFocus();
        tip.setText("");
        // Typed one character at a time so the field's input handling sees each keystroke; the
        // trailing 5 is dropped.
        for (char c : "2.005".toCharArray()) tip.getText().append(c);
        idle();
        assertEquals("2.00", tip.getText().toString()); // two digits after the dot at most
        assertTrue(listTexts(summary).toString(), listTexts(summary).contains("$16.97"));

        // Placing the order opens the receipt. The TableOrder in its intent keeps the 14.97 total,
        // the tip and the 5.00 discount apart.
        find(summary, "Place Order").performClick();
        ReceiptActivity receipt = next(summary, ReceiptActivity.class);
        TableOrder placed = receipt.getIntent().getParcelableExtra("TABLE_ORDER");
        assertEquals(14.97, placed.getTableCheck().getTotalAmount(), 0.001); // before the tip
        assertEquals(2.00, placed.getTableCheck().getTipsAmount(), 0.001);
        assertEquals(16.97, placed.getTableCheck().getPaidAmount(), 0.001);
        assertEquals(5.00, placed.getTableCheck().getDiscount().getValue(), 0.001);
        idle();
        assertEquals("$16.97", CheckoutFlow.receiptTotal(receipt));
    }

    @Test
    public void unknownPromoCodeIsRefusedWithTheServersMessage() {
        // With the code refused, no discount line appears and the total stays at the undiscounted
        // 20.41.
        OrderSummaryActivity summary = summaryWithCode("NOPE99");
        List<String> shown = listTexts(summary);
        assertTrue(shown.toString(), shown.contains("The promo code NOPE99 is not valid"));
        assertTrue(shown.toString(), shown.contains("$20.41"));
        assertFalse(shown.toString(), shown.contains("-$5.00"));
    }

    /** Pat's restaurant-1 take-out basket (one veggie burger, two onion rings: $18.75) with the code typed in, through to the summary. */
    private static OrderSummaryActivity summaryWithCode(String code) {
        // Signs in the seeded customer with a card and fills the basket with item 1002 once and
        // item 1012 twice.
        TacitApp app = startApp();
        CheckoutFlow.signInPatWithCard(app);
        Restaurant chelsea = CheckoutFlow.fillBasket(app, 1, new int[]{1002, 1}, new int[]{1012, 2});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
                .putExtra("restaurant", (Parcelable) chelsea).putExtra("menuType", 1);
        OrderActivity basket = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        // The $18.75 subtotal showing marks the basket as loaded before the code is typed.
        waitFor(() -> texts(basket).contains("$18.75"));
        ((TextView) listView(basket, R.id.promo_code)).setText(code);

        // Placing the order goes first to ChooseOffersActivity. Answering it with RESULT_OK and no
        // data lets the basket move on to the summary.
        basket.findViewById(R.id.order_activity_place_order_btn).performClick();
        Activity offers = next(basket, ChooseOffersActivity.class);
        shadowOf(basket).receiveResult(offers.getIntent(), Activity.RESULT_OK, null);
        OrderSummaryActivity summary = next(basket, OrderSummaryActivity.class);
        // The "flag_progress" fragment goes away once the summary has its totals, so the texts
        // read afterwards are final.
        waitFor(() -> summary.getSupportFragmentManager().findFragmentByTag("flag_progress") == null);
        return summary;
    }

    /** The view with this id among the rows, headers and footers of the screen's list, laid out or not. */
    private static View listView(Activity activity, int id) {
        // A laid-out view is returned directly. Otherwise each adapter row is built afresh with no
        // recycled view and searched.
        if (activity.findViewById(id) != null) return activity.findViewById(id);
        ListView list = list(activity.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View found = list.getAdapter().getView(i, null, list).findViewById(id);
            if (found != null) return found;
        }
        throw new AssertionError("no view " + id);
    }

    private static List<String> listTexts(Activity activity) {
        // Adds every adapter row rendered fresh to the visible texts, so rows off-screen count
        // too. A laid-out row can then appear twice.
        List<String> out = new ArrayList<>(texts(activity));
        ListView list = list(activity.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.addAll(texts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    /**
     * Depth-first search that returns the first ListView under root, or null if there is none.
     */
    private static ListView list(View root) {
        if (root instanceof ListView) return (ListView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = list(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
