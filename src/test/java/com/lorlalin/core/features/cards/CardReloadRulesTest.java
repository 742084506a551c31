/*
 * Exercises the reload and transfer screens on the card flow from SdkCardFlow. setUp finds the
 * gift card through CustomerCardsRepository and records its available balance as the baseline for
 * each test's totals. Each card lookup refreshes the repository and waits for its callback, so
 * balances come from the backend. Screens are built from intents and driven by clicks and editor
 * actions. Assertions read label text, the activity result and the error dialog's tag. The
 * choreographer is paused for every test and unpaused again in tearDown.
 */
package com.lorlalin.core.features.cards;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.PaymentCardBalance;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.features.Injection;
import com.lorlalin.core.features.data.CustomerCardsRepository;
import com.lorlalin.core.old.activities.TransferFundsActivity;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.old.fragments.dialogs.QuestionAlertFragment;
import com.lorlalin.core.sdk.SdkCardFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.lorlalin.core.TestBackend.waitFor;
import static com.lorlalin.core.features.cards.MyCardsJobTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardReloadRulesTest {

    private SdkCardFlow flow;
    private CustomerCardsRepository cards;
    private CustomerCard gift;
    /**
     * The balance before any reload in the current test, set anew in setUp.
     */
    private double before;

    @Before
    public void setUp() {
        flow = new SdkCardFlow(true);
        // Paused here and unpaused in tearDown, so the static shadow state does not leak into
        // later tests.
        ShadowChoreographer.setPaused(true);
        cards = Injection.INSTANCE.provideCustomerCardsRepository(TacitApp.getInstance(flow.host));
        // Looks up a fresh copy through a refresh, so the baseline balance is current.
        gift = card(cards, "6006100000000017");
        before = gift.getPaymentCardBalance().getTotalAvailableAmount();
    }

    @After
    public void tearDown() {
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void reloadKeepsProgramMinimumTransferNeedsBalanceNumbersMasked() {
        // program 10 has MinAmount 10: a typed 5 is refused and the amount shown and charged stays 10
        ReloadCardActivity reload = Robolectric.buildActivity(ReloadCardActivity.class,
                ReloadCardActivity.callingIntentForReloadCard(flow.host, gift, 0)).setup().get();
        // Only the last four digits of the card number are shown.
        assertEquals("My card **** 0017", text(reload, R.id.my_card_text));
        assertEquals("$10", text(reload, R.id.balace_1));
        // Choosing another amount reveals the entry field. A typed 5 with Done is then expected to
        // leave the field open, show the minimum in its hint and keep the amount at the program
        // minimum.
        reload.findViewById(R.id.other_balance_text).performClick();
        EditText typed = reload.findViewById(R.id.enter_amount);
        typed.setText("5");
        typed.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(View.VISIBLE, typed.getVisibility());
        assertEquals("Enter amount (min $10)", typed.getHint().toString());
        assertEquals("$10", text(reload, R.id.reload_balance_text));
        reload.findViewById(R.id.reload_card_btn).performClick();
        waitFor(reload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reload).getResultCode());
        // The new balance comes back as a Parcelable extra under the key "transfered_balance",
        // spelled as the screen writes it. The 0.001 tolerance allows for comparing doubles.
        PaymentCardBalance reloaded = shadowOf(reload).getResultIntent().getParcelableExtra("transfered_balance");
        assertEquals(before + 10, reloaded.getTotalAvailableAmount(), 0.001);

        // a card with nothing on it: the server answers ERR402 and the screen shows its message
        AtomicReference<PaymentCardBalance> empty = new AtomicReference<>();
        // Registers a second card for transfer through the repository, outside any screen. The
        // balance it returns becomes the cardBalance extra below. An error fails the test
        // immediately.
        cards.addCardForTransfer(gift.getPaymentCardProgram().getProgramId(), TacitApp.getInstance(flow.host).getCustomerManager().getCustomer().getId(),
                gift.getCardId(), "6006100000000033", new LoadDataCallback<PaymentCardBalance>() {
                    public void onDataLoaded(PaymentCardBalance b) { empty.set(b); }
                    public void onDataNotAvailable(String e) { throw new AssertionError(e); }
                });
        waitFor(() -> empty.get() != null);
        Intent intent = new Intent(flow.host, TransferFundsActivity.class)
                .putExtra("customer", TacitApp.getInstance(flow.host).getCustomerManager().getCustomer())
                .putExtra("defaultCard", (android.os.Parcelable) card(cards, "6006100000000017"))
                .putExtra("cardBalance", (android.os.Parcelable) empty.get());
        TransferFundsActivity transfer = Robolectric.buildActivity(TransferFundsActivity.class, intent).setup().get();
        assertEquals("**** 0033", text(transfer, R.id.new_card_number_text));
        assertEquals("**** 0017", text(transfer, R.id.my_card_nuber_text));
        // The confirmation question appears without any click. The test presses its positive
        // button by calling onClick directly on its dialog.
        waitFor(() -> find(transfer, QuestionAlertFragment.class) != null);
        QuestionAlertFragment confirm = find(transfer, QuestionAlertFragment.class);
        confirm.onClick(confirm.getDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> alert(transfer) != null);
        // The error dialog carries the server's message as its fragment tag. The screen must stay
        // open after the error.
        assertEquals("The card 6006100000000033 has no balance to transfer", alert(transfer).getTag());
        assertFalse(transfer.isFinishing());
    }

    @Test
    public void aNeededAmountRoundsUpToFiveAndCardsClearedAfterAReloadLoadAgain() {
        // 13 needed: the next multiple of five, 15, is asked for and charged
        ReloadCardActivity reload = Robolectric.buildActivity(ReloadCardActivity.class,
                ReloadCardActivity.callingIntentForReloadCard(flow.host, gift, 13)).setup().get();
        assertEquals("$15", text(reload, R.id.reload_balance_text));
        reload.findViewById(R.id.reload_card_btn).performClick();
        waitFor(reload::isFinishing);

        // cards cleared right after the reload (an access code added) come from the server again
        cards.removeCards();
        // The expected total is the baseline plus 15, which shows that the rounded amount was
        // actually charged.
        assertEquals(before + 15, card(cards, "6006100000000017").getPaymentCardBalance().getTotalAvailableAmount(), 0.001);
    }

    @Test
    public void aTypedThresholdOfJustAPointIsRefused() {
        ReloadCardActivity auto = Robolectric.buildActivity(ReloadCardActivity.class,
                ReloadCardActivity.callingIntentForReloadCard(flow.host, gift, 0)).setup().get();
        // Turns on auto reload, opens the threshold choice and picks the typed option before
        // entering a lone decimal point.
        auto.findViewById(R.id.auto_reload_switch).performClick();
        auto.findViewById(R.id.reload_card_with_balance_text).performClick();
        auto.findViewById(R.id.other_under_balance_text).performClick();
        EditText typed = auto.findViewById(R.id.enter_under_balance);
        typed.setText(".");
        typed.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The entry is not a number, so the field is expected to stay open and the screen to stay
        // unfinished.
        assertEquals(View.VISIBLE, typed.getVisibility());
        assertFalse(auto.isFinishing());
    }

    /**
     * Refreshes before reading, so a cached list is not reused. It returns the first card with the
     * given number and fails the test if none is listed.
     */
    private static CustomerCard card(CustomerCardsRepository cards, String number) {
        AtomicReference<List<CustomerCard>> all = new AtomicReference<>();
        cards.refreshCards();
        cards.getCardsWithBalance(new LoadDataCallback<List<CustomerCard>>() {
            public void onDataLoaded(List<CustomerCard> list) { all.set(list); }
            public void onDataNotAvailable(String e) { throw new AssertionError(e); }
        });
        waitFor(() -> all.get() != null);
        for (CustomerCard c : all.get()) if (number.equals(c.getNumber())) return c;
        throw new AssertionError(number + " not listed");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Skips QuestionAlertFragment, the confirmation dialog, because it is itself an AlertFragment.
     * It returns null until an error alert has a dialog, so waitFor can poll on it.
     */
    private static AlertFragment alert(TransferFundsActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AlertFragment && !(f instanceof QuestionAlertFragment) && ((AlertFragment) f).getDialog() != null) return (AlertFragment) f;
        }
        return null;
    }
}
