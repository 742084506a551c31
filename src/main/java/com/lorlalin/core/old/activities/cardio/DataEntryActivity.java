/*
 * Gives every field its validator both as InputFilter and as TextWatcher, adds this activity as a
 * second watcher, and stores the validator as the view's tag. After each edit, afterTextChanged
 * colours the focused field, sets the CVV length from the card type and enables Done from
 * isEntryValid. addField drops optional fields: the expiry and CVV validators become null, and the
 * others are swapped for AlwaysValid. Each validator field must therefore be assigned before its
 * addField call. completed builds card.io's CreditCard from the validators' values and either
 * returns it at once or saves it first.
 */
package com.lorlalin.core.old.activities.cardio;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Card;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.activities.cardio.ui.Appearance;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.ui.widgets.Button;
import com.lorlalin.core.utils.ui.widgets.EditText;

import io.card.payment.CardType;
import io.card.payment.CreditCard;
import io.card.payment.i18n.LocalizedStrings;
import io.card.payment.i18n.StringKey;

/**
 * Manual card entry, taking card.io's extras: the number always, the expiry, CVV, postal code and
 * cardholder name when required, and an address when "extra_require_address" is set. Done returns
 * the card as card.io's scan result. With "extra_update_card" the card is first saved for the
 * signed-in customer.
 */
public class DataEntryActivity extends BaseActivity implements TextWatcher {

    /**
     * The key under which callers read the card, the same one card.io's scanner uses.
     */
    public static final String EXTRA_SCAN_RESULT = "io.card.payment.scanResult";
    private static final int MAX_POSTAL_CODE_LENGTH = 20;
    private static final int MAX_CARDHOLDER_NAME_LENGTH = 175;
    private static final int MAX_ADDRESS_LENGTH = 175;

    /**
     * Never null, because the number field is always added as required.
     */
    private CardNumberValidator mNumberValidator;
    /**
     * Null when the expiry is not requested.
     */
    private ExpiryValidator mExpiryValidator;
    private FixedLengthValidator mCvvValidator;
    /**
     * These three are never null; when their field is optional they hold AlwaysValid.
     */
    private Validator mPostalCodeValidator;
    private Validator mNameValidator;
    private Validator mAddressValidator;
    private EditText mNumberEdit;
    private Button mDoneButton;
    /**
     * Read from the number field before any error colour is applied, and used to restore colours.
     */
    private int mDefaultTextColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        mNumberValidator = new CardNumberValidator();
        mNumberEdit = addField(content, StringKey.ENTRY_CARD_NUMBER, mNumberValidator, InputType.TYPE_CLASS_PHONE, true);
        mDefaultTextColor = mNumberEdit.getCurrentTextColor();

        mExpiryValidator = new ExpiryValidator();
        EditText expiry = addField(content, StringKey.ENTRY_EXPIRES, mExpiryValidator, InputType.TYPE_CLASS_PHONE,
                intent.getBooleanExtra("io.card.payment.requireExpiry", false));
        expiry.setHint(LocalizedStrings.getString(StringKey.EXPIRES_PLACEHOLDER));

        // 3 is only the starting length; afterTextChanged sets the length the card.io type
        // reports, e.g. 4 for an AmEx number.
        mCvvValidator = new FixedLengthValidator(3);
        addField(content, StringKey.ENTRY_CVV, mCvvValidator, InputType.TYPE_CLASS_NUMBER,
                intent.getBooleanExtra("io.card.payment.requireCVV", false));

        mPostalCodeValidator = new MaxLengthValidator(MAX_POSTAL_CODE_LENGTH);
        boolean numericPostalCode = intent.getBooleanExtra("io.card.payment.restrictPostalCodeToNumericOnly", false);
        addField(content, StringKey.ENTRY_POSTAL_CODE, mPostalCodeValidator,
                numericPostalCode ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT,
                intent.getBooleanExtra("io.card.payment.requirePostalCode", false));

        mNameValidator = new MaxLengthValidator(MAX_CARDHOLDER_NAME_LENGTH);
        addField(content, StringKey.ENTRY_CARDHOLDER_NAME, mNameValidator,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                intent.getBooleanExtra("io.card.payment.requireCardholderName", false));

        mAddressValidator = new MaxLengthValidator(MAX_ADDRESS_LENGTH);
        // The address has no card.io label, so its hint comes from an app string just below.
        EditText address = addField(content, null, mAddressValidator,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                intent.getBooleanExtra("extra_require_address", false));
        address.setHint(R.string.failure_address_empty);

        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText(LocalizedStrings.getString(StringKey.CANCEL));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mDoneButton = new Button(this);
        mDoneButton.setText(LocalizedStrings.getString(StringKey.DONE));
        // Done stays disabled until afterTextChanged finds the entry valid.
        mDoneButton.setEnabled(false);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completed();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(mDoneButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        content.addView(buttons);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        setContentView(scrollView);
    }

    /**
     * A field that is not required is left out; its validator is then replaced by one that accepts
     * anything.
     */
    private EditText addField(LinearLayout content, StringKey label, Validator validator, int inputType, boolean required) {
        EditText edit = new EditText(this);
        edit.setMaxLines(1);
        edit.setInputType(inputType);
        if (label != null) {
            edit.setHint(LocalizedStrings.getString(label));
        }
        // The validator is added before this activity, so it has stored the new text by the time
        // the activity's afterTextChanged checks it.
        edit.addTextChangedListener(validator);
        edit.addTextChangedListener(this);
        // Filters run in array order, so for the CVV, DigitsKeyListener drops non-digits before
        // the length filter sees the edit.
        edit.setFilters(validator == mCvvValidator ? new InputFilter[]{new DigitsKeyListener(), validator}
                : new InputFilter[]{validator});
        // The tag lets afterTextChanged find the validator of whichever field has focus.
        edit.setTag(validator);
        // An optional field is still created and returned, so callers can set its hint, but it is
        // never added to the layout.
        if (required) {
            content.addView(edit, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else if (validator == mExpiryValidator) {
            // A null validator makes completed pass month and year 0, and a null CVV.
            mExpiryValidator = null;
        } else if (validator == mCvvValidator) {
            mCvvValidator = null;
        } else if (validator == mPostalCodeValidator) {
            // AlwaysValid(null) returns null from getValue, because the hidden field never
            // changes.
            mPostalCodeValidator = new AlwaysValid(null);
        } else if (validator == mNameValidator) {
            mNameValidator = new AlwaysValid(null);
        } else if (validator == mAddressValidator) {
            mAddressValidator = new AlwaysValid(null);
        }
        return edit;
    }

    private boolean isEntryValid() {
        // Required fields must each pass; optional ones pass through the null checks or through
        // AlwaysValid.
        return mNumberValidator.isValid()
                && (mExpiryValidator == null || mExpiryValidator.isValid())
                && (mCvvValidator == null || mCvvValidator.isValid())
                && mPostalCodeValidator.isValid()
                && mNameValidator.isValid()
                && mAddressValidator.isValid();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * A complete but invalid entry turns the error colour. The CVV length follows the card type.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Only the focused field is recoloured, even though this watcher is attached to every
        // field.
        View focused = getCurrentFocus();
        if (focused instanceof EditText && focused.getTag() instanceof Validator) {
            Validator validator = (Validator) focused.getTag();
            ((EditText) focused).setTextColor(validator.hasFullLength() && !validator.isValid()
                    ? Appearance.TEXT_COLOR_ERROR : mDefaultTextColor);
        }
        // The number validator's value is null before the number field's first edit.
        if (mCvvValidator != null && mNumberValidator.getValue() != null) {
            int cvvLength = CardType.fromCardNumber(mNumberValidator.getValue()).cvvLength();
            // A length that is not positive leaves the previous CVV length in place.
            if (cvvLength > 0) {
                mCvvValidator.requiredLength = cvvLength;
            }
        }
        mDoneButton.setEnabled(isEntryValid());
    }

    private void completed() {
        // The entry is checked again here before the card is built.
        if (!isEntryValid()) {
            return;
        }
        final CreditCard card = new CreditCard(mNumberValidator.getValue(),
                mExpiryValidator != null ? mExpiryValidator.month : 0,
                mExpiryValidator != null ? mExpiryValidator.year : 0,
                mCvvValidator != null ? mCvvValidator.getValue() : null,
                mPostalCodeValidator.getValue(), mNameValidator.getValue());
        Customer customer = getCustomerManager().getCustomer();
        // The card is saved first only when "extra_update_card" is set and the customer is signed
        // in and not a guest; otherwise it is returned at once.
        if (!getIntent().getBooleanExtra("extra_update_card", false) || customer == null || customer.isGuest()) {
            returnCard(card);
            return;
        }
        // The year is stored as two digits, e.g. 2027 becomes 27. The address goes only to this
        // saved Card, not to the returned CreditCard.
        Card newCard = new Card(card.cardNumber, card.expiryMonth, card.expiryYear - 2000, card.cvv,
                card.postalCode, mAddressValidator.getValue(), card.cardholderName);
        // A brand id that is null or 0 is sent as null.
        Integer sdkBrandId = getAppSettings().getSdkBrandId();
        getPaymentManager().createNewCreditCard(customer.getId(), newCard,
                sdkBrandId != null && sdkBrandId != 0 ? sdkBrandId : null,
                new RequestStateHandler<Customer>(this) {
                    @Override
                    protected void onSuccess(Customer updated) {
                        // The card is returned only after the save succeeds.
                        returnCard(card);
                    }
                }, null);
    }

    private void returnCard(CreditCard card) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_SCAN_RESULT, card));
        finish();
    }

    @Override
    public String getTrackableName() {
        return "Card Data Entry";
    }
}
