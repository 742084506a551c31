/*
 * Works as the entry screen for authentication and routes the user to email sign-in, sign-up,
 * Facebook or Twitter sign-in, or a skip. Each route is started for a result with its own request
 * code. onActivityResult then uses the code and the result to finish with RESULT_OK, reopen
 * sign-in carrying an email, or move on to access-code entry. When settings require sign-up, the
 * skip and close controls are hidden, and the back key is always consumed. Password reset goes
 * through an EditTextDialogFragment tagged "EMAIL" and opens ChangePasswordActivity once the
 * request succeeds.
 */
package com.lorlalin.core.features.login;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.OpenProviderAuth;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.features.accesscode.AddAccessCodeActivity;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.activities.ChangePasswordActivity;
import com.lorlalin.core.old.activities.ProfileActivity;
import com.lorlalin.core.old.fragments.dialogs.EditTextDialogFragment;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.Utils;

import java.util.Objects;

public class SignInActivity extends BaseActivity implements View.OnClickListener, EditTextDialogFragment.Callback {
    /**
     * Returned by child screens to ask for email sign-in to be reopened; onActivityResult then
     * reads an "email" extra from the returned intent.
     */
    public static final int RESULT_GO_TO_SIGN_IN = 3;

    /**
     * Request codes that let onActivityResult tell results apart; SIGN_IN is the only public one.
     */
    public static final int SIGN_IN = 233;
    private static final int SIGN_UP = 223;
    private static final int CHANGE_PASSWORD = 225;
    private static final int REQUEST_CODE_SOCIAL_LOGIN = 226;
    private static final int REQUEST_ADD_ACCESS_CODE = 123;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        Objects.requireNonNull(getSupportActionBar()).hide();
        getIntent().hasExtra("open_add_popup");

        // Lets the layout draw behind the status bar while keeping a stable inset.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        init();
    }

    @Override
    public void setActionBarStyle() {
        super.setActionBarStyle();
        getSupportActionBar().hide();
    }

    @Override
    public boolean displayTopShadow() {
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public String getTrackableName() {
        return "SignIn";
    }

    public void init() {

        final View closeButton = findViewById(R.id.btn_close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When sign-up isn't required, the app uses access codes and the stored access
                // code ID is empty, closing opens AddAccessCodeActivity instead of finishing. The
                // signup_later branch in onClick applies the same rule.
                if (!getTacitApp().getSettings().getSignUpRequired() &&
                        getTacitApp().getSettings().isAppUseAccessCodes() &&
                        Utils.getAccessCodeID(SignInActivity.this).equals("")) {
                    Intent intent = new Intent(SignInActivity.this, AddAccessCodeActivity.class);
                    startActivityForResult(intent, REQUEST_ADD_ACCESS_CODE);
                } else {
                    finish();
                }
            }

        });
        Button btnSignIn = (Button) this.findViewById(R.id.btn_sign_in);
        btnSignIn.setOnClickListener(this);
        TextView signUpLater = (TextView) this.findViewById(R.id.signup_later);
        signUpLater.setOnClickListener(this);
        Button btnSignUp = (Button) this.findViewById(R.id.btn_sign_up);
        btnSignUp.setOnClickListener(this);
        getAppSettings().getSignInOptions();

        // Wraps each button's current background in a ripple with no mask, white for sign-in and
        // gray for sign-up; this only happens on API 21 and later, where RippleDrawable exists.
        Drawable signInBtnDrawable = btnSignIn.getBackground();
        Drawable signUpBtnDrawable = btnSignUp.getBackground();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RippleDrawable rippleDrawableSignIn = new RippleDrawable(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)), signInBtnDrawable, null);
            RippleDrawable rippleDrawableSignUp = new RippleDrawable(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.gray)), signUpBtnDrawable, null);
            btnSignIn.setBackground(rippleDrawableSignIn);
            btnSignUp.setBackground(rippleDrawableSignUp);
        }


        TextView txtSignInuHeader = (TextView) this.findViewById(R.id.sign_in_header_text);

        if (this.getResources().getBoolean(R.bool.hide_please_sign_in)) {
            txtSignInuHeader.setVisibility(View.GONE);
        }


        // A POPUP_INFO extra replaces the header text, even when the resource flag above has
        // hidden the header.
        if (getIntent().hasExtra("POPUP_INFO")) {
            txtSignInuHeader
                    .setText(getIntent().getStringExtra("POPUP_INFO"));
        }


        // Required sign-up removes both skip controls; since the back key is also consumed, the
        // screen then closes only through a result or the home item.
        if (getTacitApp().getSettings().getSignUpRequired()) {
            signUpLater.setVisibility(View.GONE);
            findViewById(R.id.btn_close).setVisibility(View.GONE);
        }

        // The social buttons only get click listeners when they are shown, so their branches in
        // onClick run only when the matching provider is enabled.
        if (getTacitApp().getSettings().isFacebookEnabled()) {
            findViewById(R.id.layout_sign_in_with_fb).setVisibility(View.VISIBLE);
            findTextView(R.id.btn_sign_in_with_fb).setOnClickListener(this);
        } else {
            findViewById(R.id.layout_sign_in_with_fb).setVisibility(View.GONE);
        }

        if (getTacitApp().getSettings().isTwitterEnabled()) {
            findViewById(R.id.layout_sign_in_with_tw).setVisibility(View.VISIBLE);
            findTextView(R.id.btn_sign_in_with_tw).setOnClickListener(this);

        } else {
            findViewById(R.id.layout_sign_in_with_tw).setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btn_sign_in) {
            Intent intent = new Intent(this, SigninActivityFirstScreen.class);
            ActivityNav.applyAnimAndStartActivityForResult(
                    this,
                    intent,
                    SIGN_IN,
                    ActivityNav.AnimType.SlideFromRightToLeft);
        } else if (id == R.id.btn_sign_up) {
            Intent intent = new Intent(this, SignUpActivity.class);
            ActivityNav.applyAnimAndStartActivityForResult(
                    this,
                    intent,
                    SIGN_UP,
                    ActivityNav.AnimType.SlideFromRightToLeft);
        } else if (id == R.id.signup_later) {
            if (!getTacitApp().getSettings().getSignUpRequired() &&
                    getTacitApp().getSettings().isAppUseAccessCodes() &&
                    Utils.getAccessCodeID(SignInActivity.this).equals("")) {
                Intent intent = new Intent(SignInActivity.this, AddAccessCodeActivity.class);
                startActivityForResult(intent, REQUEST_ADD_ACCESS_CODE);
            } else {
                finish();
            }
        } else if (id == R.id.btn_sign_in_with_fb) {
            // Both providers share REQUEST_CODE_SOCIAL_LOGIN, so onActivityResult handles their
            // results the same way.
            mTacitApp.getSocialHubManager().faceBookSignIn(this, REQUEST_CODE_SOCIAL_LOGIN);
        } else if (id == R.id.btn_sign_in_with_tw) {
            mTacitApp.getSocialHubManager().twitterSignIn(this, REQUEST_CODE_SOCIAL_LOGIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_SOCIAL_LOGIN && resultCode == RESULT_OK) {
            // The provider's result intent is turned into an OpenProviderAuth and sent to
            // loginOAuth.
            OpenProviderAuth auth = mTacitApp.getSocialHubManager().toNetwork(data);
            getCustomerManager().loginOAuth(auth, new RequestStateHandler<Customer>(this) {

                @Override
                protected void onSuccess(Customer response) {
                    // A customer with a null or empty phone is sent to ProfileActivity with the
                    // "phone" extra set to true; this screen still sets RESULT_OK and finishes
                    // right after starting it.
                    if (response != null && (response.getPhone() == null || response.getPhone().isEmpty())) {
                        Intent intentPhone = new Intent(SignInActivity.this, ProfileActivity.class);
                        intentPhone.putExtra("phone", true);
                        ActivityNav.applyAnimAndStartActivity(SignInActivity.this, intentPhone, ActivityNav.AnimType.SlideFromBottomToTop);
                    }
                    SignInActivity.this.setResult(RESULT_OK);
                    SignInActivity.this.finish();

                }

                @Override
                protected void onError(RequestContext requestContext, ResponseError error) {
                    // On error only the base handler runs, so the screen stays open and the user
                    // can try again.
                    super.onError(requestContext, error);

                }
            });

        } else if (requestCode == SIGN_IN || requestCode == SIGN_UP || requestCode == CHANGE_PASSWORD) {
            // RESULT_GO_TO_SIGN_IN from sign-in, sign-up or password change reopens sign-in with
            // the returned email, which requires a non-null data intent.
            if (resultCode == RESULT_GO_TO_SIGN_IN) {
                Intent intent = new Intent(this, SigninActivityFirstScreen.class);
                String email = data.getStringExtra("email");
                intent.putExtra("email", email);
                ActivityNav.applyAnimAndStartActivityForResult(
                        this,
                        intent,
                        SIGN_IN,
                        ActivityNav.AnimType.SlideFromRightToLeft);
            } else if (resultCode == RESULT_OK) {
                // Only email sign-in saves an access code ID, namely the string "access_code_id";
                // sign-up and password change finish without saving one.
                if (requestCode == SIGN_IN) {
                    Utils.saveAccessCodeID(this, "access_code_id");
                }
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == REQUEST_ADD_ACCESS_CODE) {
            // When access-code entry returns OK, the ID is saved and the screen finishes without
            // setting a result. A cancel leaves this screen open, and any other result finishes
            // it.
            if (resultCode == RESULT_OK) {
                Utils.saveAccessCodeID(this, "access_code_id");
                finish();
            } else if (resultCode != RESULT_CANCELED) {
                finish();
            }
        }

    }

    @Override
    public void onPositiveChosen(EditTextDialogFragment fragment) {

        String tag = fragment.getTag();
        // Only the dialog tagged "EMAIL" triggers a reset; dialogs with other tags are ignored.
        if ("EMAIL".equals(tag)) {
            String email = fragment.getText();
            if (validateEmail(email)) {
                resetPassword(email);
            }
        }
    }

    @Override
    public void onCancel(EditTextDialogFragment fragment) {

    }


    /**
     * Accepts any non-null, non-empty string; for example " " passes, because nothing is trimmed.
     */
    private boolean validateEmail(String email) {
        if (email != null && !email.equalsIgnoreCase("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends a Customer that carries only the email. On success it shows a toast and opens
     * ChangePasswordActivity with the email under "CUSTOMER_EMAIL", and that result comes back as
     * CHANGE_PASSWORD alongside SIGN_IN and SIGN_UP.
     */
    private void resetPassword(String email) {
        final Customer customer = new Customer();
        customer.setEmail(email);

        RequestStateHandler<Customer> callback = new RequestStateHandler<Customer>(this) {
            @Override
            protected void onSuccess(Customer response) {

                SignInActivity.this.showToast(SignInActivity.this.getString(R.string.msg_password_sent_to_email));

                Intent intent = new Intent(SignInActivity.this, ChangePasswordActivity.class);
                intent.putExtra("CUSTOMER_EMAIL", customer.getEmail());
                SignInActivity.this.startActivityForResult(intent, CHANGE_PASSWORD);
            }
        };

        getCustomerManager().resetPassword(customer, callback);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar home item finishes the screen, unlike the back key, which is consumed.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so this screen can't be dismissed with it
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
