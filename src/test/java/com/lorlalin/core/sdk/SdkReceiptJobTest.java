/*
 * Robolectric tests of ZenbelioSDK.showRestaurantReceipt. Each test first places the host-paid
 * order from SdkPlaceOrderJobTest through placeOrder, then asks for its receipt either with the
 * placed-order info or by restaurant and order id. prepare builds the PrepareSDKActivity the host
 * launched, receipt builds the ReceiptActivity that one starts, and receiptTexts gathers every
 * label, list rows included. The first test also follows the support and survey paths and the
 * result that travels back to PrepareSDKActivity.
 */
package com.lorlalin.core.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.ellaza.asyncrequest.config.ConfigLoader;
import com.lorlalin.core.R;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.CustomerSurvey;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.order.CheckoutFlow;
import com.lorlalin.core.old.activities.ReceiptActivity;
import com.lorlalin.core.old.fragments.dialogs.CustomerSurveyDialog;
import com.lorlalin.core.sdk.prepare.PrepareSDKActivity;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;
import com.zendesk.sdk.model.request.CustomField;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lorlalin.core.TestBackend.result;
import static com.lorlalin.core.TestBackend.waitFor;
import static com.lorlalin.core.features.menu.MenuFlow.click;
import static com.lorlalin.core.features.menu.MenuFlow.idle;
import static com.lorlalin.core.features.menu.MenuFlow.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6: showRestaurantReceipt with the placed-order info (key 8) and by order id (key 9). */
@RunWith(RobolectricTestRunner.class)
public class SdkReceiptJobTest {

    private Activity host;

    @Before
    public void setUp() {
        TestBackend.connectServices("sdk-receipt-job");
        host = Robolectric.buildActivity(MGNSampleSDKActivity.class).setup().get();
        // Takes the host's start-up launch off the queue, so prepare reads the SDK's launch.
        shadowOf(host).getNextStartedActivity();
        Bundle extras = new Bundle();
        extras.putBoolean("ZendeskEnabled", true);
        // The config is loaded through the host as context, so the host must be built before the
        // SDK is initialized again here with Zendesk enabled.
        String appName = ConfigLoader.getInstance().loadConfig(host, "config/test.test.config.properties").getProperty("client_app_name");
        ZenbelioSDK.initialize(new ZenbelioConfig.Builder(host).appConfig(new CustomerAppConfig(MGNEnvironment.TEST, "ext-pat-001", appName))
                .setExtraAppSettings(extras).build());
    }

    @After
    public void tearDown() {
        ReceiptActivity.active = false; // static, and the receipts built here are never paused
    }

    @Test
    public void placedOrderReceiptOffersSupportAndSurveyThenReturnsTheOrder() {
        MGNExchangePlacedOrderInfo info = placed();
        TableOrder order = info.getTableOrder();

        ZenbelioSDK.getInstance().showRestaurantReceipt(host, info, 8);
        Activity prepare = prepare();
        ReceiptActivity receipt = receipt(prepare);
        List<String> shown = receiptTexts(receipt);
        // Each expected string must match one whole label: the POS order id, the item lines, the
        // receipt notes and the paid-success status text.
        for (String s : new String[]{order.getPosOrderId(), "Veggie Burger", "2 x Onion Rings", "Thanks for ordering", receipt.getString(R.string.title_order_status_paid_success)}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        assertEquals("$22.41", CheckoutFlow.receiptTotal(receipt)); // what was paid, the $2.00 tip included

        receipt.findViewById(R.id.contact_us).performClick();
        Intent support = shadowOf(receipt).getNextStartedActivity();
        assertEquals(ContactZendeskActivity.class.getName(), support.getComponent().getClassName());
        // Opening support sets the Zendesk contact subject and custom fields from the receipt.
        assertEquals("Feedback from Receipt Screen", ZendeskConfig.INSTANCE.getContactConfiguration().getRequestSubject());
        List<String> fields = new ArrayList<>();
        for (CustomField field : ZendeskConfig.INSTANCE.getCustomFields()) fields.add(field.getValue());
        // Only the first three custom field values are checked, in order; the second and third are
        // this order's POS id and the restaurant name.
        assertEquals(Arrays.asList("2125550199", order.getPosOrderId(), "Burger Co. Chelsea"), fields.subList(0, 3));

        receipt.findViewById(R.id.activity_receiptn_close_btn).performClick();
        waitFor(() -> survey(receipt) != null);
        // The survey dialog shows after the close button, and a rating of 3 is chosen in its
        // window.
        click(survey(receipt).getDialog().getWindow().getDecorView(), "3");
        waitFor(receipt::isFinishing);
        // More than a second of real time is let pass before the backend is asked again, giving
        // the receipt's survey post time to complete.
        long posted = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > posted);
        TacitApp app = TacitApp.getInstance(receipt);
        // A second survey for the same order must come back false; that refusal is what shows the
        // receipt's rating was stored.
        Boolean again = result(l -> app.getCustomerManager().postRestaurantSurvey(app.getCustomerManager().getCustomer().getId(), new CustomerSurvey(13, order.getId()), l));
        assertFalse("the receipt's rating was stored", again);
        // The receipt finishes with result code 233, which PrepareSDKActivity receives below and
        // turns into RESULT_OK with a RESULT_PLACE_ORDER extra.
        assertEquals(233, shadowOf(receipt).getResultCode());
        // getNextStartedActivity returns the receipt intent, which is still queued because receipt
        // only peeked at it.
        shadowOf(prepare).receiveResult(shadowOf(prepare).getNextStartedActivity(), 233, shadowOf(receipt).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(prepare).getResultCode());
        MGNExchangePlaceOrderResult result = shadowOf(prepare).getResultIntent().getParcelableExtra(ZenbelioSDK.RESULT_PLACE_ORDER);
        assertEquals(order.getPosOrderId(), result.getPosOrderId());
    }

    @Test
    public void receiptByOrderIdLoadsThePlacedOrderFromTheServer() {
        TableOrder order = placed().getTableOrder();
        ZenbelioSDK.getInstance().showRestaurantReceipt(host, 1, order.getId(), "See you soon", 9);
        Activity prepare = prepare();
        ReceiptActivity receipt = receipt(prepare);
        // Loaded by id, the receipt still gets the full TableOrder in its TABLE_ORDER extra.
        assertEquals(order.getId(), ((TableOrder) receipt.getIntent().getParcelableExtra("TABLE_ORDER")).getId());
        List<String> shown = receiptTexts(receipt);
        // The notes passed with the id in this call are the ones shown.
        for (String s : new String[]{order.getPosOrderId(), "Veggie Burger", "2 x Onion Rings", "See you soon", receipt.getString(R.string.title_order_status_paid_success)}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        assertEquals("$22.41", CheckoutFlow.receiptTotal(receipt)); // what was paid, the $2.00 tip included
    }

    private MGNExchangePlacedOrderInfo placed() {
        // Places the same host-paid order as SdkPlaceOrderJobTest and returns the info
        // PrepareSDKActivity sends back.
        ZenbelioSDK.getInstance().placeOrder(host, SdkPlaceOrderJobTest.hostPaidOrder(TacitApp.getInstance(host)), 7);
        Activity placing = prepare();
        waitFor(placing::isFinishing);
        return shadowOf(placing).getResultIntent().getParcelableExtra(ZenbelioSDK.RESULT_PLACED_ORDER_INFO);
    }

    /** Every row of the receipt list, header and footer included, whether or not it is on screen. */
    private static List<String> receiptTexts(ReceiptActivity receipt) {
        List<String> out = texts(receipt);
        ListView list = receipt.findViewById(R.id.list);
        // getView with a null convert view builds each row fresh from the adapter, instead of
        // reading the list's attached children.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.addAll(texts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    private static CustomerSurveyDialog survey(ReceiptActivity receipt) {
        // Returns the first CustomerSurveyDialog among the receipt's fragments, or null while none
        // is attached; callers poll on this.
        for (Fragment f : receipt.getSupportFragmentManager().getFragments()) if (f instanceof CustomerSurveyDialog) return (CustomerSurveyDialog) f;
        return null;
    }

    private ReceiptActivity receipt(Activity prepare) {
        waitFor(() -> shadowOf(prepare).peekNextStartedActivity() != null);
        // The intent is peeked, not taken, so the first test can later hand it back to
        // PrepareSDKActivity as the request the receipt answers.
        Intent intent = shadowOf(prepare).peekNextStartedActivity();
        assertEquals(ReceiptActivity.class.getName(), intent.getComponent().getClassName());
        // Both calls, key 8 and key 9, reach the receipt screen under navigation key 8.
        assertEquals(8, intent.getIntExtra("navigation_type_key", -1));
        ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class, intent).setup().get();
        idle();
        return receipt;
    }

    private Activity prepare() {
        // The host's next started intent must target PrepareSDKActivity, which is then built from
        // it.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PrepareSDKActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PrepareSDKActivity.class, intent).setup().get();
    }
}
