/*
 * Tests the item scanner's manual-entry path against the "scan-and-pay" backend. A typed item
 * number is looked up and shown, then added to the order by itself after a delay, reviewed in the
 * order summary and paid, ending in a receipt. setUp signs in, loads restaurant chelsea, clears
 * the order and opens the scanner, whose ScannerOrderFragment is found by tag. enterItemNumber
 * opens the manual-entry dialog inside that fragment, types a number and confirms it. Other tests
 * cover a restaurant without gift programs, a second item typed quickly, and unknown or empty
 * numbers.
 */
package com.lorlalin.core.features.itemscanner;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.TableCheck;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.menu.MenuFlow;
import com.lorlalin.core.features.order.CheckoutFlow;
import com.lorlalin.core.features.order.OrderSummaryActivity;
import com.lorlalin.core.old.fragments.dialogs.EditTextBaseDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.lorlalin.core.TestBackend.result;
import static com.lorlalin.core.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {
    private TacitApp app;
    private ScannerActivity scanner;
    private ScannerOrderFragment fragment;
    private Restaurant chelsea;

    @Before
    public void setUp() {
        TestBackend.connectServices("scan-and-pay");
        Application context = RuntimeEnvironment.getApplication();
        app = TacitApp.getInstance(context);
        TestBackend.<Customer>result(l -> app.getCustomerManager().getLoadedCustomer(l));
        CheckoutFlow.signInPatWithCard(app);
        chelsea = result(l -> app.getRestaurantManager().loadRestaurantDetails(1, l));
        // Each test starts from an empty order, so fetchAll counts only the items entered in that
        // test.
        app.getOrderManager().clearOrder();
        open(chelsea);
    }

    /**
     * Builds a new ScannerActivity with the restaurant and menuType 5 in its intent and looks up
     * its scanner fragment by tag; calling it again replaces both fields.
     */
    private void open(Restaurant restaurant) {
        scanner = Robolectric.buildActivity(ScannerActivity.class, new Intent(RuntimeEnvironment.getApplication(), ScannerActivity.class)
                .putExtra("restaurant", (Parcelable) restaurant).putExtra("menuType", 5)).setup().get();
        fragment = (ScannerOrderFragment) scanner.getSupportFragmentManager().findFragmentByTag(ScannerActivity.TAG_SCANNER_FRAGMENT);
    }

    @Test
    public void typedItemNumberIsAddedTotalledAndPaidThroughTheOrderSummary() {
        enterItemNumber("012345678905");
        // The lookup is asynchronous; the name shown on the fragment confirms the item was found.
        waitFor(() -> "Soda".contentEquals(((TextView) fragment.requireView().findViewById(R.id.tv_item_name)).getText()));
        // The shown item is added by itself after a few seconds.
        waitFor(() -> app.getOrderManager().fetchAll().size() == 1);
        OrderMenuItem soda = app.getOrderManager().fetchAll().get(0);
        // The added item is the looked-up one, identified by its POS item id.
        assertEquals("DRK-1021", soda.getPosItemId());

        fragment.requireView().findViewById(R.id.btn_review_order).performClick();
        waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        Intent summary = shadowOf(scanner).getNextStartedActivity();
        // Review opens the app's configured order summary class and passes on menuType 5.
        assertEquals(app.getOrderSummaryActivityClass().getName(), summary.getComponent().getClassName());
        assertEquals(5, summary.getIntExtra("menuType", -1));
        // The summary is built by hand from the captured intent, since Robolectric records started
        // activities without launching them.
        Activity pay = Robolectric.buildActivity(OrderSummaryActivity.class, summary).setup().get();
        MenuFlow.idle();
        pay.findViewById(R.id.confirm_place_my_order_btn).performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent receipt = shadowOf(pay).getNextStartedActivity();
        assertEquals(app.getReceiptActivity().getName(), receipt.getComponent().getClassName());
        TableCheck check = ((TableOrder) receipt.getParcelableExtra("TABLE_ORDER")).getTableCheck();
        // The expected total and a zero out amount show the order was charged in full.
        assertEquals(2.45, check.getTotalAmount(), 0.001);
        assertEquals(0, check.getOutAmount(), 0.001);
    }

    @Test
    public void restaurantWithoutGiftProgramsStillOpensTheOrderSummary() {
        // Both programs are removed and the scanner reopened, so it starts with a restaurant that
        // has neither.
        chelsea.setGiftProgram(null);
        chelsea.setLoyaltyAndGiftProgram(null);
        open(chelsea);
        enterItemNumber("012345678905");
        waitFor(() -> app.getOrderManager().fetchAll().size() == 1);
        fragment.requireView().findViewById(R.id.btn_review_order).performClick();
        waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        assertEquals(app.getOrderSummaryActivityClass().getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondItemTypedBeforeTheFirstIsAddedByItselfAddsBoth() {
        enterItemNumber("012345678905");
        waitFor(() -> "Soda".contentEquals(((TextView) fragment.requireView().findViewById(R.id.tv_item_name)).getText()));
        // Typed while the first item is still waiting to be added by itself.
        enterItemNumber("012345678912");
        waitFor(() -> "Bottled Water".contentEquals(((TextView) fragment.requireView().findViewById(R.id.tv_item_name)).getText()));
        waitFor(() -> app.getOrderManager().fetchAll().size() == 2);
        // Both items end up in the order, in the order they were typed.
        assertEquals("DRK-1021", app.getOrderManager().fetchAll().get(0).getPosItemId());
        assertEquals("DRK-1022", app.getOrderManager().fetchAll().get(1).getPosItemId());
    }

    @Test
    public void unknownOrEmptyItemNumberShowsItsMessageAndAddsNothing() {
        enterItemNumber("999999999999");
        TextView error = fragment.requireView().findViewById(R.id.tv_scanned_item_error_msg);
        // The unknown-code message only appears after the lookup answers, hence the wait.
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("No item has the code 999999999999", error.getText().toString());

        enterItemNumber("");
        // Checked without waiting: the empty code is rejected without a lookup, and its message
        // replaces the earlier one in the same view.
        assertEquals("BarCode is Empty", error.getText().toString());
        assertTrue(app.getOrderManager().fetchAll().isEmpty());
    }

    private void enterItemNumber(String number) {
        // Opens the manual-entry dialog; idle lets it attach to the fragment's child fragment
        // manager before it is searched.
        fragment.requireView().findViewById(R.id.tv_manual_input).performClick();
        MenuFlow.idle();
        EditTextBaseDialogFragment dialog = null;
        // If several entry dialogs are attached, the loop keeps the last one.
        for (androidx.fragment.app.Fragment f : fragment.getChildFragmentManager().getFragments()) {
            if (f instanceof EditTextBaseDialogFragment) dialog = (EditTextBaseDialogFragment) f;
        }
        dialog.getEditText().setText(number);
        // Confirming submits the number; the final idle lets the resulting work run before the
        // caller checks the screen.
        dialog.getDialog().findViewById(R.id.dlg_btn_positive).performClick();
        MenuFlow.idle();
    }

}
