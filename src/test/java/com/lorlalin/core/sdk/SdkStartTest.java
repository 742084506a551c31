/*
 * Covers starting the SDK from its sample host. The host's own launch opens the restaurant list
 * through PrepareSDKActivity, which loads the configured customer first, and backing out of the
 * list cancels the whole job. A zero or null brand is refused before any screen starts.
 * restaurantNames reads the text of every visible title view in an activity's window, and other
 * SDK tests use it to inspect restaurant lists.
 */
package com.lorlalin.core.sdk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.sdk.landing.LandingActivity;
import com.lorlalin.core.sdk.prepare.PrepareSDKActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.lorlalin.core.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Before
    public void setUp() {
        TestBackend.connectServices("sdk-start-test");
    }

    @Test
    public void hostOpensRestaurantListThroughPrepareAndClosingCancels() {
        Activity host = Robolectric.buildActivity(MGNSampleSDKActivity.class).setup().get();
        // The sample host launches prepare for a result as soon as it is created, using request
        // code 1.
        assertEquals(1, shadowOf(host).peekNextStartedActivityForResult().requestCode);
        Intent prepareIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(PrepareSDKActivity.class.getName(), prepareIntent.getComponent().getClassName());

        Activity prepare = Robolectric.buildActivity(PrepareSDKActivity.class, prepareIntent).setup().get();
        waitFor(() -> shadowOf(prepare).peekNextStartedActivity() != null);
        Intent landingIntent = shadowOf(prepare).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), landingIntent.getComponent().getClassName());
        // By the time prepare starts the landing screen, the customer manager already holds the
        // customer from the test backend.
        assertEquals("pat@example.com", TacitApp.getInstance(prepare).getCustomerManager().getCustomer().getEmail());

        Activity landing = Robolectric.buildActivity(LandingActivity.class, landingIntent).setup().get();
        waitFor(() -> restaurantNames(landing).contains("Burger Co. Chelsea"));
        List<String> names = restaurantNames(landing);
        // Printing stays off unless the JVM runs with -Dstart.print=true, since Boolean.getBoolean
        // reads a system property.
        if (Boolean.getBoolean("start.print")) System.out.println("SDK restaurant list (brand 1): " + names);
        assertTrue(names.contains("Burger Co. Midtown"));
        assertFalse(names.contains("Green Bowl SoHo"));

        landing.onBackPressed();
        assertTrue(landing.isFinishing());
        // The landing result is not delivered to prepare automatically here, so the test passes
        // the landing's result code and intent to prepare itself.
        shadowOf(prepare).receiveResult(landingIntent, shadowOf(landing).getResultCode(), shadowOf(landing).getResultIntent());
        assertTrue(prepare.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(prepare).getResultCode());
    }

    @Test
    public void nullOrZeroBrandIsRefused() {
        Activity host = Robolectric.buildActivity(MGNSampleSDKActivity.class).setup().get();
        shadowOf(host).getNextStartedActivity();
        // The brand is boxed so that null really reaches the SDK; both values throw before
        // anything starts, as the null check after the loop confirms.
        for (Integer brand : new Integer[]{0, null}) {
            RuntimeException refused = assertThrows(RuntimeException.class, () -> ZenbelioSDK.getInstance().presentRestaurantList(host, brand, 1));
            assertEquals("The brand id should not be zero or null", refused.getMessage());
        }
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /**
     * Walks the decor view depth-first and returns the texts of title_tv TextViews in the order
     * they are visited; a screen without such views gives an empty list.
     */
    public static List<String> restaurantNames(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so titles inside
        // hidden rows are never counted.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.getId() == R.id.title_tv && view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
