/*
 * Walks the access codes journey through real activities under Robolectric. The sample host turns
 * access codes on with a length of eight, then presents the restaurant list. Prepare leads to
 * Landing, the drawer opens AccessCodesActivity, and AddAccessCodeActivity takes a code one
 * character per cell. A started activity is never launched by Robolectric, so add and close return
 * each result by hand. They pause the receiving controller, call receiveResult with the starting
 * intent, and resume it. The landing list is read again after every close to see which restaurants
 * the saved codes open.
 */
package com.lorlalin.core.features.accesscode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlalin.core.R;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.sdk.MGNSampleSDKActivity;
import com.lorlalin.core.sdk.ZenbelioSDK;
import com.lorlalin.core.sdk.landing.LandingActivity;
import com.lorlalin.core.sdk.prepare.PrepareSDKActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lorlalin.core.TestBackend.waitFor;
import static com.lorlalin.core.sdk.SdkStartTest.restaurantNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24: the drawer's access codes screen lists, adds and deletes codes; the landing list shows the exclusive restaurants they open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AccessCodesJobTest {

    @Before
    public void setUp() {
        // Each test connects this backend scenario before the host is built.
        TestBackend.connectServices("access-codes-job");
    }

    @Test
    public void addedAndDeletedCodesChangeTheRestaurantList() {
        Activity host = Robolectric.buildActivity(MGNSampleSDKActivity.class).setup().get();
        // Drains the intent the host started during its own setup, so the next read gets the one
        // from presentRestaurantList.
        shadowOf(host).getNextStartedActivity();
        // The settings go into the bundle returned by getExtraAppSettings before the list is
        // presented. The test relies on them being read at that point. The length of 8 matches the
        // eight cells add waits for.
        Bundle extras = ZenbelioSDK.getInstance().getExtraAppSettings();
        extras.putBoolean("UseAccessCodes", true);
        extras.putInt("AccessCodeLength", 8);
        ZenbelioSDK.getInstance().presentRestaurantList(host, 2, 1);
        Activity prepare = Robolectric.buildActivity(PrepareSDKActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Prepare starts Landing later, so the test waits until the intent is queued before
        // building Landing from it.
        waitFor(() -> shadowOf(prepare).peekNextStartedActivity() != null);
        ActivityController<LandingActivity> landing = Robolectric.buildActivity(LandingActivity.class, shadowOf(prepare).getNextStartedActivity()).setup();
        waitFor(() -> restaurantNames(landing.get()).contains("Green Bowl SoHo"));
        // Without any code, the exclusive restaurant must not be listed.
        assertFalse(restaurantNames(landing.get()).contains("Green Bowl Campus Cafe"));

        ActivityController<AccessCodesActivity> codes = openAccessCodes(landing);
        // The empty-state layout showing means the list has loaded with no codes. shown returns an
        // empty list in that state.
        waitFor(() -> codes.get().findViewById(R.id.no_access_codes_layout).getVisibility() == View.VISIBLE);
        // The first code is typed in lower case. The assertion below expects it upper-cased and
        // listed in the order added.
        add(codes, "nycampus");
        add(codes, "GBSTAFF1");
        waitFor(() -> shown(codes.get()).size() == 2);
        assertEquals(Arrays.asList("NYCAMPUS", "GBSTAFF1"), shown(codes.get()));
        // Passing the codes screen's result back to Landing is expected to make it reload its
        // restaurants.
        close(landing, codes);
        waitFor(() -> restaurantNames(landing.get()).contains("Green Bowl Campus Cafe"));
        assertTrue(restaurantNames(landing.get()).contains("Green Bowl Staff Kitchen"));

        ActivityController<AccessCodesActivity> again = openAccessCodes(landing);
        waitFor(() -> shown(again.get()).size() == 2);
        RecyclerView list = again.get().findViewById(R.id.access_code_recycler_view);
        // Deletes the first row, the code added first.
        list.getChildAt(0).findViewById(R.id.remove_access_code).performClick();
        waitFor(() -> shown(again.get()).equals(Arrays.asList("GBSTAFF1")));
        // With one code left its delete button is hidden.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.remove_access_code).getVisibility());
        close(landing, again);
        // Only the restaurant opened by the deleted code should disappear. The other remains
        // because its code is still saved.
        waitFor(() -> !restaurantNames(landing.get()).contains("Green Bowl Campus Cafe"));
        assertTrue(restaurantNames(landing.get()).containsAll(Arrays.asList("Green Bowl SoHo", "Green Bowl Staff Kitchen")));
    }

    /**
     * First drains every intent Landing has started, so the peek after the drawer click sees only
     * the access codes one. The drawer fragment is found by its tag. Landing starts the screen for
     * a result, which is why the for-result queue is peeked.
     */
    private static ActivityController<AccessCodesActivity> openAccessCodes(ActivityController<LandingActivity> landing) {
        while (shadowOf(landing.get()).getNextStartedActivity() != null) { }
        landing.get().getSupportFragmentManager().findFragmentByTag("LeftSlideFragment").getView()
                .findViewById(R.id.left_menu_access_codes).performClick();
        Intent intent = shadowOf(landing.get()).peekNextStartedActivityForResult().intent;
        assertEquals(AccessCodesActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AccessCodesActivity.class, intent).setup();
    }

    /** Types the code into the add screen's cells and hands its result back to the list. */
    private static void add(ActivityController<AccessCodesActivity> codes, String code) {
        // A click on the add row starts the add screen. Its intent is kept so the result can later
        // be delivered against it.
        codes.get().findViewById(R.id.add_access_code_layout).performClick();
        Intent intent = shadowOf(codes.get()).getNextStartedActivity();
        // visible() attaches the window. The wait then holds until the RecyclerView has laid out
        // its eight cells, one per character.
        AddAccessCodeActivity add = Robolectric.buildActivity(AddAccessCodeActivity.class, intent).setup().visible().get();
        RecyclerView cells = add.findViewById(R.id.add_access_code_recycler_view);
        waitFor(() -> cells.getChildCount() == 8);
        for (int i = 0; i < code.length(); i++) {
            ((EditText) cells.getChildAt(i).findViewById(R.id.access_code_item_text)).setText(code.substring(i, i + 1));
        }
        add.findViewById(R.id.btn_get_started).performClick();
        // The add screen must finish by itself and report RESULT_OK before the list is given that
        // result.
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Pausing, delivering the result and resuming mimics a real return to the list, so it
        // reloads the saved codes.
        codes.pause();
        shadowOf(codes.get()).receiveResult(intent, Activity.RESULT_OK, null);
        codes.resume();
    }

    private static void close(ActivityController<LandingActivity> landing, ActivityController<AccessCodesActivity> codes) {
        // Finishing the codes screen fixes its result code. Landing then receives that code with
        // the codes screen's own intent.
        codes.get().finish();
        landing.pause();
        shadowOf(landing.get()).receiveResult(codes.get().getIntent(), shadowOf(codes.get()).getResultCode(), null);
        landing.resume();
    }

    /**
     * Returns an empty list while the empty-state layout shows. Otherwise it returns the text of
     * each row currently laid out, so only rows attached to the RecyclerView are counted, within
     * the screen size set by the qualifiers.
     */
    private static List<String> shown(AccessCodesActivity activity) {
        List<String> out = new ArrayList<>();
        if (activity.findViewById(R.id.no_access_codes_layout).getVisibility() == View.VISIBLE) return out;
        RecyclerView list = activity.findViewById(R.id.access_code_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.access_code_text)).getText().toString());
        }
        return out;
    }
}
