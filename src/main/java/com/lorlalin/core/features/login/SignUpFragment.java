/*
 * Collects a new user's sign-up details (names, email with optional confirmation, password entered
 * twice, phone and, for some payment programs, a birth date) and hands them to the hosting
 * activity. The host must implement both SignupFragmentListener and FragmentsInteraction: onAttach
 * casts it, and onActivityCreated takes the shared Customer object that the form fills in. In
 * loyalty sign-up mode the email is format-checked when focus leaves the field or the keyboard's
 * Next key is pressed; checkEmailWithLoyaltyProgram then looks up payment programs and asks the
 * customer manager whether the email is taken, and the answer comes back through onEmailValidated.
 * Pressing Next runs isValidValues, then copies the fields into the Customer and calls either
 * signUp or gotoCreateLoyaltyFirstScreen. The birth date comes from a one-row spinner whose
 * drop-down is a DatePicker, which writes mBirthDate as day-month-year.
 */
package com.lorlalin.core.features.login;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.PaymentCardProgram;
import com.lorlalin.core.core.managers.handlers.AllBrandsCallback;
import com.lorlalin.core.core.managers.handlers.EmailValidationHandler;
import com.lorlalin.core.old.fragments.BaseFragment;
import com.lorlalin.core.old.fragments.FragmentsInteraction;
import com.lorlalin.core.utils.PhoneNumberFilter;
import com.lorlalin.core.utils.PhoneNumberTextWatcher;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.widgets.EditText;

import java.lang.reflect.Field;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Class for first screen of signing up
 */

public class SignUpFragment extends BaseFragment implements View.OnClickListener, EmailValidationHandler {

    /**
     * Restores full opacity together with the enabled state, so the button's look matches
     * disableNextButton's 60% alpha. The email checks call it only when the current text is the
     * one that passed the format check.
     */
    protected void enableNextButton() {
        mNextBtn.setEnabled(true);
        mNextBtn.setAlpha(1);
    }

    protected void disableNextButton() {
        mNextBtn.setEnabled(false);
        mNextBtn.setAlpha(.6f);
    }

    /**
     * Used only as the log tag when reading the year picker by reflection fails.
     */
    private static final String TAG = "SignUpFragment";
    private static final String EXTRA_CUSTOMER = "extra_customer";
    private static final String EMAIL_ARG = "email_arg";
    private static final String EXTRA_PAYMENT_PROGRAM = "payment_program";
    /**
     * Static, so every instance shares it. checkingEmailValidation writes it, and the asynchronous
     * program callback reads it later when it asks whether the address is already registered.
     */
    private static String email;
    private EditText mFirstNameEditText;
    private EditText mLastNameEditText;
    private EditText mEmailEditText;
    private EditText mEmailEditTextSubmit;
    private EditText mPasswordEditText;
    private EditText mReEnterPasswordEditText;
    private EditText mPhoneEditText;
    private Spinner mBirtdateSpinner;
    private TextView mBirtdateSpinnerLabel;
    private RelativeLayout mBirthDateSpinnerLayout;
    private Context mCtx;
    private Customer mCustomerData;
    private FragmentsInteraction customerDataProvider;
    /**
     * Text shown in the birth-date spinner row, such as a month name followed by the day. It is
     * set from a restored mBirthDate or from the picker's change callback.
     */
    private String mCurrentDate;
    /**
     * Chosen birth date as two-digit day, two-digit month and year joined by dashes. An empty
     * string means no date has been picked, and isValidValues rejects that when a birth date is
     * required.
     */
    private String mBirthDate = "";
    private View mSubscribeToPromotionsLayout;
    private SwitchCompat mSubscribeToPromotions;

    /**
     * Set when isValidValues has already put a specific message in the error banner, so that
     * onClick does not cover it with the generic fallback.
     */
    private boolean messageIsShown = false;
    private com.lorlalin.core.utils.ui.widgets.TextView mCheckingEmailTxt;
    /**
     * Together with mEmailValidated, this means the text currently in the email field passed the
     * format check. The email TextWatcher clears it as soon as the text differs from
     * mEmailValidated.
     */
    private boolean mEmailIsValid;
    private ImageView mWarningIcon;
    private ImageView mCheckIcon;
    private NestedScrollView root;
    private Button mNextBtn;
    private String mEmailValidated = "";

    /**
     * Read once in init from app settings. It decides whether the email check flow runs and
     * whether Next starts enabled.
     */
    private boolean mIsSignUpWithLoyalty;
    private boolean isDisplayConfirmEmail;
    /**
     * Taken from the fragment arguments and may be null. When present it changes the button label,
     * turns on birth-date gathering and makes onClick call signUp directly with the plain
     * password.
     */
    private PaymentCardProgram mPaymentProgram;
    private boolean isBirhtDateRequired;
    private boolean isGatherBirthDate;

    private SignupFragmentListener mListener;
    private View mErrorLayout;
    private TextView mSignin;
    private String mEmail;
    private String mPass;
    private View mVerticalLine;
    private TextView mErrorTextField;
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (!b) {
                if (mEmailIsValid && mEmailEditText.getText().toString().equals(mEmailValidated)) {
                    hideWarningMessage();
                    enableNextButton();
                } else {
                    disableNextButton();
                    if (mEmailEditText.getText().length() > 0)
                        checkingEmailValidation();
                }
            }
        }
    };


    /**
     * Stores the prefill email and password under the string keys that onCreateView reads back,
     * plus the optional payment program. The Customer that the form edits is the one the host
     * supplies through FragmentsInteraction.
     */
    public static SignUpFragment newInstance(String email, String pass, Customer customer, PaymentCardProgram program) {
        SignUpFragment fragment = new SignUpFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_CUSTOMER, customer);
        args.putString("CUSTOMER_EMAIL", email);
        args.putString("CUSTOMER_PASS", pass);
        args.putParcelable(EXTRA_PAYMENT_PROGRAM, program);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Fails fast with a ClassCastException if the host lacks either interface, because mListener
     * and customerDataProvider are used without null checks later.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (SignupFragmentListener) context;
            customerDataProvider = (FragmentsInteraction) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SignupFragmentListener");
        }
    }

    /**
     * mCustomerData is assigned here, after onCreateView has wired the views. The listeners that
     * write to it (the promotions switch and Next) therefore only reach it on later user actions.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCustomerData = customerDataProvider.getCustomer();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be read before init, because init uses mPaymentProgram, mEmail and mPass
        // while building the form.
        Bundle args = getArguments();
        if (args != null) {
            mEmail = args.getString("CUSTOMER_EMAIL");
            mPass = args.getString("CUSTOMER_PASS");
            mPaymentProgram =
                    args.getParcelable(EXTRA_PAYMENT_PROGRAM);
        }
        mCtx = getContext();
        View root = inflater.inflate(R.layout.signup_v_f, container, false);
        init(root);
        getBaseActivity().getCustomerManager();

        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the NestedScrollView can
        // still scroll to the lower fields.
        getActivity()
                .getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Binds every view and installs all listeners. The order matters: mPaymentProgram and the
     * settings flags must be known before the birth-date block, and the email views must exist
     * before the loyalty listeners that touch them.
     */
    private void init(View view) {
        mNextBtn = (Button) view.findViewById(R.id.next);
        mNextBtn.setOnClickListener(this);

        mIsSignUpWithLoyalty =
                getBaseActivity().getTacitApp().getSettings().getSignUpWithLoyalty();
        // Without loyalty sign-up, Next finishes account creation directly. It is enabled up front
        // further down, because no email lookup gates it.
        if (!mIsSignUpWithLoyalty)
            mNextBtn.setText(getResources().getString(R.string.create_account));

        root = (NestedScrollView) view.findViewById(R.id.root);
        mFirstNameEditText = (EditText) view.findViewById(R.id.sign_up_first_name);
        // Eye icons beside the two password fields. handleTouch reveals the password only while
        // the icon is held down.
        final View showEditText = view.findViewById(R.id.password_show);
        final View showEditText2 = view.findViewById(R.id.password_reenter_show);
        showEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return handleTouch(mPasswordEditText, showEditText, arg1);
            }
        });
        showEditText2.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return handleTouch(mReEnterPasswordEditText, showEditText2, arg1);
            }
        });
        mBirtdateSpinner = (Spinner) view.findViewById(R.id.sign_up_birthdate);
        mBirtdateSpinnerLabel = (TextView) view.findViewById(R.id.label_birthdate);
        mSubscribeToPromotionsLayout = view.findViewById(R.id.subscribe_to_promotions_layout);
        mSubscribeToPromotionsLayout.setVisibility(getBaseActivity().getTacitApp().getSettings().isDisplaySubscribeToPromotions()
                ? View.VISIBLE : View.GONE);
        mSubscribeToPromotions = (SwitchCompat) view.findViewById(R.id.subscribe_to_promotions_switch);
        mSubscribeToPromotions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Writes the promotions choice straight into the shared Customer.
                if (b) mCustomerData.setReceiveEmails(true);
                else mCustomerData.setReceiveEmails(false);
            }
        });
        final View signUpLayout = view.findViewById(R.id.sign_up_layout);
        // The birth-date row appears only when the program's card-holder profile has a birth-date
        // field and that field is marked required. A birth date that is present but optional is
        // never shown, and isGatherBirthDate stays true while isBirhtDateRequired stays false.
        if (mPaymentProgram != null) {
            mNextBtn.setText(R.string.btn_sign_up);
            isGatherBirthDate =
                    mPaymentProgram.getCardHolderProfileFields().getCardHolderBirthDate() != null;
            if (isGatherBirthDate) {
                isBirhtDateRequired = mPaymentProgram.getCardHolderProfileFields().getCardHolderBirthDate().isRequired();
                if (isBirhtDateRequired) {
                    signUpLayout.setVisibility(View.VISIBLE);
                    SpinnerDropDownDatePickerAdapter adapter =
                            new SpinnerDropDownDatePickerAdapter(getContext(), getBaseActivity().getTacitApp().getSettings().isCollectLoyaltyProgramBirthYear());
                    mBirtdateSpinner.setAdapter(adapter);
                    mBirtdateSpinnerLabel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mBirtdateSpinner.performClick();
                        }
                    });
                    mBirtdateSpinnerLabel.setVisibility(View.VISIBLE);
                    mBirtdateSpinner.setVisibility(View.VISIBLE);
                    // mBirthDate is non-empty here only when the view is rebuilt for an instance
                    // that already holds a picked date. For "05-03-" followed by a year, the split
                    // gives day "05" and month "03". The month's leading zero is stripped to "3",
                    // formatMonth gets index 2 (the third month), and the text becomes that month
                    // name, then " 05, ", then the year.
                    if (mBirthDate != null && !mBirthDate.isEmpty()) {
                        String[] split = mBirthDate.split("-");
                        if (split != null && split.length != 0) {
                            String day = split[0];
                            String month = split[1];
                            if (month.contains("0") && month.indexOf("0") == 0)
                                month = month.replace("0", "");
                            String year = split[2];
                            mCurrentDate = formatMonth(Integer.valueOf(month) - 1, Locale.getDefault())
                                    + " " + day + ", " + year;
                        }
                        // getView reads mCurrentDate when it first builds its row, so the restored
                        // text appears once the spinner asks for the view.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
        Button createLoyaltyBtn = (Button) view.findViewById(R.id.sign_up_create_loyalty_card);
        createLoyaltyBtn.setOnClickListener(this);
        TextView termOfServ = (TextView) view.findViewById(R.id.sign_in_terms);
        TextView privacyPolicy = (TextView) view.findViewById(R.id.sign_in_privacy);
        TextView learnMore = (TextView) view.findViewById(R.id.learn_more);
        // Two layouts for the legal text. One puts both links into the privacy TextView as
        // clickable spans; the other makes the terms and privacy TextViews each open one page when
        // tapped.
        if (getBaseActivity().getAppSettings().isDisplayTermsAndCondAndPrivacyPolicyOnSingUpScreen()) {
            final String termsPart = getString(R.string.hint_term_of_services_part);
            final String policyPart = getString(R.string.hint_sign_in_privacy);
            termOfServ.setText(Html.fromHtml(String.format(Utils.formatWithAppName(mCtx,
                    getString(R.string.hint_sign_in_terms_and_privacy_policy)), mCtx.getPackageName())));
            String formatTerms = String.format(getString(R.string.hint_terms_and_privacy_policy), termsPart, policyPart);
            ClickableSpan clickableTerms = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    gotoTermsAndCond();
                }
            };
            ClickableSpan clickableInner = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    gotoPrivacyPolicy();
                }
            };
            CharSequence termsHtml = Html.fromHtml(formatTerms);
            SpannableString spannableTerms = new SpannableString(termsHtml);
            // Finds each part by indexOf in the formatted string and marks that range clickable.
            // The LinkMovementMethod set below is what routes taps to the ClickableSpans.
            int indexOfTermInTermPrivString = formatTerms.indexOf(termsPart);
            spannableTerms.setSpan(clickableTerms, indexOfTermInTermPrivString, indexOfTermInTermPrivString + termsPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int indexOfPolicyInTermPrivString = formatTerms.indexOf(policyPart);
            spannableTerms.setSpan(clickableInner, indexOfPolicyInTermPrivString, indexOfPolicyInTermPrivString + policyPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyPolicy.setText(spannableTerms);
            privacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
            privacyPolicy.setVisibility(View.VISIBLE);
        } else {
            // One app, matched by name ignoring case, formats the terms text with the extra false
            // flag and appends the terms-part string. Every other app uses the plain formatted
            // text.
            if (getBaseActivity().getTacitApp() != null &&
                    getBaseActivity().getTacitApp().getName().equalsIgnoreCase("xa connect")) {
                termOfServ.setText(Html.fromHtml(String.format(Utils.formatWithAppName(mCtx,
                        getString(R.string.hint_sign_in_terms), false), mCtx.getPackageName())) +
                        getResources().getString(R.string.hint_term_of_services_part));
            } else {
                termOfServ.setText(Html.fromHtml(String.format(Utils.formatWithAppName(mCtx,
                        getString(R.string.hint_sign_in_terms)), mCtx.getPackageName())));

            }
            termOfServ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoTermsAndCond();
                }
            });
            privacyPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoPrivacyPolicy();
                }
            });
        }
        // Opens a fixed URL from resources in whatever app handles ACTION_VIEW. If none is
        // installed, it shows a toast instead of crashing.
        learnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String readMoreUrl = getResources().getString(R.string.url_read_more);
                try {
                    Intent readMoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(readMoreUrl));
                    startActivity(readMoreIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(mCtx, "No application can handle this request."
                            + " Please install a webbrowser", Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
            }
        });
        // Back closes the whole activity without setting a result.
        view.findViewById(R.id.back_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getActivity().finish();
                    }
                });
        mLastNameEditText = (EditText) view.findViewById(R.id.sign_up_last_name);
        mEmailEditText = (EditText) view.findViewById(R.id.sign_up_email);
        mEmailEditTextSubmit = (EditText) view.findViewById(R.id.sign_up_email_submit);
        isDisplayConfirmEmail = getBaseActivity().getTacitApp().getSettings().isDisplayConfirmEmail();
        mEmailEditTextSubmit.setVisibility(isDisplayConfirmEmail ? View.VISIBLE : View.GONE);
        mCheckIcon = (ImageView) view.findViewById(R.id.check_icon);
        mWarningIcon = (ImageView) view.findViewById(R.id.warning_icon);
        // Prefills the email from the arguments. With a null value the field stays empty.
        mEmailEditText.setText(mEmail);

        // In loyalty mode, any edit that moves the text away from the last validated address drops
        // validity, hides the check icon and disables Next. Next can then come back only through
        // checkingEmailValidation or the focus listener.
        mEmailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (mIsSignUpWithLoyalty && !editable.toString().equals(mEmailValidated)) {
                    mEmailIsValid = false;
                    mCheckIcon.setVisibility(View.GONE);
                    disableNextButton();
                }
            }
        });

        if (mIsSignUpWithLoyalty) {
            // Returns true for every action, so the keyboard action is consumed here. IME Next
            // runs the email check instead of advancing focus.
            mEmailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    if (i == EditorInfo.IME_ACTION_NEXT) {
                        checkingEmailValidation();
                    }
                    return true;
                }

            });
            mEmailEditText.setOnFocusChangeListener(mOnFocusChangeListener);
        } else {
            enableNextButton();
        }

        mPasswordEditText = (EditText) view.findViewById(R.id.sign_up_password);
        mCheckingEmailTxt = (com.lorlalin.core.utils.ui.widgets.TextView) view.findViewById(R.id.check_email_txt);
        mPasswordEditText.setText(mPass);
        mErrorLayout = view.findViewById(R.id.error_layout);
        // SRC_IN keeps the background's shape but paints it entirely in the error colour.
        Drawable background = mErrorLayout.getBackground();
        background.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.error_color), PorterDuff.Mode.SRC_IN));
        mErrorTextField = (TextView) view.findViewById(R.id.error_text_field);
        mVerticalLine = view.findViewById(R.id.line_vertical);
        mSignin = (TextView) view.findViewById(R.id.sign_in_tv);
        // Shown only alongside the duplicate-email error. It returns the typed email in the result
        // so the caller can open sign in with it.
        mSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("email", mEmailEditText.getText().toString());
                FragmentActivity act = getActivity();
                if (act != null) {
                    // result code 3 tells the caller to go to sign in with this email
                    act.setResult(SignInActivity.RESULT_GO_TO_SIGN_IN, returnIntent);
                    act.finish();
                }
            }
        });
        mReEnterPasswordEditText = (EditText) view.findViewById(R.id.sign_up_re_enter_password);
        mPhoneEditText = (EditText) view.findViewById(R.id.sign_up_phone);
        // Re-evaluated on every edit. As soon as both texts are equal, focus jumps to the phone
        // field if it is empty, otherwise the keyboard is hidden. For example, with password
        // "abc123", typing the sixth character of "abc123" in the re-entry field triggers the
        // jump.
        mReEnterPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (mReEnterPasswordEditText.getText().toString()
                        .equals(mPasswordEditText.getText().toString())) {
                    if (mPhoneEditText.getText().length() == 0) {
                        mPhoneEditText.requestFocus();
                    } else {
                        Utils.hideKeyboard(getBaseActivity());
                    }
                }
            }
        });

        // The watcher formats input while typing. The length filter caps the field at 12
        // characters, the exact length isValidValues requires.
        mPhoneEditText.addTextChangedListener(new PhoneNumberTextWatcher(getBaseActivity()));
        mPhoneEditText.setFilters(new InputFilter[]{new PhoneNumberFilter(), new InputFilter.LengthFilter(12)});
        Button signUp = (Button) view.findViewById(R.id.sign_up_create_account_text);
        signUp.setOnClickListener(this);

        // Returns false, so after these checks the keyboard still performs its default Next
        // behaviour. Passwords shorter than 6 characters move focus to the form root and scroll to
        // the top so the banner is visible. A mismatch is reported only once the re-entry field
        // has text.
        mPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    if (mPasswordEditText.getText().toString().length() < 6) {
                        Utils.hideKeyboard(getBaseActivity());
                        view.requestFocus();
                        showErrorMessage(getResources().getString(R.string.pass_should_be_longer), false);
                        root.smoothScrollTo(0, 0);
                    } else if (!mReEnterPasswordEditText.getText().toString().isEmpty()) {
                        if (!mPasswordEditText.getText().toString().equals(mReEnterPasswordEditText.getText().toString())) {
                            showErrorMessage(getResources().getString(R.string.pass_dont_match), false);

                            Utils.hideKeyboard(getBaseActivity());
                            root.smoothScrollTo(0, 0);
                        } else {
                            mErrorLayout.setVisibility(View.GONE);
                        }
                    } else {
                        mErrorLayout.setVisibility(View.GONE);
                    }
                }

                return false;
            }
        });
        // Compares the two passwords exactly when Next is pressed on the re-entry field. It shows
        // the mismatch banner or hides a stale one.
        mReEnterPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    if (!mPasswordEditText.getText().toString().equals(mReEnterPasswordEditText.getText().toString())) {
                        showErrorMessage(getResources().getString(R.string.pass_dont_match), false);

                        Utils.hideKeyboard(getBaseActivity());
                        root.smoothScrollTo(0, 0);
                    } else {
                        mErrorLayout.setVisibility(View.GONE);
                    }
                }

                return false;
            }
        });

    }

    /**
     * The URL comes from app settings. A missing browser produces a toast rather than an
     * ActivityNotFoundException.
     */
    private void gotoTermsAndCond() {
        String termsUrl = getBaseActivity().getTacitApp().getSettings().getTermsAndConditionsUrl();
        try {
            Intent termsAndCondIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(termsUrl));
            startActivity(termsAndCondIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(mCtx, "No application can handle this request."
                    + " Please install a webbrowser", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as gotoTermsAndCond, using the privacy policy URL from settings.
     */
    private void gotoPrivacyPolicy() {
        String privacyPolicyUrl = getBaseActivity().getTacitApp().getSettings().getPrivacyPolicyUrl();
        try {
            Intent privacyPolicyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl));
            startActivity(privacyPolicyIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(mCtx, "No application can handle this request."
                    + " Please install a webbrowser", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    /**
     * Reveals the password while a finger is down on the eye icon and masks it again on lift or
     * cancel. Returning true for DOWN keeps the touch stream coming, so the matching UP reaches
     * this handler. Any other action, such as a move, returns false and changes nothing.
     */
    public boolean handleTouch(final EditText editText, final View showEditText, MotionEvent arg1) {
        switch (arg1.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                if (showEditText instanceof ImageView) {
                    ((ImageView) showEditText).setImageResource(R.drawable.ic_visibility_off);
                }
                return true;
            }
            // when the user lifts his finger
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                if (showEditText instanceof ImageView) {
                    ((ImageView) showEditText).setImageResource(R.drawable.ic_visibility);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Checks run in a fixed order. An empty field, a case-insensitive password mismatch, a short
     * password, an exact-case mismatch, a bad phone or a missing required birth date returns false
     * at once. A bad email or unmatched confirmation only sets returnedValue to false, so later
     * checks still run. For example, "Secret1" and "secret1" pass the first comparison but fail
     * the exact one, which shows the mismatch message.
     */
    private boolean isValidValues() {
        if (!mFirstNameEditText.getText().toString().equalsIgnoreCase("")
                && !mLastNameEditText.getText().toString().equalsIgnoreCase("")
                && !mEmailEditText.getText().toString().equalsIgnoreCase("")
                && !mPasswordEditText.getText().toString().equalsIgnoreCase("")
                && !mReEnterPasswordEditText.getText().toString().equalsIgnoreCase("")
                && !mPhoneEditText.getText().toString().equalsIgnoreCase("")
                ) {

            // This comparison ignores case, so only passwords that differ beyond case are wiped
            // here. Both fields are cleared and their hints turn red.
            if (!mPasswordEditText.getText().toString()
                    .equalsIgnoreCase(mReEnterPasswordEditText.getText().toString())) {
                mPasswordEditText.setText("");
                mReEnterPasswordEditText.setText("");
                messageIsShown = true;
                mPasswordEditText.setHint(getString(R.string.hint_sign_up_password));
                mPasswordEditText.setHintTextColor(getResources().getColor(R.color.error_color));
                mReEnterPasswordEditText.setHint(R.string.hint_change_password_re_enter_password);
                mReEnterPasswordEditText.setHintTextColor(getResources().getColor(R.color.error_color));

                showErrorMessage(getResources().getString(R.string.pass_dont_match), false);
                return false;
            }
            boolean returnedValue = true;
            if (mPasswordEditText.getText().toString().isEmpty()) {
                mPasswordEditText.setText("");
                mPasswordEditText.setHint(getString(R.string.hint_sign_up_password));
                mReEnterPasswordEditText.setHint(R.string.hint_change_password_re_enter_password);
                returnedValue = false;
            }
            // Six characters is the minimum, the same limit the password field's IME handler
            // enforces.
            if (mPasswordEditText.getText().toString().length() < 6) {
                mPasswordEditText.setHintTextColor(getResources().getColor(R.color.error_color));
                mPasswordEditText.setHint(getString(R.string.hint_sign_up_password));
                showErrorMessage(getResources().getString(R.string.pass_should_be_longer), false);

                root.smoothScrollTo(0, 0);
                messageIsShown = true;
                return false;
            } else {
                if (!mReEnterPasswordEditText.getText().toString().isEmpty()) {
                    if (!mPasswordEditText.getText().toString().equals(mReEnterPasswordEditText.getText().toString())) {
                        showErrorMessage(getResources().getString(R.string.pass_dont_match), false);

                        root.smoothScrollTo(0, 0);
                        messageIsShown = true;
                        return false;
                    } else {
                        mErrorLayout.setVisibility(View.GONE);
                    }
                }

            }
            // An address that fails the format check is cleared. Validation continues so that the
            // other errors are flagged in the same pass.
            if (!Utils.checkEmailIsValid(mEmailEditText.getText().toString())) {
                mEmailEditText.setText("");
                returnedValue = false;
            }
            // The phone is already known to be non-empty here, so any length other than 12 clears
            // it and returns false. No banner text is set, which leaves onClick to show the
            // generic message if none was shown before.
            if (mPhoneEditText.getText().toString().length() != 12
                    && !mPhoneEditText.getText().toString().isEmpty()) {
                mPhoneEditText.setText("");
                mPhoneEditText.setHint(getResources().getString(R.string.hint_sign_up_phone));
                mPhoneEditText.setHintTextColor(getResources().getColor(R.color.error_color));

                return false;
            }

            // Only blocks when the program marks the birth date required and the picker has not
            // yet produced a date.
            if (isBirhtDateRequired && (mBirthDate == null || mBirthDate.isEmpty())) {
                mBirtdateSpinnerLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error_color));
                showErrorMessage(getResources().getString(R.string.enter_info_below), false);

                return false;
            }
            if (!mEmailEditText.getText().toString().toLowerCase().equals(mEmailEditTextSubmit.getText().toString().toLowerCase()) && isDisplayConfirmEmail){
                showErrorMessage(getResources().getString(R.string.msg_email_do_not_much), false);
                returnedValue = false;
            }
            if (!returnedValue) {
                mFirstNameEditText.setHintTextColor(getResources().getColor(R.color.error_color));
                mLastNameEditText.setHintTextColor(getResources().getColor(R.color.error_color));
                mEmailEditText.setHintTextColor(getResources().getColor(R.color.error_color));
                mEmailEditTextSubmit.setHintTextColor(getResources().getColor(R.color.error_color));
                mPasswordEditText.setHintTextColor(getResources().getColor(R.color.error_color));
                mReEnterPasswordEditText.setHintTextColor(getResources().getColor(R.color.error_color));
                mPhoneEditText.setHintTextColor(getResources().getColor(R.color.error_color));
            }
            return returnedValue;
        } else {
            // Reached when any required field is empty. The message adds the password-length hint
            // only when the password itself is the empty field (or one of them), and every hint
            // turns red.
            if (mPasswordEditText.getText().toString().isEmpty()) {
                mPasswordEditText.setHint(getString(R.string.hint_sign_up_password));
                mReEnterPasswordEditText.setHint(R.string.hint_change_password_re_enter_password);

                showErrorMessage(getResources().getString(R.string.pass_should_be_longer) + " " +
                        getResources().getString(R.string.enter_info_below), false);
            }else {
                showErrorMessage(getResources().getString(R.string.enter_info_below), false);
            }
            messageIsShown = true;
            mFirstNameEditText.setHintTextColor(getResources().getColor(R.color.error_color));
            mLastNameEditText.setHintTextColor(getResources().getColor(R.color.error_color));
            mEmailEditText.setHintTextColor(getResources().getColor(R.color.error_color));
            mPasswordEditText.setHintTextColor(getResources().getColor(R.color.error_color));
            mReEnterPasswordEditText.setHintTextColor(getResources().getColor(R.color.error_color));
            mPhoneEditText.setHintTextColor(getResources().getColor(R.color.error_color));

        }
        return false;

    }


    /**
     * Only the Next button's id is handled. On failure, the generic banner appears only if
     * isValidValues did not already show a specific one.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.next) {
            if (isValidValues()) {
                mCustomerData.setFirst(mFirstNameEditText.getText().toString());
                mCustomerData.setLast(mLastNameEditText.getText().toString());
                mCustomerData.setEmail(mEmailEditText.getText().toString());
                mCustomerData.setPhone(mPhoneEditText.getText().toString());
                // The birth date is stored only when the program both gathers and requires it,
                // matching when the picker was shown.
                if (isGatherBirthDate && isBirhtDateRequired) {
                    mCustomerData.setBirthdate(mBirthDate);
                }
                // Three routes. Without loyalty sign-up and without an external account provider,
                // the password is passed through Utils.getMD5EncryptedString and signUp is called.
                // With a payment program the plain password goes to signUp. Otherwise the plain
                // password is kept and the loyalty creation screen opens with the email.
                if (!getBaseActivity().getTacitApp().getSettings().getSignUpWithLoyalty()
                        && !getBaseActivity().getTacitApp().getSettings().isExternalAccountProvider()) {
                    mCustomerData.setPassword(Utils.getMD5EncryptedString(mPasswordEditText.getText().toString()));
                    mListener.signUp(mCustomerData, "");
                } else if (mPaymentProgram != null) {
                    mCustomerData.setPassword(mPasswordEditText.getText().toString());
                    mListener.signUp(mCustomerData, "");
                } else {
                    mCustomerData.setPassword(mPasswordEditText.getText().toString());
                    mListener.gotoCreateLoyaltyFirstScreen(mEmailEditText.getText().toString());
                }
            } else {
                if (!messageIsShown) {
                    mErrorLayout.setVisibility(View.VISIBLE);
                    // Keeps any text already in the banner and falls back to the generic prompt
                    // only when it is empty.
                    if (mErrorTextField.getText().toString().isEmpty())
                        mErrorTextField.setText(getResources().getString(R.string.enter_info_below));
                    Utils.hideKeyboard(getBaseActivity());
                    // Posted so it runs after the current layout pass. fling(0) stops any scroll
                    // in progress before the smooth scroll brings the banner into view.
                    root.post(new Runnable() {
                        public void run() {
                            root.fling(0);
                            root.smoothScrollTo(0, 0);
                        }
                    });
                }
            }
        }
    }


    /**
     * Captures the address into the static email field first, so the later server callback uses
     * the text as it was at check time. A format failure marks the field red and leaves Next as it
     * was. A pass records the text as validated, enables Next and starts the registration lookup.
     */
    private void checkingEmailValidation() {
        email = mEmailEditText.getText().toString();

        mErrorLayout.setVisibility(View.GONE);
        if (!(Utils.checkEmailIsValid(mEmailEditText.getText().toString()))) {
            mWarningIcon.setVisibility(View.VISIBLE);
            mEmailEditText.setTextColor(getResources().getColor(R.color.error_color));
            mEmailIsValid = false;
        } else {
            mEmailIsValid = true;
            mEmailValidated = mEmailEditText.getText().toString();
            mWarningIcon.setVisibility(View.GONE);
            hideWarningMessage();
            enableNextButton();
            if (!(email.isEmpty())) {
                checkEmailWithLoyaltyProgram();
            }
        }
    }

    /**
     * Only resets the email text colour. The warning and check icons are toggled by the callers.
     */
    private void hideWarningMessage() {
        mEmailEditText.setTextColor(getResources().getColor(R.color.main_text_color));
    }

    /**
     * Shows the "checking" text, then fetches payment programs filtered by the app name and the
     * two program types. The first program's name, or an empty name when the list is empty, is
     * sent with the email to validateCustomerEmail, which replies through onEmailValidated. The
     * getActivity check skips the follow-up when the fragment is no longer attached.
     */
    private void checkEmailWithLoyaltyProgram() {
        mCheckingEmailTxt.setVisibility(View.VISIBLE);
        getBaseActivity().getRestaurantManager().getPaymentProgramsByFilter(getString(R.string.app_name),
                new AllBrandsCallback() {
                    @Override
                    public void onProgramsReceived(List<PaymentCardProgram> programs) {
                        if (getActivity() != null) {
                            String programName = "";
                            if (programs.size() > 0) {
                                programName = programs.get(0).getProgramName();
                            }
                            getBaseActivity().getCustomerManager().validateCustomerEmail(programName,
                                    SignUpFragment.this, email);
                        }
                    }

                    @Override
                    public void onAllBrandsReceived(List<CompanyBrand> brands) {

                    }
                },
                "Loyalty",
                "LoyaltyAndGift");
    }

    /**
     * Arrives asynchronously, so it does nothing once the fragment has lost its activity. A found
     * address shows the warning icon and the duplicate banner with the sign-in link but leaves
     * Next as it is. A free address shows the check icon and moves focus to the confirmation field
     * when that field is displayed.
     */
    @Override
    public void onEmailValidated(boolean isFound, String message, String email) {
        if (getActivity() != null) {
            mCheckingEmailTxt.setVisibility(View.GONE);
            if (isFound) {
                mWarningIcon.setVisibility(View.VISIBLE);
                showErrorMessage(getResources().getString(R.string.this_email_is_already, email), true);
            } else {
                mCheckIcon.setVisibility(View.VISIBLE);
                if (mEmailEditTextSubmit != null && isDisplayConfirmEmail) {
                    mEmailEditTextSubmit.requestFocus();
                }
            }
        }

    }

    /**
     * isDuplicate controls the divider and sign-in link. Every call passes false except the
     * duplicate-email case, so other errors hide a link left over from an earlier duplicate
     * message.
     */
    private void showErrorMessage(String message, boolean isDuplicate){
        mVerticalLine.setVisibility(isDuplicate ? View.VISIBLE : View.GONE);
        mSignin.setVisibility(isDuplicate ? View.VISIBLE : View.GONE);
        mErrorTextField.setText(message);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * One-row spinner adapter. The closed row is a single TextView built once and cached in text,
     * and the open drop-down is a fresh DatePicker layout on every call.
     */
    class SpinnerDropDownDatePickerAdapter extends BaseAdapter implements SpinnerAdapter {
        Context context;
        List<String> names = new ArrayList<>();
        com.lorlalin.core.utils.ui.widgets.TextView text;
        private final boolean collectLoyaltyProgramBirthYear;

        SpinnerDropDownDatePickerAdapter(Context context, boolean collectLoyaltyProgramBirthYear) {
            this.context = context;
            // Holds mCurrentDate as it was at construction, so the list always has exactly one
            // entry and getCount is 1.
            names.add(mCurrentDate);
            this.collectLoyaltyProgramBirthYear = collectLoyaltyProgramBirthYear;
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public String getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * convertView and position are ignored, and the same cached TextView is returned every
         * time. This lets onDateChanged call getView to reach the visible row and update its text.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            if (text == null) {
                text = new com.lorlalin.core.utils.ui.widgets.TextView(context);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.hideKeyboard(getActivity());
                        mBirtdateSpinner.performClick();
                    }
                });
                text.setPadding(0, 0, 10, 0);
                text.setGravity(Gravity.RIGHT);
                text.setTextColor(context.getResources().getColor(R.color.main_text_color));
                text.setText(mCurrentDate);
            }
            return text;
        }

        /**
         * Inflates a new picker each time the drop-down opens. Its maximum is today, and it starts
         * at the stored mBirthDate when there is one, otherwise at today's date.
         */
        @Override
        public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final View view = inflater.inflate(R.layout.date_picker, null);
            final DatePicker datePicker1 = view.findViewById(R.id.date_picker);
            datePicker1.setMaxDate(new Date().getTime());

            final Calendar calendar = Calendar.getInstance();

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            // Parses the same day-month-year string as init. For "05-03-" plus a year, the day is
            // 5 and the month index is 2.
            if (mBirthDate != null && !mBirthDate.isEmpty()) {
                String[] split = mBirthDate.split("-");
                if (split[1].contains("0") && split[1].indexOf("0") == 0)
                    split[1] = split[1].replace("0", "");
                dayOfMonth = Integer.valueOf(split[0]);
                month = Integer.valueOf(split[1]) - 1;
                year = Integer.valueOf(split[2]);
                calendar.set(Calendar.DATE, dayOfMonth);
                calendar.set(Calendar.MONTH, month);
                calendar
                        .set(Calendar.YEAR, year);
            }


            // When the birth year is not collected, the picker starts a hundred years before the
            // computed year and its year column is hidden below, so the user picks only a day and
            // month.
            datePicker1.init(
                    collectLoyaltyProgramBirthYear ? year : year - 100,
                    month,
                    dayOfMonth,
                    new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker datePicker, int i, int i1, int i2) {
                            // Builds both forms of the date. Picking day 7 of month index 2 gives
                            // day "07" and month "03", so mBirthDate becomes "07-03-" plus the
                            // year, and mCurrentDate becomes the third month's name followed by "
                            // 7".
                            String formatedMonth = formatMonth(datePicker.getMonth(), Locale.getDefault());
                            String day = String.valueOf(datePicker.getDayOfMonth());
                            if (datePicker.getDayOfMonth() < 10)
                                day = "0" + datePicker.getDayOfMonth();

                            String s = String.valueOf(datePicker.getMonth() + 1);
                            if (datePicker.getMonth() + 1 < 10)
                                s = "0" + (datePicker.getMonth() + 1);


                            mCurrentDate = formatedMonth + " " + String.valueOf(datePicker.getDayOfMonth());
                            mBirthDate =
                                    day + "-" +
                                            s + "-" + datePicker.getYear();
                            ((TextView) getView(position, convertView, parent)).setText(mCurrentDate);

                        }
                    });

            // Hides the year column only when the year is not collected. Older platforms look up
            // the private year field by name through reflection; newer ones look up the platform's
            // "year" view id and hide it only if both the id and the view are found.
            if (!collectLoyaltyProgramBirthYear) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    Field[] datePickerDialogFields = datePicker1.getClass().getDeclaredFields();
                    for (Field datePickerDialogField : datePickerDialogFields) {
                        if (datePickerDialogField.getName().equals("mYearPicker") ||
                                datePickerDialogField.getName().equals("mYearSpinner")) {
                            datePickerDialogField.setAccessible(true);
                            Object yearPicker = new Object();
                            try {
                                yearPicker = datePickerDialogField.get(datePicker1);
                            } catch (IllegalAccessException e) {
                                Log.d(TAG, "getDropDownView: ");
                            }
                            ((View) yearPicker).setVisibility(View.GONE);
                        }
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int daySpinnerId = Resources.getSystem().getIdentifier("year", "id", "android");
                    if (daySpinnerId != 0) {
                        View daySpinner = datePicker1.findViewById(daySpinnerId);
                        if (daySpinner != null) {
                            daySpinner.setVisibility(View.GONE);
                        }
                    }
                }
            }

            return view;
        }
    }

    /**
     * month is zero-based, as DatePicker and Calendar report it, so 0 gives the first month name
     * in the given locale.
     */
    public String formatMonth(int month, Locale locale) {
        return new DateFormatSymbols(locale).getMonths()[month];
    }

    /**
     * Implemented by the hosting activity. This fragment always passes an empty financialNumber to
     * signUp.
     */
    public interface SignupFragmentListener {
        void gotoCreateAdAccessCodeFirstScreen();

        void gotoCreateLoyaltyFirstScreen(String email);

        void signUp(Customer customer, String financialNumber);

    }
}
