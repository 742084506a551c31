/*
 * Drives a dine-in meal end to end against the "dine-in" backend services. A basket item is added,
 * and a table typed into the check-in dialog seats the customer. The guest screen then lists one
 * guest, and placing the order puts it on the table's check. Paying through the table and summary
 * screens ends with a closed, fully paid check on the receipt. Each screen is reached with
 * MenuFlow.next from the one before, and server answers are awaited with waitFor polling instead
 * of fixed delays.
 */
package com.lorlalin.core.features.dinein;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.lorlalin.core.R;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.order.CheckoutFlow;
import com.lorlalin.core.old.activities.CheckInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.lorlalin.core.TestBackend.result;
import static com.lorlalin.core.TestBackend.waitFor;
import static com.lorlalin.core.features.menu.MenuFlow.idle;
import static com.lorlalin.core.features.menu.MenuFlow.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DineInOrderActivityTest {
    @Test
    public void typedTableIsSeatedItemsGoToItsCheckWhichIsClosedAndPaid() {
        TestBackend.connectServices("dine-in");
        Application context = RuntimeEnvironment.getApplication();
        TacitApp app = TacitApp.getInstance(context);
        // result blocks until the listener answers, so the customer is loaded before CheckoutFlow
        // signs in.
        TestBackend.<Customer>result(l -> app.getCustomerManager().getLoadedCustomer(l));
        CheckoutFlow.signInPatWithCard(app);
        Restaurant chelsea = result(l -> app.getRestaurantManager().loadRestaurantDetails(1, l));
        // Empties the basket so the item added below is the only thing on the check; the 9.25
        // total asserted later counts on that.
        app.getOrderManager().clearOrder();
        MenuItemDetails rings = result(l -> app.getRestaurantManager().loadMenuItemDetails(chelsea, 1012, l));
        // Two of the item, tied to menu id 14; the 3 passed to addOrderItem matches the menuType
        // extra given to the activity below.
        OrderMenuItem item = new OrderMenuItem(rings, 2);
        item.setMenusId(new int[]{14});
        app.getOrderManager().addOrderItem(item, chelsea, 3);
        DineInOrderActivity dineIn = Robolectric.buildActivity(DineInOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), DineInOrderActivity.class)
                .putExtra("restaurant", (Parcelable) chelsea).putExtra("menuType", 3)).setup().get();
        idle();
        dineIn.findViewById(R.id.ordering_check_in_btn).performClick();
        idle();
        DialogFragment dialog = dialog(dineIn);
        ((EditText) dialog.getDialog().findViewById(R.id.edit_text)).setText("T2");
        dialog.getDialog().findViewById(R.id.dlg_btn_positive).performClick();
        // Seating is answered by the server, so the test polls until the activity holds a table
        // order.
        waitFor(() -> dineIn.getTableOrder() != null);
        assertEquals("T2", dineIn.getTableOrder().getTable());

        // Opens the guest list from the options menu; next() returns the CheckInActivity that
        // dineIn started.
        shadowOf(dineIn).clickMenuItem(R.id.right_slide_item);
        CheckInActivity guests = next(dineIn, CheckInActivity.class);
        GridView grid = guests.findViewById(R.id.gvMain);
        waitFor(() -> grid.getAdapter() != null);
        // The signed-in customer is the only guest, so the grid has one cell and the caption
        // starts with the count 1.
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(((TextView) guests.findViewById(R.id.guest_checked_in_text)).getText().toString().startsWith("1 "));

        dineIn.findViewById(R.id.btn_place_order).performClick();
        // The pay-now button only appears once the placed order comes back, so its presence marks
        // the order as placed and the check as filled.
        waitFor(() -> dineIn.findViewById(R.id.ordered_pay_now_btn) != null);
        assertEquals(9.25, dineIn.getTableOrder().getTableCheck().getTotalAmount(), 0.001);
        dineIn.findViewById(R.id.ordered_pay_now_btn).performClick();
        TableOrderActivity table = next(dineIn, TableOrderActivity.class);
        table.findViewById(R.id.btn_proceed_to_payment).performClick();
        TableOrderSummaryActivity summary = next(table, TableOrderSummaryActivity.class);
        summary.findViewById(R.id.btn_confirm_order).performClick();
        // Paying is asynchronous; the receipt is the next activity started by the summary.
        waitFor(() -> shadowOf(summary).peekNextStartedActivity() != null);
        Intent receipt = shadowOf(summary).getNextStartedActivity();
        assertEquals(app.getReceiptActivity().getName(), receipt.getComponent().getClassName());
        TableOrder paid = receipt.getParcelableExtra("TABLE_ORDER");
        assertTrue(paid.isClosed());
        // A closed order with an out amount of 0 leaves nothing to pay, and paying also ends the
        // customer's check-in at the restaurant.
        assertEquals(0, paid.getTableCheck().getOutAmount(), 0.001);
        assertTrue(!app.getOrderManager().isCheckedIn(chelsea));
    }

    /**
     * Returns the first DialogFragment attached to the activity's support fragment manager. The
     * cast requires a FragmentActivity, and the AssertionError fails the test when no dialog is
     * attached.
     */
    private static DialogFragment dialog(Activity activity) {
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) return (DialogFragment) f;
        }
        throw new AssertionError("no dialog");
    }

}
