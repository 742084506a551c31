/*
 * Builds a payment-method picker for checkout: one Google Pay option, a saved-card summary with
 * update and remove buttons, and a form for entering a new card that can be filled by hand or by a
 * card.io scan. Three checkboxes act as a single choice: checking one from the UI or from code
 * unchecks the others through their change listeners and reports the choice to the ActionListener.
 * A host pushes state in through renderViewState and reads the result back through
 * selectedPaymentMethod, isFieldsValid and getCreditCardData. Each form field has a validator that
 * also serves as its input filter or watcher, and the view's own afterTextChanged then colours the
 * field and moves focus on.
 */
package com.lorlalin.core.features.setup_customer.views

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DateKeyListener
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.MaskedCard
import com.lorlalin.core.core.api.model.Restaurant.PaymentType
import com.lorlalin.core.old.activities.cardio.AlwaysValid
import com.lorlalin.core.old.activities.cardio.CardNumberValidator
import com.lorlalin.core.old.activities.cardio.ExpiryValidator
import com.lorlalin.core.old.activities.cardio.FixedLengthValidator
import com.lorlalin.core.old.activities.cardio.MaxLengthValidator
import com.lorlalin.core.old.activities.cardio.Validator
import com.lorlalin.core.old.activities.cardio.ui.Appearance
import com.lorlalin.core.utils.TextUtils
import com.lorlalin.core.utils.Utils

import io.card.payment.CardIOActivity
import io.card.payment.CardType
import io.card.payment.i18n.LocalizedStrings
import io.card.payment.i18n.StringKey

import kotlinx.android.parcel.Parcelize

/**
 * The view is itself the TextWatcher for every form field and tells them apart by the identity of
 * the Editable it receives.
 */
class SetupPaymentMethodView : ConstraintLayout, TextWatcher {
    private lateinit var titleView: TextView
    private lateinit var errorView: TextView
    private lateinit var setupCreditCardLayout: View
    private lateinit var googlePayLayout: View
    private lateinit var setupCreditCardDataLayout: View
    private lateinit var existedCreditCardLayout: View
    private lateinit var existedCardType: TextView
    private lateinit var existedCardNumber: TextView
    private lateinit var existedCardExpDate: TextView
    private lateinit var existedCardIcon: ImageView
    private lateinit var btnUpdateCreditCard: TextView
    private lateinit var btnRemoveCreditCard: TextView
    private lateinit var scanCardIcon: ImageView
    private lateinit var numberEdit: EditText
    private lateinit var expiryEdit: EditText
    private lateinit var cvvEdit: EditText
    private lateinit var postalCodeEdit: EditText
    private lateinit var addressEdit: EditText
    private lateinit var cardholderNameEdit: EditText
    /**
     * Not fixed after construction: fillCreditCard swaps in a new validator built from a scanned
     * number.
     */
    private lateinit var numberValidator: CardNumberValidator
    /**
     * Typed as Validator, but initExpireValidField always assigns an ExpiryValidator, so the casts
     * in getCreditCardData hold.
     */
    private lateinit var expiryValidator: Validator
    private lateinit var cvvValidator: Validator
    private lateinit var postalCodeValidator: Validator
    private lateinit var cardholderNameValidator: Validator
    private lateinit var addressValidator: Validator

    private lateinit var selectGooglePayCheckBox: CheckBox
    private lateinit var setupCardCheckBox: CheckBox
    private lateinit var selectExistedCardCheckBox: CheckBox
    /**
     * Holds the last card read by fillCreditCard; it stays null until a scan result arrives.
     */
    private var capture: CreditCard? = null

    /**
     * Read-only to callers; it changes through renderViewState and setCreditCardViewState.
     */
    var creditCardState: CreditCardState = CreditCardState.CardNotAdded
        private set
    /**
     * The saved card passed to onUpdateCreditCard and onRemoveCreditCard; it is only set by
     * renderViewState, so it may be null.
     */
    private var creditCardData: CreditCardData? = null
    private var actionListener: ActionListener? = null
    /**
     * Both flags are copied from the view state in renderViewState, and setNotSelectedState reads
     * them to decide which sections stay visible.
     */
    private var isGooglePayEnabled = true
    private var isCreditCardPayEnabled = true

    /**
     * CardAdded shows the saved-card summary, CardIsUpdated forces the entry form open,
     * CardNotAdded shows the form only while its checkbox is checked, and Unknown hides the form
     * fields.
     */
    enum class CreditCardState {
        Unknown, CardNotAdded, CardAdded, CardIsUpdated
    }

    /**
     * onSelectPaymentMethod also fires when code checks a box, including from renderViewState, not
     * only on user taps.
     */
    interface ActionListener {
        fun onScanCardAction()
        fun onUpdateCreditCard(card: CreditCardData?)
        fun onRemoveCreditCard(card: CreditCardData?)
        fun onSelectPaymentMethod(paymentType: PaymentType)
    }

    /**
     * Raw card values from the form or a scan; month and year default to 0 when unknown.
     */
    @Parcelize
    data class CreditCard(
            val cardNumber: String?,
            val expiryMonth: Int = 0,
            val expiryYear: Int = 0,
            val cvv: String?,
            val postalCode: String?,
            val address: String?,
            val cardholderName: String?
    ) : Parcelable

    /**
     * Display-only strings for the saved-card summary, as built by getCreditCardFromMaskedCard.
     */
    data class CreditCardData(
            val cardType: String,
            val cardNumber: String,
            val expDate: String
    )

    /**
     * Input to renderViewState, which reads the selected type, card state, card data and the two
     * enabled flags.
     */
    data class PaymentMethodViewState(
            val selectedPaymentType: PaymentType = PaymentType.Unknown,
            val creditCardState: CreditCardState = CreditCardState.Unknown,
            val creditCardData: CreditCardData? = null,
            val isVisible: Boolean = true,
            val externalPrice: Long? = null,
            val isGooglePayEnabled: Boolean = true,
            val isCreditCardEnabled: Boolean = true,
            val isNotSetup: Boolean = false
    )

    /**
     * Every constructor inflates and wires the layout through initView.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * Order matters: each view must be found before its listener or validator is attached, and the
     * checkboxes must exist before setCreditCardViewState reads them.
     */
    private fun initView(context: Context) {
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_setup_payment_method, this, true)
        titleView = rootView.findViewById(R.id.title)
        errorView = rootView.findViewById(R.id.error_message)
        setupCreditCardLayout = rootView.findViewById(R.id.setup_cc_layout)
        setupCreditCardDataLayout = rootView.findViewById(R.id.cc_data_layout)
        existedCreditCardLayout = rootView.findViewById(R.id.cc_existed_layout)
        googlePayLayout = rootView.findViewById(R.id.google_pay_checkbox_layout)
        // Tapping anywhere in the row toggles the checkbox, which then runs
        // onSelectGooglePayCheckBox through its change listener.
        googlePayLayout.setOnClickListener {
            selectGooglePayCheckBox.isChecked = !selectGooglePayCheckBox.isChecked
        }

        existedCardType = rootView.findViewById(R.id.cc_existed_type)
        existedCardNumber = rootView.findViewById(R.id.cc_existed_number)
        existedCardExpDate = rootView.findViewById(R.id.cc_existed_exp_date)
        existedCardIcon = rootView.findViewById(R.id.cc_existed_icon)
        btnUpdateCreditCard = rootView.findViewById(R.id.btn_update_cc)
        btnRemoveCreditCard = rootView.findViewById(R.id.btn_delete_cc)
        btnUpdateCreditCard.setOnClickListener { actionListener?.onUpdateCreditCard(creditCardData) }
        btnRemoveCreditCard.setOnClickListener { actionListener?.onRemoveCreditCard(creditCardData) }

        setupCardCheckBox = rootView.findViewById(R.id.cc_checkbox)
        // Android only calls these listeners when the checked state really changes, so the
        // cross-unchecking in the handlers stops after one round.
        setupCardCheckBox.setOnCheckedChangeListener { _, _ -> onSelectSetupCardCheckBox() }

        selectExistedCardCheckBox = rootView.findViewById(R.id.cc_existed_checkbox)
        selectExistedCardCheckBox.setOnCheckedChangeListener { _, _ -> onSelectExistedCardCheckBox() }
        selectGooglePayCheckBox = rootView.findViewById(R.id.google_pay_checkbox)
        selectGooglePayCheckBox.setOnCheckedChangeListener { _, _ -> onSelectGooglePayCheckBox() }
        // At this point the state is CardNotAdded and the setup box is unchecked, so the entry
        // fields start hidden.
        setCreditCardViewState(creditCardState)

        scanCardIcon = rootView.findViewById(R.id.scan_cc_icon)
        scanCardIcon.setOnClickListener { this.actionListener?.onScanCardAction() }

        numberValidator = if (capture != null) {
            CardNumberValidator(capture?.cardNumber)
        } else {
            CardNumberValidator()
        }
        numberEdit = rootView.findViewById(R.id.cc_number)
        numberEdit.maxLines = 1
        numberEdit.imeOptions = EditorInfo.IME_ACTION_DONE
        numberEdit.inputType = InputType.TYPE_CLASS_PHONE
        // The validator is added before this view so that its value is current when
        // afterTextChanged reads it; watchers run in the order they were added.
        numberEdit.addTextChangedListener(numberValidator)
        numberEdit.addTextChangedListener(this)
        // The validator also acts as an InputFilter after the digits-only filter.
        numberEdit.filters = arrayOf<InputFilter>(DigitsKeyListener(), numberValidator)

        expiryEdit = rootView.findViewById(R.id.cc_expiration_date)
        // Must run after expiryEdit is found, because it may call setText; the watchers are
        // attached afterwards, so that text raises no afterTextChanged.
        initExpireValidField()
        expiryEdit.maxLines = 1
        expiryEdit.imeOptions = EditorInfo.IME_ACTION_DONE
        expiryEdit.inputType = InputType.TYPE_CLASS_PHONE
        expiryEdit.hint = LocalizedStrings.getString(StringKey.EXPIRES_PLACEHOLDER)
        expiryEdit.addTextChangedListener(expiryValidator)
        expiryEdit.addTextChangedListener(this)
        expiryEdit.filters = arrayOf<InputFilter>(DateKeyListener(), expiryValidator)

        // Starts at 3 digits; afterTextChanged later sets the length from the card type of the
        // typed number.
        val cvvLength = if (capture != null) {
            CardType.fromCardNumber(numberValidator.value).cvvLength()
        } else {
            3
        }
        cvvValidator = FixedLengthValidator(cvvLength)
        cvvEdit = rootView.findViewById(R.id.cc_cvv)
        cvvEdit.maxLines = 1
        cvvEdit.inputType = InputType.TYPE_CLASS_PHONE
        cvvEdit.filters = arrayOf<InputFilter>(DigitsKeyListener(), cvvValidator)
        cvvEdit.addTextChangedListener(cvvValidator)
        cvvEdit.addTextChangedListener(this)

        postalCodeEdit = rootView.findViewById(R.id.cc_postal_code)
        postalCodeEdit.maxLines = 1
        postalCodeEdit.imeOptions = EditorInfo.IME_ACTION_NEXT
        postalCodeEdit.inputType = InputType.TYPE_CLASS_TEXT
        postalCodeValidator = MaxLengthValidator(MAX_POSTAL_CODE_LENGTH)
        postalCodeEdit.addTextChangedListener(postalCodeValidator)
        postalCodeEdit.addTextChangedListener(this)

        addressEdit = rootView.findViewById(R.id.cc_address)
        // The address field stays hidden, and its AlwaysValid validator keeps it from ever
        // blocking isFieldsValid.
        addressEdit.visibility = View.GONE
        addressValidator = AlwaysValid(null)

        cardholderNameEdit = rootView.findViewById(R.id.cc_cardholder_name)
        cardholderNameEdit.maxLines = 1
        cardholderNameEdit.imeOptions = EditorInfo.IME_ACTION_DONE
        cardholderNameEdit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
        cardholderNameValidator = MaxLengthValidator(MAX_CARDHOLDER_NAME_LENGTH)
        cardholderNameEdit.addTextChangedListener(cardholderNameValidator)
        cardholderNameEdit.addTextChangedListener(this)
    }

    fun setActionListener(listener: ActionListener) {
        actionListener = listener
    }

    private fun selectGooglePay() {
        selectGooglePayCheckBox.isChecked = true
    }

    /**
     * A saved card (CardAdded) is selected through its own box; any other state checks the
     * new-card box.
     */
    private fun selectCreditCard(cardState: CreditCardState) {
        if (cardState == CreditCardState.CardAdded) {
            selectExistedCardCheckBox.isChecked = true
        } else {
            setupCardCheckBox.isChecked = true
        }
    }

    /**
     * Does nothing for null data; with card payment disabled it hides both card sections instead
     * of filling them.
     */
    private fun showExistedCreditCard(cardData: CreditCardData?, isCreditCardEnabled: Boolean = true) {
        cardData?.let {
            if (isCreditCardEnabled) {
                existedCreditCardLayout.visibility = View.VISIBLE
                setupCreditCardLayout.visibility = View.GONE
                existedCardType.text = cardData.cardType
                existedCardNumber.text = cardData.cardNumber
                existedCardExpDate.text = cardData.expDate
                existedCardIcon.setImageResource(Utils.getCardTypeIcon(cardData.cardType))
            } else {
                hideCreditCardLayout()
            }
        }
    }

    /**
     * Clears all three boxes; which sections remain visible depends on the enabled flags, so
     * renderViewState sets those flags first.
     */
    private fun setNotSelectedState() {
        setupCardCheckBox.isChecked = false
        selectExistedCardCheckBox.isChecked = false
        if (isCreditCardPayEnabled) {
            existedCreditCardLayout.visibility = View.GONE
            setupCreditCardLayout.visibility = View.VISIBLE
        } else {
            hideCreditCardLayout()
        }


        selectGooglePayCheckBox.isChecked = false
        if (isGooglePayEnabled) {
            googlePayLayout.visibility = View.VISIBLE
        } else {
            hideGooglePayLayout()
        }

    }

    /**
     * The state is stored even when card payment is disabled, which returns early after hiding
     * both card sections.
     */
    private fun setCreditCardViewState(cardState: CreditCardState, isCreditCardEnabled: Boolean = true) {
        creditCardState = cardState
        if (!isCreditCardEnabled) {
            hideCreditCardLayout()
            return
        }
        if (cardState == CreditCardState.CardAdded) {
            existedCreditCardLayout.visibility = View.VISIBLE
            setupCreditCardLayout.visibility = View.GONE
        } else if (cardState == CreditCardState.CardIsUpdated) {
            existedCreditCardLayout.visibility = View.GONE
            setupCreditCardDataLayout.visibility = View.VISIBLE
            setupCreditCardLayout.visibility = View.VISIBLE
        } else if (cardState == CreditCardState.CardNotAdded) {
            existedCreditCardLayout.visibility = View.GONE
            // Only CardNotAdded lets the checkbox decide, so this must run after the checkbox has
            // been set.
            setupCreditCardDataLayout.visibility = if (setupCardCheckBox.isChecked) View.VISIBLE else View.GONE
            setupCreditCardLayout.visibility = View.VISIBLE
        } else if (cardState == CreditCardState.Unknown) {
            existedCreditCardLayout.visibility = View.GONE
            setupCreditCardDataLayout.visibility = View.GONE
            setupCreditCardLayout.visibility = View.VISIBLE
        }
    }

    private fun hideCreditCardLayout() {
        existedCreditCardLayout.visibility = View.GONE
        setupCreditCardLayout.visibility = View.GONE
    }

    private fun hideGooglePayLayout() {
        googlePayLayout.visibility = View.GONE
    }

    /**
     * Shows or hides the update and remove buttons together.
     */
    fun setActionButtonVisibility(isVisible: Boolean) {
        val visibility = if (isVisible) View.VISIBLE else View.GONE
        btnRemoveCreditCard.visibility = visibility
        btnUpdateCreditCard.visibility = visibility
    }

    /**
     * The address validator is included, but it is AlwaysValid, so the result depends on the five
     * visible fields.
     */
    fun isFieldsValid() = numberValidator.isValid
            && expiryValidator.isValid
            && cvvValidator.isValid
            && postalCodeValidator.isValid
            && cardholderNameValidator.isValid
            && addressValidator.isValid

    /**
     * Returns new card details only for a card being entered, not for a saved one; for example,
     * Credit selected with CardAdded gives null. The postal code is normalised through
     * formatPostalCode.
     */
    fun getCreditCardData(): CreditCard? {
        return if (selectedPaymentMethod == PaymentType.Credit && creditCardState != CreditCardState.CardAdded) CreditCard(
                numberValidator.value,
                (expiryValidator as ExpiryValidator).month,
                (expiryValidator as ExpiryValidator).year,
                cvvValidator.value,
                formatPostalCode(postalCodeValidator.value),
                addressValidator.value,
                cardholderNameValidator.value
        ) else null
    }

    /**
     * Credit when the saved-card box is checked with state CardAdded, or the new-card box is
     * checked with any state but Unknown. Otherwise GooglePay if its box is checked, else Unknown;
     * for example, the new-card box checked with state Unknown gives Unknown.
     */
    val selectedPaymentMethod: PaymentType
        get() {
            return if ((!selectExistedCardCheckBox.isChecked || creditCardState != CreditCardState.CardAdded)
                    && (!setupCardCheckBox.isChecked || creditCardState == CreditCardState.Unknown)
            ) {
                if (selectGooglePayCheckBox.isChecked) PaymentType.GooglePay else PaymentType.Unknown
            } else {
                PaymentType.Credit
            }
        }

    /**
     * Prefills the field only when the fresh validator already reports a full-length value.
     */
    private fun initExpireValidField() {
        expiryValidator = ExpiryValidator()
        if (expiryValidator.hasFullLength()) {
            expiryEdit.setText(expiryValidator.value)
        }
    }

    /**
     * Checks fields in form order and focuses only the first invalid one; the hidden address field
     * is skipped.
     */
    fun focusOnFirstNotValid() {
        when {
            !numberValidator.isValid -> numberEdit.requestFocus()
            !expiryValidator.isValid -> expiryEdit.requestFocus()
            !cvvValidator.isValid -> cvvEdit.requestFocus()
            !postalCodeValidator.isValid -> postalCodeEdit.requestFocus()
            !cardholderNameValidator.isValid -> cardholderNameEdit.requestFocus()
        }
    }

    /**
     * Unchecking only hides the entry fields and reports nothing to the listener.
     */
    private fun onSelectSetupCardCheckBox() {
        if (setupCardCheckBox.isChecked) {
            selectGooglePayCheckBox.isChecked = false
            setupCreditCardDataLayout.visibility = View.VISIBLE
            hideError()
            this.actionListener?.onSelectPaymentMethod(PaymentType.Credit)
        } else {
            setupCreditCardDataLayout.visibility = View.GONE
        }
    }

    /**
     * Unchecking the saved-card box has no effect here.
     */
    private fun onSelectExistedCardCheckBox() {
        if (selectExistedCardCheckBox.isChecked) {
            setupCardCheckBox.isChecked = false
            selectGooglePayCheckBox.isChecked = false
            hideError()
            this.actionListener?.onSelectPaymentMethod(PaymentType.Credit)
        }
    }

    /**
     * Unchecking Google Pay from code, as the other handlers do, does not notify the listener.
     */
    private fun onSelectGooglePayCheckBox() {
        if (selectGooglePayCheckBox.isChecked) {
            setupCardCheckBox.isChecked = false
            selectExistedCardCheckBox.isChecked = false
            hideError()
            this.actionListener?.onSelectPaymentMethod(PaymentType.GooglePay)
        }
    }


    /*implement the TextWatcher interface*/
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    /**
     * For each field: a full-length but invalid value turns red, a valid full value restores the
     * colour, and a partial value restores the colour. Number, expiry and CVV also move focus
     * forward once valid.
     */
    override fun afterTextChanged(et: Editable?) {
        // Compares by identity, so the test matches only the Editable owned by that EditText.
        if (et === numberEdit.text) {
            if (numberValidator.hasFullLength()) {
                if (!numberValidator.isValid) {
                    numberEdit.setTextColor(Appearance.TEXT_COLOR_ERROR)
                } else {
                    setDefaultColor(numberEdit)
                    advanceToNextEmptyField(numberEdit)
                }
            } else {
                setDefaultColor(numberEdit)
            }
            // The card icon and the CVV length are updated on every number edit, including partial
            // numbers.
            val cardIcon: Int = Utils.getCardTypeIconForCcNumberInput(numberValidator.cardType)
            numberEdit.setCompoundDrawablesWithIntrinsicBounds(cardIcon, 0, 0, 0)

            val cardType = CardType.fromCardNumber(numberValidator.value.toString())
            (cvvValidator as FixedLengthValidator).requiredLength = cardType.cvvLength()
        } else if (et === expiryEdit.text) {
            if (expiryValidator.hasFullLength()) {
                if (!expiryValidator.isValid) {
                    expiryEdit.setTextColor(Appearance.TEXT_COLOR_ERROR)
                } else {
                    setDefaultColor(expiryEdit)
                    advanceToNextEmptyField(expiryEdit)
                }
            } else {
                setDefaultColor(expiryEdit)
            }
        } else if (et === cvvEdit.text) {
            if (cvvValidator.hasFullLength()) {
                if (!cvvValidator.isValid) {
                    cvvEdit.setTextColor(Appearance.TEXT_COLOR_ERROR)
                } else {
                    setDefaultColor(cvvEdit)
                    advanceToNextEmptyField(cvvEdit)
                }
            } else {
                setDefaultColor(cvvEdit)
            }
        } else if (et === postalCodeEdit.text) {
            if (postalCodeValidator.hasFullLength()) {
                if (!postalCodeValidator.isValid) {
                    postalCodeEdit.setTextColor(Appearance.TEXT_COLOR_ERROR)
                } else {
                    setDefaultColor(postalCodeEdit)
                }
            } else {
                setDefaultColor(postalCodeEdit)
            }
        } else if (et === addressEdit.text) {
            // No else branch here, so a red address stays red while the value is partial.
            if (addressValidator.hasFullLength()) {
                if (!addressValidator.isValid) {
                    addressEdit.setTextColor(Appearance.TEXT_COLOR_ERROR)
                } else {
                    setDefaultColor(addressEdit)
                }
            }
        } else if (et === cardholderNameEdit.text) {
            if (cardholderNameValidator.hasFullLength()) {
                if (!cardholderNameValidator.isValid) {
                    cardholderNameEdit.setTextColor(Appearance.TEXT_COLOR_ERROR)
                } else {
                    setDefaultColor(cardholderNameEdit)
                }
            } else {
                setDefaultColor(cardholderNameEdit)
            }
        }
    }

    /**
     * Moves to the next field in fixed order whether or not it is empty, and hides the keyboard
     * after the cardholder name. Only number, expiry and CVV reach it from afterTextChanged.
     */
    private fun advanceToNextEmptyField(currentView: EditText) {
        if (currentView === numberEdit) {
            expiryEdit.requestFocus()
        } else if (currentView === expiryEdit) {
            cvvEdit.requestFocus()
        } else if (currentView === cvvEdit) {
            postalCodeEdit.requestFocus()
        } else if (currentView === postalCodeEdit) {
            cardholderNameEdit.requestFocus()
        } else if (currentView === cardholderNameEdit) {
            Utils.hideKeyboard(cardholderNameEdit)
        }
    }

    /**
     * Undoes the error colour set in afterTextChanged.
     */
    private fun setDefaultColor(editText: EditText) {
        editText.setTextColor(ContextCompat.getColor(context, R.color.mgn_primary_text))
    }

    /**
     * Requests expiry, CVV, postal code and name from card.io, and still lets the user enter a
     * card by hand.
     */
    fun scanCard(fragment: Fragment) {
        val scanIntent = Intent(fragment.context, CardIOActivity::class.java)

        scanIntent.putExtra(
                CardIOActivity.EXTRA_REQUIRE_EXPIRY,
                true
        )
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true)
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, true)
        scanIntent.putExtra(
                CardIOActivity.EXTRA_RESTRICT_POSTAL_CODE_TO_NUMERIC_ONLY,
                false
        )
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, true)
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, false)
        scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, false)
        // With confirmation suppressed, card.io answers with RESULT_CONFIRMATION_SUPPRESSED, which
        // is the only result code onActivityResult accepts.
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_CONFIRMATION, true)

        // The result goes to the fragment, so it reaches this view only if the fragment forwards
        // it to onActivityResult.
        fragment.startActivityForResult(scanIntent, REQUEST_CODE_SCAN_CARD)
    }

    /**
     * A blank title hides the view and leaves the old text in place.
     */
    fun setTitle(title: String?) {
        if (TextUtils.isBlank(title)) {
            titleView.visibility = GONE
        } else {
            titleView.text = title
            titleView.visibility = VISIBLE
        }
    }

    /**
     * A blank message is ignored, so any error already shown stays on screen.
     */
    fun showError(errorMessage: String) {
        if (!TextUtils.isBlank(errorMessage)) {
            errorView.text = errorMessage
            errorView.visibility = VISIBLE
        }
    }

    /**
     * INVISIBLE keeps the error line's space, so the layout does not shift when errors come and
     * go.
     */
    fun hideError() {
        errorView.visibility = INVISIBLE
    }

    /**
     * Ignores other request codes, other result codes, a null intent and a missing scan result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_SCAN_CARD) {
            if (resultCode == CardIOActivity.RESULT_CONFIRMATION_SUPPRESSED) {
                data?.let {
                    val scanResult = it.getParcelableExtra<io.card.payment.CreditCard?>(CardIOActivity.EXTRA_SCAN_RESULT)
                    if (scanResult != null) {
                        fillCreditCard(scanResult)
                    }
                }
            }
        }
    }

    private fun fillCreditCard(card: io.card.payment.CreditCard) {
        val cardNumber = card.cardNumber

        val cardholderName = card.cardholderName

        val expMonth = card.expiryMonth

        val expYear = card.expiryYear

        val cvc = card.cvv

        val postalCode = card.postalCode

        // The address is stored as an empty string because the scan does not supply one.
        capture = CreditCard(
                cardNumber, expMonth, expYear, cvc,
                postalCode, "", cardholderName
        )
        // The old watchers are removed and re-added so the new validator observes the field and
        // still runs before this view's afterTextChanged.
        numberEdit.removeTextChangedListener(numberValidator)
        numberEdit.removeTextChangedListener(this)
        numberValidator = CardNumberValidator(capture!!.cardNumber)
        numberEdit.addTextChangedListener(numberValidator)
        numberEdit.addTextChangedListener(this)
        numberEdit.setText(numberValidator.value)
        cvvEdit.setText(card.cvv)
        // Written as two-digit month and the year's last two digits (year % 100); skipped when
        // either part is zero or less.
        if (expMonth > 0 && expYear > 0) expiryEdit.setText(String.format("%02d/%02d", expMonth, expYear % 100))
        // Empty or null postal code and name leave what the user typed, while the CVV is always
        // overwritten.
        if (postalCode?.isNotEmpty() == true) postalCodeEdit.setText(postalCode)
        if (card.cardholderName?.isNotEmpty() == true) cardholderNameEdit.setText(card.cardholderName)
    }

    /**
     * Trims, drops inner spaces and upper-cases, so " ab1 2cd " becomes "AB12CD"; blank or null
     * input gives "".
     */
    private fun formatPostalCode(postalCode: String?): String {
        return if (!TextUtils.isBlank(postalCode)) {
            postalCode!!.trim().replace(" ", "").toUpperCase()
        } else ""
    }

    /**
     * A null state is ignored. The flags are stored first because the selection helpers and
     * setCreditCardViewState read them.
     */
    fun renderViewState(viewState: PaymentMethodViewState?) {
        viewState?.let {
            creditCardState = it.creditCardState
            creditCardData = it.creditCardData

            isGooglePayEnabled = viewState.isGooglePayEnabled
            isCreditCardPayEnabled = viewState.isCreditCardEnabled

            googlePayLayout.visibility = if (isGooglePayEnabled) View.VISIBLE else View.GONE

            // Selecting a box here runs the checkbox handlers, so the listener receives
            // onSelectPaymentMethod during rendering.
            when (it.selectedPaymentType) {
                PaymentType.GooglePay -> selectGooglePay()
                PaymentType.Credit, PaymentType.CreditCard -> selectCreditCard(it.creditCardState)
                else -> setNotSelectedState()
            }
            // Runs after the selection so that a CardNotAdded state sees the new-card box already
            // checked.
            setCreditCardViewState(it.creditCardState, isCreditCardPayEnabled)
            if (it.creditCardState == CreditCardState.CardAdded && it.creditCardData != null) {
                showExistedCreditCard(it.creditCardData, isCreditCardPayEnabled)
            }
        }
    }

    companion object {
        private const val MAX_POSTAL_CODE_LENGTH = 20
        private const val MAX_CARDHOLDER_NAME_LENGTH = 175
        /**
         * Links scanCard with onActivityResult; both must use the same value.
         */
        const val REQUEST_CODE_SCAN_CARD = 12232

        /**
         * Builds the summary from the last four characters of maskedPan and the first and last two
         * characters of expDate, so "MMYY" becomes "MM/YY". A null pan gives "**** **** **** " and
         * a null date gives "/".
         */
        fun getCreditCardFromMaskedCard(maskedCard: MaskedCard?): CreditCardData? {
            if (maskedCard == null) return null
            val lastDigits = maskedCard.maskedPan?.takeLast(4) ?: ""
            val month = maskedCard.expDate?.take(2) ?: ""
            val year = maskedCard.expDate?.takeLast(2) ?: ""
            return CreditCardData(
                    cardType = maskedCard.cardType,
                    cardNumber = "**** **** **** $lastDigits",
                    expDate = "$month/$year"
            )
        }
    }

}
