/*
 * Collects the cardholder profile for a loyalty card: postal code, birthdate, gender and, when the
 * program asks for it, a password. It then generates an electronic card, signs the customer up, or
 * updates an existing card, depending on the button and the host activity. onCreateView reads the
 * factory arguments, and the edit flag switches the layout between a new-card form with Sign Up
 * and an edit form with Save. The birthdate is shared as mBirthdate (dd-MM-yyyy) and mCurrentDate
 * (display text) between onCreateView, the date picker adapter and the verification callback; the
 * gender is shared as mGender with the gender adapter and onItemSelected. In edit mode, leaving
 * the card-number field starts verifyCardProfile, and the VerifyCardHolderProfile callbacks on
 * this fragment then enable or disable Save.
 */
package com.lorlalin.core.old.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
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

import com.ellaza.asyncrequest.errors.ResponseError;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Card;
import com.lorlalin.core.core.api.model.CardHolderData;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.LoyaltyProgram;
import com.lorlalin.core.core.api.model.UpdateLoyaltyCardRequest;
import com.lorlalin.core.core.managers.handlers.VerifyCardHolderProfile;
import com.lorlalin.core.features.login.SignUpActivity;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.activities.GenerateLoyaltyCardClieantAppLevelActivity;
import com.lorlalin.core.old.fragments.dialogs.EditTextDialogFragment;
import com.lorlalin.core.utils.Utils;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click listener, gender spinner listener and receiver of card-holder verification
 * results, so every button and callback below shares the fields of one instance.
 */
public class FillLoyaltyFragmentGenerate extends BaseFragment implements View.OnClickListener, VerifyCardHolderProfile, AdapterView.OnItemSelectedListener {


    private EditText mSignupPostalCode;
    private Spinner mBirtdateSpinner;
    private Spinner mGenderSpinner;
    private Button mButtonSignup;
    /**
     * True only when the first factory passed it; it makes onCreateView show the editable card
     * number and the Save button instead of Sign Up.
     */
    private  boolean mEditCardNumberFlag;
    private Button mGetMyCard;
    /**
     * Set in onAttach and used for the customer manager, resources and adapters; onClick also
     * casts it to SignUpActivity or GenerateLoyaltyCardClieantAppLevelActivity.
     */
    private BaseActivity mBaseActivityObj;
    /**
     * Comes from the "customer" argument and supplies the name, email and phone written into the
     * cardholder data on sign-up.
     */
    private Customer mCustomer;
    /**
     * Filled in onCreateView with three localized labels whose order sets spinner positions 0 to
     * 2; stored genders are looked up here with indexOf, so they match only when equal to one of
     * these strings.
     */
    private ArrayList<String> genders;
    private Button mAddLoyaltyCard;
    private  Button mSaveButton;
    private RelativeLayout mEmailEditLayout;
    /**
     * Holds the card number in edit mode and the email passed to setEmail in add-card mode; its
     * text is what verifyCardProfile sends.
     */
    private EditText mCardNumberTv;
    /**
     * Card number from the arguments; it keys the UpdateLoyaltyCardRequest sent by Save.
     */
    private String mCardNumber;
    private EditText mPassword;
    private EditText mReenterPassword;
    /**
     * Card passed by the first factory; edit mode reads its cardholder data to prefill birthdate,
     * gender and postal code.
     */
    private CustomerCard mLoyaltyCard;
    /**
     * Built lazily by the Sign Up click, or replaced by the profile returned from verification.
     */
    private CardHolderData mCardHolderData;
    private TextView mErrorLayout;
    private ImageView mCheckImage;
    private  ImageView mWarningIcon;
    /**
     * Set only by the second factory; it decides whether the password fields and postal code show
     * and whether Sign Up generates a card.
     */
    private LoyaltyProgram loyaltyProgram;

    /**
     * Stores the customer, card number, edit flag and card under the keys onCreateView reads; no
     * loyalty program is stored, so the password fields stay hidden and Sign Up does not generate
     * a card.
     */
    public static FillLoyaltyFragmentGenerate newInstance(Customer customer, boolean isFromLogin, Customer customer2,boolean editCardNumberFlag,String cardNumber,CustomerCard customerCard) {
        FillLoyaltyFragmentGenerate cardFromExistingMembership = new FillLoyaltyFragmentGenerate();
        Bundle args = new Bundle();
        args.putParcelable("customer", customer);
        args.putString("card_number", cardNumber);
        args.putBoolean("edit_card_flag", editCardNumberFlag);
        args.putParcelable("loyalty_card",customerCard);
        cardFromExistingMembership.setArguments(args);
        return cardFromExistingMembership;
    }

    /**
     * Stores only the customer and the loyalty program; with no edit flag, onCreateView keeps the
     * new-card layout with Sign Up.
     */
    public static FillLoyaltyFragmentGenerate newInstance(Customer customer, LoyaltyProgram loyaltyProgram, Customer customer2) {
        FillLoyaltyFragmentGenerate cardFromExistingMembership = new FillLoyaltyFragmentGenerate();
        Bundle args = new Bundle();
        args.putParcelable("customer", customer);
        args.putParcelable("loyaltyProgram", loyaltyProgram);
        cardFromExistingMembership.setArguments(args);
        return cardFromExistingMembership;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            /**
             * Keep a reference to the host activity, which must be a BaseActivity.
             * In case of exception, it will go to catch block.
             */
            mBaseActivityObj = (BaseActivity) context;
        } catch (ClassCastException e) {
            /**
             * If not, we use to throw an exception.
             */
            throw new ClassCastException(context.toString()
                    + " must implement CreateLoyaltyCardFirstStepFragmentListener");
        }
    }
    /**
     * Its single row is captured from mCurrentDate at construction, which is why
     * onCardHolderProfileVerified builds a new one after changing the date.
     */
    private SpinnerDropDownDatePickerAdapter birthdayAdapter;
    private SpinnerDropDownAdapterV2 genderAdapter;

    /**
     * Display form "Month d, yyyy", for example "March 5, 1990"; the date adapter shows it in the
     * collapsed spinner.
     */
    String mCurrentDate;

    /**
     * Stored form dd-MM-yyyy, for example "05-03-1990"; an empty string means no birthdate was
     * picked.
     */
    private String mBirthdate = "";
    /**
     * The chosen gender label or one from cardholder data; the gender adapter always draws this
     * value in the collapsed spinner.
     */
    private String mGender = "";
    private com.lorlalin.core.utils.ui.widgets.TextView text1;
    private EditTextDialogFragment dialogFragment;
    /**
     * Stays false until the first onItemSelected call, so the spinner's initial selection does not
     * overwrite mGender.
     */
    private boolean checkFlag = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both factories set arguments, and "customer" is always present; every other key is
        // optional and checked with containsKey.
        Bundle bundle = getArguments();
        mCustomer = bundle.getParcelable("customer");
        if(bundle.containsKey("card_number")){
            mCardNumber = bundle.getString("card_number");
        }
        if(bundle.containsKey("edit_card_flag")){
            mEditCardNumberFlag = bundle.getBoolean("edit_card_flag");
        }
        if(bundle.containsKey("loyalty_card")){
            mLoyaltyCard = bundle.getParcelable("loyalty_card");
        }
        if (bundle.containsKey("loyaltyProgram")){
            loyaltyProgram = bundle.getParcelable("loyaltyProgram");
        }
        View view = inflater.inflate(R.layout.fill_loyalty_generate, container, false);
        mEmailEditLayout = view.findViewById(R.id.edit_lay);
        mCheckImage = view.findViewById(R.id.check_imageview);
        mWarningIcon = view.findViewById(R.id.warning_image_view);
        mErrorLayout = view.findViewById(R.id.error_view);
        mButtonSignup = view.findViewById(R.id.btn_sign_up);
        mGetMyCard = view.findViewById(R.id.get_my_card);
        mAddLoyaltyCard = view.findViewById(R.id.add_my_card);
        mSaveButton = view.findViewById(R.id.save_btn);
        // Add My Card stays hidden until setEmail switches the form into add-card mode.
        mAddLoyaltyCard.setVisibility(View.GONE);
        mAddLoyaltyCard.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);
        mCardNumberTv = view.findViewById(R.id.email_tv);
        mPassword = (EditText) view.findViewById(R.id.sign_up_password);
        mReenterPassword = (EditText) view.findViewById(R.id.sign_up_re_enter_password);

        // Without a program that requires a password, the fields are hidden and onClick also skips
        // the password check.
        if(loyaltyProgram != null && loyaltyProgram.isCardHolderProfilePasswordRequired()){
            mPassword.setVisibility(View.VISIBLE);
            mReenterPassword.setVisibility(View.VISIBLE);
        }else {
            mPassword.setVisibility(View.GONE);
            mReenterPassword.setVisibility(View.GONE);
        }
        mButtonSignup.setOnClickListener(this);
        mGetMyCard.setOnClickListener(this);
        mSignupPostalCode = view.findViewById(R.id.sign_up_postal_code_new);
        // Called after mSignupPostalCode is found, because prefillData may show, fill and lock
        // that field.
        prefillData(view, loyaltyProgram);
        mBirtdateSpinner = view.findViewById(R.id.sign_up_birthdate);
        mGenderSpinner = view.findViewById(R.id.sign_up_gender);
        // The spinners start hidden, and clicks on their labels call performClick on them.
        mBirtdateSpinner.setVisibility(View.GONE);
        mGenderSpinner.setVisibility(View.GONE);
        TextView birthSelector = (TextView)view.findViewById(R.id.label_birthdate);
        TextView gendorSelector = (TextView)view.findViewById(R.id.label_gender);
        // Default new-card mode: only Sign Up is visible, and the edit branch below swaps in Save.
        mGetMyCard.setVisibility(View.GONE);
        mButtonSignup.setVisibility(View.VISIBLE);
        mSaveButton.setVisibility(View.GONE);
        birthSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBirtdateSpinner.performClick();
            }
        });
        gendorSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGenderSpinner.performClick();
            }
        });
        genders = new ArrayList<>();
        genders.add(getResources().getString(R.string.male));
        genders.add(getResources().getString(R.string.female));
        genders.add(getResources().getString(R.string.not_specified));
        // The adapter shares the genders list, so positions reported by the spinner index the same
        // labels.
        genderAdapter = new SpinnerDropDownAdapterV2(mBaseActivityObj, genders);
        mGenderSpinner.setOnItemSelectedListener(this);
        mGenderSpinner.setAdapter(genderAdapter);
        // Captures the current mCurrentDate as its only row at construction time.
        birthdayAdapter = new SpinnerDropDownDatePickerAdapter(mBaseActivityObj);
        mBirtdateSpinner.setAdapter(birthdayAdapter);
        // Edit mode requires mCardNumber and mLoyaltyCard from the first factory, since both are
        // dereferenced below without null checks.
        if(mEditCardNumberFlag){

            mEmailEditLayout.setVisibility(View.VISIBLE);
            mCardNumberTv.setVisibility(View.VISIBLE);
            mCardNumberTv.setText(mCardNumber);
            // Puts the cursor after the existing card number.
            mCardNumberTv.setSelection(mCardNumber.length());
            mCardNumberTv.setEnabled(true);
            mCardNumberTv.setFocusable(true);
            mCardNumberTv.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            mCardNumberTv.setTextColor(mBaseActivityObj.getResources().getColor(R.color.main_text_color));
            mAddLoyaltyCard.setVisibility(View.GONE);
            mButtonSignup.setVisibility(View.GONE);
            mSaveButton.setVisibility(View.VISIBLE);
            mSaveButton.setOnClickListener(this);
            // The card's birthdate is used only when none was picked yet; gender, by contrast, is
            // always taken from the card.
            if (mBirthdate==null || mBirthdate.isEmpty()) {
                mBirthdate = mLoyaltyCard.getCardHolderData().getCardHolderBirthDate();
            }


            mGender = mLoyaltyCard.getCardHolderData().getCardHolderGender();
            if (mGender!=null && !mGender.isEmpty()) {
                mGenderSpinner.setSelection(genders.indexOf(mGender));
            }

            if (mBirthdate!=null && !mBirthdate.isEmpty()) {
                // Parses dd-MM-yyyy: "05-03-1990" gives day "05", month "03" becoming "3", and
                // year "1990", so formatMonth(2) yields "March 05, 1990" with the day still
                // padded.
                String[] birthDate = mBirthdate.split("-");
                if (birthDate != null && birthDate.length != 0) {
                    String day = birthDate[0];
                    String month = birthDate[1];
                    // Strips the leading zero by removing every "0", which is only done when the
                    // month starts with "0", so "03" becomes "3" while "10" is left alone.
                    if (month.contains("0") && month.indexOf("0") == 0) {
                        month = month.replace("0", "");
                    }
                    String year = birthDate[2];
                    mCurrentDate = formatMonth(Integer.valueOf(month)-1, Locale.getDefault()) + " " + day + ", " + year;
                }
                birthdayAdapter.notifyDataSetChanged();
            }
            if (mLoyaltyCard != null && mLoyaltyCard.getCardHolderData() != null) {
                mSignupPostalCode.setText(mLoyaltyCard.getCardHolderData().getCardHolderPostalCode());
            }
            // Entering the field disables Save at 0.6 alpha; leaving it starts verification, and
            // only a verified profile enables Save again.
            mCardNumberTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!hasFocus){
                        verifyCardProfile();
                    }else {
                        mSaveButton.setEnabled(false);
                        mSaveButton.setAlpha(0.6f);
                    }
                }
            });

        }
        return view;
    }

    /**
     * Uses the customer manager's customer rather than mCustomer, and does nothing for a missing
     * or guest customer.
     */
    private void prefillData(View rootView, @Nullable LoyaltyProgram loyaltyProgram) {
        Customer customer = mBaseActivityObj.getCustomerManager().getCustomer();
        if (customer == null || customer.isGuest()) {
            return ;
        }
        EditText nameView = (EditText) rootView.findViewById(R.id.signup_name);
        EditText emailView = (EditText) rootView.findViewById(R.id.signup_email);
        EditText phoneView = (EditText) rootView.findViewById(R.id.signup_phone);
        // Name is shown as "first last" and the phone through Utils.formatPhoneNumber.
        nameView.setText(customer.getFirst() + " " + customer.getLast());
        emailView.setText(customer.getEmail());
        phoneView.setText(Utils.formatPhoneNumber(customer.getPhone()));

        if (loyaltyProgram!=null) {
            // The postal code is shown only when the program marks it required; a stored postal
            // code is filled in and locked.
            if (loyaltyProgram.getCardHolderProfileFields() != null
                    && loyaltyProgram.getCardHolderProfileFields().cardHolderPostalCode != null
                    && loyaltyProgram.getCardHolderProfileFields().cardHolderPostalCode.isRequired()) {
                mSignupPostalCode.setVisibility(View.VISIBLE);
                if (!Utils.isEmpty(customer.getPostalCode())) {
                    mSignupPostalCode.setText(customer.getPostalCode());
                    mSignupPostalCode.setEnabled(false);
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Sign Up builds mCardHolderData from the picked birthdate, gender and postal code, the
        // customer's name, email and phone, and the device language.
        if(v.getId() == R.id.btn_sign_up){
            if(mCardHolderData==null){
                mCardHolderData = new CardHolderData();
            }
            // The birthdate is copied only when one was picked, but the gender is copied even when
            // it is empty.
            if(mBirthdate!=null && !mBirthdate.isEmpty()) {
                mCardHolderData.setCardHolderBirthDate(mBirthdate);
            }
            mCardHolderData.setCardHolderGender(mGender);
            mCardHolderData.setCardHolderPostalCode(mSignupPostalCode.getText().toString());
            mCardHolderData.setCardHolderFirstName(mCustomer.getFirst());
            mCardHolderData.setCardHolderLastName(mCustomer.getLast());
            mCardHolderData.setCardHolderEmail(mCustomer.getEmail());
            mCardHolderData.setCardHolderLanguage(Utils.getDeviceLanguage());
            mCardHolderData.setCardHolderPhone(mCustomer.getPhone());
            // Any mismatch or empty field shows an error and returns before any request is made;
            // when both fields are empty the text joins two strings, otherwise it shows the
            // mismatch text.
            if(loyaltyProgram!=null && loyaltyProgram.isCardHolderProfilePasswordRequired()){
                if (!mPassword.getText().toString().equals(mReenterPassword.getText().toString())||mPassword.getText().toString().isEmpty()||mReenterPassword.getText().toString().isEmpty()){
                    mErrorLayout.setVisibility(View.VISIBLE);
                    mErrorLayout.setText(getResources().getText(R.string.pass_dont_match));
                    if(mPassword.getText().toString().isEmpty()&&mReenterPassword.getText().toString().isEmpty()){
                           String errorText = getResources().getString(R.string.pass_should_be_longer)+getResources().getString(R.string.enter_info_below);
                           mErrorLayout.setText(errorText);
                    }else {
                        mErrorLayout.setText(getResources().getText(R.string.pass_dont_match));
                    }
                    return;
                }
                mCardHolderData.setCardHolderProfilePassword(mPassword.getText().toString());
            }
            // Generation needs a non-guest customer and a program, and casts the host to
            // GenerateLoyaltyCardClieantAppLevelActivity, so the host must be that type on this
            // path.
            if(mCustomer != null && !mCustomer.isGuest()
                    && loyaltyProgram != null
                    && mCardHolderData != null){
                Utils.showProgressDialog(mBaseActivityObj);
                mBaseActivityObj.getCustomerManager().generateElectronicCustomerCard((GenerateLoyaltyCardClieantAppLevelActivity)mBaseActivityObj, mCustomer,  loyaltyProgram.getProgramId(), mCardHolderData,Card.CardType.Loyalty.name());
            }
            // Runs after the generation branch, so with a SignUpActivity host both steps can run
            // on one click; the card number passed to signUp is empty.
            if(mBaseActivityObj instanceof SignUpActivity){
                mCustomer.setBirthdate(mBirthdate);
                mCustomer.setGender(mGender);
                mCustomer.setPostalCode(mSignupPostalCode.getText().toString());
                mCustomer.setBirthdate(mBirthdate);
                mCustomer.setGender(mGender);
                mCustomer.setPostalCode(mSignupPostalCode.getText().toString());
                ((SignUpActivity)mBaseActivityObj).signUp(mCustomer, "");
            }
        }else if(v.getId() == R.id.get_my_card){
            // Get My Card only copies birthdate, gender and postal code into the customer and
            // signs up with no card number.
            if(mBaseActivityObj instanceof SignUpActivity){
                mCustomer.setBirthdate(mBirthdate);
                mCustomer.setGender(mGender);
                mCustomer.setPostalCode(mSignupPostalCode.getText().toString());
                ((SignUpActivity)mBaseActivityObj).signUp(mCustomer, "");
            }
        }else if(v.getId() == R.id.add_my_card){
            // Add My Card signs up with the text of the card field, which setEmail filled in.
            mCustomer.setBirthdate(mBirthdate);
            mCustomer.setGender(mGender);
            mCustomer.setPostalCode(mSignupPostalCode.getText().toString());
            if (mBaseActivityObj instanceof SignUpActivity) {
                ((SignUpActivity) mBaseActivityObj).signUp(mCustomer, mCardNumberTv.getText().toString());
            }
        }else if(v.getId() == R.id.save_btn){
            // Save sends only birthdate, gender and postal code, with spaces removed ("H2X 1Y4"
            // becomes "H2X1Y4"), keyed by mCardNumber; the request is sent only when the host is a
            // SignUpActivity.
            CardHolderData cardHolderData = new CardHolderData();
            cardHolderData.setCardHolderBirthDate(mBirthdate);
            cardHolderData.setCardHolderGender(mGender);
            cardHolderData.setCardHolderPostalCode(mSignupPostalCode.getText().toString().replaceAll(" ",""));
            UpdateLoyaltyCardRequest updateLoyaltyCardRequest = new UpdateLoyaltyCardRequest(mCardNumber,cardHolderData);
            if(mBaseActivityObj instanceof SignUpActivity){
                ((SignUpActivity)mBaseActivityObj).updateCard(updateLoyaltyCardRequest);
            }

        }
    }

    private void showProgressDialog() {
        // isDestroyed exists from API 17 on, so below that, or once the activity is destroyed, no
        // dialog is shown.
        if(mBaseActivityObj!=null&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!mBaseActivityObj.isDestroyed())
                Utils.showProgressDialog(getContext());
        }
    }
    private void hideProgressDialog() {
        // Called by update and both verification callbacks to close the dialog opened for a
        // request.
        Utils.hideProgressDialog(getContext());
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The first callback keeps mGender and only draws it; later ones take the label at
        // position, so position 1 sets the second genders entry. A null view is ignored.
        if (checkFlag && view != null) {
            mGender = genders.get(position);
            ((TextView) view).setText(mGender);
        } else if (mGender != null && view != null) {
            ((TextView) view).setText(mGender);
        }
        checkFlag = true;
    }



    /**
     * Single-row adapter: the collapsed view is one cached text, and the drop-down is a DatePicker
     * layout rather than a list of dates.
     */
    class SpinnerDropDownDatePickerAdapter extends BaseAdapter implements SpinnerAdapter {
        Context context;
        List<String> names = new ArrayList<>();
        com.lorlalin.core.utils.ui.widgets.TextView text;

        SpinnerDropDownDatePickerAdapter(Context context) {
            this.context = context;
            // names gets only this entry, so getCount returns 1 and position is always 0.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The text is built once and reused, so later date changes reach the screen through
            // setText on this same view.
            if (text == null) {
                text = new com.lorlalin.core.utils.ui.widgets.TextView(context);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.hideKeyboard(mBaseActivityObj);
                        mBirtdateSpinner.performClick();
                    }
                });
                text.setPadding(0,0,10,0);
                text.setGravity(Gravity.RIGHT);
                text.setTextColor(context.getResources().getColor(R.color.main_text_color));
                text.setText(mCurrentDate);
            }
            return text;
        }

        @Override
        public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
            // Each drop-down request inflates a fresh picker, initialized from mBirthdate.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rootView = inflater.inflate(R.layout.date_picker, null);
            DatePicker datePicker = rootView.findViewById(R.id.date_picker);
            datePicker.setSpinnersShown(true);
            // Future dates cannot be picked.
            datePicker.setMaxDate(new Date().getTime());
            // Defaults to today; a stored "05-03-1990" instead gives day 5, month 2 (0-based) and
            // year 1990.
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            if (mBirthdate!=null && !mBirthdate.isEmpty()) {
                String[] birthDate = mBirthdate.split("-");
                if (birthDate[1].contains("0") && birthDate[1].indexOf("0") == 0) {
                    birthDate[1] = birthDate[1].replace("0", "");
                }
                day = Integer.valueOf(birthDate[0]);
                month = Integer.valueOf(birthDate[1]) - 1;
                year = Integer.valueOf(birthDate[2]);
                cal.set(Calendar.DAY_OF_MONTH, day);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.YEAR, year);
            }
            // The listener updates the shared date fields on every change, not only when the
            // drop-down closes.
            datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Picking 5 March 1990 sets mBirthdate to "05-03-1990" and mCurrentDate to
                    // "March 5, 1990"; the day and the 1-based month are padded to two digits.
                    String months = formatMonth(view.getMonth(), Locale.getDefault());
                    String days = String.valueOf(view.getDayOfMonth());
                    if (view.getDayOfMonth() < 10) {
                        days = "0" + view.getDayOfMonth();

                    }
                    int monthsInt = view.getMonth();
                    monthsInt = monthsInt + 1;
                    String monthsFinal = String.valueOf(monthsInt);
                    if(monthsInt < 10){
                        monthsFinal = "0"+monthsInt;
                    }

                    // Displayed date keeps the unpadded day; the stored birthdate is dd-MM-yyyy
                    mCurrentDate = months+ " " + String.valueOf(view.getDayOfMonth()) + ", " +  String.valueOf(view.getYear());
                    mBirthdate = days + "-" + monthsFinal + "-" + view.getYear();
                    // getView returns the cached collapsed text, so this updates what the closed
                    // spinner shows.
                    TextView text1 = (TextView) getView(position, convertView, parent);
                    text1.setText(mCurrentDate);

                }
            });
            return rootView;
        }

    }


     /**
      * Every collapsed view shows mGender whatever the position, while drop-down rows show the
      * label at their own position.
      */
     class SpinnerDropDownAdapterV2 extends BaseAdapter implements SpinnerAdapter {
        Context context;
        List<String> mItems = null;

        SpinnerDropDownAdapterV2(Context context, List<String> items) {
            this.context = context;
            mItems = items;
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view per call, whose click hides the keyboard and opens the gender spinner.
            com.lorlalin.core.utils.ui.widgets.TextView text = new com.lorlalin.core.utils.ui.widgets.TextView(context);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.hideKeyboard(mBaseActivityObj);
                    mGenderSpinner.performClick();
                }
            });
            text.setPadding(0,0,10,0);
            text.setGravity(Gravity.RIGHT);
            text.setTextColor(context.getResources().getColor(R.color.main_text_color));
            text.setText(mGender);
            return text;
        }

        @Override
        public View getDropDownView(final int position, View convertView, final ViewGroup parent) {
            // Each row is a white, centered label as wide as the display minus 20dp, with its
            // height taken from a dimension resource.
            com.lorlalin.core.utils.ui.widgets.TextView text = new com.lorlalin.core.utils.ui.widgets.TextView(context);
            // The gender is recorded when a row is chosen, also the row already selected, which
            // the spinner does not report to onItemSelected; the list's click then selects and closes.
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGender = mItems.get(position);
                    ((AdapterView<?>) parent).performItemClick(v, position, getItemId(position));
                }
            });
            text.setBackgroundColor(Color.WHITE);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(Utils.getDisplayWidth(context) - Utils.dpToPx(context, 20.0f),
                    (int) context.getResources().getDimension(R.dimen.social_button_height));
            text.setGravity(Gravity.CENTER);
            text.setTextColor(context.getResources().getColor(R.color.main_text_color));
            text.setText(mItems.get(position));
            text.setLayoutParams(params);
            return text;

        }
    }



    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * month is 0-based and must be 0 to 11; in an English locale, 2 gives "March".
     */
    public String formatMonth(int month, Locale aLocale) {
        DateFormatSymbols dfs = new DateFormatSymbols(aLocale);
        String[] months = dfs.getMonths();
        return months[month];
    }

    /**
     * Public hook that closes the progress dialog.
     */
    public void update() {
        hideProgressDialog();
    }

    @Override
    public void onCardHolderProfileVerified(CardHolderData cardHolderData) {
        hideProgressDialog();
        if (!(cardHolderData.getCardHolderBirthDate()==null)&&!cardHolderData.getCardHolderBirthDate().isEmpty()) {
            mBirthdate = cardHolderData.getCardHolderBirthDate();
           }
        String postalCode = "";
        if (!(cardHolderData.getCardHolderPostalCode()==null)&&!cardHolderData.getCardHolderPostalCode().isEmpty()) {
            postalCode = cardHolderData.getCardHolderPostalCode();
        }
        if(!(cardHolderData.getCardHolderGender()==null)&&!cardHolderData.getCardHolderGender().isEmpty()){
            mGender = cardHolderData.getCardHolderGender();
        }
        if (mBirthdate!=null && !mBirthdate.isEmpty()) {
            String[] birthDate = mBirthdate.split("-");
            if (birthDate != null && birthDate.length != 0) {
                String day = birthDate[0];
                String month = birthDate[1];
                if (month.contains("0") && month.indexOf("0") == 0) {
                    month = month.replace("0", "");
                }
                String year = birthDate[2];
                mCurrentDate = formatMonth(Integer.valueOf(month)-1, Locale.getDefault()) + " " + day + ", " + year;
            }
            // A new adapter is needed because the old one holds the previous mCurrentDate as its
            // only row.
            birthdayAdapter = new SpinnerDropDownDatePickerAdapter(mBaseActivityObj);
            mBirtdateSpinner.setAdapter(birthdayAdapter);
        }
        if(mGender!=null && !mGender.isEmpty()) {
            if ((genderAdapter)!=null){
                // Redraws the collapsed gender view, which reads mGender.
                genderAdapter.notifyDataSetChanged();
            }

        }
        if (mSignupPostalCode!=null){
            mSignupPostalCode.setText(postalCode);
        }
        mCheckImage.setVisibility(View.VISIBLE);
        mWarningIcon.setVisibility(View.GONE);
         // Keeps the verified profile and re-enables Save, which focus-in had disabled.
         mCardHolderData = cardHolderData;
         mSaveButton.setEnabled(true);
         mSaveButton.setAlpha(1f);
    }

    @Override
    public void onError(String errorMsg) {
        hideProgressDialog();
        mCheckImage.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        mWarningIcon.setVisibility(View.VISIBLE);
        if(!errorMsg.isEmpty()){
            mErrorLayout.setText(errorMsg);
        }
          mSaveButton.setEnabled(false);
          mSaveButton.setAlpha(0.6f);
    }

    @Override
    public void onError(ResponseError error) {
        onError(error.getMessage());
    }



    /**
     * Switches to add-card mode by showing the given email in the card field and Add My Card. When
     * data is given, its gender and postal code must be non-null, since isEmpty is called on them.
     */
    public void setEmail(CardHolderData cardHolderData, String email) {
        mEmailEditLayout.setVisibility(View.VISIBLE);
        mCardNumberTv.setVisibility(View.VISIBLE);
        mCardNumberTv.setText(email);
        mAddLoyaltyCard.setVisibility(View.VISIBLE);
        mGetMyCard.setVisibility(View.GONE);
        mButtonSignup.setVisibility(View.GONE);
        if(cardHolderData!=null){
            String gender = cardHolderData.getCardHolderGender();
            String birthDay = cardHolderData.getCardHolderBirthDate();
            String postalCode = cardHolderData.getCardHolderPostalCode();
            if(!gender.isEmpty()){
                mGenderSpinner.setSelection(genders.indexOf(gender));
            }
            birthDay.isEmpty();
            if(!postalCode.isEmpty()){
                mSignupPostalCode.setText(postalCode);
            }
        }
    }

    private void verifyCardProfile(){
        // The same API 17 and isDestroyed guard as showProgressDialog applies here.
        if(mBaseActivityObj!=null&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!mBaseActivityObj.isDestroyed()) {
                String email = mCardNumberTv.getText().toString();
                mErrorLayout.setVisibility(View.GONE);
                mWarningIcon.setVisibility(View.GONE);
                mCheckImage.setVisibility(View.GONE);
                // An empty field sends nothing, leaving Save disabled from the focus-in; otherwise
                // the result comes back through this fragment's VerifyCardHolderProfile callbacks.
                if (!email.isEmpty()) {
                    showProgressDialog();
                    getBaseActivity().getCustomerManager().verifyCardProfile(this, email);
                }
            }
        }

    }

}
