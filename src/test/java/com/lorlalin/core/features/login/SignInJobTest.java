/*
 * Runs the sign-in, sign-up, password change and reset screens under Robolectric against the test
 * backend, starting from a guest customer. Each test builds real activities from the intents the
 * previous screen started, fills fields and clicks buttons. It then waits until the screen
 * finishes or a dialog or error line appears. signInWith and signUpWith reduce that outcome to the
 * shown message or null, so one screen can be checked for several refusals and then a success.
 * changePassword similarly reduces the change screen to closed-with-OK or not. The app's customer
 * manager then shows who is signed in.
 */
package com.lorlalin.core.features.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.old.activities.ChangePasswordActivity;
import com.lorlalin.core.old.fragments.dialogs.EditTextDialogFragment;

import com.lorlalin.core.features.menu.MenuFlow;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.lorlalin.core.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22: a guest signs in, signs up (also with a loyalty card), changes and resets the password from the sign-in screens (the reset with the code the backend printed). */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {

    /**
     * The app singleton, set in setUp; its customer manager is where each test checks who is
     * signed in.
     */
    private TacitApp app;

    @Before
    public void setUp() {
        TestBackend.connectServices("sign-in-job");
        app = TacitApp.getInstance(RuntimeEnvironment.getApplication());
        // Tests start only once a guest customer is present, so each successful sign-in shows as a
        // change away from guest.
        waitFor(() -> app.getCustomerManager().getCustomer() != null && app.getCustomerManager().getCustomer().isGuest());
    }

    @Test
    public void signInChecksEmailAndPasswordAndTheServerAnswer() {
        ActivityController<SignInActivity> signIn = Robolectric.buildActivity(SignInActivity.class).setup();
        // The first screen's button only starts SigninActivityFirstScreen, where the form lives.
        signIn.get().findViewById(R.id.btn_sign_in).performClick();
        Intent intent = shadowOf(signIn.get()).getNextStartedActivity();
        assertEquals(SigninActivityFirstScreen.class.getName(), intent.getComponent().getClassName());
        // Built from the started intent so the form screen receives the same extras a real start
        // would give it.
        SigninActivityFirstScreen screen = Robolectric.buildActivity(SigninActivityFirstScreen.class, intent).setup().get();

        // The refusals come in order: an email without a domain suffix gives the missing-email
        // message, an empty password the wrong-password one, and a wrong password the server's
        // message. assertShown checks containment, so other alert text may surround each message.
        assertShown(screen.getString(R.string.msg_missinng_email), signInWith(screen, "pat@example", "secret1"));
        assertShown(screen.getString(R.string.password_is_wrong), signInWith(screen, "pat@example.com", ""));
        assertShown("The email or password is incorrect", signInWith(screen, "pat@example.com", "secret2"));
        // After the three refusals the customer must still be the guest.
        assertTrue(app.getCustomerManager().getCustomer().isGuest());

        // null means the screen finished instead of showing an alert.
        assertEquals(null, signInWith(screen, "pat@example.com", "secret1"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Customer pat = app.getCustomerManager().getCustomer();
        assertFalse(pat.isGuest());
        assertEquals("Pat", pat.getFirst());
        // The first screen is paused before it receives the result, as when another activity is in
        // front; receiving RESULT_OK must make it finish with OK as well.
        signIn.pause();
        shadowOf(signIn.get()).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(signIn.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signIn.get()).getResultCode());
    }

    @Test
    public void signUpRefusesATakenEmailThenPasswordIsChangedAndReset() {
        ActivityController<SignInActivity> signIn = Robolectric.buildActivity(SignInActivity.class).setup();
        signIn.get().findViewById(R.id.btn_sign_up).performClick();
        Intent intent = shadowOf(signIn.get()).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), intent.getComponent().getClassName());
        // visible() attaches the window; the wait then covers the form fields appearing after
        // setup.
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, intent).setup().visible().get();
        waitFor(() -> signUp.findViewById(R.id.sign_up_first_name) != null);

        // A 3-character password is refused as too short, and unequal passwords as not matching.
        // An email differing only in case from a registered one is expected to be refused by the
        // server.
        assertShown(signUp.getString(R.string.pass_should_be_longer), signUpWith(signUp, "rio@example.com", "abc", "abc"));
        assertShown(signUp.getString(R.string.pass_dont_match), signUpWith(signUp, "rio@example.com", "riverside", "riverside2"));
        assertShown("The email is already registered", signUpWith(signUp, "PAT@example.com", "riverside", "riverside"));
        assertEquals(null, signUpWith(signUp, "rio@example.com", "riverside", "riverside"));
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        Customer rio = app.getCustomerManager().getCustomer();
        assertEquals("rio@example.com", rio.getEmail());
        // signUpWith typed "(212) 555 01429", which is stored as 212-555-0142: only digits are
        // kept, dashes are inserted and input stops at ten digits, so the final 9 is dropped.
        assertEquals("212-555-0142", rio.getPhone());
        assertFalse(rio.isGuest());

        // Change the password of the signed-in customer: too short first, then accepted.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // A 5-character new password is refused: the screen clears the field, which changePassword
        // reports as false, and the field's hint then shows the length rule.
        assertFalse(changePassword(change, "riverside", "short"));
        assertEquals(change.getString(R.string.hint_password_length), ((EditText) change.findViewById(R.id.change_password_new_password)).getHint().toString());
        assertTrue(changePassword(change, "riverside", "river-2025"));

        // Forgot password: the emailed temporary password replaces the old one, and the change screen opens in reset mode.
        SigninActivityFirstScreen screen = Robolectric.buildActivity(SigninActivityFirstScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.sign_in_email_text)).setText("rio@example.com");
        // Opens the reset dialog for the email typed into the sign-in field.
        screen.findViewById(R.id.forgot_password_text).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The positive button confirms the reset for that email.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_positive).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent reset = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("rio@example.com", reset.getStringExtra("CUSTOMER_EMAIL"));
        // After the reset, the password set earlier no longer works.
        assertShown("The email or password is incorrect", signInWith(screen, "rio@example.com", "river-2025"));
        // sentCode is filled by the test backend once it sends the temporary password; it then
        // serves as the old password on the reset change screen.
        waitFor(() -> TestBackend.sentCode != null);
        assertTrue(changePassword(Robolectric.buildActivity(ChangePasswordActivity.class, reset).setup().get(), TestBackend.sentCode, "river-2026"));
        // Signing in with the password chosen through the reset completes the cycle.
        assertEquals(null, signInWith(screen, "rio@example.com", "river-2026"));
    }

    @Test
    public void passwordResetAfterACardNumberDialogKeepsTheWholeEmail() {
        // a card-number dialog (as the loyalty sign-up opens) must not limit the reset dialog's field
        EditTextDialogFragment.newInstance("Card number", "", "1234 5678", "Add", "", false, true);
        // The card-number dialog is only created and never shown; the reset dialog built
        // afterwards must still hold the full typed email.
        SigninActivityFirstScreen screen = Robolectric.buildActivity(SigninActivityFirstScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.sign_in_email_text)).setText("rio@example.com");
        screen.findViewById(R.id.forgot_password_text).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog field is prefilled from the sign-in email field, and all 15 characters must
        // come through.
        assertEquals("rio@example.com", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text)).getText().toString());
    }

    @Test
    public void loyaltySignUpChecksTheEmailAndRegistersTheCustomersCard() {
        Bundle loyalty = new Bundle();
        loyalty.putBoolean("SignUpWithLoyalty", true);
        loyalty.putBoolean("ClientAppLoyaltyProgram", true);
        // Both loyalty settings are applied to the app settings before the sign-in screen is
        // built, so sign-up includes the loyalty pages.
        app.getSettings().applyExtraSettings(loyalty);
        ActivityController<SignInActivity> signIn = Robolectric.buildActivity(SignInActivity.class).setup();
        signIn.get().findViewById(R.id.btn_sign_up).performClick();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, shadowOf(signIn.get()).getNextStartedActivity()).setup().visible().get();
        waitFor(() -> signUp.findViewById(R.id.sign_up_email) != null);

        EditText email = signUp.findViewById(R.id.sign_up_email);
        email.setText("pat@example.com");
        // The editor action triggers the email check, which answers asynchronously with either the
        // error line or the check icon.
        email.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        waitFor(() -> signUp.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        assertEquals("The email pat@example.com is already registered.", ((TextView) signUp.findViewById(R.id.error_text_field)).getText().toString());

        email.setText("lee@example.com");
        email.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        // Waits for either outcome; the later page changes and card check would fail if this email
        // were refused.
        waitFor(() -> signUp.findViewById(R.id.check_icon).getVisibility() == View.VISIBLE
                || signUp.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        ((EditText) signUp.findViewById(R.id.sign_up_first_name)).setText("Lee");
        ((EditText) signUp.findViewById(R.id.sign_up_last_name)).setText("Park");
        ((EditText) signUp.findViewById(R.id.sign_up_password)).setText("leepark1");
        ((EditText) signUp.findViewById(R.id.sign_up_re_enter_password)).setText("leepark1");
        ((EditText) signUp.findViewById(R.id.sign_up_phone)).setText("2125550177");
        // With the first page filled, next moves the pager to page 1.
        signUp.findViewById(R.id.next).performClick();
        CustomViewPager pages = signUp.findViewById(R.id.pager);
        waitFor(() -> pages.getCurrentItem() == 1);

        signUp.findViewById(R.id.add_loyalty_card).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog cardDialog = ShadowDialog.getLatestDialog();
        ((EditText) cardDialog.findViewById(R.id.edit_text)).setText("7007 1100 0000 0029");
        // Confirming the card moves the pager to page 2, which shows the number with its spaces
        // removed: "7007 1100 0000 0029" becomes "7007110000000029".
        cardDialog.findViewById(R.id.dlg_btn_positive).performClick();
        waitFor(() -> pages.getCurrentItem() == 2);
        assertEquals("7007110000000029", ((TextView) signUp.findViewById(R.id.email_tv)).getText().toString());
        signUp.findViewById(R.id.add_my_card).performClick();
        waitFor(signUp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        Customer lee = app.getCustomerManager().getCustomer();
        assertEquals("lee@example.com", lee.getEmail());
        assertFalse(lee.isGuest());
        // A one-element array lets the lambda store the callback's result; the wait polls until it
        // is set.
        CustomerCard[][] cards = new CustomerCard[1][];
        app.getCustomerManager().getCustomerCardsWithBalance(lee, (context, response) -> cards[0] = response.getResult());
        waitFor(() -> cards[0] != null);
        // The new account holds exactly one card, and it is the one entered.
        assertEquals(1, cards[0].length);
        assertEquals("7007110000000029", cards[0][0].getNumber());
    }

    /** The email check answering after the user left the sign-up screen changes nothing. */
    @Test
    public void emailCheckAnsweredAfterTheSignUpClosedIsDropped() {
        // Built directly, without the sign-in screen, since only its SignUpFragment is needed.
        ActivityController<SignUpActivity> signUp = Robolectric.buildActivity(SignUpActivity.class).setup();
        waitFor(() -> signUp.get().findViewById(R.id.sign_up_email) != null);
        SignUpFragment page = (SignUpFragment) signUp.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SignUpFragment).findFirst().get();
        // The activity is destroyed first, then a late positive email check is delivered to the
        // fragment; the test passes as long as that call throws nothing.
        signUp.pause().stop().destroy();
        page.onEmailValidated(true, "", "pat@example.com");
    }

    /** Fills the sign-in form and taps sign in; returns the alert shown, or null when the screen closed. */
    private static String signInWith(SigninActivityFirstScreen screen, String email, String password) {
        // The dialog from before the tap is remembered so a stale alert from an earlier attempt is
        // not mistaken for the new one; the wait also requires text in the new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        ((EditText) screen.findViewById(R.id.sign_in_email_text)).setText(email);
        ((EditText) screen.findViewById(R.id.sign_in_password_text)).setText(password);
        screen.findViewById(R.id.btn_sign_in).performClick();
        waitFor(() -> screen.isFinishing() || (ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && !dialogTexts().isEmpty()));
        if (screen.isFinishing()) return null;
        // Texts are joined with "|" so assertShown can search all of them at once.
        String message = String.join("|", dialogTexts());
        // Dismissed so the next attempt starts with no alert showing.
        ShadowDialog.getLatestDialog().dismiss();
        return message;
    }

    /** Fills the sign-up page and taps next; returns the error line shown, or null when the screen closed. */
    private static String signUpWith(SignUpActivity screen, String email, String password, String again) {
        Dialog before = ShadowDialog.getLatestDialog();
        ((EditText) screen.findViewById(R.id.sign_up_first_name)).setText("Rio");
        ((EditText) screen.findViewById(R.id.sign_up_last_name)).setText("Banks");
        ((EditText) screen.findViewById(R.id.sign_up_email)).setText(email);
        ((EditText) screen.findViewById(R.id.sign_up_password)).setText(password);
        ((EditText) screen.findViewById(R.id.sign_up_re_enter_password)).setText(again);
        EditText phone = screen.findViewById(R.id.sign_up_phone);
        // Cleared and then appended one character at a time, so the field's input handling sees
        // each character as it is entered.
        phone.setText("");
        for (char c : "(212) 555 01429".toCharArray()) phone.getText().append(c); // typed: digits only, dashed, ten at most
        // Hides any error left from the previous attempt; otherwise the wait below would return at
        // once on the old error.
        screen.findViewById(R.id.error_layout).setVisibility(View.GONE);
        screen.findViewById(R.id.next).performClick();
        waitFor(() -> screen.isFinishing() || screen.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE
                || (ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing() && !dialogTexts().isEmpty()));
        if (screen.isFinishing()) return null;
        // An inline error line is returned in preference to a dialog.
        if (screen.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE) {
            return ((TextView) screen.findViewById(R.id.error_text_field)).getText().toString();
        }
        String message = String.join("|", dialogTexts());
        ShadowDialog.getLatestDialog().dismiss();
        return message;
    }

    private static void assertShown(String expected, String shown) {
        // Containment, not equality; the shown text is the failure message, and null (screen
        // closed) fails.
        assertTrue(shown, shown != null && shown.contains(expected));
    }

    /** Fills the change-password form and saves; true when the screen closed with OK, false when it cleared the new password. */
    private static boolean changePassword(ChangePasswordActivity screen, String old, String neu) {
        // The new-password field is kept to detect a refusal, since the screen empties it when the
        // password is rejected.
        EditText typed = screen.findViewById(R.id.change_password_new_password);
        ((EditText) screen.findViewById(R.id.change_password_last_password)).setText(old);
        typed.setText(neu);
        ((EditText) screen.findViewById(R.id.change_password_re_enter_password)).setText(neu);
        screen.findViewById(R.id.change_password_save_text).performClick();
        waitFor(() -> screen.isFinishing() || typed.length() == 0);
        // Finishing alone is not enough: the result code must also be RESULT_OK.
        return screen.isFinishing() && shadowOf(screen).getResultCode() == Activity.RESULT_OK;
    }

    private static List<String> dialogTexts() {
        // Reads every text under the latest dialog's decor view, so callers must first make sure a
        // dialog exists.
        return MenuFlow.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
