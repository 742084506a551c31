/*
 * Runs the kiosk host through two jobs with a customer signed in with a saved card. The first job
 * goes from the kiosk's first screen through the restaurant page, the menu and the tile options to
 * the basket. From there it passes the offers and the summary to a paid receipt, whose close
 * button starts the first screen again. The second job fills an order through the managers, checks
 * in at a table, places the order and pays it from the table check. Payment goes to the kiosk's
 * payment device: a cancelled answer keeps the summary, and an OK answer with the order opens the
 * receipt.
 */
package com.lorlalin.core.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorlalin.core.R;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.details.DetailActivity;
import com.lorlalin.core.features.dinein.DineInOrderActivity;
import com.lorlalin.core.features.dinein.TableOrderActivity;
import com.lorlalin.core.features.dinein.TableOrderSummaryActivity;
import com.lorlalin.core.features.menu.MenuActivityNew;
import com.lorlalin.core.features.options.tile.MenuItemOptionsTileActivity;
import com.lorlalin.core.features.order.CheckoutFlow;
import com.lorlalin.core.features.order.OrderActivity;
import com.lorlalin.core.features.order.OrderSummaryActivity;
import com.lorlalin.core.old.activities.ChooseOffersActivity;
import com.lorlalin.core.old.activities.ReceiptActivity;
import com.lorlalin.core.sdk.landing.LandingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;

import stubs.pinpad.PinPadActivity;

import static com.lorlalin.core.TestBackend.waitFor;
import static com.lorlalin.core.features.menu.MenuFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The kiosk host example (MGNSampleKioskApp) at work, Pat signed in with a saved card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class KioskJobTest {

    @After
    public void tearDown() {
        // Resets ReceiptActivity's static active flag after each test so it does not carry over
        // into the next one.
        ReceiptActivity.active = false;
    }

    @Test
    public void itemsChosenOnTheTileScreensArePaidAndTheReceiptClosesBackToTheFirstScreen() {
        TacitApp app = kioskWithPat("kiosk-job");
        // The first screen's class comes from the app's kiosk configuration.
        LandingActivity landing = KioskStartTest.firstScreen(new Intent(RuntimeEnvironment.getApplication(), app.getKioskFirstScreen()));
        click(landing, "Burger Co. Chelsea");
        DetailActivity page = next(landing, DetailActivity.class);
        // once the restaurant and its menus are loaded, the button that unfolds the order types shows (they stay folded away)
        waitFor(() -> page.findViewById(R.id.fb_floating_layout).isShown() && !page.findViewById(R.id.preference_main_layout).isShown());
        MenuActivityNew menu = clickAndOpen(page, page.findViewById(R.id.take_out_rl), MenuActivityNew.class);
        addFromGroup(menu, "Burgers", "Classic Burger"); // through the tile options screen
        MenuItemOptionsTileActivity tile = next(menu, MenuItemOptionsTileActivity.class);
        idle();
        View dialog = tile.getOptionsDialog().getDialog().getWindow().getDecorView();
        // Polls until the dialog's Next button is enabled before any click.
        waitFor(() -> dialog.findViewById(R.id.next_button).isEnabled()); // the item's size and option pages loaded
        // The first Next leaves the opening page, then come the four choices, Next past them and
        // Done. Each click is followed by 800 ms of main-looper time, since the paused
        // choreographer runs the slide's frames only as the clock moves.
        for (String choice : new String[]{"Next", "Double", "Medium", "Swiss", "Bacon", "Next", "Done"}) {
            click(dialog, choice);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(800)); // the page slides on
        }
        assertTrue(tile.isFinishing());
        // The tile screen has finished with its result; the menu receives it by hand, and the
        // order count then reaches 1.
        shadowOf(menu).receiveResult(tile.getIntent(), shadowOf(tile).getResultCode(), shadowOf(tile).getResultIntent());
        waitFor(() -> app.getOrderManager().getOrderItemsCount() == 1);
        menu.onBackPressed();
        addFromGroup(menu, "Drinks", "Bottled Water");
        waitFor(() -> app.getOrderManager().getOrderItemsCount() == 2);

        // The basket opens from the options menu item right_slide_item.
        shadowOf(menu).clickMenuItem(R.id.right_slide_item);
        OrderActivity basket = next(menu, OrderActivity.class);
        waitFor(() -> texts(basket).containsAll(List.of("$17.50", "Bottled Water")));
        assertTrue(texts(basket).toString(), texts(basket).containsAll(List.of("Double Classic Burger", "Medium", "Swiss", "Bacon", "Bottled Water")));
        assertFalse(texts(basket).contains("Not available now"));
        basket.findViewById(R.id.order_activity_place_order_btn).performClick();
        Activity offers = next(basket, ChooseOffersActivity.class);
        // The offers screen is answered RESULT_OK with no data, and the basket goes on to the
        // summary.
        shadowOf(basket).receiveResult(offers.getIntent(), Activity.RESULT_OK, null);
        OrderSummaryActivity summary = next(basket, OrderSummaryActivity.class);
        waitFor(() -> texts(summary).containsAll(List.of("Total Due", "$19.05")));
        find(summary, "Place Order").performClick();
        ReceiptActivity receipt = next(summary, ReceiptActivity.class);
        // The receipt intent carries the paid order under TABLE_ORDER, and its POS order id must
        // appear on the receipt.
        TableOrder paid = receipt.getIntent().getParcelableExtra("TABLE_ORDER");
        assertEquals("PaidSuccess", paid.getOrderStatus());
        waitFor(() -> texts(receipt).contains(paid.getPosOrderId()));
        assertTrue(texts(receipt).containsAll(List.of("Double Classic Burger", "Bottled Water", "Credit Card", "$19.05")));

        receipt.findViewById(R.id.activity_receiptn_close_btn).performClick();
        // Closing the receipt starts the configured first screen again.
        assertEquals(app.getKioskFirstScreen().getName(), shadowOf(receipt).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tableCheckGoesToThePinPadWhoseDeclineKeepsTheSummaryAndWhosePaidAnswerOpensTheReceipt() {
        TacitApp app = kioskWithPat("kiosk-pin-pad");
        // The order is filled through the managers rather than the menu screens, starting from an
        // empty order.
        Restaurant chelsea = TestBackend.result(l -> app.getRestaurantManager().loadRestaurantDetails(1, l));
        app.getOrderManager().clearOrder();
        OrderMenuItem rings = new OrderMenuItem(TestBackend.<MenuItemDetails>result(l -> app.getRestaurantManager().loadMenuItemDetails(chelsea, 1012, l)), 2);
        rings.setMenusId(new int[]{14});
        app.getOrderManager().addOrderItem(rings, chelsea, 3);
        DineInOrderActivity dineIn = Robolectric.buildActivity(DineInOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), DineInOrderActivity.class)
                .putExtra("restaurant", (Parcelable) chelsea).putExtra("menuType", 3)).setup().get();
        idle();
        // Check-in opens the table entry dialog, the first dialog fragment the helper finds.
        dineIn.findViewById(R.id.ordering_check_in_btn).performClick();
        idle();
        Dialog table = dialog(dineIn).getDialog();
        ((EditText) table.findViewById(R.id.edit_text)).setText("T3");
        table.findViewById(R.id.dlg_btn_positive).performClick();
        waitFor(() -> dineIn.getTableOrder() != null);
        dineIn.findViewById(R.id.btn_place_order).performClick();
        // The pay-now button exists only after the order is placed, so the test polls for it.
        waitFor(() -> dineIn.findViewById(R.id.ordered_pay_now_btn) != null);
        dineIn.findViewById(R.id.ordered_pay_now_btn).performClick();
        TableOrderActivity check = next(dineIn, TableOrderActivity.class);
        check.findViewById(R.id.btn_proceed_to_payment).performClick();
        TableOrderSummaryActivity summary = next(check, TableOrderSummaryActivity.class);
        waitFor(() -> texts(summary).contains("$9.25"));
        summary.findViewById(R.id.btn_confirm_order).performClick();
        waitFor(() -> shadowOf(summary).peekNextStartedActivity() != null);
        Intent toPinPad = shadowOf(summary).getNextStartedActivity();
        // The device activity, the amount key and the order key all come from the app's kiosk
        // configuration; 9.25 is the amount the summary showed.
        assertEquals(app.getKioskPaymentDevice().getName(), toPinPad.getComponent().getClassName());
        assertEquals(9.25, toPinPad.getDoubleExtra(app.getKioskPaymentDeviceTableOrderToPay(), 0), 0.001);
        TableOrder handed = toPinPad.getParcelableExtra(app.getKioskPaymentDeviceTableOrderTableOrder());
        assertEquals(dineIn.getTableOrder().getId(), handed.getId());

        Activity pinPad = Robolectric.buildActivity(PinPadActivity.class, toPinPad).setup().get();
        // The stub pin pad's result is RESULT_CANCELED as soon as it is set up.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pinPad).getResultCode());
        shadowOf(summary).receiveResult(toPinPad, shadowOf(pinPad).getResultCode(), shadowOf(pinPad).getResultIntent());
        idle();
        assertFalse(summary.isFinishing());
        assertNull(shadowOf(summary).getNextStartedActivity());

        // The device's paid answer, which only a test gives.
        shadowOf(summary).receiveResult(toPinPad, Activity.RESULT_OK, new Intent().putExtra(app.getKioskPaymentDeviceTableOrderTableOrder(), (Parcelable) handed));
        // An OK answer carrying the order starts the configured receipt activity with the same
        // order under TABLE_ORDER.
        Intent receipt = shadowOf(summary).getNextStartedActivity();
        assertEquals(app.getReceiptActivity().getName(), receipt.getComponent().getClassName());
        assertEquals(handed.getId(), ((TableOrder) receipt.getParcelableExtra("TABLE_ORDER")).getId());
    }

    private static DialogFragment dialog(FragmentActivity activity) {
        // Returns the first dialog fragment in the fragment manager's list; with none, the
        // AssertionError fails the test at once.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof DialogFragment) return (DialogFragment) f;
        throw new AssertionError("no dialog");
    }

    /** The kiosk app started as its manifest names it, Pat signed in with a saved Visa. */
    private static TacitApp kioskWithPat(String deviceId) {
        // With the choreographer paused, frame callbacks run only as the main looper's clock is
        // advanced, which is why the tile loop idles after each click.
        ShadowChoreographer.setPaused(true);
        // Starts the kiosk app under this device id; the customer load is awaited before the
        // sign-in.
        KioskStartTest.startKiosk(deviceId);
        TacitApp app = TacitApp.getInstance(RuntimeEnvironment.getApplication());
        TestBackend.<Customer>result(l -> app.getCustomerManager().getLoadedCustomer(l));
        CheckoutFlow.signInPatWithCard(app);
        return app;
    }
}
