/*
 * Walks one wallet session end to end: it lists the starting cards, adds an existing card, moves
 * its funds to the selected card, then reloads that card and checks the balance after each step.
 * select pages by position and waits for the barcode, action taps a manage popup row, and back
 * hands a finished child's result to the wallet by hand. find locates the dialog fragments the
 * steps depend on, and skips alert fragments without a dialog.
 */
package com.lorlalin.core.features.cards;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorlalin.core.R;
import com.lorlalin.core.old.activities.TransferFundsActivity;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.old.fragments.dialogs.EditTextDialogFragment;
import com.lorlalin.core.old.fragments.dialogs.QuestionAlertFragment;
import com.lorlalin.core.sdk.SdkCardFlow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import static com.lorlalin.core.TestBackend.waitFor;
import static com.lorlalin.core.features.menu.MenuFlow.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCardsJobTest {

    /**
     * OTHER_GIFT is the card added during the test; the other two are in the wallet from the
     * start.
     */
    private static final String GIFT = "6006100000000017", LOYALTY = "7007110000000011", OTHER_GIFT = "6006100000000025";

    @After
    public void tearDown() {
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void walletListsCardsThenAddTransferAndReloadChangeIt() {
        SdkCardFlow flow = new SdkCardFlow(true);
        flow.present(sdk -> sdk.presentGiftCards(flow.host, 1, 5));
        // The wait ends whether the prepare screen finishes or starts the wallet, and the
        // assertion then rejects the finishing case.
        waitFor(() -> flow.prepare.isFinishing() || shadowOf(flow.prepare).peekNextStartedActivity() != null);
        assertFalse(flow.prepare.isFinishing());
        // the list's loading spinner restarts its animation forever
        ShadowChoreographer.setPaused(true);
        MyCardsActivity wallet = next(flow.prepare, MyCardsActivity.class);
        MyCardsFragment list = (MyCardsFragment) wallet.getSupportFragmentManager().findFragmentById(R.id.detail_fl);
        waitFor(() -> list.mPagerAdapter != null);
        assertEquals(2, list.mPagerAdapter.getCount());
        // The loyalty card is on the first page and shows both money and points; the gift card is
        // second.
        assertEquals("$12.50 / 1250.00 Points", select(list, 0, LOYALTY));
        assertEquals("$25.00", select(list, 1, GIFT));

        // after a reload the repository answers card lists from its cache for 20 s, so the reload comes last
        action(list, R.id.add_card_layout);
        AddCardActivity add = next(wallet, AddCardActivity.class);
        waitFor(() -> add.findViewById(R.id.addExistingCard).isEnabled());
        add.findViewById(R.id.addExistingCard).performClick();
        waitFor(() -> find(add, EditTextDialogFragment.class) != null);
        EditTextDialogFragment added = find(add, EditTextDialogFragment.class);
        added.getEditText().setText(OTHER_GIFT);
        // The dialog's positive button is answered by calling its click handler directly.
        added.onClick(added.getDialog(), DialogInterface.BUTTON_POSITIVE);
        back(wallet, add);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        waitFor(() -> list.mPagerAdapter.getCount() == 3);
        // The added card becomes the third page with $40.00, and the gift card still has $25.00.
        assertEquals("$40.00", select(list, 2, OTHER_GIFT));
        assertEquals("$25.00", select(list, 1, GIFT));

        action(list, R.id.transfer_funds_layout);
        waitFor(() -> find(wallet, EditTextDialogFragment.class) != null);
        EditTextDialogFragment number = find(wallet, EditTextDialogFragment.class);
        number.getEditText().setText(OTHER_GIFT);
        number.onClick(number.getDialog(), DialogInterface.BUTTON_POSITIVE);
        TransferFundsActivity transfer = next(wallet, TransferFundsActivity.class);
        // The transfer screen shows the added card's $40.00 that is about to move.
        assertEquals("$40.00", ((TextView) transfer.findViewById(R.id.new_card_balance_text)).getText().toString());
        waitFor(() -> find(transfer, QuestionAlertFragment.class) != null);
        QuestionAlertFragment confirm = find(transfer, QuestionAlertFragment.class);
        confirm.onClick(confirm.getDialog(), DialogInterface.BUTTON_POSITIVE);
        back(wallet, transfer);
        // The transfer screen finishes with result code 1233, which back passes to the wallet.
        assertEquals(1233, shadowOf(transfer).getResultCode());
        // the emptied card leaves the list, which holds only cards with a balance
        waitFor(() -> list.mPagerAdapter.getCount() == 2 && "$65.00".equals(balance(list)));

        action(list, R.id.reload_layout);
        ReloadCardActivity reload = next(wallet, ReloadCardActivity.class);
        // The second preset amount gives a $15 reload, so the gift card should go from $65.00 to
        // $80.00.
        reload.findViewById(R.id.balace_2).performClick();
        assertEquals("$15", ((TextView) reload.findViewById(R.id.reload_balance_text)).getText().toString());
        reload.findViewById(R.id.reload_card_btn).performClick();
        back(wallet, reload);
        waitFor(() -> "$80.00".equals(balance(list)));
    }

    /** Pages to a card and waits for its barcode; returns the balance row. */
    private static String select(MyCardsFragment list, int position, String number) {
        // Unlike a loop over pages, this trusts the given position and only waits for the barcode
        // to show the expected number.
        list.mCardsPager.setCurrentItem(position);
        TextView barcode = list.getView().findViewById(R.id.barcode);
        waitFor(() -> number.equals(barcode.getText().toString()));
        return balance(list);
    }

    private static String balance(MyCardsFragment list) {
        ViewGroup rows = list.getView().findViewById(R.id.balances_layout);
        // Returns null while the balance rows are empty, so the waits that compare with equals
        // simply keep polling.
        return rows.getChildCount() == 0 ? null : ((TextView) rows.getChildAt(0).findViewById(R.id.balance_text)).getText().toString();
    }

    /** Opens the card's manage popup and taps one of its actions. */
    private static void action(MyCardsFragment list, int id) {
        list.getView().findViewById(R.id.manage_cards_image).performClick();
        Dialog manage = ShadowDialog.getLatestDialog();
        assertTrue(manage.isShowing());
        manage.findViewById(id).performClick();
    }

    /** Waits for a child screen to finish and hands its result to the wallet. */
    private static void back(Activity wallet, Activity child) {
        waitFor(child::isFinishing);
        shadowOf(wallet).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Returns the first fragment of the class, or null; alert fragments whose dialog is gone or
     * not yet built are skipped so the test does not click a dialog that is not there.
     */
    static <T extends Fragment> T find(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && !(f instanceof AlertFragment && ((AlertFragment) f).getDialog() == null)) return cls.cast(f);
        }
        return null;
    }
}
