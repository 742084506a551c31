/*
 * Runs the email-and-password sign-in screen. A successful login sets RESULT_OK, may notify the
 * static sign-in listener, requests the customer's cards, and closes the screen. The
 * forgot-password link opens a dialog tagged "EMAIL" whose positive button triggers a password
 * reset. Depending on the external-account-provider setting, the reset either shows an email-sent
 * alert or opens ChangePasswordActivity for a result. An OK result from sign-up or from the
 * password change is passed back with RESULT_OK, and the screen finishes.
 */
package com.lorlalin.core.features.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;

import com.ellaza.asyncrequest.errors.ResponseError;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.PaymentCardBalance;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.managers.handlers.OnUserSignin;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.activities.ChangePasswordActivity;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.old.fragments.dialogs.EditTextDialogFragment;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.listeners.OnUserCardsChangedListener;

import java.util.List;

public class SigninActivityFirstScreen extends BaseActivity implements View.OnClickListener,
        EditTextDialogFragment.Callback {
    private static final String KEY_PENDING_SIGN_IN_INFO = "PENDING_SIGN_IN_INFO";
    /**
     * Static, so one listener is shared by every instance of this screen and outlives each one; it
     * must be set before a login succeeds, and it is only called when the screen was opened with
     * "open_add_popup" true.
     */
    private static OnUserSignin mListener;
    private EditText mEmail;
    private EditText mPassword;
    /**
     * Request codes that onActivityResult matches to tell a finished sign-up or password change
     * apart from other results.
     */
    private final static int SIGN_UP = 223;
    private final static int CHANGE_PASSWORD = 225;
    private View mMessage;
    private RelativeLayout mBackButton;
    /**
     * Read from the "open_add_popup" intent extra in onCreate; while it stays false, a successful
     * login does not call the static listener.
     */
    private boolean mOpenAddCardDialog = false;

    public static void setUserSigninListener(OnUserSignin listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Window features must be requested before setContentView adds content, or Android throws,
        // so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(bundle);
        setContentView(R.layout.activity_sign_in_first_screen);

        if (getIntent().hasExtra("open_add_popup")){
            mOpenAddCardDialog = getIntent().getBooleanExtra("open_add_popup", false);
        }

        View decorView = getWindow().getDecorView();
        // Lets the layout extend behind the system bars while keeping its insets stable when the
        // bars show or hide.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        init();
    }

    /**
     * Wires the sign-in, back and forgot-password clicks to onClick and pre-fills the email field
     * from an "email" extra when the launching intent has one.
     */
    public void init() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
        ((Button) findViewById(R.id.btn_sign_in)).setOnClickListener(this);
        mBackButton = findViewById(R.id.back_btn);
        mBackButton.setOnClickListener(this);

        mMessage = findViewById(R.id.message);

        findTextView(R.id.forgot_password_text).setOnClickListener(this);
        mEmail = findEditText(R.id.sign_in_email_text);
        if (getIntent().hasExtra("email")) {
            String mail = getIntent().getStringExtra("email");
            mEmail.setText(mail);
        }
        mPassword = findEditText(R.id.sign_in_password_text);

    }

    @Override
    public void onClick(View button) {
        int id = button.getId();
        if (id == R.id.btn_sign_in) {
            login();
        } else if (id == R.id.btn_sign_up) {
            Intent intent = new Intent(this, SignUpActivity.class);
            intent.putExtra("CUSTOMER_EMAIL", mEmail.getText().toString());
            intent.putExtra("CUSTOMER_PASS", mPassword.getText().toString());
            ActivityNav.applyAnimAndStartActivityForResult(this, intent, SIGN_UP, ActivityNav.AnimType.SlideFromRightToLeft);
        } else if (id == R.id.forgot_password_text) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            showForgotPasswordDialog();
        } else if (id == R.id.back_btn) {
            finish();
        }
    }

    /**
     * Sends the login only when isValidValues passes; the success handler closes the keyboard,
     * sets RESULT_OK, then requests cards and finishes.
     */
    private void login() {
        if (isValidValues()) {
            final String pass = mPassword.getText().toString();
            String email = mEmail.getText().toString();
            Customer customer = new Customer();
            customer.setEmail(email);
            // Under an external account provider the password is sent as typed; otherwise it is
            // first passed through Utils.getMD5EncryptedString.
            if (getTacitApp().getSettings().isExternalAccountProvider()) {
                customer.setPassword(pass);
            } else {
                customer.setPassword(Utils.getMD5EncryptedString(pass));
            }
            getCustomerManager().loginCustomer(customer,
                    new RequestStateHandler<Customer>(SigninActivityFirstScreen.this) {
                        @Override
                        protected void onSuccess(Customer result) {
                                closeKeyboard();
                                setResult(RESULT_OK);
                                // Receives the password exactly as typed, not the value that was
                                // sent in the Customer.
                                checkResetPasswordRequiredFlag(pass);
                                if (mListener !=null && mOpenAddCardDialog) {
                                        mListener.onUserSignin();

                                }
                                // The card request runs after RESULT_OK is set, and its listener
                                // also calls finish once the cards change.
                                requestCustomerCards();
                                finish();
                        }
                    });
        } else {
            // Validation failed. If a password was entered, the email is treated as the problem;
            // if the password field is empty, the password message is shown instead.
            if (mPassword != null && !mPassword.getText().toString().isEmpty())
                showAlert("", getString(R.string.msg_missinng_email), false);
            else
            showAlert("", getString(R.string.password_is_wrong), false);
        }
    }

    /**
     * Asks the customer manager for the current customer's cards with balances; of all the
     * callbacks, only onUserCardsChanged acts, by finishing the screen.
     */
    private void requestCustomerCards() {
        OnUserCardsChangedListener cardsChangedListener = new OnUserCardsChangedListener() {
            @Override
            public void onError(ResponseError error) {

            }

            @Override
            public void onUserCardsAdded(Customer customer, CustomerCard customerCard) {

            }

            @Override
            public void onUserCardUpdated(CustomerCard customerCard, PaymentCardBalance paymentCardBalance) {

            }

            @Override
            public void onUserCardRemoved(CustomerCard customerCard, PaymentCardBalance paymentCardBalance, List<CustomerCard> customerCardList) {

            }

            @Override
            public void onUserCardsChanged(Customer customer) {
                finish();

            }

            @Override
            public void onUserBalanceChanged(PaymentCardBalance paymentCardBalance) {

            }
        };
        getCustomerManager().getCustomerCardsWithBalance(cardsChangedListener, getCustomerManager().getCustomer());

    }

    private boolean isValidValues() {
        boolean result = false;
        if (Utils.checkEmailIsValid(mEmail.getText().toString()) &&
                !mEmail.getText().toString().equalsIgnoreCase("")) {
            if (mPassword != null && !mPassword.getText().toString().equalsIgnoreCase("")) {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both a completed sign-up and a completed password change count as signed in, so the OK
        // result is forwarded to this screen's caller.
        if ((requestCode == SIGN_UP || requestCode == CHANGE_PASSWORD) && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The dialog is pre-filled with whatever is in the email field, and its "EMAIL" tag is what
     * onPositiveChosen checks before acting.
     */
    private void showForgotPasswordDialog() {
        EditTextDialogFragment resetPasswordDialog = EditTextDialogFragment.newInstance(
                getString(R.string.label_password_reset),
                mEmail.getText().toString(),
                getString(R.string.label_email),
                getString(R.string.sign_in_dialog_positiv_btn),
                getString(R.string.sign_in_dialog_negativ_btn),
                false);
        resetPasswordDialog.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        resetPasswordDialog.setPositiveButtonBackground(R.drawable.alert_positive_button);
        resetPasswordDialog.setNegativeButtonBackground(R.drawable.alert_negative_button);
        resetPasswordDialog.show(getSupportFragmentManager(), "EMAIL");
    }

    @Override
    public void onPositiveChosen(EditTextDialogFragment dialog) {
        // The tag check ensures only the reset dialog shown by showForgotPasswordDialog starts a
        // password reset.
        if ("EMAIL".equals(dialog.getTag())) {
            String email = dialog.getText();
            if (validateEmail(email))
                resetPassword(email);
        }
    }

    @Override
    public void onCancel(EditTextDialogFragment dialog) {

    }

    /**
     * Only rejects null or empty text; unlike isValidValues, it does not check the email format.
     */
    private boolean validateEmail(String text) {
        return text != null && !text.equalsIgnoreCase("");
    }


    private void resetPassword(String customerEmail) {
        final Customer customer = new Customer();
        customer.setEmail(customerEmail);
        getCustomerManager().resetPassword(customer, new RequestStateHandler<Customer>(SigninActivityFirstScreen.this) {
            @Override
            protected void onSuccess(Customer result) {
                // With an external provider, the reset is finished by email, so the hidden message
                // view is revealed and an alert is shown; otherwise the user changes the password
                // in-app, and that result comes back through onActivityResult.
                if (getTacitApp().getSettings().isExternalAccountProvider()) {
                    mMessage.setVisibility(View.VISIBLE);
                    AlertFragment alertFragment = AlertFragment.newInstance(getString(R.string.msg_email_sent));
                    alertFragment.setIconId(R.drawable.ic_email_sent);
                    alertFragment.show(getSupportFragmentManager());
                } else {
                    Intent intent = new Intent(SigninActivityFirstScreen.this, ChangePasswordActivity.class);
                    intent.putExtra("CUSTOMER_EMAIL", customer.getEmail());
                    startActivityForResult(intent, CHANGE_PASSWORD);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up (home) button closes the screen like the back button; every other item goes to
        // the default handling.
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
            case android.R.id.home:
                finish();
                return true;
        }
    }

    private void closeKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the email field's window token, which is valid for the whole window; flag 0 applies
        // no extra hiding conditions.
        inputManager.hideSoftInputFromWindow(this.mEmail.getWindowToken(), 0);
    }

    @Override
    public String getTrackableName() {
        return "SignIn";
    }

}
