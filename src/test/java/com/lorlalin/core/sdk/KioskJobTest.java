package com.lorlalin.core.sdk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorlalin.core.R;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.details.DetailActivity;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;

import static com.lorlalin.core.TestBackend.waitFor;
import static com.lorlalin.core.features.menu.MenuFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The kiosk host example (MGNSampleKioskApp) at work, Pat signed in with a saved card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class KioskJobTest {

    @After
    public void tearDown() {
        ReceiptActivity.active = false;
    }

    @Test
    public void itemsChosenOnTheTileScreensArePaidAndTheReceiptClosesBackToTheFirstScreen() {
        TacitApp app = kioskWithPat("kiosk-job");
        LandingActivity landing = KioskStartTest.firstScreen(new Intent(RuntimeEnvironment.getApplication(), app.getKioskFirstScreen()));
        click(landing, "Burger Co. Chelsea");
        DetailActivity page = next(landing, DetailActivity.class);
        // once the restaurant and its menus are loaded, the button that unfolds the order types shows (they stay folded away)
        waitFor(() -> page.findViewById(R.id.fb_floating_layout).isShown() && !page.findViewById(R.id.preference_main_layout).isShown());
        MenuActivityNew menu = clickAndOpen(page, page.findViewById(R.id.take_out_rl), MenuActivityNew.class);
        waitFor(() -> texts(menu).contains("All Day"));
        if (!texts(menu).contains("Burgers")) tap(find(menu, "All Day"));
        waitFor(() -> texts(menu).contains("Burgers"));
        click(menu, "Burgers");
        waitFor(() -> texts(menu).contains("Classic Burger"));
        clickInRow(menu, "Classic Burger", "Add"); // opens the quantity picker
        clickInRow(menu, "Classic Burger", "Add"); // adds one, through the tile options screen
        MenuItemOptionsTileActivity tile = next(menu, MenuItemOptionsTileActivity.class);
        idle();
        View dialog = tile.getOptionsDialog().getDialog().getWindow().getDecorView();
        waitFor(() -> dialog.findViewById(R.id.next_button).isEnabled()); // the item's size and option pages loaded
        for (String choice : new String[]{"Next", "Double", "Medium", "Swiss", "Bacon", "Next", "Done"}) {
            click(dialog, choice);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(800)); // the page slides on
        }
        assertTrue(tile.isFinishing());
        shadowOf(menu).receiveResult(tile.getIntent(), shadowOf(tile).getResultCode(), shadowOf(tile).getResultIntent());
        waitFor(() -> app.getOrderManager().getOrderItemsCount() == 1);
        menu.onBackPressed();
        idle();
        click(menu, "Drinks");
        waitFor(() -> texts(menu).contains("Bottled Water"));
        clickInRow(menu, "Bottled Water", "Add"); // opens the quantity picker
        clickInRow(menu, "Bottled Water", "Add"); // adds one
        waitFor(() -> app.getOrderManager().getOrderItemsCount() == 2);

        shadowOf(menu).clickMenuItem(R.id.right_slide_item);
        OrderActivity basket = next(menu, OrderActivity.class);
        waitFor(() -> texts(basket).containsAll(List.of("$17.50", "Bottled Water")));
        assertTrue(texts(basket).toString(), texts(basket).containsAll(List.of("Double Classic Burger", "Medium", "Swiss", "Bacon", "Bottled Water")));
        assertFalse(texts(basket).contains("Not available now"));
        basket.findViewById(R.id.order_activity_place_order_btn).performClick();
        Activity offers = next(basket, ChooseOffersActivity.class);
        shadowOf(basket).receiveResult(offers.getIntent(), Activity.RESULT_OK, null);
        OrderSummaryActivity summary = next(basket, OrderSummaryActivity.class);
        waitFor(() -> texts(summary).containsAll(List.of("Total Due", "$19.05")));
        find(summary, "Place Order").performClick();
        ReceiptActivity receipt = next(summary, ReceiptActivity.class);
        TableOrder paid = receipt.getIntent().getParcelableExtra("TABLE_ORDER");
        assertEquals("PaidSuccess", paid.getOrderStatus());
        waitFor(() -> texts(receipt).contains(paid.getPosOrderId()));
        assertTrue(texts(receipt).containsAll(List.of("Double Classic Burger", "Bottled Water", "Credit Card", "$19.05")));

        receipt.findViewById(R.id.activity_receiptn_close_btn).performClick();
        assertEquals(app.getKioskFirstScreen().getName(), shadowOf(receipt).getNextStartedActivity().getComponent().getClassName());
    }

    /** The kiosk app started as its manifest names it, Pat signed in with a saved Visa. */
    private static TacitApp kioskWithPat(String deviceId) {
        ShadowChoreographer.setPaused(true);
        KioskStartTest.startKiosk(deviceId);
        TacitApp app = TacitApp.getInstance(RuntimeEnvironment.getApplication());
        TestBackend.<Customer>result(l -> app.getCustomerManager().getLoadedCustomer(l));
        CheckoutFlow.signInPatWithCard(app);
        return app;
    }
}
