/*
 * Robolectric tests of ZenbelioSDK menu jobs. startHost initializes the SDK with an
 * external-payment flag and builds the sample host; each test then calls an SDK entry point,
 * builds the PrepareSDKActivity the host started, and walks the menu, basket and checkout screens
 * with the MenuFlow helpers. backToHost feeds each screen's result back down the chain, so
 * PrepareSDKActivity produces the intent the host would receive. The tests compare that intent
 * with the order stored on the backend. Failed launches end at PrepareSDKActivity itself and are
 * read by error.
 */
package com.lorlalin.core.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ellaza.asyncrequest.config.ConfigLoader;
import com.lorlalin.core.R;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.OrderType;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.menu.MenuActivityNew;
import com.lorlalin.core.features.order.CheckoutFlow;
import com.lorlalin.core.features.order.OrderActivity;
import com.lorlalin.core.features.order.OrderSummaryActivity;
import com.lorlalin.core.old.activities.ChooseOffersActivity;
import com.lorlalin.core.old.activities.ReceiptActivity;
import com.lorlalin.core.old.fragments.dialogs.CustomerSurveyDialog;
import com.lorlalin.core.sdk.app.SDKError;
import com.lorlalin.core.sdk.prepare.PrepareSDKActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Date;

import static com.lorlalin.core.TestBackend.waitFor;
import static com.lorlalin.core.features.menu.MenuFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3: a menu launched by the host (keys 6 and 10) ends in an unpaid order for outside payment, or in the normal checkout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SdkMenuOrderJobTest {

    @After
    public void tearDown() {
        // ReceiptActivity.active is static; the checkout test builds a receipt, so the flag is
        // cleared to keep it from carrying into the next test.
        ReceiptActivity.active = false;
    }

    @Test
    public void externalPaymentFlowCreatesAnUnpaidOrderAndReturnsItsTotals() {
        Activity host = startHost(true);
        TacitApp app = TacitApp.getInstance(host);
        waitFor(() -> app.getCustomerManager().isInitialized());
        // The basket is filled before the launch so that the reset_basket extra can be seen to
        // empty it.
        CheckoutFlow.fillBasket(app, 1, new int[]{1012, 2});

        ZenbelioSDK.getInstance().resetBasket().presentRestaurantMenu(host, 1, "TakeOutOrder", 0, 6);
        Intent prepareIntent = shadowOf(host).getNextStartedActivity();
        // Calling resetBasket() before presentRestaurantMenu is what sets reset_basket in the
        // intent; once PrepareSDKActivity is built, the order must hold no items.
        assertTrue(prepareIntent.getBooleanExtra("reset_basket", false));
        Activity prepare = Robolectric.buildActivity(PrepareSDKActivity.class, prepareIntent).setup().get();
        assertEquals(0, app.getOrderManager().getOrderItemsCount());
        MenuActivityNew menu = next(prepare, MenuActivityNew.class);

        waitFor(() -> texts(menu).contains("All Day"));
        // The All Day section may open collapsed, so its header is tapped only when Burgers is not
        // yet listed.
        if (!texts(menu).contains("Burgers")) tap(find(menu, "All Day"));
        waitFor(() -> texts(menu).contains("Drinks"));
        click(menu, "Drinks");
        waitFor(() -> texts(menu).contains("Bottled Water"));
        clickInRow(menu, "Bottled Water", "Add");
        clickInRow(menu, "Bottled Water", "Add");
        waitFor(() -> app.getOrderManager().getOrderItemsCount() == 1);

        // The menu's right_slide_item options entry opens the basket screen.
        shadowOf(menu).clickMenuItem(R.id.right_slide_item);
        OrderActivity basket = next(menu, OrderActivity.class);
        waitFor(() -> texts(basket).contains("$1.75"));
        basket.findViewById(R.id.order_activity_place_order_btn).performClick();
        // With external payment on, placing the order finishes the basket directly, with no
        // offers, summary or receipt screens in between.
        waitFor(basket::isFinishing);
        // Three screens here: the basket's result goes to the menu, then the menu's to
        // PrepareSDKActivity, whose result intent is returned.
        Intent result = backToHost(prepare, menu, basket);
        assertEquals(Activity.RESULT_OK, shadowOf(prepare).getResultCode());
        // External payment returns only RESULT_PREPARE_ORDER; the checkout test checks the
        // opposite pairing.
        assertFalse(result.hasExtra(ZenbelioSDK.RESULT_TABLE_ORDER));
        MGNOrderExchangeCalcTotals prepared = result.getParcelableExtra(ZenbelioSDK.RESULT_PREPARE_ORDER);
        assertEquals("ext-pat-001", prepared.getUserGuid());
        assertEquals(1, prepared.getLocationId());
        assertEquals(app.getCustomerManager().getCustomer().getId(), prepared.getCustomerId());
        // The check total of 1.91 is asserted, not the $1.75 shown in the basket, and the server's
        // copy must carry the same amount.
        assertEquals(1.91, prepared.getTableCheck().getTotalAmount(), 0.001);

        TableOrder held = TestBackend.result(l -> app.getOrderManager().getOrderInfo(1, prepared.getTableOrderId(), l));
        // Status Created on the server shows the order was kept unpaid for the host to settle.
        assertEquals("Created", held.getOrderStatus());
        assertEquals("Bottled Water", held.getCustomerSeatings().get(0).getOrderMenuItems().get(0).getName());
        assertEquals(1.91, held.getTableCheck().getTotalAmount(), 0.001);
    }

    @Test
    public void editingTheKeptBasketWithoutExternalPaymentRunsTheCheckoutAndReturnsThePaidOrder() {
        Activity host = startHost(false);
        TacitApp app = TacitApp.getInstance(host);
        waitFor(() -> app.getCustomerManager().isInitialized());
        // Two item pairs make up the kept basket that key 10 opens; its subtotal is the $18.75
        // checked below.
        CheckoutFlow.fillBasket(app, 1, new int[]{1002, 1}, new int[]{1012, 2});

        ZenbelioSDK.getInstance().editOrderDetails(host, 1, "TakeOutOrder", 0, 10);
        Activity prepare = Robolectric.buildActivity(PrepareSDKActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        MenuActivityNew menu = next(prepare, MenuActivityNew.class);
        // The card is saved after the menu opens and before checkout, so the summary offers it as
        // Pay with **** 1111.
        CheckoutFlow.saveCard(app, app.getCustomerManager().getCustomer().getId());
        OrderActivity basket = next(menu, OrderActivity.class);      // key 10 opens the kept basket at once
        waitFor(() -> texts(basket).contains("$18.75"));

        basket.findViewById(R.id.order_activity_place_order_btn).performClick();
        Activity offers = next(basket, ChooseOffersActivity.class);
        // The offers screen is not used; returning RESULT_OK with its own intent moves the basket
        // on to the summary.
        shadowOf(basket).receiveResult(offers.getIntent(), Activity.RESULT_OK, null);
        OrderSummaryActivity summary = next(basket, OrderSummaryActivity.class);
        waitFor(() -> texts(summary).contains("Pay with **** 1111"));
        find(summary, "Place Order").performClick();
        ReceiptActivity receipt = next(summary, ReceiptActivity.class);
        String posId = ((TableOrder) receipt.getIntent().getParcelableExtra("TABLE_ORDER")).getPosOrderId();
        // The placed order travels in the receipt's TABLE_ORDER extra, and waiting until its POS
        // id is shown confirms the receipt has rendered it.
        waitFor(() -> texts(receipt).contains(posId));
        receipt.findViewById(R.id.activity_receiptn_close_btn).performClick();
        waitFor(() -> survey(receipt) != null);
        // The survey appears only after the close button; a rating is picked in its dialog window
        // before the receipt is waited on to finish.
        click(survey(receipt).getDialog().getWindow().getDecorView(), "3");
        waitFor(receipt::isFinishing);

        // Five screens: receipt to summary, summary to basket, basket to menu, and menu to
        // PrepareSDKActivity, with each step asserting that the receiving screen finishes.
        Intent result = backToHost(prepare, menu, basket, summary, receipt);
        assertEquals(Activity.RESULT_OK, shadowOf(prepare).getResultCode());
        assertFalse(result.hasExtra(ZenbelioSDK.RESULT_PREPARE_ORDER));
        TableOrder paid = result.getParcelableExtra(ZenbelioSDK.RESULT_TABLE_ORDER);
        // 20.41 is the $18.75 basket plus $1.66 tax, the same items and total as
        // SdkPlaceOrderJobTest.hostPaidOrder.
        assertEquals(20.41, paid.getTableCheck().getTotalAmount(), 0.001);
        TableOrder held = TestBackend.result(l -> app.getOrderManager().getOrderInfo(1, paid.getId(), l));
        assertEquals("PaidSuccess", held.getOrderStatus());
        assertEquals(20.41, held.getTableCheck().getTotalAmount(), 0.001);
        // The paid checkout leaves the basket empty.
        assertEquals(0, app.getOrderManager().getOrderItemsCount());
    }

    @Test
    public void unknownRestaurantsComeBackAsSdkErrors() {
        Activity host = startHost(true);
        ZenbelioSDK.getInstance().presentRestaurantMenu(host, 999, "TakeOutOrder", 0, 6);
        // Restaurant id 999 is unknown to the backend, and the SDK reports it with the
        // incorrect-credentials code.
        SDKError byId = error(host);
        assertEquals(SDKError.MGN_ERROR_CODE_INCORRECT_CREDENTIALS_CODE, byId.getCode());

        ZenbelioSDK.getInstance().presentRestaurantMenuForReservation(host, "NO-SUCH-PLACE", OrderType.TakeOutOrder, "VISIT-1", new Date(), 15);
        SDKError byExternalId = error(host);
        // The lookup by external id fails on the server, so the code is 2 and the message starts
        // with the server-error prefix.
        assertEquals(2, byExternalId.getCode());
        assertTrue(byExternalId.getMessage(), byExternalId.getMessage().startsWith("Server returned an error: "));
    }

    /**
     * Shared ending for failed launches: PrepareSDKActivity must finish cancelled without starting
     * any screen, and the SDKError is read from its RESULT_ERROR extra.
     */
    private static SDKError error(Activity host) {
        Activity prepare = Robolectric.buildActivity(PrepareSDKActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(prepare::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(prepare).getResultCode());
        assertNull(shadowOf(prepare).peekNextStartedActivity());
        return shadowOf(prepare).getResultIntent().getParcelableExtra(ZenbelioSDK.RESULT_ERROR);
    }

    /** Passes the last screen's result up the chain of screens to PrepareSDKActivity (the first), which answers the host. */
    static Intent backToHost(Activity... chain) {
        // Walks from the last screen down to index 1, and each chain[k] must already have set its
        // result. With (prepare, menu, basket), k=2 gives the basket's result to menu and k=1
        // gives menu's to prepare. A one-element chain skips the loop and returns that screen's
        // own result.
        for (int k = chain.length - 1; k > 0; k--) {
            shadowOf(chain[k - 1]).receiveResult(chain[k].getIntent(), shadowOf(chain[k]).getResultCode(), shadowOf(chain[k]).getResultIntent());
            assertTrue(chain[k - 1].isFinishing());
        }
        return shadowOf(chain[0]).getResultIntent();
    }

    private static CustomerSurveyDialog survey(ReceiptActivity receipt) {
        // Returns the first CustomerSurveyDialog among the receipt's fragments, or null while none
        // is attached; callers poll on this.
        for (Fragment f : receipt.getSupportFragmentManager().getFragments()) if (f instanceof CustomerSurveyDialog) return (CustomerSurveyDialog) f;
        return null;
    }

    /** The SDK set up by the host with the given external-payment setting, and the sample host itself. */
    static Activity startHost(boolean externalPayment) {
        TestBackend.connectServices("sdk-menu-order-job");
        // Robolectric's paused choreographer holds frame callbacks until the looper clock
        // advances, rather than running them at once.
        ShadowChoreographer.setPaused(true);
        // Reads client_app_name from the test config properties for the CustomerAppConfig built
        // below.
        String appName = ConfigLoader.getInstance().loadConfig(RuntimeEnvironment.getApplication(), "config/test.test.config.properties").getProperty("client_app_name");
        Bundle extras = new Bundle();
        extras.putBoolean("initiate_external_payment_flow", externalPayment);
        ZenbelioSDK.initialize(new ZenbelioConfig.Builder(RuntimeEnvironment.getApplication())
                .appConfig(new CustomerAppConfig(MGNEnvironment.TEST, "ext-pat-001", appName)).setExtraAppSettings(extras).build());
        Activity host = Robolectric.buildActivity(MGNSampleSDKActivity.class).setup().get();
        // Takes the host's own start-up launch off the queue, so the next read finds the SDK's
        // PrepareSDKActivity.
        shadowOf(host).getNextStartedActivity();
        return host;
    }
}
