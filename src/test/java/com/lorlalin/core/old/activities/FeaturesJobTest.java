/*
 * Drives a restaurant owner's specials screens end to end under Robolectric: the list opened from
 * the landing drawer, the editor, the photo chooser and crop, the POS price picker and the
 * frequency screen. Each step follows one pattern: a click starts an activity, next() waits for
 * that intent and takes it, the test builds the target activity from it, and receiveResult hands
 * the target's result back to its caller as the real flow would. Checks read both the on-screen
 * list, through its adapter, and the server copy fetched through the feature manager for
 * restaurant 4. setUp runs before each test and fixes the host, the app and the mounted storage
 * state that the helpers rely on.
 */
package com.lorlalin.core.old.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lorlalin.core.R;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.FeatureInfo;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.SamAtTable;
import com.lorlalin.core.features.menu.MenuFlow;
import com.lorlalin.core.sdk.ZenbelioSDK;
import com.lorlalin.core.sdk.landing.LandingActivity;
import com.lorlalin.core.utils.ui.crop.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lorlalin.core.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J30: the owner of Green Bowl SoHo (restaurant 4) manages its specials from the landing drawer. */
@RunWith(RobolectricTestRunner.class)
public class FeaturesJobTest {
    /**
     * Host activity taken from SamAtTable; openFromDrawer presents the restaurant list on it each
     * time it is called.
     */
    private Activity host;
    /**
     * App instance tied to the host; its feature and order managers serve as the test's view of
     * the server and the current order.
     */
    private TacitApp app;

    @Before
    public void setUp() {
        host = SamAtTable.host();
        app = SamAtTable.app(host);
        // The app's settings were made before the host switched the SDK to Sam's token: read them again, as PrepareSDK does on a token change.
        app.applySettings();
        // Reports external storage as mounted for every test, before any screen is opened.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void ownerListsCreatesWithImageUpdatesAndExpiresASpecial() throws Exception {
        FeaturesActivity features = openFromDrawer();
        // The nanoTime suffix keeps the name unique, so the contains(name) waits cannot match a
        // special left on the server by an earlier run.
        String name = "Harvest Bowl " + System.nanoTime();

        // The Add button is found by its label text, not by its id.
        Intent add = clickAndNext(features, MenuFlow.find(features, features.getString(R.string.lbl_add)));
        EditFeatureActivity edit = Robolectric.buildActivity(EditFeatureActivity.class, add).setup().get();
        // Retaking the photo first shows a dialog; only its OK button starts the chooser checked
        // below.
        edit.findViewById(R.id.retake_photo).performClick();
        MenuFlow.idle();
        MenuFlow.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), edit.getString(R.string.ok));
        Intent chooser = next(edit);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Answers the chooser with a file URI pointing to a generated PNG, which makes the editor
        // start the crop screen next.
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(edit))));
        Intent cropIntent = next(edit);
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
        MenuFlow.click(crop, crop.getString(android.R.string.ok));
        // The crop screen's own result code and intent go back to the editor unchanged.
        shadowOf(edit).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        fill(edit, name, "Kale and squash");
        // Picking Bowls, then Harvest Bowl, sets the price that the assertion below expects to be
        // 11.5.
        pickPrice(edit, "Bowls", "Harvest Bowl");
        FeatureInfo created = save(features, add, edit);
        assertEquals(11.5f, created.getPriceInfo().getPrice(), 0.001);
        // The uploaded asset name must begin with "special-" followed by the new id and a dash,
        // which ties the cropped image to this special.
        assertTrue(created.getDigitalAsset().getName(), created.getDigitalAsset().getName().startsWith("special-" + created.getId() + "-"));
        // The list refreshes asynchronously after the result is handed back, so the test polls
        // until the new name appears.
        waitFor(() -> shown(features).contains(name));

        // Tapping the row opens the editor prefilled with the saved special, and the price shows
        // with two decimals: 11.5 becomes "11.50".
        MenuFlow.click(features, name);
        Intent open = next(features);
        edit = Robolectric.buildActivity(EditFeatureActivity.class, open).setup().get();
        assertEquals(Arrays.asList(name, "Kale and squash", "11.50"), Arrays.asList(text(edit, R.id.title), text(edit, R.id.description), text(edit, R.id.price)));
        fill(edit, name, "Now with roasted kale");
        // A second pick replaces both the price and the POS id; the asserts below expect 10.5 and
        // ITEM-2011.
        pickPrice(edit, "Salads", "Kale Caesar");
        FeatureInfo updated = save(features, open, edit);
        assertEquals("Now with roasted kale", updated.getDescription());
        assertEquals(10.5f, updated.getPriceInfo().getPrice(), 0.001);
        assertEquals("ITEM-2011", updated.getPriceInfo().getPOSId());
        // No new photo was taken during the update, so the asset keeps the name it got at
        // creation.
        assertEquals(created.getDigitalAsset().getName(), updated.getDigitalAsset().getName());
        waitFor(() -> descriptionOf(features, name).equals("Now with roasted kale"));

        // Expiry goes straight through the feature manager for restaurant 4, not through the UI;
        // the long id is narrowed to int for that call.
        TestBackend.<FeatureInfo>result(l -> app.getFeatureManager().expireFeature(4, (int) created.getId(), l));
        assertEquals("Expired", onServer(created.getId()).getStatus());
        // A fresh list is opened so that it shows the server state after expiry; an expired
        // special is still listed.
        FeaturesActivity reopened = openFromDrawer();
        waitFor(() -> shown(reopened).contains(name));
        ListView list = list(reopened);
        // Builds the row view at the special's index in the adapter and expects its label image to
        // be visible.
        View row = list.getAdapter().getView(shown(reopened).indexOf(name), null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.feature_label_image).getVisibility());
    }

    @Test
    public void editorRequiresFieldsAndTakesFrequencyAndPosPrice() {
        FeaturesActivity features = openFromDrawer();
        Intent add = clickAndNext(features, MenuFlow.find(features, features.getString(R.string.lbl_add)));
        EditFeatureActivity edit = Robolectric.buildActivity(EditFeatureActivity.class, add).setup().get();

        // Title, description and a price are required; the first missing field takes the focus.
        String[][] attempts = {{"", ""}, {"Fish Friday", ""}, {"Fish Friday", "Cod and chips"}};
        // focused[i] is the field expected to hold focus after attempt i; for example, attempt 1
        // fills the title but not the description, so the description gets the focus.
        int[] focused = {R.id.title, R.id.description, R.id.price};
        for (int i = 0; i < attempts.length; i++) {
            fill(edit, attempts[i][0], attempts[i][1]);
            edit.findViewById(R.id.save).performClick();
            MenuFlow.idle();
            // The field's resource entry name serves as the failure message.
            assertTrue(edit.getResources().getResourceEntryName(focused[i]), edit.findViewById(focused[i]).isFocused());
        }
        assertEquals(edit.getString(R.string.hint_empty_description), ((EditText) edit.findViewById(R.id.description)).getHint().toString());
        // Every save attempt above failed its checks, so the editor must still be open.
        assertFalse(edit.isFinishing());

        // With the restaurant's POS menu the price is not typed but picked from it.
        assertNull(((EditText) edit.findViewById(R.id.price)).getKeyListener());
        pickPrice(edit, "Drinks", "Cold-pressed Juice");
        // The price field, which takes no typing, now shows the picked item's price with two
        // decimals.
        assertEquals("6.00", text(edit, R.id.price));

        // Frequency: weekly on Monday and Friday.
        assertEquals(edit.getString(R.string.msg_today), text(edit, R.id.frequency));
        // The frequency field is opened by a raw ACTION_UP touch event rather than performClick,
        // which is why a synthetic MotionEvent is dispatched.
        edit.findViewById(R.id.frequency).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent freqIntent = next(edit);
        FrequencyActivity frequency = Robolectric.buildActivity(FrequencyActivity.class, freqIntent).setup().get();
        frequency.findViewById(R.id.repeat).performClick();
        MenuFlow.idle();
        // Choosing Weekly in the repeat dialog reveals the frame with the day buttons.
        MenuFlow.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Weekly");
        assertEquals(View.VISIBLE, frequency.findViewById(R.id.weekly_repeat_frame).getVisibility());
        frequency.findViewById(R.id.day_mon).performClick();
        frequency.findViewById(R.id.day_fri).performClick();
        // The home menu item closes the frequency screen, and its result is then handed back to
        // the editor.
        shadowOf(frequency).clickMenuItem(android.R.id.home);
        shadowOf(edit).receiveResult(freqIntent, shadowOf(frequency).getResultCode(), shadowOf(frequency).getResultIntent());
        // After a weekly choice the field shows a date range in the form dd.mm.yyyy - dd.mm.yyyy.
        assertTrue(text(edit, R.id.frequency), text(edit, R.id.frequency).matches("\\d\\d\\.\\d\\d\\.\\d{4} - \\d\\d\\.\\d\\d\\.\\d{4}"));

        FeatureInfo saved = save(features, add, edit);
        // The saved schedule lists the days as names, Monday before Friday.
        assertEquals(Arrays.asList("Monday", "Friday"), saved.getAvailabilitySchedule().getDaysOfWeek());
        assertEquals(6f, saved.getPriceInfo().getPrice(), 0.001);
        // The POS id comes from the item picked from the menu, not from anything typed.
        assertEquals("GB-2021", saved.getPriceInfo().getPOSId());
    }

    /** The landing screen for brand 2 with the owner's order at restaurant 4, then the drawer's manage-features item. */
    private FeaturesActivity openFromDrawer() {
        // Presents the restaurant list for brand 2 on the host before the landing screen is
        // opened.
        ZenbelioSDK.getInstance().presentRestaurantList(host, 2, 1);
        LandingActivity landing = SamAtTable.openLanding(host);
        // Restaurant 4 is set on the current order before the drawer item is clicked, so the
        // features screen that opens works on restaurant 4.
        app.getOrderManager().getCurrentOrderInfo().setRestaurantID(4);
        View drawer = landing.getSupportFragmentManager().findFragmentByTag("LeftSlideFragment").getView();
        Intent intent = clickAndNext(landing, drawer.findViewById(R.id.left_menu_manage_features));
        FeaturesActivity features = Robolectric.buildActivity(FeaturesActivity.class, intent).setup().get();
        List<String> listed = new ArrayList<>();
        // The server's list for restaurant 4 is fetched independently and becomes the expected
        // content, in server order.
        for (FeatureInfo f : TestBackend.<ArrayList<FeatureInfo>>result(l -> app.getFeatureManager().getFeatures(4, l))) listed.add(f.getName());
        // equals also compares the order, so the screen must show the same names in the same
        // sequence.
        waitFor(() -> shown(features).equals(listed));
        // Restaurant 4 is POS-connected in the owner's restaurant entries, so its POS menu loads next to the list; Add and the rows hand it on.
        waitFor(() -> ReflectionHelpers.getField(features, "mPosMenu") != null);
        return features;
    }

    /** Saves, hands the editor's result back to the list and returns the special as the server now holds it. */
    private FeatureInfo save(FeaturesActivity features, Intent editIntent, EditFeatureActivity edit) {
        // Saving is asynchronous; the editor finishes only once the server has answered.
        edit.findViewById(R.id.save).performClick();
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        FeatureInfo result = shadowOf(edit).getResultIntent().getParcelableExtra(EditFeatureActivity.EXTRA_FEATURE_INFO);
        // Hands the editor's result to the list, as the system would on return, so the list can
        // update itself.
        shadowOf(features).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // The returned special is looked up on the server by id, which catches a result that was
        // never stored.
        FeatureInfo stored = onServer(result.getId());
        assertEquals(text(edit, R.id.title), stored.getName());
        return stored;
    }

    /**
     * Does a linear search over restaurant 4's specials, and throws an AssertionError that fails
     * the test when the id is absent.
     */
    private FeatureInfo onServer(long id) {
        for (FeatureInfo f : TestBackend.<ArrayList<FeatureInfo>>result(l -> app.getFeatureManager().getFeatures(4, l))) if (f.getId() == id) return f;
        throw new AssertionError("special " + id + " not on the server");
    }

    /**
     * Writes a blank 600x400 PNG at full quality into the cache directory; the file name is fixed,
     * so each call overwrites the previous file.
     */
    private static File photo(Activity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "special.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void fill(Activity edit, String title, String description) {
        ((EditText) edit.findViewById(R.id.title)).setText(title);
        ((EditText) edit.findViewById(R.id.description)).setText(description);
    }

    /** The editor's price picker: the category opens its items in a nested list, whose pick goes back through the outer one. */
    private static void pickPrice(EditFeatureActivity edit, String category, String item) {
        // The editor's price button opens the outer POS menu list, which shows categories.
        edit.findViewById(R.id.edit).performClick();
        // Both lists are PosMenuActivity intents, equal to receiveResult's lookup, so the editor's request code is taken from its start.
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        PosMenuActivity outer = Robolectric.buildActivity(PosMenuActivity.class, request.intent).setup().get();
        MenuFlow.click(outer, category);
        // Clicking a category starts the nested list of its items.
        Intent innerIntent = next(outer);
        PosMenuActivity inner = Robolectric.buildActivity(PosMenuActivity.class, innerIntent).setup().get();
        MenuFlow.click(inner, item);
        // Picking an item finishes the inner list at once; the outer one finishes only after it
        // receives that result.
        assertTrue(inner.isFinishing());
        shadowOf(outer).receiveResult(innerIntent, shadowOf(inner).getResultCode(), shadowOf(inner).getResultIntent());
        assertTrue(outer.isFinishing());
        // The outer list's result is delivered with the request code captured at its start, since
        // the two intents cannot be told apart by lookup.
        shadowOf(edit).callOnActivityResult(request.requestCode, shadowOf(outer).getResultCode(), shadowOf(outer).getResultIntent());
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static Intent clickAndNext(Activity activity, View view) {
        view.performClick();
        return next(activity);
    }

    /**
     * Polls with peek until a start is recorded, then takes it off the queue, so a second call
     * returns the next start.
     */
    private static Intent next(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static ListView list(Activity features) {
        // Relies on the layout: the content view's first child holds the ListView as its second
        // child, and a layout change breaks this cast.
        return (ListView) ((ViewGroup) ((ViewGroup) features.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
    }

    private static List<String> shown(Activity features) {
        List<String> names = new ArrayList<>();
        ListView list = list(features);
        // Collects the names of the adapter's items in adapter order, which is what openFromDrawer
        // compares against the server list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((FeatureInfo) list.getAdapter().getItem(i)).getName());
        return names;
    }

    /**
     * Returns the description of the first row with that name.
     */
    private static String descriptionOf(Activity features, String name) {
        ListView list = list(features);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            FeatureInfo f = (FeatureInfo) list.getAdapter().getItem(i);
            if (name.equals(f.getName())) return f.getDescription();
        }
        // An empty string, rather than null, lets the waitFor in the first test keep polling while
        // the row is missing.
        return "";
    }
}
