/*
 * Tests the pay-check screen the SDK opens for a check, using Sam's open order at restaurant 4.
 * samOrdersAKaleCaesarAt must run first. It sets host, Sam's settings and card, and seats him at a
 * table with one Kale Caesar. openPayCheck then presents the check from host and builds the
 * prepare screen from the intent host started. It keeps that screen in prepare and returns the
 * pay-check screen once its item list is filled. The first test reorders, tips 18 % and pays,
 * reads the closed check back, and passes the receipt's result to prepare. The second checks the
 * totals for a preset and a custom tip.
 */
package com.lorlalin.core.features.pay_check;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lorlalin.core.R;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.Card;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerSetting;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.api.model.VerifyPinRequest;
import com.lorlalin.core.core.api.model.VerifyPinResponse;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.exception.Failure;
import com.lorlalin.core.core.interactor.UseCase;
import com.lorlalin.core.features.SamAtTable;
import com.lorlalin.core.features.menu.MenuFlow;
import com.lorlalin.core.features.order.CheckoutFlow;
import com.lorlalin.core.old.activities.ReceiptActivity;
import com.lorlalin.core.sdk.prepare.PrepareSDKActivity;
import com.lorlalin.core.sdk.ZenbelioSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import static com.lorlalin.core.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sam's check at Green Bowl SoHo (restaurant 4), whose seed allows in-restaurant tips of 12, 18 and 22 %. */
@RunWith(RobolectricTestRunner.class)
public class PayCheckJobTest {
    /**
     * The activity the SDK is presented from; set per test by samOrdersAKaleCaesarAt and used by
     * soho and openPayCheck.
     */
    private Activity host;
    /**
     * The prepare screen built in openPayCheck; the first test hands it the final result.
     */
    private Activity prepare;

    @After
    public void tearDown() {
        ReceiptActivity.active = false; // static, and the receipt built here is never paused
    }

    @Test
    public void checkIsShownReorderedTippedAndPaidThenTheReceiptHandsItToTheHost() {
        TableOrder open = samOrdersAKaleCaesarAt("A1");
        String checkId = String.valueOf(open.getId());
        // Location "4" and token "hmac-1" match what openPayCheck passes to the SDK, and the PIN
        // matches Sam's setting.
        VerifyPinRequest pin = new VerifyPinRequest();
        pin.setCheckId(checkId);
        pin.setLocationId("4");
        pin.setBusinessDate("20261216");
        pin.setHmacToken("hmac-1");
        pin.setPin("4321");
        AtomicReference<Object> preAuth = new AtomicReference<>();
        // The pre-auth is for the check's outstanding amount. The callback stores either the
        // response or the failure, so the wait ends either way and the instanceof check tells
        // which.
        SamAtTable.app(host).getJustLeaveService().verifyPinAndPreAuth(open.getTableCheck().getOutAmount(), SamAtTable.PHONE, pin, new UseCase.Callback<VerifyPinResponse>() {
            public void onDataLoaded(VerifyPinResponse value) { preAuth.set(value); }
            public void onDataNotAvailable(Failure failure) { preAuth.set(failure); }
        });
        waitFor(() -> preAuth.get() != null);
        assertTrue(preAuth.get() instanceof VerifyPinResponse);

        PayCheckActivity screen = openPayCheck(checkId);
        assertEquals("Kale Caesar", text(itemRow(screen), R.id.paycheck_menu_item_name));
        assertEquals("$10.50", text(screen, R.id.subtotal_value));

        // Reordering adds a second Kale Caesar, so the subtotal goes from $10.50 to $21.00.
        itemRow(screen).findViewById(R.id.paycheck_menu_item_reorder).performClick();
        // The dialog and its view come up asynchronously; clicking earlier would find no button.
        waitFor(() -> reorderDialog(screen) != null && reorderDialog(screen).getView() != null);
        reorderDialog(screen).getView().findViewById(R.id.dialog_reorder_item_btn_reorder).performClick();
        waitFor(() -> "$21.00".equals(text(screen, R.id.subtotal_value)));

        // value_2 is the 18 % choice. The first done press sets the tip and turns the button into
        // Pay Now. 18 % of 21.00 is 3.78.
        screen.findViewById(R.id.value_2).performClick();
        done(screen).performClick();
        waitFor(() -> screen.getString(R.string.label_pay_now).equals(done(screen).getText().toString()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.select_payment_view).getVisibility());
        assertEquals("$3.78", text(screen, R.id.tip_value));

        // The second press pays; the screen finishes and starts the receipt.
        done(screen).performClick();
        waitFor(screen::isFinishing);
        Intent receipt = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        // Reads the check back from the backend. 21.00 + tax 1.86 (8.875 % of 21.00 = 1.86375) +
        // tip 3.78 = 26.64 paid, nothing left.
        TableOrder paid = TestBackend.result(l -> SamAtTable.app(host).getOrderManager().getTableOrder(soho(), open.getId(), l));
        assertEquals("Closed", paid.getOrderStatus());
        assertEquals(3.78, paid.getTableCheck().getTipsAmount(), 0.001);
        assertEquals(0, paid.getTableCheck().getOutAmount(), 0.001);
        assertEquals(26.64, paid.getTableCheck().getPaidAmount(), 0.001);
        // The receipt is built from the intent the pay-check screen started, then idled so its
        // list is filled before the total is read.
        ReceiptActivity shown = Robolectric.buildActivity(ReceiptActivity.class, receipt).setup().get();
        MenuFlow.idle();
        assertEquals("$26.64", CheckoutFlow.receiptTotal(shown));

        shown.findViewById(R.id.activity_receiptn_close_btn).performClick();
        waitFor(shown::isFinishing);
        // As the framework does: a receipt started with FLAG_ACTIVITY_FORWARD_RESULT answers the pay-check screen's
        // caller; without it that caller got the pay-check screen's own result when it finished.
        Activity answered = (receipt.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0 ? shown : screen;
        // Delivers the answer to prepare as the result of the request that started the pay-check
        // screen.
        shadowOf(prepare).receiveResult(screen.getIntent(), shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(prepare).getResultCode());
        // The result carries the paid order, matched by id.
        assertEquals(open.getId(), ((TableOrder) shadowOf(prepare).getResultIntent().getParcelableExtra("result_table_order")).getId());
    }

    @Test
    public void tipChoicesAndCustomTipChangeTheTotals() {
        TableOrder open = samOrdersAKaleCaesarAt("A2");
        PayCheckActivity screen = openPayCheck(String.valueOf(open.getId()));
        // Sam's default tip is empty, so the done button first offers to set up a tip.
        assertEquals(screen.getString(R.string.mgn_label_setup_tip), done(screen).getText().toString());
        assertEquals(Arrays.asList("12%", "18%", "22%"), Arrays.asList(text(screen, R.id.value_1), text(screen, R.id.value_2), text(screen, R.id.value_3)));
        // tax 8.875 % of 10.50
        assertEquals("$11.43", text(screen, R.id.amount_value));

        // 12 % of 10.50 is 1.26, and 11.43 + 1.26 = 12.69.
        screen.findViewById(R.id.value_1).performClick();
        assertEquals("$1.26", text(screen, R.id.tip_value));
        assertEquals("$12.69", text(screen, R.id.total_tip_value));
        assertEquals("$12.69", text(screen, R.id.total_value));

        // A custom 20 entered as a percent gives 2.10 on 10.50, and 11.43 + 2.10 = 13.53.
        screen.findViewById(R.id.label_other).performClick();
        ((EditText) screen.findViewById(R.id.enter_value_input)).setText("20");
        screen.findViewById(R.id.input_tip_label_done).performClick();
        waitFor(() -> "$2.10".equals(text(screen, R.id.tip_value)));
        assertEquals("$13.53", text(screen, R.id.total_value));
        assertEquals("20%", text(screen, R.id.selected_amount_value));
    }

    /** Sam (PIN 4321, saved Visa, paying by card, no default tip) seated at a SoHo table with one Kale Caesar. */
    private TableOrder samOrdersAKaleCaesarAt(String table) {
        host = SamAtTable.host();
        TacitApp app = SamAtTable.app(host);
        Customer sam = app.getCustomerManager().getCustomer();
        // The PIN must match the 4321 used for verification in the first test.
        sam.setSettings(Arrays.asList(new CustomerSetting("CustomerPIN", "4321"), new CustomerSetting("DefaultPaymentMethod", "Credit"),
                new CustomerSetting("DefaultTipPercentage", "")));
        TestBackend.<Customer>result(l -> app.getCustomerManager().updateCustomer(sam, l));
        // Removes any saved card before saving this Visa.
        SamAtTable.removeSavedCard(host);
        TestBackend.<Customer>result(l -> app.getPaymentManager().createNewCreditCard(sam.getId(),
                new Card("4111111111111111", 12, 30, "123", "10012", "1 Test Street", "Sam Okafor"), l, null));
        Restaurant soho = soho();
        // Seats Sam at restaurant 4's given table. Sam's own seat id is then used so the salad
        // goes on his part of the check.
        TableOrder seated = TestBackend.result(l -> app.getOrderManager().createSeating(4, table, null, l));
        long seat = seated.getCustomerSeating(sam.getId(), null).getId();
        MenuItemDetails salad = TestBackend.result(l -> app.getRestaurantManager().loadMenuItemDetails(soho, 2011, l));
        return TestBackend.result(l -> app.getOrderManager().addItemsToTableOrder(soho, seated.getId(), seat,
                Collections.singletonList(new OrderMenuItem(salad, 1)), l));
    }

    private Restaurant soho() {
        return TestBackend.result(l -> SamAtTable.app(host).getRestaurantManager().loadRestaurantDetail(4, l));
    }

    private PayCheckActivity openPayCheck(String checkId) {
        // Presents the check for location "4" with token "hmac-1"; the SDK starts its prepare
        // screen from host.
        ZenbelioSDK.getInstance().presentPayCheck(host, checkId, new Date(), "4", "hmac-1", 13);
        prepare = Robolectric.buildActivity(PrepareSDKActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        PayCheckActivity screen = MenuFlow.next(prepare, PayCheckActivity.class);
        // The check loads asynchronously; an empty list means itemRow would have no row 0.
        waitFor(() -> ((ListView) screen.findViewById(R.id.list_ordered_items)).getAdapter().getCount() > 0);
        return screen;
    }

    private static View itemRow(PayCheckActivity screen) {
        ListView list = screen.findViewById(R.id.list_ordered_items);
        // Builds the first row's view from the adapter, as the list would show it.
        return list.getAdapter().getView(0, null, list);
    }

    private static DialogFragment reorderDialog(PayCheckActivity screen) {
        // The reorder dialog lives in the pay-check fragment's child fragments; it is null until
        // shown.
        PayCheckFragment fragment = (PayCheckFragment) screen.getSupportFragmentManager().findFragmentByTag(PayCheckFragment.TAG);
        return (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("ReorderItemDialog Tag");
    }

    private static Button done(Activity screen) {
        return screen.findViewById(R.id.fragment_pay_check_btn_done);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
