/*
 * Exercises the extras of one restaurant's page under Robolectric. setUp connects the test
 * services, starts the SDK's sample activity, drops whatever it launched, then asks the SDK to
 * present restaurant 2 and opens the resulting DetailActivity, keeping its decor view for text
 * searches. Page tests wait for seeded texts and then click through to the special's item, promo
 * and reward dialogs, promo code entry through the scanner, feedback and adding a card; three
 * tests build an EventHolder or RestaurantDiscount objects directly. The dialog helpers find
 * DialogFragments among an activity's fragments.
 */
package com.lorlalin.core.features.details;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.lorlalin.core.R;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.core.api.model.RestaurantDiscount;
import com.lorlalin.core.core.api.model.SpecialEvent;
import com.lorlalin.core.features.SamAtTable;
import com.lorlalin.core.features.cards.AddCardActivity;
import com.lorlalin.core.features.menu.MenuActivityNew;
import com.lorlalin.core.features.qrcodescanner.QRCodeScannerActivity;
import com.lorlalin.core.old.activities.FeedbackActivity;
import com.lorlalin.core.old.adapters.EventHolder;
import com.lorlalin.core.old.adapters.PagerStateAdapter;
import com.lorlalin.core.old.fragments.dialogs.EditTextDialogFragment;
import com.lorlalin.core.old.fragments.dialogs.OffersDialog;
import com.lorlalin.core.old.fragments.dialogs.PromosDialog;
import com.lorlalin.core.sdk.MGNSampleSDKActivity;
import com.lorlalin.core.sdk.ZenbelioSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.lorlalin.core.TestBackend.waitFor;
import static com.lorlalin.core.features.menu.MenuFlow.click;
import static com.lorlalin.core.features.menu.MenuFlow.next;
import static com.lorlalin.core.features.menu.MenuFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J26 from J2: the page of Burger Co. Midtown (restaurant 2) opens its special, promos, promo code entry, rewards and feedback, and adds a card of its own program. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantPageExtrasTest {

    private Activity host;
    private FragmentActivity detail;
    private View screen;

    @Before
    public void setUp() {
        TestBackend.connectServices("restaurant-page-extras");
        host = Robolectric.buildActivity(MGNSampleSDKActivity.class).setup().get();
        // Taking any activity the host started on setup off the queue keeps later next() lookups
        // from seeing it.
        shadowOf(host).getNextStartedActivity();
        detail = openPage();
        screen = detail.getWindow().getDecorView();
    }

    private FragmentActivity openPage() {
        // Restaurant 2 is the one whose id the feedback test reads back; SamAtTable.open returns
        // the DetailActivity this call started.
        ZenbelioSDK.getInstance().presentRestaurant(host, 2, 0, 1, 5);
        return SamAtTable.open(host, DetailActivity.class);
    }

    @Test
    public void specialOpensItsItem() {
        waitFor(() -> texts(screen).contains("Truffle Melt"));
        click(screen, "Truffle Melt");
        // The item screen is opened with isSpecial true and the special's short item data as a
        // parcelable extra.
        Intent item = next(detail, MenuActivityNew.class).getIntent();
        assertTrue(item.getBooleanExtra("isSpecial", false));
        assertEquals("Truffle Melt", ((MenuItemNew) item.getParcelableExtra("menu_item_short_data_extra")).getName());
    }

    /** A special row reused for an enabled special after a disabled one shows its add button again. */
    @Test
    public void reusedSpecialRowShowsTheAddButtonAgain() {
        // The row is inflated without a parent and built directly rather than from the page; the
        // same holder binds a disabled and then an enabled special.
        EventHolder row = new EventHolder(LayoutInflater.from(detail).inflate(R.layout.part_features_with_image, null), false, null);
        SpecialEvent special = new SpecialEvent();
        special.setDisabled(true);
        row.bind(special);
        special.setDisabled(false);
        row.bind(special);
        assertEquals(View.VISIBLE, row.mAddButton.getVisibility());
    }

    @Test
    public void promoAndRewardOpenTheirDialogs() {
        // Both texts are waited for because the page fills in after setUp.
        waitFor(() -> texts(screen).contains("A free milkshake with every combo meal.") && texts(screen).contains("Double points Tuesdays"));
        click(screen, "A free milkshake with every combo meal.");
        waitFor(() -> dialog(PromosDialog.class) != null);
        assertTrue(texts(dialog(PromosDialog.class).getWindow().getDecorView()).contains("Free shake with any combo"));
        dialog(PromosDialog.class).dismiss();

        click(screen, "Double points Tuesdays");
        waitFor(() -> dialog(OffersDialog.class) != null);
        // The first argument prints the dialog's texts if the assertion fails.
        assertTrue(texts(dialog(OffersDialog.class).getWindow().getDecorView()).toString(), texts(dialog(OffersDialog.class).getWindow().getDecorView()).contains("Earn double points on every Tuesday order."));
    }

    @Test
    public void rewardDialogStaysOpenOnBack() {
        waitFor(() -> texts(screen).contains("Double points Tuesdays"));
        click(screen, "Double points Tuesdays");
        waitFor(() -> dialog(OffersDialog.class) != null);
        Dialog offers = dialog(OffersDialog.class);
        // Back goes to the Dialog directly, and idling the main looper lets any dismissal run
        // before checking it still shows.
        offers.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("only the close icon closes it", offers.isShowing());
    }

    @Test
    public void promoCodeAddsItsPage() {
        String ask = detail.getString(R.string.do_you_have_promo_code);
        waitFor(() -> texts(screen).contains(ask));
        detail.findViewById(R.id.discount_promo_scan_now).performClick();
        QRCodeScannerActivity scanner = next(detail, QRCodeScannerActivity.class);
        ViewGroup root = scanner.findViewById(R.id.root);
        root.getChildAt(root.getChildCount() - 1).performClick();   // no camera: enter the code by hand
        // The scanner's result is fed back to the page by hand; after idling, the page shows an
        // EditTextDialogFragment for the code.
        shadowOf(detail).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog entry = dialog(EditTextDialogFragment.class);
        ((EditText) entry.findViewById(R.id.edit_text)).setText("WELCOME5");
        entry.findViewById(R.id.dlg_btn_positive).performClick();

        ViewPager pager = detail.findViewById(R.id.discount_pager);
        PagerStateAdapter adapter = (PagerStateAdapter) pager.getAdapter();
        // The first page fragment is kept so the test can tell when the adapter has been rebuilt,
        // as getItem(0) then returns a different object.
        Fragment first = adapter.getItem(0);
        waitFor(() -> adapter.getItem(0) != first);   // the pages are rebuilt with the new promo
        List<String> shown = new ArrayList<>();
        // Each page is made current and the looper idled so its fragment's views exist before
        // their texts are read.
        for (int i = 0; i < adapter.getCount(); i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            shown.addAll(texts(pager));
        }
        assertTrue(shown.toString(), shown.contains("$5 off your first order"));
    }

    /** Selecting one discount page unchecks the others by comparing discounts: two different ones without items and with the same minimum are not equal. */
    @Test
    public void differentDiscountsAreNotEqual() {
        RestaurantDiscount fiveOff = new RestaurantDiscount("81", "$5 off your first order", "OrderDiscount", 5f);
        RestaurantDiscount tenOff = new RestaurantDiscount("82", "10% off", "OrderDiscount", 10f);
        assertNotEquals(fiveOff, tenOff);
    }

    /** A discount whose menu item check has run still equals, and hashes as, its unchecked copy. */
    @Test
    public void checkedDiscountEqualsItsCopy() {
        String json = "{\"Id\":74,\"Type\":\"ItemDiscount\",\"DiscountItems\":[{\"MenuItemId\":3}]}";
        RestaurantDiscount checked = new Gson().fromJson(json, RestaurantDiscount.class);
        RestaurantDiscount copy = new Gson().fromJson(json, RestaurantDiscount.class);
        // The hash is taken before checkMenuItemDiscount so any change the check makes would show
        // in both equals and hashCode.
        int hash = checked.hashCode();
        // Menu item 3 is the one listed in DiscountItems, so the check returns true.
        assertTrue(checked.checkMenuItemDiscount(3));
        assertEquals(copy, checked);
        assertEquals(hash, checked.hashCode());
    }

    @Test
    public void feedbackIsSentToTheServer() {
        // findViewById is checked for null before visibility, since the polled layout may not be
        // there yet.
        waitFor(() -> detail.findViewById(R.id.feedback_lay) != null && detail.findViewById(R.id.feedback_lay).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.feedback_lay).performClick();
        Activity feedback = next(detail, FeedbackActivity.class);
        assertEquals(2, feedback.getIntent().getIntExtra("RESTAURANT_ID", 0));
        View form = feedback.getWindow().getDecorView();
        // OK with the field empty must leave the form open; only after text is entered does OK
        // finish the activity and show the toast.
        click(form, "OK");
        assertTrue("blank feedback is not sent", !feedback.isFinishing());
        editText(form).setText("Great shakes, slow pick-up.");
        click(form, "OK");
        waitFor(feedback::isFinishing);
        assertEquals("Ordering\u2122 Feedback", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardAreaOffersTheRestaurantsOwnProgramAndAddsACardToIt() {
        View cards = detail.findViewById(R.id.cards_layout);
        // The card area must show the restaurant's own program next to the empty-state text before
        // Add is clicked.
        waitFor(() -> cards.getVisibility() == View.VISIBLE && texts(cards).contains("Burger Co. Midtown Gift Card"));
        assertTrue(texts(cards).toString(), texts(cards).contains("No gift or loyalty cards"));
        click(cards, "Add");   // the no-card state's own "+ Add", shown
        AddCardActivity add = next(detail, AddCardActivity.class);
        waitFor(() -> add.findViewById(R.id.addExistingCard).isEnabled());
        enterNumber(add, "6006120000000099");
        // The refused number leaves the screen open with its error; the second number finishes it
        // with RESULT_OK, and that result is passed back to the page.
        waitFor(() -> texts(add.getWindow().getDecorView()).contains("The card number is not valid."));
        assertTrue("a wrong number is refused", !add.isFinishing());
        enterNumber(add, "6006120000000016");
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        shadowOf(detail).receiveResult(add.getIntent(), Activity.RESULT_OK, shadowOf(add).getResultIntent());
        // the page shows the added card (masked, as the seed's setting asks)
        waitFor(() -> texts(cards).contains("xxxx 000016"));
    }

    private static void enterNumber(FragmentActivity add, String typed) {
        // Each call reopens the number dialog and presses its positive button by calling the
        // fragment's onClick with BUTTON_POSITIVE rather than clicking a view.
        add.findViewById(R.id.addExistingCard).performClick();
        waitFor(() -> dialog(add, EditTextDialogFragment.class) != null);
        EditTextDialogFragment number = dialog(add, EditTextDialogFragment.class);
        number.getEditText().setText(typed);
        number.onClick(number.getDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    private static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of the type that has a dialog, shown or not, unlike the
        // instance helper below, which needs it showing and returns the Dialog itself.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null) return type.cast(f);
        return null;
    }

    /**
     * Searches only the detail page's fragments and returns null until a matching dialog is
     * showing, which is what the waitFor calls poll for.
     */
    private Dialog dialog(Class<? extends DialogFragment> type) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return ((DialogFragment) f).getDialog();
            }
        }
        return null;
    }

    /**
     * Depth-first search of the view tree returning the first EditText in child order, or null if
     * there is none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

}
