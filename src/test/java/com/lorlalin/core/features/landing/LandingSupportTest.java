/*
 * Checks one case: with ZendeskEnabled put into the SDK's extra settings before the landing opens,
 * the drawer's feedback item starts the Zendesk contact activity. The test then reads the Zendesk
 * configuration to confirm that the request subject and the ordered custom field values were
 * filled for the app.
 */
package com.lorlalin.core.features.landing;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.lorlalin.core.R;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.features.SamAtTable;
import com.lorlalin.core.sdk.MGNSampleSDKActivity;
import com.lorlalin.core.sdk.ZenbelioSDK;
import com.lorlalin.core.sdk.landing.LandingActivity;
import com.lorlalin.core.utils.Utils;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;
import com.zendesk.sdk.model.request.CustomField;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J28: with Zendesk on, the drawer's feedback item opens the support screen with the app's ticket subject and device fields. */
@RunWith(RobolectricTestRunner.class)
public class LandingSupportTest {

    @Before
    public void setUp() {
        TestBackend.connectServices("landing-support");
    }

    @Test
    public void drawerFeedbackOpensSupportTicketScreen() {
        Activity host = Robolectric.buildActivity(MGNSampleSDKActivity.class).setup().get();
        // Set before openLanding so the setting is already present when the landing and its drawer
        // are created.
        ZenbelioSDK.getInstance().getExtraAppSettings().putBoolean("ZendeskEnabled", true);
        LandingActivity landing = SamAtTable.openLanding(host);

        View drawer = landing.getSupportFragmentManager().findFragmentByTag("LeftSlideFragment").getView();
        drawer.findViewById(R.id.left_menu_feedback_filter).performClick();
        // Read without waiting, so the click must start the activity synchronously; otherwise no
        // intent is queued and the getComponent call fails.
        Intent support = shadowOf(landing).getNextStartedActivity();
        assertEquals(ContactZendeskActivity.class.getName(), support.getComponent().getClassName());

        // The expected values, in order, are app version, device type and OS release; the list
        // comparison also fails on a different count or order of configured fields.
        String[] fields = {Utils.getAppVersion(landing), Utils.getDeviceType(), Build.VERSION.RELEASE};
        // the client_app_name of the test config
        assertEquals("OrderingApp ticket", ZendeskConfig.INSTANCE.getContactConfiguration().getRequestSubject());
        List<String> values = new ArrayList<>();
        // The values are read from the shared configuration singleton, which the feedback click is
        // expected to have filled.
        for (CustomField field : ZendeskConfig.INSTANCE.getCustomFields()) values.add(field.getValue());
        assertEquals(Arrays.asList(fields), values);
    }
}
