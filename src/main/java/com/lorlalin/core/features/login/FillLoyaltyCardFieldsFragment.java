/*
 * Collects loyalty-card holder details (gender, birthdate, postal code and, when editing, the card
 * number) and passes them to the host sign-up activity. The factory methods store the customer,
 * program and mode flags as arguments. onCreateView reads them and hides every action button, and
 * onActivityCreated then calls setFields, which shows only the controls that the program's
 * CardHolderProfileFields define and picks the action button. User choices are kept in the shared
 * fields mBirthdate, mGender and mCurrentDate, which both spinner adapters read back. Button
 * clicks validate these values and call SignUpActivity, and edits to the card number start a
 * verification whose result comes back through onCardHolderProfileVerified or onError.
 */
package com.lorlalin.core.features.login;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ellaza.asyncrequest.errors.ResponseError;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.AddCustomerCard;
import com.lorlalin.core.core.api.model.Card;
import com.lorlalin.core.core.api.model.CardHolderData;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.PaymentCardProgram;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.UpdateLoyaltyCardRequest;
import com.lorlalin.core.core.api.model.loyaltyProgram.CardHolderProfileFields;
import com.lorlalin.core.core.managers.handlers.VerifyCardHolderProfile;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.fragments.BaseFragment;
import com.lorlalin.core.old.fragments.FragmentsInteraction;
import com.lorlalin.core.old.fragments.dialogs.EditTextDialogFragment;
import com.lorlalin.core.utils.Utils;

import java.lang.reflect.Field;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click listener for every button, as the receiver of card-profile verification
 * results, and as the gender spinner's selection listener.
 */
public class FillLoyaltyCardFieldsFragment extends BaseFragment implements View.OnClickListener, VerifyCardHolderProfile, AdapterView.OnItemSelectedListener {

    /**
     * Log tag, used only when the date picker's year field cannot be read by reflection.
     */
    private static final String TAG = FillLoyaltyCardFieldsFragment.class.getSimpleName();
    /**
     * The host activity, cast in onAttach; onActivityCreated takes the current customer from it.
     */
    FragmentsInteraction customerDataProvider;
    private EditTextDialogFragment dialogFragment;
    private EditText mSignupPostalCode;
    private Spinner mGenderSpinner;
    private ImageView mCheckImage;
    /**
     * Stays false until the first onItemSelected call. Spinner reports its initial position once
     * an adapter is set, so that first call only redisplays mGender instead of overwriting it with
     * row 0.
     */
    private boolean checkFlag = false;
    private RelativeLayout mEmailEditLayout;
    private EditText mCardNumberTv;
    private ImageView mWarningIcon;
    private TextView mErrorLayout;
    private Button mGetMyCard;
    private Button mButtonSignup;
    private Button mSaveButton;
    private Button mAddLoyaltyCard;
    private SpinnerDropDownAdapterV2 genderAdapter;
    private Spinner mBirtdateSpinner;
    private SpinnerDropDownDatePickerAdapter birthdayAdapter;
    private RelativeLayout mBirthDateSpinnerLayout;
    private RelativeLayout mGenderSpinnerLayout;
    private TextView mBirtdateSpinnerLabel;
    private TextView mGenderSpinnerLay;
    private CustomerCard mLoyaltyCard;
    private Customer customerData;
    /**
     * Human-readable birthdate label, such as a localized month name followed by the day and,
     * optionally, ", " and the year. SpinnerDropDownDatePickerAdapter captures it when constructed
     * and shows it in the collapsed spinner.
     */
    String mCurrentDate;
    private View mView;
    private String mCardNumber;
    /**
     * Birthdate as day-month-year joined by "-", with two-digit day and month, for example
     * "05-03-" followed by the year. Every parser here splits on "-" and reads index 0 as day, 1
     * as month and 2 as year. Empty means nothing picked.
     */
    private String mBirthdate = "";
    /**
     * Chosen gender text. It is compared by exact string against the localized labels in genders,
     * so a value from card holder data only selects a row if it matches one of those labels.
     */
    private String mGender = "";
    private PaymentCardProgram mProgram;
    /**
     * Rebuilt in setFields in a fixed order (male, female, not specified), so positions 0 to 2 map
     * to these labels for the spinner and for indexOf lookups.
     */
    private ArrayList<String> genders;
    /**
     * From the "edit_card_flag" argument; when true, setFields switches to card-edit mode with an
     * editable card number and a save button.
     */
    private boolean mEditCardNumberFlag;
    private boolean isCardScreen;
    BaseActivity mBaseActivityObj;

    /**
     * Factory for the sign-up flow. No card number, edit flag or loyalty card is stored, so
     * onCreateView keeps their defaults and setFields does not enter edit mode.
     */
    public static FillLoyaltyCardFieldsFragment newInstance(Customer customer, PaymentCardProgram customerProgram, boolean i) {
        FillLoyaltyCardFieldsFragment fillLoyaltyCardFieldsFragment = new FillLoyaltyCardFieldsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("customer", customer);
        bundle.putParcelable("customerProgram", customerProgram);
        bundle.putBoolean("isFromCardScreen", i);
        fillLoyaltyCardFieldsFragment.setArguments(bundle);
        return fillLoyaltyCardFieldsFragment;
    }

    /**
     * Factory for editing an existing card: s becomes the prefilled card number and
     * isCardnumberScreen the edit flag. The program is taken as a plain Parcelable and is cast
     * back to PaymentCardProgram in onCreateView.
     */
    public static FillLoyaltyCardFieldsFragment newInstance(Customer customer,
                                                            Parcelable customerProgram, boolean isCardnumberScreen, boolean isFromCardScreen, String s, CustomerCard loyaltyCard) {
        FillLoyaltyCardFieldsFragment fillLoyaltyCardFieldsFragment = new FillLoyaltyCardFieldsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("customer", customer);
        bundle.putParcelable("customerProgram", customerProgram);
        bundle.putBoolean("isFromCardScreen", isFromCardScreen);
        bundle.putString("card_number", s);
        bundle.putBoolean("edit_card_flag", isCardnumberScreen);
        bundle.putParcelable("loyalty_card", loyaltyCard);
        fillLoyaltyCardFieldsFragment.setArguments(bundle);
        return fillLoyaltyCardFieldsFragment;
    }

    /**
     * Fails fast if the host is not both a BaseActivity and a FragmentsInteraction. Every later
     * call to the activity goes through mBaseActivityObj set here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mBaseActivityObj = (BaseActivity) context;
            customerDataProvider = (FragmentsInteraction) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement CreateLoyaltyCardFirstStepFragmentListener and FillLoyaltyInteraction");
        }
    }

    /**
     * Runs after onCreateView, so mView exists. It replaces the customer read from the arguments
     * with the host's current one before setFields fills the name, email and phone labels from it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        customerData = customerDataProvider.getCustomer();
        if (mView != null) {
            setFields(mView);
        }
    }

    /**
     * Reads the arguments, inflates the layout and caches the views. All action buttons end up
     * GONE here, and setFields later picks which one to show, so if setFields returns early no
     * action button appears.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        customerData = arguments.getParcelable("customer");
        mProgram = (PaymentCardProgram) arguments.getParcelable("customerProgram");
        // Each optional key is read only when present, so arguments from the short factory leave
        // mCardNumber and mLoyaltyCard null and both flags false.
        if (arguments.containsKey("card_number"))
            mCardNumber = arguments.getString("card_number");
        if (arguments.containsKey("edit_card_flag"))
            mEditCardNumberFlag = arguments.getBoolean("edit_card_flag");
        if (arguments.containsKey("loyalty_card"))
            mLoyaltyCard = arguments.getParcelable("loyalty_card");
        if (arguments.containsKey("isFromCardScreen"))
            isCardScreen = arguments.getBoolean("isFromCardScreen");
        mView = inflater.inflate(R.layout.fragment_fill_loyalty_fields, container, false);
        ((TextView) mView.findViewById(R.id.title_custom_ab)).setText(R.string.new_loyalty_card);
        mEmailEditLayout = (RelativeLayout) mView.findViewById(R.id.edit_lay);
        mCheckImage = (ImageView) mView.findViewById(R.id.check_imageview);
        mWarningIcon = (ImageView) mView.findViewById(R.id.warning_image_view);
        mErrorLayout = (TextView) mView.findViewById(R.id.error_view);
        mButtonSignup = (Button) mView.findViewById(R.id.btn_sign_up);
        mGetMyCard = (Button) mView.findViewById(R.id.get_my_card);
        mAddLoyaltyCard = (Button) mView.findViewById(R.id.add_my_card);
        mSaveButton = (Button) mView.findViewById(R.id.save_btn);
        mSaveButton.setOnClickListener(this);
        mButtonSignup.setOnClickListener(this);
        mAddLoyaltyCard.setOnClickListener(this);
        mCardNumberTv = (EditText) mView.findViewById(R.id.email_tv);
        mSignupPostalCode = (EditText) mView.findViewById(R.id.sign_up_postal_code_new);
        mBirtdateSpinner = (Spinner) mView.findViewById(R.id.sign_up_birthdate);
        mBirthDateSpinnerLayout = (RelativeLayout) mView.findViewById(R.id.birthdate_spinner_lay);
        mGenderSpinner = (Spinner) mView.findViewById(R.id.sign_up_gender);
        RelativeLayout toolbar = (RelativeLayout) mView.findViewById(R.id.action_bar);
        // On the card screen the save button starts enabled at full opacity, the toolbar is hidden
        // and the back button gets no listener. The focus listener in setFields also skips
        // disabling save in this mode.
        if (isCardScreen) {
            ((TextView) mView.findViewById(R.id.to_redeem)).setTextColor(getResources().getColor(R.color.main_text_color));
            ((TextView) mView.findViewById(R.id.send_your_relevant_offers)).setTextColor(getResources().getColor(R.color.main_text_color));
            mView.findViewById(R.id.root_s).setBackground(null);
            mView.findViewById(R.id.root_s).setBackgroundColor(getResources().getColor(R.color.mgn_item_bg));
            mSaveButton.setAlpha(1f);
            mSaveButton.setEnabled(true);
            toolbar.setVisibility(View.GONE);
        } else {
            ((RelativeLayout) mView.findViewById(R.id.back_btn)).setOnClickListener(this);
        }
        mBirtdateSpinnerLabel = (TextView) mView.findViewById(R.id.label_birthdate);
        mGenderSpinnerLay = (TextView) mView.findViewById(R.id.label_gender);
        // Starting state before setFields: no action buttons, birthdate row visible and gender row
        // hidden.
        mGetMyCard.setVisibility(View.GONE);
        mButtonSignup.setVisibility(View.GONE);
        mSaveButton.setVisibility(View.GONE);
        mBirtdateSpinnerLabel.setVisibility(View.VISIBLE);
        mBirtdateSpinner.setVisibility(View.VISIBLE);
        mGenderSpinnerLayout = (RelativeLayout) mView.findViewById(R.id.gender_spinner_lay);
        mGenderSpinner.setVisibility(View.GONE);
        mGenderSpinnerLay.setVisibility(View.GONE);
        return mView;
    }

    /**
     * Looks up the profile field definitions from mProgram, or else from the loyalty card's
     * program, and returns with nothing configured when neither exists. The app-level branches
     * only fill the read-only customer labels and the postal-code visibility. The shared part
     * afterwards builds the gender and birthdate spinners, and the final block either sets up card
     * editing or hides save.
     */
    protected void setFields(View view) {
        CardHolderProfileFields cardHolderProfileFields = null;
        if (mProgram != null)
            cardHolderProfileFields = mProgram.getCardHolderProfileFields();
        else if (mLoyaltyCard != null && mLoyaltyCard.getPaymentCardProgram() != null)
            cardHolderProfileFields = mLoyaltyCard.getPaymentCardProgram().cardHolderProfileFields;
        if (cardHolderProfileFields == null)
            return;
        // In apps that use access codes, the postal code and the offers text are hidden, and the
        // customer's name, email and phone are shown as read-only labels with a disabled-style
        // background.
        if (mBaseActivityObj.getTacitApp().getSettings().isAppUseAccessCodes()) {
            mAddLoyaltyCard.setVisibility(View.VISIBLE);
            mGetMyCard.setVisibility(View.GONE);
            mSignupPostalCode.setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.send_your_relevant_offers)).setVisibility(View.GONE);
            TextView name = (TextView) view.findViewById(R.id.label_name);
            TextView email = (TextView) view.findViewById(R.id.label_email);
            TextView phone = (TextView) view.findViewById(R.id.label_phone);
            if (customerData != null) {
                name.setVisibility(View.VISIBLE);
                email.setVisibility(View.VISIBLE);
                phone.setVisibility(View.VISIBLE);

                name.setText(customerData.getFirst() + " " + customerData.getLast());
                email.setText(customerData.getEmail());
                phone.setText(customerData.getPhone());
                phone.setBackground(getResources().getDrawable(R.drawable.disabled_round_corner));
                name.setBackground(getResources().getDrawable(R.drawable.disabled_round_corner));
                email.setBackground(getResources().getDrawable(R.drawable.disabled_round_corner));
            }
        } else if (mBaseActivityObj.getTacitApp().getName().toLowerCase().equals("bonapp")) {
            if (isNeedPostalCodeShow(cardHolderProfileFields)) {
                mSignupPostalCode.setVisibility(View.VISIBLE);
            } else {
                mSignupPostalCode.setVisibility(View.GONE);
            }
            TextView name = (TextView) view.findViewById(R.id.label_name);
            TextView email = (TextView) view.findViewById(R.id.label_email);
            TextView phone = (TextView) view.findViewById(R.id.label_phone);
            if (customerData != null) {
                name.setVisibility(View.VISIBLE);
                email.setVisibility(View.VISIBLE);
                phone.setVisibility(View.VISIBLE);

                name.setText(customerData.getFirst() + " " + customerData.getLast());
                email.setText(customerData.getEmail());
                phone.setText(customerData.getPhone());
                phone.setBackground(getResources().getDrawable(R.drawable.disabled_round_corner));
                name.setBackground(getResources().getDrawable(R.drawable.disabled_round_corner));
                email.setBackground(getResources().getDrawable(R.drawable.disabled_round_corner));
            }
        }
        // Runs after whichever branch applied above, so get-my-card is the visible action and
        // add-my-card is hidden at this point.
        mAddLoyaltyCard.setVisibility(View.GONE);
        mGetMyCard.setVisibility(View.VISIBLE);
        mGetMyCard.setOnClickListener(this);
        genders = new ArrayList<>();
        genders.add(getResources().getString(R.string.male));
        genders.add(getResources().getString(R.string.female));
        genders.add(getResources().getString(R.string.not_specified));
        // The gender row appears only when the program defines a gender field, whether or not it
        // is required. Tapping the label opens the spinner.
        if (isNeedGenderSelectShow(cardHolderProfileFields)) {
            genderAdapter = new SpinnerDropDownAdapterV2(mBaseActivityObj, genders);
            mGenderSpinner.setOnItemSelectedListener(this);
            mGenderSpinner.setAdapter(genderAdapter);
            mGenderSpinnerLayout.setVisibility(View.VISIBLE);
            mGenderSpinner.setVisibility(View.VISIBLE);
            mGenderSpinnerLay.setVisibility(View.VISIBLE);
            mGenderSpinnerLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mGenderSpinner.performClick();
                }
            });
        } else {
            mGenderSpinnerLayout.setVisibility(View.GONE);
            mGenderSpinner.setVisibility(View.GONE);
            mGenderSpinnerLay.setVisibility(View.GONE);
        }
        // The adapter captures mCurrentDate when it is built; on the first setup this may still be
        // null, so the collapsed label starts blank until a date is chosen or loaded.
        if (isNeedBirthDateShow(cardHolderProfileFields)) {
            birthdayAdapter = new SpinnerDropDownDatePickerAdapter(mBaseActivityObj);
            mBirtdateSpinner.setAdapter(birthdayAdapter);
            mBirtdateSpinnerLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBirtdateSpinner.performClick();
                }
            });
            mBirtdateSpinnerLabel.setVisibility(View.VISIBLE);
            mBirtdateSpinner.setVisibility(View.VISIBLE);
            mBirthDateSpinnerLayout.setVisibility(View.VISIBLE);

        } else {
            mBirtdateSpinnerLabel.setVisibility(View.GONE);
            mBirtdateSpinner.setVisibility(View.GONE);
            mBirthDateSpinnerLayout.setVisibility(View.GONE);
        }
        // Edit mode: the card number becomes editable, save is the only action, and any stored
        // holder data prefills the form.
        if (mEditCardNumberFlag) {
            if (isNeedPostalCodeShow(cardHolderProfileFields)) {
                mSignupPostalCode.setVisibility(View.VISIBLE);
            } else {
                mSignupPostalCode.setVisibility(View.GONE);
            }
            TextView name = (TextView) view.findViewById(R.id.label_name);
            TextView email = (TextView) view.findViewById(R.id.label_email);
            TextView phone = (TextView) view.findViewById(R.id.label_phone);
            if (customerData != null) {
                name.setVisibility(View.VISIBLE);
                email.setVisibility(View.VISIBLE);
                phone.setVisibility(View.VISIBLE);

                name.setText(customerData.getFirst() + " " + customerData.getLast());
                email.setText(customerData.getEmail());
                phone.setText(customerData.getPhone());
                phone.setBackground(getResources().getDrawable(R.drawable.disabled_round_corner));
                name.setBackground(getResources().getDrawable(R.drawable.disabled_round_corner));
                email.setBackground(getResources().getDrawable(R.drawable.disabled_round_corner));
            }

            // Shows the passed card number and places the cursor at its end; a null number skips
            // the selection call.
            mEmailEditLayout.setVisibility(View.VISIBLE);
            mCardNumberTv.setVisibility(View.VISIBLE);
            mCardNumberTv.setText(mCardNumber);
            if (mCardNumber != null)
                mCardNumberTv.setSelection(mCardNumber.length());
            mCardNumberTv.setEnabled(true);
            mCardNumberTv.setFocusable(true);
            mCardNumberTv.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            mCardNumberTv.setTextColor(mBaseActivityObj.getResources().getColor(R.color.mgn_dark_text_color_on_white_bg));
            mAddLoyaltyCard.setVisibility(View.GONE);
            mButtonSignup.setVisibility(View.GONE);
            mGetMyCard.setVisibility(View.GONE);
            mSaveButton.setVisibility(View.VISIBLE);
            mSaveButton.setOnClickListener(this);
            // Card holder data is loaded only when no birthdate is held yet, so a date picked or
            // verified earlier survives another setFields pass. Gender is loaded in the same step.
            if (mBirthdate == null || mBirthdate.isEmpty()) {
                if (mLoyaltyCard != null) {
                    if (mLoyaltyCard.getCardHolderData() != null) {
                        mBirthdate = mLoyaltyCard.getCardHolderData().getCardHolderBirthDate();
                        mGender = mLoyaltyCard.getCardHolderData().getCardHolderGender();
                    }
                }
            }
            if (mGender != null && !mGender.isEmpty()) {
                mGenderSpinner.setSelection(genders.indexOf(mGender));
            }
            // Turns the stored birthdate into the display label. For example, "05-03-" plus a year
            // splits into day "05" and month "03". The month loses its leading zero to become "3",
            // and formatMonth(2) gives the locale's third month name, so the label is that name, a
            // space, "05", and the year only if birth-year collection is on. Months "10" to "12"
            // do not start with 0 and are left unchanged.
            if (mBirthdate != null && !mBirthdate.isEmpty()) {
                String[] birthdateString = mBirthdate.split("-");
                if (birthdateString != null && birthdateString.length != 0) {
                    String day = birthdateString[0];
                    String monthString = birthdateString[1];
                    if (monthString.contains("0") && monthString.indexOf("0") == 0) {
                        monthString = monthString.replace("0", "");
                    }
                    String year = birthdateString[2];
                    String month = formatMonth((Integer.valueOf(monthString) - 1), Locale.getDefault());
                    String countYear = "";
                    if (mBaseActivityObj != null && mBaseActivityObj.getAppSettings().isCollectLoyaltyProgramBirthYear()) {
                        countYear = ", " + year;
                    }
                    mCurrentDate = month + " " + day + countYear;
                }
                // A new adapter is created only when the birthdate spinner was set up above,
                // because the adapter reads mCurrentDate only in its constructor.
                if (birthdayAdapter != null) {
                    birthdayAdapter = new SpinnerDropDownDatePickerAdapter(mBaseActivityObj);
                    mBirtdateSpinner.setAdapter(birthdayAdapter);
                }
            }
            if (mLoyaltyCard != null && mLoyaltyCard.getCardHolderData() != null)
                mSignupPostalCode.setText(mLoyaltyCard.getCardHolderData().getCardHolderPostalCode());
            // Replaces IME_ACTION_NEXT set earlier, so the keyboard offers Done, which the
            // listener below turns into a verification request.
            mCardNumberTv.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mCardNumberTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        verifyCardProfile();
                        handled = true;
                    }
                    return handled;
                }

            });
            // Leaving the card number field starts verification. Entering it, outside the card
            // screen, dims and disables save until onCardHolderProfileVerified enables it again.
            mCardNumberTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        verifyCardProfile();
                    } else if (!isCardScreen) {
                        mSaveButton.setEnabled(false);
                        mSaveButton.setAlpha(0.6f);
                    }
                }
            });
        } else {
            // Outside edit mode the save button stays hidden.
            mSaveButton.setVisibility(View.GONE);
        }
    }

    /**
     * These three checks only decide whether a field is shown: a non-null definition is enough.
     * Whether it must be filled is checked separately by the is...Required methods.
     */
    private boolean isNeedPostalCodeShow(CardHolderProfileFields cardHolderProfileFields) {
        return cardHolderProfileFields != null && cardHolderProfileFields.getCardHolderPostalCode() != null;
    }

    private boolean isNeedBirthDateShow(CardHolderProfileFields cardHolderProfileFields) {
        return cardHolderProfileFields != null && cardHolderProfileFields.getCardHolderBirthDate() != null;
    }

    private boolean isNeedGenderSelectShow(CardHolderProfileFields cardHolderProfileFields) {
        return cardHolderProfileFields != null && cardHolderProfileFields.getCardHolderGender() != null;
    }

    /**
     * Dispatches on the clicked view's id. Each submit path copies mBirthdate, mGender and the
     * postal code into the shared customer object before handing it to SignUpActivity, and nothing
     * is sent when the host is some other activity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_sign_up) {
            customerData.setBirthdate(mBirthdate);
            customerData.setGender(mGender);
            customerData.setPostalCode(mSignupPostalCode.getText().toString());
            if (mBaseActivityObj instanceof SignUpActivity) {
                ((SignUpActivity) mBaseActivityObj).signUp(customerData, "");
            }
        } else if (v.getId() == R.id.get_my_card) {
            if (isValidValues()) {
                customerData.setBirthdate(mBirthdate);
                customerData.setGender(mGender);
                if (mSignupPostalCode.getText().toString() != null && !mSignupPostalCode.getText().toString().isEmpty())
                    customerData.setPostalCode(mSignupPostalCode.getText().toString());
                if (mBaseActivityObj instanceof SignUpActivity) {
                    ((SignUpActivity) mBaseActivityObj).signUp(customerData, "");
                }
            } else {
                showErrorFields();
            }
        } else if (v.getId() == R.id.add_my_card) {
            if (isValidValues()) {
                customerData.setBirthdate(mBirthdate);
                customerData.setGender(mGender);
                customerData.setPostalCode(mSignupPostalCode.getText().toString());
                if (mBaseActivityObj instanceof SignUpActivity) {
                    ((SignUpActivity) mBaseActivityObj).signUp(customerData, mCardNumberTv.getText().toString());
                }
            } else {
                showErrorFields();
            }

        } else if (v.getId() == R.id.save_btn) {
            CardHolderData cardHolderData = new CardHolderData();
            cardHolderData.setCardHolderBirthDate(mBirthdate);
            cardHolderData.setCardHolderGender(mGender);
            cardHolderData.setCardHolderPostalCode(mSignupPostalCode.getText().toString().replaceAll(" ", ""));
            UpdateLoyaltyCardRequest loyaltyCardRequest = new UpdateLoyaltyCardRequest(mCardNumberTv.getText().toString(), cardHolderData);
            if (mBaseActivityObj instanceof SignUpActivity) {
                // With a known loyalty card, the update goes by program id (from mProgram or,
                // failing that, the card's own program, possibly null) and card id, keeping the
                // card's type. Without one, only the card number and holder data are sent.
                if (mLoyaltyCard != null) {
                    Integer programId = null;
                    if (mProgram != null)
                        programId = mProgram.getProgramId();
                    else if (mLoyaltyCard != null && mLoyaltyCard.getPaymentCardProgram() != null)
                        programId = mLoyaltyCard.getPaymentCardProgram().getProgramId();
                    AddCustomerCard addCustomerCard = new AddCustomerCard(false, loyaltyCardRequest.getCardNumber(),
                            mLoyaltyCard.getCardType(), cardHolderData);
                    ((SignUpActivity) mBaseActivityObj).updateLoyaltyCard(programId, mLoyaltyCard.getCardId(), addCustomerCard);
                } else {
                    ((SignUpActivity) mBaseActivityObj).updateCard(loyaltyCardRequest);
                }
            }
        } else if (v.getId() == R.id.back_btn) {
            // The card number is cleared before the host switches screens, so it does not remain
            // in the field or in mCardNumber.
            clearDataCardNumberData();
            ((SignUpActivity) mBaseActivityObj).gotoAddExistingCardtScreen();
        }
    }

    /**
     * Resets both the stored and the displayed card number.
     */
    private void clearDataCardNumberData() {
        mCardNumber = null;
        mCardNumberTv.setText("");
    }


    /**
     * Adds a loyalty card using the number typed in dialogFragment, against the app's sample
     * restaurant. It returns without any request when there is no customer, no sample restaurant
     * or an empty number. The progress dialog shown here is left for the host to dismiss, for
     * example through update().
     */
    public void click() {
        Restaurant sampleRestaurant = Utils.getSampleRestaurant(getContext());
        if (customerData == null || sampleRestaurant == null) {
            return;
        }
        String cardNumber = dialogFragment.getEditText().getText().toString();
        if (cardNumber == null || cardNumber.isEmpty()) {
            return;
        }
        AddCustomerCard addCustomerCard = new AddCustomerCard(true, cardNumber, Card.CardType.Loyalty.name());
        showProgressDialog();
        if (mBaseActivityObj instanceof SignUpActivity) {
            ((SignUpActivity) mBaseActivityObj).getCustomerManager().addCustomerCard(sampleRestaurant, addCustomerCard, ((SignUpActivity) mBaseActivityObj));
        }
    }

    /**
     * isDestroyed exists only from API 17, so on older devices the dialog is never shown. On newer
     * ones it is skipped once the activity is destroyed.
     */
    private void showProgressDialog() {
        if (mBaseActivityObj != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && !mBaseActivityObj.isDestroyed()) {
            Utils.showProgressDialog(getContext());
        }
    }

    /**
     * Has no guard, unlike showProgressDialog, so it runs even when no dialog was shown.
     */
    private void hideProgressDialog() {
        Utils.hideProgressDialog(getContext());
    }


    /**
     * Merges the verified data: a non-empty birthdate or gender replaces the current one, and an
     * empty one keeps it. The postal code field is overwritten in every case and set empty when
     * none came back. The birthdate label is then rebuilt, the gender spinner redrawn, and the
     * success state shown with save enabled.
     */
    @Override
    public void onCardHolderProfileVerified(CardHolderData cardHolderData) {
        hideProgressDialog();
        if (cardHolderData.getCardHolderBirthDate() != null && !cardHolderData.getCardHolderBirthDate().isEmpty()) {
            mBirthdate = cardHolderData.getCardHolderBirthDate();
        }
        String postalcode = "";
        if (cardHolderData.getCardHolderPostalCode() != null && !cardHolderData.getCardHolderPostalCode().isEmpty()) {
            postalcode = cardHolderData.getCardHolderPostalCode();
        }
        if (cardHolderData.getCardHolderGender() != null && !cardHolderData.getCardHolderGender().isEmpty()) {
            mGender = cardHolderData.getCardHolderGender();
        }
        if (mBirthdate != null && !mBirthdate.isEmpty()) {
            String[] birthdateString = mBirthdate.split("-");
            if (birthdateString != null && birthdateString.length != 0) {
                String day = birthdateString[0];
                String monthString = birthdateString[1];
                if (monthString.contains("0") && monthString.indexOf("0") == 0) {
                    monthString = monthString.replace("0", "");
                }
                String year = birthdateString[2];
                String month = formatMonth((Integer.valueOf(monthString) - 1), Locale.getDefault());
                // Unlike setFields, the year is appended whatever the birth-year setting.
                mCurrentDate = month + " " + day + ", " + year;
            }
            birthdayAdapter = new SpinnerDropDownDatePickerAdapter(mBaseActivityObj);
            mBirtdateSpinner.setAdapter(birthdayAdapter);
        }


        // The gender adapter's collapsed view shows mGender rather than the selected row, so a
        // redraw is enough to show the new value.
        if (mGender != null && !mGender.isEmpty()) {
            if (genderAdapter != null) {
                genderAdapter.notifyDataSetChanged();
            }
        }
        if (mSignupPostalCode != null) {
            mSignupPostalCode.setText(postalcode);
        }
        mCheckImage.setVisibility(View.VISIBLE);
        mWarningIcon.setVisibility(View.GONE);
        mSaveButton.setEnabled(true);
        mSaveButton.setAlpha(1f);
    }

    /**
     * Shows the warning icon and error text and disables save. An empty message leaves whatever
     * text the error view already had.
     */
    @Override
    public void onError(String message) {
        hideProgressDialog();
        mCheckImage.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        mWarningIcon.setVisibility(View.VISIBLE);
        if (!message.isEmpty())
            mErrorLayout.setText(message);
        mSaveButton.setEnabled(false);
        mSaveButton.setAlpha(0.6f);
    }
    /**
     * Forwards the server error's message to the string overload, so both paths end in the same UI
     * state.
     */
    @Override
    public void onError(ResponseError message) {
        onError(message.getMessage());
    }

    /**
     * Reads the field definitions only from mProgram, not from the loyalty card's program. It
     * colours each required but empty field's hint or label with the error colour and shows a
     * general prompt.
     */
    private void showErrorFields() {
        CardHolderProfileFields cardHolderProfileFields = mProgram.getCardHolderProfileFields();
        if (isPostalCodeRequired(cardHolderProfileFields)) {
            mSignupPostalCode.setHintTextColor(ContextCompat.getColor(getContext(), R.color.error_color));
        }
        if (isBirthdayRequired(cardHolderProfileFields)) {
            mBirtdateSpinnerLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error_color));
        }
        if (isGenderRequired(cardHolderProfileFields)) {
            mGenderSpinnerLay.setTextColor(ContextCompat.getColor(getContext(), R.color.error_color));
        }
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setText(R.string.enter_info_below);
    }

    /**
     * True unless a shown, required field is still empty; hidden or optional fields never block
     * submission.
     */
    private boolean isValidValues() {
        CardHolderProfileFields cardHolderProfileFields = mProgram.getCardHolderProfileFields();
        return !isPostalCodeRequired(cardHolderProfileFields) &&
                !isBirthdayRequired(cardHolderProfileFields) &&
                !isGenderRequired(cardHolderProfileFields);
    }

    /**
     * The visibility check runs first, so getCardHolderGender() is known to be non-null before
     * isRequired() is called on it.
     */
    private boolean isGenderRequired(CardHolderProfileFields cardHolderProfileFields) {
        return isNeedGenderSelectShow(cardHolderProfileFields) &&
                cardHolderProfileFields.getCardHolderGender().isRequired() &&
                (mGender == null || mGender.isEmpty());
    }

    /**
     * True when birthdate is shown, marked required, and no birthdate has been picked.
     */
    private boolean isBirthdayRequired(CardHolderProfileFields cardHolderProfileFields) {
        return isNeedBirthDateShow(cardHolderProfileFields) &&
                cardHolderProfileFields.getCardHolderBirthDate().isRequired() &&
                (mBirthdate == null || mBirthdate.isEmpty());
    }

    /**
     * Emptiness is judged by the raw EditText text, so a field holding only spaces counts as
     * filled.
     */
    private boolean isPostalCodeRequired(CardHolderProfileFields cardHolderProfileFields) {
        return isNeedPostalCodeShow(cardHolderProfileFields) &&
                cardHolderProfileFields.getCardHolderPostalCode().isRequired() &&
                mSignupPostalCode.getText().toString().isEmpty();
    }

    /**
     * After the initial callback, a real selection stores the row's label and writes it into the
     * collapsed view. The first callback only repaints the view with an existing mGender, so
     * prefilled values are not replaced by row 0.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (checkFlag) {
            if (view != null) {
                mGender = genders.get(position);
                ((TextView) view).setText(mGender);
            }
        } else if (mGender != null) {
            if (view != null) {
                ((TextView) view).setText(mGender);
            }
        }
        checkFlag = true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * month is zero-based, so 0 gives January and 2 gives March in an English locale, using the
     * names DateFormatSymbols returns for that locale.
     */
    public String formatMonth(int month, Locale locale) {
        DateFormatSymbols dfs = new DateFormatSymbols(locale);
        String[] months = dfs.getMonths();
        return months[month];
    }

    /**
     * Lets the host dismiss the progress dialog started by click() or verifyCardProfile.
     */
    public void update() {
        hideProgressDialog();
    }

    /**
     * Shows the card number field with add-my-card as the action and prefills gender and postal
     * code from card holder data when those are non-empty. The gender lookup uses the genders list
     * that setFields builds.
     */
    public void setEmail(CardHolderData cardHolderData, String cardNumber) {
        mEmailEditLayout.setVisibility(View.VISIBLE);
        mCardNumberTv.setVisibility(View.VISIBLE);
        mCardNumberTv.setText(cardNumber);
        mAddLoyaltyCard.setVisibility(View.VISIBLE);
        mGetMyCard.setVisibility(View.GONE);
        mButtonSignup.setVisibility(View.GONE);
        String prePopulatedGender = null;
        String prePopulatedDate = null;
        String prePopulatedPostalCode = null;
        if (cardHolderData != null) {
            prePopulatedGender = cardHolderData.getCardHolderGender();
            prePopulatedDate = cardHolderData.getCardHolderBirthDate();
            prePopulatedPostalCode = cardHolderData.getCardHolderPostalCode();

            if (prePopulatedGender != null && !prePopulatedGender.isEmpty()) {
                mGenderSpinner.setSelection(genders.indexOf(prePopulatedGender));
            }
            if (prePopulatedDate != null && !prePopulatedDate.isEmpty()) {

            }
            if (prePopulatedPostalCode != null && !prePopulatedPostalCode.isEmpty()) {
                mSignupPostalCode.setText(prePopulatedPostalCode);
            }
        }
    }

    /**
     * Runs only while the activity is alive on API 17 or later. It first clears the error, warning
     * and check indicators, then sends a request only for a non-empty card number, with the
     * program id taken as in the save path. The result returns to this fragment's
     * onCardHolderProfileVerified or onError.
     */
    private void verifyCardProfile() {
        if (mBaseActivityObj != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && !mBaseActivityObj.isDestroyed()) {
            String cardNumber = mCardNumberTv.getText().toString();
            mErrorLayout.setVisibility(View.GONE);
            mWarningIcon.setVisibility(View.GONE);
            mCheckImage.setVisibility(View.GONE);
            Integer programId = null;
            if (mProgram != null)
                programId = mProgram.getProgramId();
            else if (mLoyaltyCard != null && mLoyaltyCard.getPaymentCardProgram() != null)
                programId = mLoyaltyCard.getPaymentCardProgram().getProgramId();
            if (!cardNumber.isEmpty()) {
                showProgressDialog();
                getBaseActivity().getCustomerManager().verifyCardProfile(this, cardNumber, programId);
            }
        }
    }

    /**
     * Single-item adapter for the birthdate spinner. The collapsed view is one cached label, and
     * the drop-down is a DatePicker that writes mBirthdate and mCurrentDate. Because the label
     * text is set only when the cached view is first created, callers create a new adapter to show
     * a changed mCurrentDate.
     */
    class SpinnerDropDownDatePickerAdapter extends BaseAdapter implements SpinnerAdapter {
        Context context;
        List<String> names = new ArrayList<>();
        TextView text;

        /**
         * The only item is mCurrentDate as it is at this moment, possibly null, so getCount is
         * always 1.
         */
        SpinnerDropDownDatePickerAdapter(Context context) {
            this.context = context;
            names.add(mCurrentDate);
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
         * Creates the label only once and then always returns the same instance. The picker's
         * onDateChanged relies on this to update the visible label through getView.
         */
        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            if (text == null) {
                text = new com.lorlalin.core.utils.ui.widgets.TextView(context);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.hideKeyboard(mBaseActivityObj);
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
         * Inflates a new DatePicker for each drop-down, with today as the latest selectable date.
         * It starts at the stored birthdate, or at today when none is stored.
         */
        @Override
        public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
            boolean isCollectLoyaltyProgramBirthYear = mBaseActivityObj.getAppSettings().isCollectLoyaltyProgramBirthYear();

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.date_picker, null);
            final DatePicker datePicker = (DatePicker) v.findViewById(R.id.date_picker);
            datePicker.setMaxDate(new Date().getTime());
            Calendar calendar = Calendar.getInstance();
            int defaultyear = calendar.get(Calendar.YEAR);
            int defaultmonth = calendar.get(Calendar.MONTH);
            int defaultday = calendar.get(Calendar.DAY_OF_MONTH);
            // For "05-03-" plus a year, the leading zero goes from the month, giving day 5, month
            // index 2 and that year as the picker's starting date.
            if (mBirthdate != null && !mBirthdate.isEmpty()) {
                String[] birthdateString = mBirthdate.split("-");
                if (birthdateString[1].contains("0") && birthdateString[1].indexOf("0") == 0) {
                    birthdateString[1] = birthdateString[1].replace("0", "");
                }
                defaultyear = Integer.valueOf(birthdateString[2]);
                defaultmonth = Integer.valueOf(birthdateString[1]) - 1;
                defaultday = Integer.valueOf(birthdateString[0]);

                calendar.set(Calendar.DAY_OF_MONTH, defaultday);
                calendar.set(Calendar.MONTH, defaultmonth);
                calendar.set(Calendar.YEAR, defaultyear);
            }
            // When the birth year is collected, the picker starts at the default date. Each change
            // stores the padded day-month-year in mBirthdate, but the label gets only month name
            // and day.
            if (isCollectLoyaltyProgramBirthYear) {
                datePicker.init(defaultyear, defaultmonth, defaultday, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String strmonth = formatMonth(datePicker.getMonth(), Locale.getDefault());
                        int d = datePicker.getDayOfMonth();
                        String strday = String.valueOf(d);
                        // Pads to two digits so stored values keep the dd-MM layout the parsers
                        // expect; for example day 5 with month index 2 becomes "05-03-".
                        if (d < 10) {
                            strday = "0" + strday;
                        }
                        String strmn = String.valueOf(datePicker.getMonth() + 1);
                        if (datePicker.getMonth() + 1 < 10) {
                            strmn = "0" + strmn;
                        }
                        mCurrentDate = strmonth + " " + String.valueOf(datePicker.getDayOfMonth());
                        mBirthdate = strday + "-" + strmn + "-" + datePicker.getYear();
                        // getView returns the cached label, so this updates the text shown in the
                        // collapsed spinner.
                        TextView text = (TextView) getView(position, convertView, parent);
                        text.setText(mCurrentDate);
                    }
                });
            } else {
                // When the birth year is not collected, the picker starts 100 years before the
                // default year and its year selector is hidden below. The stored birthdate then
                // carries whatever year the picker holds.
                datePicker.init(defaultyear - 100, defaultmonth, defaultday, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String strmonth = formatMonth(datePicker.getMonth(), Locale.getDefault());
                        int d = datePicker.getDayOfMonth();
                        String strday = String.valueOf(d);
                        if (d < 10) {
                            strday = "0" + strday;
                        }
                        String strmn = String.valueOf(datePicker.getMonth() + 1);
                        if (datePicker.getMonth() + 1 < 10) {
                            strmn = "0" + strmn;
                        }
                        mCurrentDate = strmonth + " " + String.valueOf(datePicker.getDayOfMonth());
                        mBirthdate = strday + "-" + strmn + "-" + datePicker.getYear();
                        TextView text = (TextView) getView(position, convertView, parent);
                        text.setText(mCurrentDate);
                    }

                });
                // Hide the year selector when the birth year is not collected
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // Before Lollipop the year control is found by reflection, by the DatePicker
                    // field names checked below, and hidden.
                    Field[] datePickerFields = datePicker.getClass().getDeclaredFields();
                    for (Field field : datePickerFields) {
                        if (field.getName().equals("mYearPicker") || field.getName().equals("mYearSpinner")) {
                            field.setAccessible(true);
                            Object yearPicker = new Object();
                            try {
                                yearPicker = field.get(datePicker);
                            } catch (IllegalAccessException e) {
                                Log.d(TAG, "getDropDownView: ");
                            }
                            ((View) yearPicker).setVisibility(View.GONE);
                        }
                    }
                } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    View yearView = null;
                    // From Lollipop on, the year view is looked up by the platform's "year" id; an
                    // id of 0 means not found, and nothing is hidden.
                    int yearId = Resources.getSystem().getIdentifier("year", "id", "android");
                    if (yearId != 0) {
                        yearView = datePicker.findViewById(yearId);
                        if (yearView != null) {
                            yearView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // Returns the inflated layout holding the picker, not the DatePicker itself.
            return v;
        }
    }

    /**
     * Adapter for the gender spinner. The collapsed view always shows mGender, and each drop-down
     * row shows its own label and stores it when tapped.
     */
    class SpinnerDropDownAdapterV2 extends BaseAdapter implements SpinnerAdapter {
        List<String> mItems = null;
        Context context;

        SpinnerDropDownAdapterV2(Context context, List<String> objects) {
            this.context = context;
            mItems = objects;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public String getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Builds a new label on every call, whatever the position, showing the stored mGender;
         * notifyDataSetChanged is therefore enough to display a new value.
         */
        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            TextView textView = new com.lorlalin.core.utils.ui.widgets.TextView(context);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the collapsed label only reopens the drop-down; a chosen row
                    // records the gender.
                    Utils.hideKeyboard(mBaseActivityObj);
                    mGenderSpinner.performClick();
                }
            });
            textView.setPadding(0, 0, 10, 0);
            textView.setGravity(Gravity.RIGHT);
            textView.setTextColor(context.getResources().getColor(R.color.main_text_color));
            textView.setText(mGender);
            return textView;
        }

        @Override
        public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
            TextView text = new com.lorlalin.core.utils.ui.widgets.TextView(context);
            // The gender is recorded when a row is chosen, also the row already selected, which
            // the spinner does not report to onItemSelected; the list's click then selects and closes.
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mGender = mItems.get(position);
                    ((AdapterView<?>) parent).performItemClick(view, position, getItemId(position));
                }
            });
            text.setBackgroundColor(Color.WHITE);
            // Rows span the display width minus 20dp, with the height of the social_button_height
            // dimension.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                    Utils.getDisplayWidth(context) - Utils.dpToPx(context, 20f),
                    (int) context.getResources().getDimension(R.dimen.social_button_height));
            text.setGravity(Gravity.CENTER);
            text.setTextColor(context.getResources().getColor(R.color.main_text_color));
            text.setText(mItems.get(position));
            text.setLayoutParams(param);
            return text;
        }
    }
}
