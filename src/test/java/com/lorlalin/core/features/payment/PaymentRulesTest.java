/*
 * Drives the card-choice screen through two rules, each against a test backend with Robolectric
 * shadows. In the first, a customer whose payment processor is set to FreedomPay opens the payment
 * screen from the SDK and taps the empty-card area. The hosted page opens with the customer's
 * token in a header, and the customer backs out. Neither the customer flag nor a vault query then
 * shows a saved card. In the second, a guest who opens the card screen is sent to sign-in, and
 * cancelling sign-in closes the payment screen without starting anything else.
 */
package com.lorlalin.core.features.payment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ellaza.asyncrequest.Response;
import com.lorlalin.core.R;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.MaskedCard;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.login.SignInActivity;
import com.lorlalin.core.features.menu.MenuFlow;
import com.lorlalin.core.features.payment.freedompay.FreedomPayActivity;
import com.lorlalin.core.sdk.MGNSampleSDKActivity;
import com.lorlalin.core.sdk.SdkCardFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

import static com.lorlalin.core.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentRulesTest {

    @Test
    public void freedomPayProcessorOpensHostedPageAndBackingOutSavesNoCard() {
        SdkCardFlow flow = new SdkCardFlow(false);
        TacitApp app = TacitApp.getInstance(flow.host);
        // Set before the screen is presented, so the tap on the empty-card area is expected to
        // start FreedomPayActivity.
        app.getSettings().setPaymentProcessor("FreedomPay");
        flow.present(sdk -> sdk.presentCreditCardSelect(flow.host, 1, 3));
        PaymentActivity payment = MenuFlow.next(flow.prepare, PaymentActivity.class);
        // The no-card layout must be showing before it can be tapped, and it appears only after
        // the screen has loaded.
        waitFor(() -> payment.findViewById(R.id.no_credit_card_layout).getVisibility() == View.VISIBLE);

        payment.findViewById(R.id.no_credit_card_layout).performClick();
        // Pops the start-for-result the tap made, so its target and request code can be checked
        // and its intent reused below to deliver the reply.
        ShadowActivity.IntentForResult started = shadowOf(payment).getNextStartedActivityForResult();
        assertEquals(FreedomPayActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(PaymentActivity.REQUEST_CODE_ADD_CARD_VIA_FREEDOM_PAY, started.requestCode);
        FreedomPayActivity page = Robolectric.buildActivity(FreedomPayActivity.class, started.intent).setup().get();
        WebView web = page.findViewById(R.id.payment_webview);
        assertEquals(page.getString(R.string.mgn_freedom_pay_url), shadowOf(web).getLastLoadedUrl());
        Customer pat = app.getCustomerManager().getCustomer();
        assertNotNull(pat.getToken());
        // The hosted page gets the customer's token in the web-tkn header, while the URL stays
        // exactly the resource string.
        assertEquals(pat.getToken(), shadowOf(web).getLastAdditionalHttpHeaders().get("web-tkn"));

        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        // Delivers the cancel to the payment screen as the result of that same intent, as Android
        // would after the page finishes.
        shadowOf(payment).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, payment.findViewById(R.id.no_credit_card_layout).getVisibility());
        assertFalse(pat.hasCardInVaultFlag());

        // The vault query answers through a callback, so the reference is polled until it is set;
        // a response with no result means no card was stored.
        AtomicReference<Response<MaskedCard[]>> vault = new AtomicReference<>();
        app.getPaymentManager().getMaskedCardByCustomerId(pat.getId(), (c, r) -> vault.set(r));
        waitFor(() -> vault.get() != null);
        assertFalse(vault.get().hasResult());
    }

    @Test
    public void guestOpeningCardScreenIsSentToSignInAndLeavesWhenStillGuest() {
        TestBackend.connectServices("payment-rules");
        Activity host = Robolectric.buildActivity(MGNSampleSDKActivity.class).setup().get();
        // Clears whatever the host started while being set up, so the starts checked later come
        // from the payment flow alone.
        shadowOf(host).getNextStartedActivity();
        // The guest check only means something once the customer manager reports it has
        // initialized.
        waitFor(TacitApp.getInstance(host).getCustomerManager()::isInitialized);
        assertTrue(TacitApp.getInstance(host).getCustomerManager().getCustomer().isGuest());

        PaymentActivity.startToChooseDefaultCard(host);
        PaymentActivity payment = MenuFlow.next(host, PaymentActivity.class);
        // Sign-in is started asynchronously, so the test peeks, which leaves the intent queued,
        // until one appears, then pops it.
        waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);
        Intent signIn = shadowOf(payment).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertTrue(signIn.hasExtra("POPUP_INFO"));

        // Replies to sign-in with a cancel, leaving the customer a guest; the payment screen is
        // expected to finish and start nothing else.
        shadowOf(payment).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertTrue(payment.isFinishing());
        assertNull(shadowOf(payment).getNextStartedActivity());
    }
}
