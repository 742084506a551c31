/*
 * Robolectric tests that drive the card wallet screens through SdkCardFlow and check each action's
 * effect both on screen and in the customer's card list as the server returns it. The first test
 * opens the wallet once and chains card generation, holder edit, auto reload, transaction history,
 * loyalty sign-up and brand offers. Each of these starts from the manage popup of whichever card
 * select has paged to. Each child screen is taken from its parent with next, and back hands its
 * result to the parent by hand. serverCards re-reads the server after a step, so the assertions
 * check server state and not only labels.
 */
package com.lorlalin.core.features.cards;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ellaza.asyncrequest.Response;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.functional.Either;
import com.lorlalin.core.core.managers.CustomerServiceManager;
import com.lorlalin.core.core.managers.ExternalPayManager;
import com.lorlalin.core.core.managers.ExternalPayment;
import com.lorlalin.core.core.managers.PayResult;
import com.lorlalin.core.features.Injection;
import com.lorlalin.core.features.history.OrdersActivity;
import com.lorlalin.core.features.login.SignUpActivity;
import com.lorlalin.core.old.activities.BrandOffersActivity;
import com.lorlalin.core.old.activities.TransactionHistoryActivity;
import com.lorlalin.core.old.fragments.dialogs.WebViewDialog;
import com.lorlalin.core.sdk.SdkCardFlow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import static com.lorlalin.core.TestBackend.waitFor;
import static com.lorlalin.core.features.menu.MenuFlow.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCardsActionsTest {

    /**
     * Card numbers the tests look up both in the wallet pager and in the server's card list.
     */
    private static final String GIFT = "6006100000000017", LOYALTY = "7007110000000011";

    @After
    public void tearDown() {
        // The tests pause the Robolectric choreographer, which is a static setting, so it is
        // resumed here; otherwise the paused state would carry into later tests.
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void walletGeneratesEditsAutoReloadsAndShowsHistorySignUpAndOffers() {
        SdkCardFlow flow = new SdkCardFlow(true);
        flow.present(sdk -> sdk.presentGiftCards(flow.host, 1, 5));
        // The prepare screen must start its next screen before next can take the wallet from it.
        waitFor(() -> shadowOf(flow.prepare).peekNextStartedActivity() != null);
        // Frames are paused only after the wallet is requested, so no further frame callbacks run
        // while the test polls.
        ShadowChoreographer.setPaused(true);
        MyCardsActivity wallet = next(flow.prepare, MyCardsActivity.class);
        MyCardsFragment list = (MyCardsFragment) wallet.getSupportFragmentManager().findFragmentById(R.id.detail_fl);
        // The pager adapter is null until the fragment has loaded its cards, so nothing can be
        // selected before this.
        waitFor(() -> list.mPagerAdapter != null);
        // The card numbers and page count from before the generation let the new card be told
        // apart later: it is the one number missing from this snapshot.
        List<String> before = numbers(serverCards(flow));
        int count = list.mPagerAdapter.getCount();

        // generate: add card -> new electronic card -> amount and password -> the server issues a card paid from the vault
        select(list, GIFT);
        action(list, R.id.add_card_layout);
        AddCardActivity add = next(wallet, AddCardActivity.class);
        waitFor(() -> add.findViewById(R.id.createElectronicCard).isEnabled());
        add.findViewById(R.id.createElectronicCard).performClick();
        ReloadCardActivity generate = next(add, ReloadCardActivity.class);
        // The generate screen opens with a $10 amount, which is why the issued card is later
        // expected to hold 10.
        assertEquals("$10", text(generate, R.id.reload_balance_text));
        ((EditText) generate.findViewById(R.id.password_et)).setText("secret12");
        ((EditText) generate.findViewById(R.id.password_reenter_et)).setText("secret12");
        generate.findViewById(R.id.reload_card_btn).performClick();
        // Results are handed back innermost first: the generate screen's result goes to the add
        // screen, then the add screen's result goes to the wallet.
        back(add, generate);
        back(wallet, add);
        List<CustomerCard> after = serverCards(flow);
        assertEquals(before.size() + 1, after.size());
        CustomerCard made = null;
        // Any card on the server whose number was not in the snapshot counts as the one just made.
        for (CustomerCard c : after) if (!before.contains(c.getNumber())) made = c;
        assertEquals(10, made.getPaymentCardBalance().getTotalAvailableAmount(), 0.001);
        String number = made.getNumber();
        // The pager must grow by one before select can page to the new card; select returns its
        // first balance row, "$10.00".
        waitFor(() -> list.mPagerAdapter.getCount() == count + 1);
        assertEquals("$10.00", select(list, number));

        // edit: the card's holder fields come from the server and the changed name is saved there
        action(list, R.id.edit_layout);
        AddCardActivity edit = next(wallet, AddCardActivity.class);
        // The program layout becoming visible marks that the holder fields have been filled from
        // the server, so the field checks below are not read too early.
        waitFor(() -> edit.findViewById(R.id.addByProgramLayout).getVisibility() == View.VISIBLE);
        assertEquals(number, text(edit, R.id.cardNumber));
        assertEquals("pat@example.com", text(edit, R.id.cardHolderEmail));
        ((EditText) edit.findViewById(R.id.cardHolderFirstName)).setText("Patricia");
        edit.findViewById(R.id.addCardByProgram).performClick();
        back(wallet, edit);
        assertEquals("Patricia", card(serverCards(flow), number).getCardHolderData().getCardHolderFirstName());

        // auto reload: below $15 reload $20, saved on the server; the popup then says it is on
        select(list, number);
        action(list, R.id.auto_reload_layout);
        ReloadCardActivity auto = next(wallet, ReloadCardActivity.class);
        // Switch on, open the threshold choices and take the second, then open the amount choices
        // and take the third; the server asserts below show these came out as threshold 15 and
        // amount 20.
        auto.findViewById(R.id.auto_reload_switch).performClick();
        auto.findViewById(R.id.reload_card_with_balance_text).performClick();
        auto.findViewById(R.id.under_balace_2).performClick();
        auto.findViewById(R.id.reload_balance_text).performClick();
        auto.findViewById(R.id.balace_3).performClick();
        auto.findViewById(R.id.save_auto_reload_settings_btn).performClick();
        back(wallet, auto);
        CustomerCard saved = card(serverCards(flow), number);
        assertTrue(saved.getAutoReloadSettings().isAutoReloadEnabled());
        assertEquals(15, saved.getAutoReloadSettings().getBalanceThreshold(), 0.001);
        assertEquals(20, saved.getAutoReloadSettings().getReloadAmount(), 0.001);
        // Each poll reselects the card, opens a fresh manage popup, reads its auto-reload label
        // and dismisses it so popups do not pile up. The wait ends once the label reads on.
        waitFor(() -> {
            select(list, number);
            list.getView().findViewById(R.id.manage_cards_image).performClick();
            Dialog manage = ShadowDialog.getLatestDialog();
            String label = ((TextView) manage.findViewById(R.id.auto_reload_text)).getText().toString();
            manage.dismiss();
            return "Auto reload (ON)".equals(label);
        });

        // history of the loyalty card: the server's transactions of its program
        select(list, LOYALTY);
        action(list, R.id.payments_history_layout);
        OrdersActivity orders = next(wallet, OrdersActivity.class);
        // The history action opens OrdersActivity, and that screen in turn starts the transaction
        // history screen.
        TransactionHistoryActivity history = next(orders, TransactionHistoryActivity.class);
        ListView rows = history.findViewById(R.id.transaction_history);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // The last row is built with no recycled view and all its text is gathered, so the amount
        // may sit in any text view of the row.
        assertTrue(texts(rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows)).contains("$4.50"));

        // loyalty sign-up form of the loyalty card, saved on the server
        select(list, LOYALTY);
        action(list, R.id.edit_layout);
        SignUpActivity signUp = next(wallet, SignUpActivity.class);
        // the card form is paged in once the enrolled program is known
        waitFor(() -> signUp.findViewById(R.id.email_tv) != null && LOYALTY.equals(text(signUp, R.id.email_tv)));
        ((EditText) signUp.findViewById(R.id.sign_up_postal_code_new)).setText("10011");
        signUp.findViewById(R.id.save_btn).performClick();
        // No result is handed back here; the postal code check reads the server directly once the
        // form has finished.
        waitFor(signUp::isFinishing);
        assertEquals("10011", card(serverCards(flow), LOYALTY).getCardHolderData().getCardHolderPostalCode());

        // offers: the app's brands to pick from, then the first brand's promotions from the server
        select(list, GIFT);
        list.getView().findViewById(R.id.manage_cards_image).performClick();
        // The offers row sits in the same manage popup as the other actions and is tapped straight
        // on the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.offers_card_layout).performClick();
        BrandOffersActivity brands = next(wallet, BrandOffersActivity.class);
        GridView grid = brands.findViewById(R.id.campuses_grid);
        // The brand grid lists two brands, and tapping the first one's view opens its offers
        // dialog.
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).performClick();
        // The dialog fragment may exist before its dialog is built, so offers returns null until
        // both are there, and then the window's text is searched for the promotion.
        waitFor(() -> offers(brands) != null && texts(offers(brands).getDialog().getWindow().getDecorView()).contains("Double points Tuesdays"));
    }

    @Test
    public void largeReloadOpensIssuerPageAndChargesNothing() {
        SdkCardFlow flow = new SdkCardFlow(true);
        ShadowChoreographer.setPaused(true);
        CustomerCard gift = card(serverCards(flow), GIFT);
        // The balance before the reload is kept to prove afterwards that nothing was charged.
        double balance = gift.getPaymentCardBalance().getTotalAvailableAmount();

        // The reload screen is built straight from its calling intent for the gift card, with no
        // wallet behind it.
        ReloadCardActivity reload = Robolectric.buildActivity(ReloadCardActivity.class,
                ReloadCardActivity.callingIntentForReloadCard(flow.host, gift, 0)).setup().get();
        // The amount picker is opened, the free-entry option is chosen, and the typed amount is
        // committed with the IME done action; the label then reads "$100".
        reload.findViewById(R.id.reload_balance_text).performClick();
        reload.findViewById(R.id.other_balance_text).performClick();
        EditText typed = reload.findViewById(R.id.enter_amount);
        typed.setText("100");
        typed.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("$100", text(reload, R.id.reload_balance_text));
        reload.findViewById(R.id.reload_card_btn).performClick();

        waitFor(() -> shadowOf(reload).peekNextStartedActivity() != null);
        // The started intent is taken off the queue and must target the web view dialog, with HTML
        // that contains the issuer page.
        Intent page = shadowOf(reload).getNextStartedActivity();
        assertEquals(WebViewDialog.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("html").contains("Card issuer verification"));
        // Building the dialog from that same intent checks that the page really opens and stays
        // open.
        WebViewDialog dialog = Robolectric.buildActivity(WebViewDialog.class, page).setup().get();
        assertFalse(dialog.isFinishing());
        assertFalse(reload.isFinishing());
        assertEquals(balance, card(serverCards(flow), GIFT).getPaymentCardBalance().getTotalAvailableAmount(), 0.001);
    }

    /** Without a saved card, Google Pay (a test-only one whose button hands back a token) buys the new gift card. */
    @Test
    @SuppressWarnings("unchecked")
    public void googlePayBuysANewGiftCard() {
        SdkCardFlow flow = new SdkCardFlow(false);
        ShadowChoreographer.setPaused(true);
        TacitApp app = TacitApp.getInstance(flow.host);
        AtomicReference<View> googlePay = new AtomicReference<>();
        // The app's private pay manager is swapped by reflection for one whose payment always
        // reports itself usable, and whose button, when clicked, hands the listener a successful
        // result with a token. This is done before the reload screen is built.
        ReflectionHelpers.setField(app, "mExternalPayManager", (ExternalPayManager) (c, root, button, gateWay, id, name, networks, methods, currency, listener) -> new ExternalPayment() {
            @Override public void setPriceSource(Function0<Long> price) { }
            @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { }
            @Override public void initPaymentEngine(AppCompatActivity activity, Function1 usable) {
                usable.invoke(new Either.Right<>(true));
            }
            @Override public View payButton() {
                // The button is kept in an AtomicReference so the test can click it after the
                // screen has asked for it during setup.
                googlePay.set(new View(c));
                // The listener's generic type is lost through the lambda, so it is cast raw to a
                // Function1 taking Object.
                googlePay.get().setOnClickListener(v -> ((Function1<Object, Unit>) (Function1) listener).invoke(new Either.Right<>(new PayResult("gpay-token", "VISA"))));
                return googlePay.get();
            }
        });
        // The feature is enabled and made the customer's default payment type, so the generate
        // screen offers this button.
        app.getSettings().setGooglePayEnabled(true);
        Injection.INSTANCE.provideCustomerRepository(app).setCustomerDefaultPaymentType(Restaurant.PaymentType.GooglePay);
        int before = serverCards(flow).size();

        ReloadCardActivity generate = Robolectric.buildActivity(ReloadCardActivity.class,
                ReloadCardActivity.callingIntentGenerateCard(flow.host, "Burger Co. Gift Card", 10, "", false, 10)).setup().get();
        ((EditText) generate.findViewById(R.id.password_et)).setText("secret12");
        ((EditText) generate.findViewById(R.id.password_reenter_et)).setText("secret12");
        // The click answers at once with the token, so the card purchase proceeds with no saved
        // card.
        googlePay.get().performClick();
        waitFor(generate::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(generate).getResultCode());
        // Success means the screen finished with RESULT_OK and the server holds exactly one more
        // card.
        assertEquals(before + 1, serverCards(flow).size());
    }

    /** The customer's cards with balances as the server holds them now. */
    private static List<CustomerCard> serverCards(SdkCardFlow flow) {
        CustomerServiceManager customers = TacitApp.getInstance(flow.host).getCustomerManager();
        Customer pat = customers.getCustomer();
        // The callback stores the response in an AtomicReference, the wait polls it until it is
        // set, and any error fails the test. The array comes back as a fixed-size list backed by
        // the array.
        AtomicReference<Response<CustomerCard[]>> answer = new AtomicReference<>();
        customers.getCustomerCardsWithBalance(pat, (c, r) -> answer.set(r));
        waitFor(() -> answer.get() != null);
        assertNull(answer.get().getError());
        return java.util.Arrays.asList(answer.get().getResult());
    }

    private static CustomerCard card(List<CustomerCard> cards, String number) {
        // Returns the first card with the number, and throws AssertionError when there is none, so
        // a missing card fails as a test failure.
        for (CustomerCard c : cards) if (number.equals(c.getNumber())) return c;
        throw new AssertionError(number + " not on the server");
    }

    /**
     * Keeps the server's order; it is used only for membership checks against the snapshot.
     */
    private static List<String> numbers(List<CustomerCard> cards) {
        List<String> out = new ArrayList<>();
        for (CustomerCard c : cards) out.add(c.getNumber());
        return out;
    }

    /** Pages to the card with this number and returns its balance row. */
    private static String select(MyCardsFragment list, String number) {
        // The barcode view is reused across pages, so it is cleared before each page and
        // setBalance refills it; this keeps an earlier page's number from being mistaken for the
        // current one.
        TextView barcode = list.getView().findViewById(R.id.barcode);
        for (int i = 0; i < list.mPagerAdapter.getCount(); i++) {
            list.mCardsPager.setCurrentItem(i);
            barcode.setText("");
            list.setBalance(i);
            // A non-empty barcode means this page's card has loaded; if no page matches after
            // every one is tried, an AssertionError names the number.
            waitFor(() -> barcode.getText().length() > 0);
            if (number.equals(barcode.getText().toString())) {
                ViewGroup rows = list.getView().findViewById(R.id.balances_layout);
                // Only the first balance row is read, for example "$10.00" for a new $10 card.
                return ((TextView) rows.getChildAt(0).findViewById(R.id.balance_text)).getText().toString();
            }
        }
        throw new AssertionError(number + " not in the wallet");
    }

    /**
     * Opens the manage popup for the current page, asserts that it is showing, and taps the row
     * with the given id.
     */
    private static void action(MyCardsFragment list, int id) {
        list.getView().findViewById(R.id.manage_cards_image).performClick();
        Dialog manage = ShadowDialog.getLatestDialog();
        assertTrue(manage.isShowing());
        manage.findViewById(id).performClick();
    }

    /**
     * Waits for the child to finish, then gives its result code and intent to the parent; the
     * child's own intent lets Robolectric find which request it answers.
     */
    private static void back(Activity parent, Activity child) {
        waitFor(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Looks the fragment up by its tag and treats it as absent until its dialog exists.
     */
    private static DialogFragment offers(FragmentActivity activity) {
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Offers dialog");
        return f == null || f.getDialog() == null ? null : f;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Walks the view tree depth first and joins each text view's text, each followed by a newline;
     * other views add nothing themselves.
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) b.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return b.toString();
    }
}
