/*
 * Exercises the landing drawer's customer items against the backend connected as "profile-job":
 * profile editing, the saved delivery addresses, the preferences, the profile tab strip, adding a
 * searched address, and picking, cropping and uploading an avatar. Each test opens the landing
 * screen through SamAtTable on a new host with delivery addresses enabled, then drawerItem clicks
 * an item and returns the intent it started. The test builds the target activity from that intent
 * and hands results back with receiveResult. The server keeps changes between tests, so the later
 * checks read back through the customer manager rather than trusting the screen.
 */
package com.lorlalin.core.old.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import com.lorlalin.core.R;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.delivery.DeliveryActivity;
import com.lorlalin.core.features.delivery.DeliveryActivityTest;
import com.lorlalin.core.features.delivery.DeliveryRepository;
import com.lorlalin.core.features.delivery.ViewModelFactory;
import com.ellaza.asyncrequest.result.BitmapResult;
import com.lorlalin.core.features.SamAtTable;
import com.lorlalin.core.utils.ui.crop.CropImage;
import com.lorlalin.core.sdk.MGNSampleSDKActivity;
import com.lorlalin.core.sdk.ZenbelioSDK;
import com.lorlalin.core.sdk.landing.LandingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static com.lorlalin.core.TestBackend.result;
import static com.lorlalin.core.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J23: from the drawer, the profile and avatar are saved, a delivery address is searched and saved, a saved one is
 * removed and the preferences are kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    @Before
    public void setUp() {
        // Points the services at the backend named "profile-job" before each test.
        TestBackend.connectServices("profile-job");
    }

    @Test
    public void profileAddressesAndPreferencesAreSaved() {
        LandingActivity landing = landing();
        TacitApp app = TacitApp.getInstance(landing);

        Activity profile = Robolectric.buildActivity(ProfileActivity.class, drawerItem(landing, R.id.left_menu_user_profile)).setup().get();
        EditText first = profile.findViewById(R.id.profile_first_name);
        assertEquals("Pat", first.getText().toString());
        // The phone field is expected to hold the saved number as 12 characters.
        assertEquals(12, ((EditText) profile.findViewById(R.id.profile_phone)).length());
        first.setText("Patricia");
        profile.findViewById(R.id.saveButton).performClick();
        // Saving talks to the server, so the test waits until the screen finishes.
        waitFor(profile::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertEquals("Patricia", app.getCustomerManager().getCustomer().getFirst());

        // The delivery drawer item opens the same ProfileActivity, which this time lists the saved
        // addresses.
        Activity addresses = Robolectric.buildActivity(ProfileActivity.class, drawerItem(landing, R.id.left_menu_delivery)).setup().get();
        ListView list = addresses.findViewById(R.id.list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("88 Quillon Street", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("New York, 10011", ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
        // Removes the first address; the checks after it expect the list to be empty and hidden,
        // which holds only when exactly one address was saved.
        row.findViewById(R.id.remove).performClick();
        waitFor(() -> addresses.findViewById(R.id.no_address).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(app.getCustomerManager().getCustomer().getDeliveryAddresses().isEmpty());

        Activity prefs = Robolectric.buildActivity(MyPreferencesActivity.class, drawerItem(landing, R.id.left_menu_preferences)).setup().get();
        SwitchCompat email = prefs.findViewById(R.id.checkbox_my_email);
        // Flips whatever value is stored, so the test holds whichever state an earlier run left on
        // the server.
        boolean wanted = !email.isChecked();
        email.setChecked(wanted);
        ((SwitchCompat) prefs.findViewById(R.id.checkbox_radius_enabled)).setChecked(true);
        ((SeekBar) prefs.findViewById(R.id.seek_bar)).setProgress(15);
        // The check menu item saves the preferences and closes the screen straight away.
        prefs.onOptionsItemSelected(new RoboMenuItem(R.id.button_check));
        assertTrue(prefs.isFinishing());
        assertEquals(25, app.getAppPreferences().getFindRestaurantsRadius());
        assertTrue(app.getAppPreferences().isFindRestaurantsInRadiusEnabled());
        // The server keeps the choice (once the screen's update arrives): signing in again by the external token brings it back.
        Customer[] again = new Customer[1];
        // Signs in again on each poll until the server reports the flipped email choice; again[0]
        // keeps the latest reply for the checks that follow.
        waitFor(() -> Boolean.valueOf(wanted).equals((again[0] = result(l -> app.getCustomerManager().loginCustomer("ext-pat-001", l))).getReceiveEmails()));
        assertEquals("Patricia", again[0].getFirst());
        // The address removal made earlier is also on the server.
        assertTrue(again[0].getDeliveryAddresses().isEmpty());
    }

    @Test
    public void profileTabStripSwitchesToTheAddressesAndBack() {
        Activity profile = Robolectric.buildActivity(ProfileActivity.class, drawerItem(landing(), R.id.left_menu_user_profile)).setup().get();
        ViewPager pager = profile.findViewById(R.id.pager);
        // The right tab moves the pager to page 1 and shows its arrow; the left tab moves back to
        // page 0.
        profile.findViewById(R.id.right_tab).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.right_tab_arrow).getVisibility());
        profile.findViewById(R.id.left_tab).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.left_tab_arrow).getVisibility());
    }

    @Test
    public void drawerDeliveryAddressesAddsASearchedAddressWithItsPostalCode() {
        LandingActivity landing = landing();
        Activity addresses = Robolectric.buildActivity(ProfileActivity.class, drawerItem(landing, R.id.left_menu_delivery)).setup().get();
        ListView list = addresses.findViewById(R.id.list);
        // Counts the addresses before adding one, so that the wait below can expect exactly one
        // more.
        int saved = list.getAdapter().getCount();
        addresses.findViewById(R.id.add_delivery_address).performClick();
        waitFor(() -> shadowOf(addresses).peekNextStartedActivity() != null);
        Intent add = shadowOf(addresses).getNextStartedActivity();
        // Destroys the shared repository and view model factory so the delivery screen starts
        // fresh instead of reusing state from another test.
        DeliveryRepository.Companion.destroyInstance();
        ViewModelFactory.Companion.destroyInstance();
        DeliveryActivity search = Robolectric.buildActivity(DeliveryActivity.class, add).setup().get();
        // Types the query into the delivery screen and picks the named address from its results.
        DeliveryActivityTest.search(search, "Tamsin", "56 Tamsin Lane, New York");
        shadowOf(addresses).receiveResult(add, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        waitFor(() -> list.getAdapter().getCount() == saved + 1);
        // The new address is shown at index 0, with its postal code in the subtitle.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("56 Tamsin Lane, New York", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("New York, 10003", ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
        // The backend outlives the test: the address goes again, leaving the saved ones the other test expects.
        row.findViewById(R.id.remove).performClick();
        waitFor(() -> list.getAdapter().getCount() == saved);
    }

    @Test
    public void drawerAvatarIsPickedCroppedAndUploaded() throws IOException {
        LandingActivity landing = landing();
        TacitApp app = TacitApp.getInstance(landing);
        // Grants the camera permission before the avatar icon is tapped.
        shadowOf(landing.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        drawer(landing).findViewById(R.id.edit_profile_icon).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView sources = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The source dialog offers two entries; the second one starts a pick intent.
        assertEquals(2, sources.getAdapter().getCount());
        shadowOf(sources).performItemClick(1);
        Intent pick = shadowOf(landing).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File photo = new File(landing.getCacheDir(), "picked.png");
        // Writes a blank 640x480 PNG with ImageIO to stand in for the picked photo.
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(landing).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // A picked photo leads to the crop screen; its result, handed back, triggers the upload.
        Intent crop = shadowOf(landing).getNextStartedActivity();
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        Activity cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        ((ViewGroup) ((ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(landing).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        Customer pat = app.getCustomerManager().getCustomer();
        BitmapResult[] stored = new BitmapResult[1];
        // While no bitmap has come back, each poll clears the cached avatar and requests it from
        // the server again; the callback stores the bitmap only when the response has one.
        waitFor(() -> {
            if (stored[0] == null) {
                pat.setAvatarBitmap(null);
                app.getCustomerManager().loadAvatar(pat, (context, response) -> stored[0] = response.hasResult() ? response.getResult() : null);
            }
            return stored[0] != null;
        });
        assertTrue(stored[0].getObject().getWidth() > 0);
    }

    private static LandingActivity landing() {
        Activity host = Robolectric.buildActivity(MGNSampleSDKActivity.class).setup().get();
        // Enables delivery addresses in the SDK's extra settings before the landing screen is
        // opened.
        ZenbelioSDK.getInstance().getExtraAppSettings().putBoolean("DisplayDeliveryAddresses", true);
        return SamAtTable.openLanding(host);
    }

    /**
     * Searches depth first and returns the first ListView found, or null when the tree has none.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View drawer(LandingActivity landing) {
        return landing.getSupportFragmentManager().findFragmentByTag("LeftSlideFragment").getView();
    }

    private static Intent drawerItem(LandingActivity landing, int id) {
        // Drains the intents already started, so the one returned afterwards belongs to this
        // click.
        while (shadowOf(landing).getNextStartedActivity() != null) { }
        drawer(landing).findViewById(id).performClick();
        waitFor(() -> shadowOf(landing).peekNextStartedActivity() != null);
        return shadowOf(landing).getNextStartedActivity();
    }
}
