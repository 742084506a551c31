/*
 * Opens the share-with-friends screen from the landing drawer against the backend named
 * "share-with-friends-job" and checks the referral code: it must read "FRIEND" followed by the
 * customer's id, and it must appear in both the text and the email share messages. The code
 * arrives asynchronously, so the test polls until the screen shows it before reading it.
 */
package com.lorlalin.core.old.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.SamAtTable;
import com.lorlalin.core.sdk.MGNSampleSDKActivity;
import com.lorlalin.core.sdk.landing.LandingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.lorlalin.core.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25: the drawer's share item shows the server's referral code and puts it into the text and email messages. */
@RunWith(RobolectricTestRunner.class)
public class ShareWithFriendsJobTest {

    @Before
    public void setUp() {
        TestBackend.connectServices("share-with-friends-job");
    }

    @Test
    public void referralCodeIsShownAndShared() {
        Activity host = Robolectric.buildActivity(MGNSampleSDKActivity.class).setup().get();
        LandingActivity landing = SamAtTable.openLanding(host);
        landing.getSupportFragmentManager().findFragmentByTag("LeftSlideFragment").getView()
                .findViewById(R.id.left_menu_share_with_friends).performClick();
        // The drawer click starts the screen asynchronously, so the test waits for a recorded
        // start before taking it.
        waitFor(() -> shadowOf(landing).peekNextStartedActivity() != null);
        Intent intent = shadowOf(landing).getNextStartedActivity();
        assertEquals(ShareWithFriendsActivity.class.getName(), intent.getComponent().getClassName());

        Activity share = Robolectric.buildActivity(ShareWithFriendsActivity.class, intent).setup().get();
        // The view may be missing until the screen has loaded, and the code is filled in later, so
        // both conditions are polled.
        waitFor(() -> share.findViewById(R.id.promo_code) != null && ((TextView) share.findViewById(R.id.promo_code)).length() > 0);
        Customer pat = TacitApp.getInstance(share).getCustomerManager().getCustomer();
        String code = ((TextView) share.findViewById(R.id.promo_code)).getText().toString();
        assertEquals("FRIEND" + pat.getId(), code);
        assertTrue(((TextView) share.findViewById(R.id.top_msg)).getText().toString().startsWith("Pat, here is your"));

        share.findViewById(R.id.btn_text).performClick();
        // The started intent wraps the SMS intent in EXTRA_INTENT, so the test unwraps it before
        // checking the URI and the body.
        Intent sms = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("sms:"), sms.getData());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").startsWith("Use my promo code " + code + " to get $5"));

        share.findViewById(R.id.btn_email).performClick();
        Intent email = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The mailto URI is decoded so that the subject and body can be compared as plain text.
        String mail = Uri.decode(email.getData().toString());
        assertTrue(mail, mail.startsWith("mailto:?subject=") && mail.contains("&body=Use my promo code " + code + " to get $5"));
    }
}
