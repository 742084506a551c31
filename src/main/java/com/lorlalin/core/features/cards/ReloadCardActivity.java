/*
 * Lets the user reload an existing payment card or buy a new gift card from a program, by choosing
 * an amount, a payment method (a vaulted credit card or Google Pay) and, for existing cards,
 * auto-reload settings. onCreate reads the intent to pick the mode and derives minAmount,
 * selectedAmount and minBalance, then builds the views, the optional Google Pay button and the
 * preset selectors, in that order. Preset taps, typed amounts and the auto-reload switch all write
 * into selectedAmount, minBalance and the shared autoReloadSettings body, and the pay and save
 * actions read those fields when they fire. Requests go through the repositories and managers.
 * Failures can lead to a secure-page flow, a card update dialog or an alert, and success finishes
 * the activity with a result.
 */
package com.lorlalin.core.features.cards;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.ellaza.asyncrequest.ExecutionStateListener;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Amount;
import com.lorlalin.core.core.api.model.AutoReloadSettingsBody;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.MaskedCard;
import com.lorlalin.core.core.api.model.PaymentCardBalance;
import com.lorlalin.core.core.api.model.PaymentCardProgram;
import com.lorlalin.core.core.api.model.PaymentConvertedUnit;
import com.lorlalin.core.core.api.model.PaymentData;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.Restaurant.PaymentType;
import com.lorlalin.core.core.api.model.SecureCardResponse;
import com.lorlalin.core.core.api.requests.CardHolderInfo;
import com.lorlalin.core.core.api.requests.GenerateCardRequest;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.Settings;
import com.lorlalin.core.core.exception.Failure;
import com.lorlalin.core.core.managers.ExternalPayManager;
import com.lorlalin.core.core.managers.ExternalPayment;
import com.lorlalin.core.core.managers.GateWay;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback2;
import com.lorlalin.core.core.managers.errors.ApiError;
import com.lorlalin.core.features.Injection;
import com.lorlalin.core.features.data.CustomerCardsRepository;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.fragments.actions.BaseFragmentAction;
import com.lorlalin.core.old.fragments.controllers.CreditCardDataController;
import com.lorlalin.core.old.fragments.controllers.OrderDefaultSelector;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.old.fragments.dialogs.QuestionAlertFragment;
import com.lorlalin.core.old.fragments.dialogs.WebViewDialog;
import com.lorlalin.core.utils.ExternalPaymentUtilKt;
import com.lorlalin.core.utils.ImageUtils;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.listeners.OnUserCardsChangedListener;
import com.lorlalin.core.utils.ui.widgets.Button;
import com.lorlalin.core.utils.ui.widgets.TextView;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import static com.lorlalin.core.core.api.model.Restaurant.PaymentType.Credit;
import static com.lorlalin.core.core.api.model.Restaurant.PaymentType.CreditCard;
import static com.lorlalin.core.core.api.model.Restaurant.PaymentType.GooglePay;

/**
 * The activity is its own click handler for every tappable view. It is also the listener that the
 * auto-reload save reports back to, and the callback for the card update question dialog.
 */
@SuppressLint("SetTextI18n")
public class ReloadCardActivity extends BaseActivity implements View.OnClickListener, OnUserCardsChangedListener, QuestionAlertFragment.Callback {
    /**
     * Key for the CustomerCard parcelable. Every path except gift card generation reads this card
     * without a null check, so reload intents must carry it.
     */
    public static final String EXTRA_CUSTOMER_CARD = "customerCard";
    public static final String EXTRA_NEEDED_TO_RELOAD_AMOUNT = "EXTRA_NEEDED_TO_RELOAD_AMOUNT";
    /**
     * When this extra is true and the card's auto reload is enabled, onCreate seeds the threshold
     * and amount from the card's saved settings and opens the auto-reload selectors.
     */
    public static final String IS_AUTO_RELOAD = "canChargeFromGooglePay";
    /**
     * onCreate checks only whether this key is present, not its value. Its presence switches the
     * activity into gift card generation mode.
     */
    private static final String EXTRA_PROGRAM_NAME_FOR_GENERATE_CARD = "extra_generate_card";
    private static final String EXTRA_PROGRAM_ID = "extra_program_id";
    private static final String EXTRA_DEFAULT_FLAG = "extra_default_flag";
    private static final String EXTRA_PROGRAM_IMAGE_LINK = "extra_program_image_link";
    private static final String EXTRA_MIN_AMOUNT = "extra_min_amount";
    private static final String TAG_UPDATE_CARD = "ftag_update_card";
    /**
     * Request code for the add-card-by-program screen that is opened when the user accepts the
     * card update dialog.
     */
    private static final int REQUEST_CODE_UPDATE_CARD = 123;

    /**
     * Read once in onCreate from the app settings. When false, no Google Pay button is built and
     * externalPayButton stays null.
     */
    private boolean googlePayEnabled;
    private ExternalPayment externalPayment;
    private View externalPayButton;
    /**
     * Current payment method. Only CreditCard and GooglePay change the UI in changePaymentType;
     * any other value leaves the payment row untouched.
     */
    private Restaurant.PaymentType defaultPaymentType;
    private String imageLink;

    private boolean defaultFlag;
    private String programName;

    private static final String TAG = "ReloadCardActivity";
    private LinearLayout selectReloadBalanceLayout;
    private LinearLayout selectUnderBalanceLayout;
    private RelativeLayout autoReloadLayout;
    private RelativeLayout payLayout;
    private RelativeLayout payBalanceLayout;
    private RelativeLayout reloadLayout;
    private RelativeLayout addNewCardLayout;
    private Button reloadBtn;
    private Button saveSettingsBtn;
    private TextView reloadBalanceText;
    private TextView reloadAmountText;
    private TextView cardView;
    private TextView cardNumber;
    private TextView changeCardTextBtn;
    private TextView errorTextField;
    private TextView setAutoReloadText;
    private TextView minBalanceText;
    private TextView balance1, balance2, balance3, balance4;
    private TextView underBalance1, underBalance2, underBalance3, underBalance4;
    private TextView otherBalance;
    private TextView otherBalanceUnder;
    private View externalPaymentIcon;
    private View line;
    private EditText enterAmount;
    private EditText enterUnderBalance;
    /**
     * Auto-reload balance threshold. It starts at 5 and rises to the card's saved threshold when
     * that is higher; in auto-reload mode the UI can change it.
     */
    private double minBalance;
    /**
     * Amount that is charged for a reload or for a new gift card. The Google Pay price source and
     * the request builders read it when they run.
     */
    private double selectedAmount;
    private com.lorlalin.core.utils.ui.widgets.EditText password;
    private com.lorlalin.core.utils.ui.widgets.EditText passwordReenter;
    private MaskedCard card;
    private Customer mCustomer;
    private CustomerCard mCustomerCard;
    private CustomerCardsRepository customerCardsRepository;
    private int programId;
    /**
     * Lowest amount the input accepts, stored as a whole number. The four presets are minAmount,
     * minAmount+5, minAmount+10 and minAmount+15.
     */
    private int minAmount;
    private LinearLayout layout_2;
    /**
     * True only when the intent carries the program name extra from callingIntentGenerateCard;
     * mCustomerCard is then not used.
     */
    private boolean isForCardGenerating;
    private boolean isAutoReload = false;
    /**
     * Request body for saving auto-reload settings. Preset taps, typed values and the switch
     * update it as they happen, and the save button copies the latest amount and threshold in
     * again before sending.
     */
    private AutoReloadSettingsBody autoReloadSettings;
    /**
     * When true, getSupportedPaymentTypes offers only CreditCard, so Google Pay is hidden while
     * auto reload is on or is being configured.
     */
    private boolean canChargeFromGooglePay = false;

    /**
     * Builds the generation-mode intent. minAmount travels as a double but onCreate truncates it
     * to an int, so 7.5 becomes 7. A 0 here leaves minAmount at 0, because there is no card to
     * fall back on.
     */
    public static Intent callingIntentGenerateCard(Context context, String programName, int programId,
                                                   String imageLink, boolean defaultFlag, double minAmount) {

        Intent intent = new Intent(context, ReloadCardActivity.class);
        intent.putExtra(EXTRA_PROGRAM_NAME_FOR_GENERATE_CARD, programName);
        intent.putExtra(EXTRA_PROGRAM_IMAGE_LINK, imageLink);
        intent.putExtra(EXTRA_PROGRAM_ID, programId);
        intent.putExtra(EXTRA_DEFAULT_FLAG, defaultFlag);
        intent.putExtra(EXTRA_MIN_AMOUNT, minAmount);
        return intent;
    }

    /**
     * Builds the reload intent. The needed amount is stored only when positive; onCreate rounds it
     * up to a multiple of 5. IS_AUTO_RELOAD is always false here, so this intent never opens
     * auto-reload mode on its own.
     */
    @NonNull
    public static Intent callingIntentForReloadCard(Context context, Parcelable paymentCard, double amount) {
        Intent intent = new Intent(context, ReloadCardActivity.class);
        intent.putExtra(IS_AUTO_RELOAD, false);
        intent.putExtra(EXTRA_CUSTOMER_CARD, paymentCard);
        if (amount > 0) {
            intent.putExtra(EXTRA_NEEDED_TO_RELOAD_AMOUNT, amount);
        }
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setActionBarBg();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_reload_card);
        // The same repository instance serves every reloadCard call for this activity.
        customerCardsRepository = Injection.INSTANCE.provideCustomerCardsRepository(getTacitApp());
        googlePayEnabled = getTacitApp().getSettings().isGooglePayEnabled();
        mCustomer = getCustomerManager().getCustomer();
        mCustomerCard = getIntent().getParcelableExtra(EXTRA_CUSTOMER_CARD);
        isAutoReload = getIntent().getBooleanExtra(IS_AUTO_RELOAD, false);
        // With auto-reload mode requested, or a card whose auto reload is already on, this is true
        // and Google Pay is dropped from the choices. For example, a card with auto reload enabled
        // opened for a one-off reload still shows only the credit card.
        canChargeFromGooglePay = isAutoReload || ((mCustomerCard != null && mCustomerCard.getAutoReloadSettings() != null) && mCustomerCard.getAutoReloadSettings().isAutoReloadEnabled());
        // Must come after canChargeFromGooglePay is set, since the supported type list passed to
        // the selector depends on it.
        defaultPaymentType = getDefaultPaymentType();
        double rawMinAmount = getIntent().getDoubleExtra(EXTRA_MIN_AMOUNT, 0);
        // Reload intents carry no EXTRA_MIN_AMOUNT, so the raw value is 0 and the minimum comes
        // from the card's program. A program minimum of 12.9 gives 12, and a program minimum of 0
        // falls back to 5.
        if (rawMinAmount == 0 && mCustomerCard != null && mCustomerCard.getPaymentCardProgram() != null) {
            int minAmountFromCard = (int) mCustomerCard.getPaymentCardProgram().getMinAmount();
            this.minAmount = minAmountFromCard == 0 ? 5 : minAmountFromCard;
        } else {
            this.minAmount = (int) rawMinAmount;
        }
        // Default threshold before any saved auto-reload setting is applied.
        minBalance = 5;
        double amountFromIntent = getIntent().getDoubleExtra(EXTRA_NEEDED_TO_RELOAD_AMOUNT, 0.0);
        double total = amountFromIntent;
        // With no needed amount, the first preset (minAmount) is selected.
        if (total == 0) {
            selectedAmount = minAmount;
        } else {
            // The needed amount is rounded up to a multiple of 5. 12.30 gives floor(2.46) * 5 =
            // 10, plus 5 for the 2.30 remainder, so 15. 10.00 stays 10, because remainders up to
            // 0.01 count as none.
            total = round(total, 2);
            total = (Math.floor(total / 5)) * 5 + ((total % 5 > .01) ? 5 : 0);
            selectedAmount = total;
        }

        // Rounding can still land below the minimum: a needed 3.00 rounds to 5, and with minAmount
        // 10 it is raised to 10.
        if (selectedAmount < minAmount) {
            selectedAmount = minAmount;
        }

        // Built before the extras are read, because the reload branch below writes the threshold
        // and enabled flag into it.
        this.autoReloadSettings = new AutoReloadSettingsBody(0);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(EXTRA_PROGRAM_NAME_FOR_GENERATE_CARD)) {
                isForCardGenerating = true;
                programName = extras.getString(EXTRA_PROGRAM_NAME_FOR_GENERATE_CARD);
                programId = extras.getInt(EXTRA_PROGRAM_ID);
                defaultFlag = extras.getBoolean(EXTRA_DEFAULT_FLAG);
                imageLink = extras.getString(EXTRA_PROGRAM_IMAGE_LINK, "");
            } else {
                // Reload mode: this branch dereferences mCustomerCard and its auto-reload settings
                // with no null check, so both must be present.
                autoReloadSettings.setBalanceThreshold(minBalance);
                autoReloadSettings.setAutoReloadEnabled(mCustomerCard.getAutoReloadSettings().isAutoReloadEnabled());

                // Runs only when the intent explicitly carries IS_AUTO_RELOAD true and the card
                // already has auto reload on.
                if (extras.containsKey(IS_AUTO_RELOAD)
                        && mCustomerCard.getAutoReloadSettings().isAutoReloadEnabled()
                        && extras.getBoolean(IS_AUTO_RELOAD, false)) {

                    double reloadAmount = round(mCustomerCard.getAutoReloadSettings().getReloadAmount(), 2);
                    double balanceThreshhold = mCustomerCard.getAutoReloadSettings().getBalanceThreshold();
                    // Each value takes the larger of its current and saved figures. With a saved
                    // threshold of 20 and a saved reload amount of 25 against a selectedAmount of
                    // 10, minBalance becomes 20 and selectedAmount becomes 25.
                    minBalance = balanceThreshhold > minBalance ? balanceThreshhold : minBalance;
                    selectedAmount = reloadAmount > selectedAmount ? reloadAmount : selectedAmount;
                    Log.d(TAG, "onCreate: minBalance = " + minBalance + "  selectedAmount =" + selectedAmount);
                }
            }
        }

        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(false);
            // The up arrow is hidden but the home button still works; onOptionsItemSelected
            // finishes the activity on home.
            supportActionBar.setHomeButtonEnabled(true);
            if (isForCardGenerating) {
                supportActionBar.setTitle(R.string.title_generate_card);
            }
        }

        // initView must run before initExternalPayment, whose engine callback copies reloadBtn's
        // layout params, and before changePaymentType, which toggles reloadBtn.
        initView();
        if (googlePayEnabled) {
            initExternalPayment();
        }

        // Shows either the credit card row with reloadBtn or the Google Pay label and button,
        // depending on defaultPaymentType.
        changePaymentType();
        // Preset selection here also sets reloadBalanceText and hides the preset row when
        // selectedAmount matches a preset.
        initSelectBalanceView();
        // The threshold selectors are set up only in auto-reload mode here; the switch listener
        // sets them up later if the user turns auto reload on.
        if (isAutoReload) {
            initOnAutoReloadView();
            initSelectUnderBalanceView();
        }
    }

    /**
     * Builds the Google Pay integration from the app settings, with the merchant name taken from
     * the app label. It registers one callback that turns a returned token into a reload or a gift
     * card purchase, and a second callback that adds the pay button once the engine reports it is
     * ready.
     */
    private void initExternalPayment() {
        Settings settings = getTacitApp().getSettings();
        ExternalPayManager externalPayManager = getTacitApp().getExternalPayManager();
        String merchantId = settings.getGooglePayMerchantAccountId();
        String merchantName = getString(R.string.app_label);
        GateWay gateWay = settings.getGooglePayGateWay();
        List<String> paymentNetworks = settings.getGooglePayPaymentNetwork();
        List<String> authMethods = settings.getGooglePayAllowAuthMethods();
        String currencyCode = settings.getGooglePayCurrencyCode();
        RelativeLayout rootView = findViewById(R.id.activity_reload_card);

        // Any failure from the payment sheet goes through handleError, the same path used by
        // reload failures, so secure-flow and card-login failures are handled alike.
        externalPayment = externalPayManager.initExternalPayment(this, rootView, null, gateWay, merchantId,
                merchantName, paymentNetworks, authMethods, currencyCode, eitherData -> {
                    eitherData.either(failure -> {
                        handleError(failure);
                        return null;
                    }, token -> {
                        // A Google Pay token triggers the reload, or in generation mode the new
                        // card's purchase. selectedAmount is read at that moment, so it reflects
                        // the latest selection.
                        if (isForCardGenerating) {
                            // In generation mode the token is used only if the password fields
                            // pass validation at that moment; otherwise the token is dropped and
                            // the user must pay again.
                            if (isPasswordValid()) {
                                generateCard(defaultPaymentType.toString(), token.getToken());
                            }
                        } else {
                            reloadCard(new PaymentConvertedUnit(defaultPaymentType.toString(), Utils.formatPrice(selectedAmount, true), null, token.getToken(), token.getCardNetwork()));
                        }
                        return null;
                    });
                    return null;
                });

        // The price is computed lazily from selectedAmount each time the sheet asks, so a
        // selection changed after setup still takes effect.
        externalPayment.setPriceSource(() -> ExternalPaymentUtilKt.convertToExternalAmount(selectedAmount));
        externalPayButton = externalPayment.payButton();

        // The pay button is added to the root layout only after the engine reports it is
        // available. Until then externalPayButton exists but has no parent.
        externalPayment.initPaymentEngine(this, enableData -> {
            enableData.either(failure -> {
                handleError(failure);
                return null;
            }, enable -> {
                // The button reuses reloadBtn's layout params so it takes the same place in the
                // layout; changePaymentType then shows whichever of the two applies.
                externalPayButton.setLayoutParams(reloadBtn.getLayoutParams());
                rootView.addView(externalPayButton);
                return null;
            });
            return null;
        });
    }

    /**
     * Starts from the customer's stored default type and lets OrderDefaultSelector resolve it
     * against the currently supported list. It is called again whenever the auto-reload switch
     * changes that list.
     */
    private PaymentType getDefaultPaymentType() {
        PaymentType paymentType = Injection.INSTANCE.provideCustomerRepository(getTacitApp()).
                getCustomerDefaultPaymentType();

        return new OrderDefaultSelector(
                paymentType,
                getSupportedPaymentTypes(),
                true,
                false)
                .getDefaultPaymentType();
    }

    /**
     * For CreditCard, the label is filled in later by the async masked-card callback, not here.
     * For GooglePay, externalPayButton is dereferenced directly; it is only created when
     * googlePayEnabled, which is also the only case where GooglePay is in the supported list.
     */
    public void changePaymentType() {
        if (defaultPaymentType == CreditCard) {
            getMaskedCard(mCustomer);
            reloadBtn.setVisibility(View.VISIBLE);
            if (externalPayButton != null) {
                externalPayButton.setVisibility(View.GONE);
            }
        } else if (defaultPaymentType == GooglePay) {
            changePaymentLabel(getString(R.string.label_pay_with_google_pay), "", null);
            reloadBtn.setVisibility(View.GONE);
            externalPayButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For Google Pay the card drawable is never shown, even if one is passed; the separate payment
     * icon view is made visible instead.
     */
    private void changePaymentLabel(String name, String cardNumber, Drawable image) {
        if (defaultPaymentType == CreditCard) {
            externalPaymentIcon.setVisibility(View.GONE);
        } else if (defaultPaymentType == GooglePay) {
            externalPaymentIcon.setVisibility(View.VISIBLE);
        }

        if (image != null && defaultPaymentType != Restaurant.PaymentType.GooglePay) {
            // setCompoundDrawables needs explicit bounds, so the drawable is sized to its
            // intrinsic width and height first.
            image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
            cardView.setCompoundDrawables(image, null, null, null);
        } else {
            cardView.setCompoundDrawables(null, null, null, null);
        }
        cardView.setText(name);
        this.cardNumber.setText(cardNumber);

    }

    /**
     * Scales up, rounds half up to a long, then scales back: round(2.456, 2) gives 245.6, then
     * 246, then 2.46. A negative places value throws IllegalArgumentException.
     */
    public double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Finds all views and wires the listeners, then sets up the two modes. Generation mode shows
     * the password fields and hides auto reload; reload mode shows the card mask, balance and
     * current auto-reload state.
     */
    private void initView() {
        reloadLayout = findRelativeLayout(R.id.reload_layout);
        autoReloadLayout = findRelativeLayout(R.id.auto_reload_layout);
        addNewCardLayout = findRelativeLayout(R.id.add_card_layout);
        selectReloadBalanceLayout = findLinearLayout(R.id.select_reload_balance_layout);
        selectUnderBalanceLayout = findLinearLayout(R.id.select_under_balance_layout);
        layout_2 = findLinearLayout(R.id.layout);
        payLayout = findRelativeLayout(R.id.pay_layout);
        line = findViewById(R.id.line);
        payBalanceLayout = findRelativeLayout(R.id.reload_card_with_layout);
        reloadAmountText = (TextView) findTextView(R.id.reload_amount_text);
        LinearLayout layout_password = findViewById(R.id.password_layout);
        password = findViewById(R.id.password_et);
        passwordReenter = findViewById(R.id.password_reenter_et);
        setAutoReloadText = (TextView) findTextView(R.id.auto_reload_text);
        errorTextField = (TextView) findTextView(R.id.error_text_field);
        minBalanceText = (TextView) findTextView(R.id.reload_card_with_balance_text);
        // Uses minBalance as it stands after onCreate, so a saved threshold of 20 shows as
        // "$20.0".
        minBalanceText.setText("$" + minBalance);
        reloadBtn = (Button) findButton(R.id.reload_card_btn);
        changeCardTextBtn = (TextView) findTextView(R.id.change_card_text);
        changeCardTextBtn.setOnClickListener(this);
        saveSettingsBtn = (Button) findButton(R.id.save_auto_reload_settings_btn);
        enterAmount = findEditText(R.id.enter_amount);
        enterUnderBalance = findEditText(R.id.enter_under_balance);
        // Both hints show the minimum amount. setOtherUnderBalance later switches the threshold
        // hint to show minBalance instead.
        enterUnderBalance.setHint(String.format(getString(R.string.reload_activity_enter_amount), "$" + minAmount));
        enterAmount.setHint(String.format(getString(R.string.reload_activity_enter_amount), "$" + minAmount));


        ImageView cardImage = findImageView(R.id.my_card_image_view);

        // In reload mode the image link comes from the card's program, so mCustomerCard and its
        // program must be non-null here. An empty resolved path shows a fixed holder image instead
        // of loading.
        String imgPath = ImageUtils.getImage2XFullPath(this, (isForCardGenerating ? imageLink : mCustomerCard.getPaymentCardProgram().getImageLink()), Locale.getDefault().getLanguage());
        if (TextUtils.isEmpty(imgPath)) {
            cardImage.setImageResource(R.drawable.loyalty_holder);
        } else {
            Picasso.get()
                    .load(imgPath)
                    .placeholder(R.drawable.loyalty_placeholder)
                    .into(cardImage);
        }
        TextView myCardText = (TextView) findTextView(R.id.my_card_text);
        reloadBalanceText = (TextView) findTextView(R.id.reload_balance_text);
        cardView = (TextView) findTextView(R.id.pay_credit_card_text);
        cardNumber = (TextView) findTextView(R.id.credit_card_number);

        externalPaymentIcon = findViewById(R.id.external_payment_icon);

        Switch autoReloadSwitch = findViewById(R.id.auto_reload_switch);

        // Generation mode titles the screen with the program name; reload mode shows the masked
        // card number and the last known balance with its update time.
        if (isForCardGenerating) {
            myCardText.setText(getString(R.string.title_get_new_gift_card, programName));

        } else {
            myCardText.setText(String.format(getString(R.string.reload_activity_my_card), Utils.getCardMask(mCustomerCard.getNumber())));
            TextView cardUpdateTimeText = (TextView) findTextView(R.id.card_update_time_text);
            cardUpdateTimeText.setText("$" + Utils.getAmountDecimalFormat().format(mCustomerCard.getPaymentCardBalance().getTotalAmount()) + " -" + String.format(getString(R.string.reload_activity_as_of), Utils.getLastCardBalanceUpdateTime(this)));

            // Set before the checked-change listener is attached further down, so this initial
            // state does not trigger that listener.
            autoReloadSwitch.setChecked(mCustomerCard.getAutoReloadSettings().isAutoReloadEnabled());
        }

        // Typing in the custom amount field is committed only when the keyboard action resolves to
        // Done; other actions are left to the default handling.
        enterAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(android.widget.TextView textView, int actionId, KeyEvent event) {
                if ((TextUtils.isEmpty(String.valueOf(actionId)) ? EditorInfo.IME_ACTION_DONE : actionId) == EditorInfo.IME_ACTION_DONE) {
                    setOtherAmount(textView);
                    return true;
                }
                return false;
            }
        });

        enterUnderBalance.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(android.widget.TextView textView, int actionId, KeyEvent event) {
                if ((TextUtils.isEmpty(String.valueOf(actionId)) ? EditorInfo.IME_ACTION_DONE : actionId) == EditorInfo.IME_ACTION_DONE) {
                    setOtherUnderBalance(textView);
                    return true;
                }
                return false;
            }
        });

        // Tints the input underline with the accent color; the preset rows get the same tint in
        // their init methods.
        enterAmount.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.mgn_accent), PorterDuff.Mode.SRC_IN));
        enterUnderBalance.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.mgn_accent), PorterDuff.Mode.SRC_IN));

        addNewCardLayout.setOnClickListener(this);
        reloadBalanceText.setOnClickListener(this);
        reloadBtn.setOnClickListener(this);
        saveSettingsBtn.setOnClickListener(this);
        autoReloadSwitch.setOnClickListener(this);
        minBalanceText.setOnClickListener(this);

        // Turning auto reload on builds the threshold selectors before switching the layout.
        // Either way the supported payment types are recomputed, because canChargeFromGooglePay
        // changes. For example, switching on while Google Pay is the default removes Google Pay
        // and moves the default back to CreditCard.
        autoReloadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    initSelectUnderBalanceView();
                    initOnAutoReloadView();
                } else {
                    initOnAutoReloadView();
                }
                autoReloadSettings.setAutoReloadEnabled(b);

                // Stays true when the screen was opened in auto-reload mode, even after the switch
                // is turned off.
                canChargeFromGooglePay = b || isAutoReload;
                defaultPaymentType = getDefaultPaymentType();
                changePaymentType();
            }
        });

        // Generation mode has no auto-reload section and needs a password for the new card holder,
        // so the pay button reads as adding a gift card.
        if (isForCardGenerating) {
            reloadBtn.setText(getString(R.string.title_add_electronic_gift_card));
            autoReloadLayout.setVisibility(View.GONE);
            layout_password.setVisibility(View.VISIBLE);
        } else {
            autoReloadLayout.setVisibility(View.VISIBLE);
            layout_password.setVisibility(View.GONE);
        }
    }

    /**
     * Commits the custom reload amount typed in the input field. A value below minAmount shakes
     * the field and changes nothing. An accepted value replaces selectedAmount, swaps the input
     * back for the amount row and stores the amount in autoReloadSettings.
     */
    private void setOtherAmount(android.widget.TextView textView) {
        double typedAmount = selectedAmount;
        if (!TextUtils.isEmpty(textView.getText().toString())) {
            // Parsed as a Float, then rounded to 2 places to remove widening noise: "12.3" becomes
            // 12.300000190734863, which rounds back to 12.3. Empty input keeps the previous
            // amount. Non-numeric text is rejected like an amount below the minimum.
            try {
                typedAmount = round(Float.valueOf(textView.getText().toString()), 2);
            } catch (NumberFormatException e) {
                typedAmount = minAmount - 1;
            }
        }
        // Both below-minimum and unparseable input end here, since parse failures were mapped to
        // minAmount - 1.
        if (typedAmount < minAmount) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake);
            enterAmount.startAnimation(anim);
        } else {
            // With minAmount 10, typing "12.3" gives 12.3, shown as "$12.3".
            selectedAmount = typedAmount;
            reloadBalanceText.setText("$" + formatDouble(selectedAmount));
            enterAmount.setAnimation(outToRightAnimation());
            enterAmount.startAnimation(outToRightAnimation());
            reloadLayout.startAnimation(inFromLeftAnimation());
            reloadLayout.setVisibility(View.VISIBLE);
            enterAmount.setVisibility(View.GONE);
            setPayLayoutView();
            autoReloadSettings.setReloadAmount(selectedAmount);
            Utils.hideKeyboard(this, textView);
        }
        // The field is cleared and its hint reset whether or not the value was accepted.
        enterAmount.setHint(String.format(getString(R.string.reload_activity_enter_amount), "$" + minAmount));
        enterAmount.setText("");
    }

    /**
     * Whole numbers drop the decimal part: 15.0 gives "15". Other values use the default double
     * text, so 12.3 gives "12.3" and 12.35 gives "12.35".
     */
    private String formatDouble(double price) {
        if (price % 1 == 0) {
            DecimalFormat df = new DecimalFormat("#.#");
            return df.format(price);
        } else {
            return String.valueOf(price);
        }
    }

    /**
     * Whole numbers drop the decimals, and other values always show two: 15.0 gives "15", 12.3
     * gives "12.30".
     */
    private String formatDecimalsOrOmit(double price) {
        if (price % 1 == 0) {
            DecimalFormat df = new DecimalFormat("###.##");
            return df.format(price);
        } else {
            DecimalFormat df = new DecimalFormat("###.00");
            return df.format(price);
        }
    }

    /**
     * Same flow as setOtherAmount, but for the auto-reload threshold. The value is parsed as a
     * Double without rounding and is still checked against minAmount, not the current minBalance.
     */
    private void setOtherUnderBalance(android.widget.TextView textView) {
        double typedBalance = minBalance;
        if (!TextUtils.isEmpty(textView.getText().toString())) {
            // Non-numeric text such as "." is rejected like a threshold below the minimum.
            try {
                typedBalance = Double.valueOf(textView.getText().toString());
            } catch (NumberFormatException e) {
                typedBalance = minAmount - 1;
            }
        }
        // With minAmount 10, a typed threshold of 8 is rejected even though the default threshold
        // is 5.
        if (typedBalance < minAmount) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake);
            enterUnderBalance.startAnimation(anim);
        } else {
            // An accepted threshold is shown with formatDecimalsOrOmit, so 7.5 appears as "$7.50",
            // and it is written into the settings body straight away.
            minBalance = typedBalance;
            minBalanceText.setText("$" + formatDecimalsOrOmit(minBalance));
            enterUnderBalance.setAnimation(outToRightAnimation());
            enterUnderBalance.startAnimation(outToRightAnimation());
            payBalanceLayout.startAnimation(inFromLeftAnimation());
            payBalanceLayout.setVisibility(View.VISIBLE);
            enterUnderBalance.setVisibility(View.GONE);
            setPayLayoutView();
            autoReloadSettings.setBalanceThreshold(minBalance);
            Utils.hideKeyboard(this, textView);
        }
        // Unlike the amount field, the hint now shows the current threshold rather than the
        // minimum amount.
        enterUnderBalance.setHint(String.format(getString(R.string.reload_activity_enter_amount), "$" + minBalance));
        enterUnderBalance.setText("");
    }

    /**
     * Switches the layout to auto-reload editing. It shows the save button, the threshold row and
     * the amount row, hides the one-off preset row, and re-anchors the amount container below the
     * auto-reload section, which is itself anchored below the card header.
     */
    private void initOnAutoReloadView() {
        setTitle(getResources().getString(R.string.manage_card_auto_reload));
        setAutoReloadText.setText(getString(R.string.reload_activity_auto_reload));
        saveSettingsBtn.setVisibility(View.VISIBLE);
        payBalanceLayout.setVisibility(View.VISIBLE);
        reloadLayout.setVisibility(View.VISIBLE);
        line.setVisibility(View.GONE);
        enterAmount.setVisibility(View.GONE);
        selectReloadBalanceLayout.setVisibility(View.GONE);
        reloadAmountText.setText(getString(R.string.reload_activity_reload_my_card_with));
        // The cast assumes layout_2's parent is a RelativeLayout; addRule changes the existing
        // params, and setLayoutParams applies them again.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_2.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, R.id.auto_reload_layout);
        layout_2.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams autoReloadLayoutParams = (RelativeLayout.LayoutParams) autoReloadLayout.getLayoutParams();
        autoReloadLayoutParams.addRule(RelativeLayout.BELOW, R.id.my_card_layout);
        autoReloadLayout.setLayoutParams(autoReloadLayoutParams);
    }

    /**
     * Labels the four presets from minAmount and highlights the one matching selectedAmount. For
     * example, with minAmount 7 and a needed 12.30 rounded to 15, the presets are 7, 12, 17 and
     * 22, so "Other" is highlighted with 15.
     */
    private void initSelectBalanceView() {
        selectReloadBalanceLayout.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.mgn_accent), PorterDuff.Mode.SRC_IN));
        balance1 = (TextView) findTextView(R.id.balace_1);
        balance2 = (TextView) findTextView(R.id.balace_2);
        balance3 = (TextView) findTextView(R.id.balace_3);
        balance4 = (TextView) findTextView(R.id.balace_4);
        balance1.setText("$" + minAmount);
        balance2.setText("$" + (minAmount + 5));
        balance3.setText("$" + (minAmount + 10));
        balance4.setText("$" + (minAmount + 15));

        otherBalance = (TextView) findTextView(R.id.other_balance_text);

        balance1.setOnClickListener(this);
        balance2.setOnClickListener(this);
        balance3.setOnClickListener(this);
        balance4.setOnClickListener(this);
        otherBalance.setOnClickListener(this);

        // Exact double comparison works here because the presets are whole numbers and
        // selectedAmount is either a whole number or a rounded typed value.
        if (minAmount == selectedAmount) {
            setSelectedAmount(balance1);
        } else if (minAmount + 5 == selectedAmount) {
            setSelectedAmount(balance2);
        } else if (minAmount + 10 == selectedAmount) {
            setSelectedAmount(balance3);
        } else if (minAmount + 15 == selectedAmount) {
            setSelectedAmount(balance4);
        } else if (selectedAmount > minAmount) {
            setSelectedAmount(otherBalance);
        }
    }

    /**
     * Same as initSelectBalanceView, but for the threshold. If minBalance is below minAmount, for
     * example 5 with minAmount 10, none of the branches match and nothing is highlighted.
     */
    private void initSelectUnderBalanceView() {
        selectUnderBalanceLayout.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.mgn_accent), PorterDuff.Mode.SRC_IN));

        underBalance1 = (TextView) findTextView(R.id.under_balace_1);
        underBalance2 = (TextView) findTextView(R.id.under_balace_2);
        underBalance3 = (TextView) findTextView(R.id.under_balace_3);
        underBalance4 = (TextView) findTextView(R.id.under_balace_4);
        underBalance1.setText("$" + minAmount);
        underBalance2.setText("$" + (minAmount + 5));
        underBalance3.setText("$" + (minAmount + 10));
        underBalance4.setText("$" + (minAmount + 15));
        otherBalanceUnder = (TextView) findTextView(R.id.other_under_balance_text);

        underBalance1.setOnClickListener(this);
        underBalance2.setOnClickListener(this);
        underBalance3.setOnClickListener(this);
        underBalance4.setOnClickListener(this);
        otherBalanceUnder.setOnClickListener(this);
        if (minBalance == minAmount) {
            setSelectUnderBalance(underBalance1);
        } else if (minAmount + 5 == minBalance) {
            setSelectUnderBalance(underBalance2);
        } else if (minAmount + 10 == minBalance) {
            setSelectUnderBalance(underBalance3);
        } else if (minAmount + 15 == minBalance) {
            setSelectUnderBalance(underBalance4);
        } else if (minBalance > minAmount) {
            setSelectUnderBalance(otherBalanceUnder);
        }
    }

    /**
     * Opens the card scan controller; when it reports a non-null result, CreditCardChosenAction
     * fetches the masked card again.
     */
    private void scanCreditCard() {
        CreditCardDataController controller = createDataController(CreditCardDataController.class);
        controller.setAction(new CreditCardChosenAction());
        controller.scanCreditCard(null);
    }

    /**
     * Fetches the customer's vaulted card and fills in the payment row. customer must be non-null,
     * since its id is read right away.
     */
    private void getMaskedCard(Customer customer) {

        getPaymentManager().getMaskedCardByCustomerId(customer.getId(), new RequestStateHandler<MaskedCard[]>(ReloadCardActivity.this){

            @Override
            protected void onSuccess(MaskedCard[] data) {
                Log.d(TAG, "onSuccess");
                // Only the first returned card is used for the label and card image.
                card = data[0];
                payLayout.setVisibility(View.VISIBLE);
                addNewCardLayout.setVisibility(View.GONE);
                changeCardTextBtn.setVisibility(View.VISIBLE);
                Drawable img = Utils.getCardImage(getResources(), card.getCardType());
                // The label is set only if the payment type is still CreditCard when the response
                // arrives, so a switch to Google Pay during the request is not overwritten.
                if (defaultPaymentType == CreditCard) {
                    changePaymentLabel(String.format(getString(R.string.reload_activity_pay_with), card.getCardType()), Utils.formMaskedCard(card), img);
                }
            }

            @Override
            protected void onError(RequestContext context, ResponseError error) {
                Log.d(TAG, "onError message =" + error.getLocalizedMessage());
                if (error instanceof ApiError) {
                    ApiError apiError = (ApiError) error;
                    // These three codes swap the payment row for the add-card row; every other
                    // error uses the handler's default behaviour.
                    if ("ERR100".equals(apiError.getCode()) ||
                            "ERR016".equals(apiError.getCode()) ||
                            "ERR031".equals(apiError.getCode())) {

                        payLayout.setVisibility(View.INVISIBLE);
                        addNewCardLayout.setVisibility(View.VISIBLE);
                        changeCardTextBtn.setVisibility(View.INVISIBLE);
                    } else {
                        super.onError(context, error);
                    }
                } else {
                    super.onError(context, error);
                }
                if (getCustomerManager().getCustomer() != null && !getCustomerManager().getCustomer().isGuest()) {
                    getCustomerManager().getCustomer().hasPayPalInVault();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tints the navigation background drawable with the primary color before setting it on the
     * action bar.
     */
    private void setActionBarBg() {
        Drawable bg = getResources().getDrawable(R.drawable.ic_main_nav_bg_red_2x);
        bg.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.mgn_primary), PorterDuff.Mode.SRC_IN));
        if (getSupportActionBar() != null)
            getSupportActionBar().setBackgroundDrawable(bg);
    }

    /**
     * Slides in from one parent width to the right over 500 ms; it is used when a picker or input
     * replaces a summary row.
     */
    private Animation inFromRightAnimation() {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );

        animation.setDuration(500);
        animation.setInterpolator(new AccelerateInterpolator());

        return animation;
    }

    private Animation outToLeftAnimation() {
        // Slides out to the left by one parent width over 500 ms; it pairs with
        // inFromRightAnimation.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );

        animation.setDuration(500);
        animation.setInterpolator(new AccelerateInterpolator());

        return animation;
    }

    private Animation inFromLeftAnimation() {
        // Slides in from one parent width to the left over 500 ms; it is used when a summary row
        // comes back after a selection.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );

        animation.setDuration(500);
        animation.setInterpolator(new AccelerateInterpolator());

        return animation;
    }

    private Animation outToRightAnimation() {

        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );

        animation.setDuration(500);
        animation.setInterpolator(new AccelerateInterpolator());

        return animation;

    }

    /**
     * Static action class that receives the activity as a parameter in onAction instead of holding
     * a reference to it. A non-null scan result means a card was added, so the masked card is
     * loaded again.
     */
    public static final class CreditCardChosenAction extends BaseFragmentAction<ReloadCardActivity, CreditCardDataController> {
        CreditCardChosenAction() {
        }

        @Override
        public void onAction(ReloadCardActivity activity, Fragment fragment, CreditCardDataController controller, Bundle result) {
            if (result != null) {
                activity.getMaskedCard(activity.getCustomerManager().getCustomer());
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Swaps the amount summary for the preset row so the user can pick again.
        if (id == R.id.reload_balance_text) {

            reloadLayout.startAnimation(outToLeftAnimation());
            reloadLayout.setVisibility(View.GONE);
            selectReloadBalanceLayout.startAnimation(inFromRightAnimation());
            selectReloadBalanceLayout.setVisibility(View.VISIBLE);
            setPayLayoutView();
        } else if (id == R.id.change_card_text) {
            // With Google Pay enabled, the switch screen is given the current type and the
            // supported list; its result returns through onActivityResult with the payment-change
            // request code.
            if (googlePayEnabled) {
                ActivityNav.gotoPaymentForSwitch(this,
                        defaultPaymentType,
                        null,
                        getSupportedPaymentTypes(),
                        Collections.emptyList(),
                        null);
            } else {
                ActivityNav.gotoPaymentForResult(this);
            }
        } else if (id == R.id.reload_card_with_balance_text) {
            payBalanceLayout.setAnimation(outToLeftAnimation());
            payBalanceLayout.setVisibility(View.GONE);
            selectUnderBalanceLayout.setAnimation(inFromRightAnimation());
            selectUnderBalanceLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.add_card_layout) {
            scanCreditCard();
        } else if (id == R.id.other_balance_text) {
            selectReloadBalanceLayout.setAnimation(outToLeftAnimation());
            enterAmount.setAnimation(inFromRightAnimation());
            enterAmount.setVisibility(View.VISIBLE);
            enterAmount.requestFocus();
            selectReloadBalanceLayout.setVisibility(View.GONE);
            Utils.showKeyboard(this, enterAmount);
            setPayLayoutView();
        } else if (id == R.id.reload_card_btn) {
            // Generation mode pays with the vaulted card, passing the method as the literal
            // "Credit" and no token.
            if (isForCardGenerating) {
                if (isPasswordValid()) {
                    generateCard("Credit", null);
                }

            } else {
                // A customer with no card in the vault is sent to card scanning instead of paying.
                if (getCustomerManager().getCustomer() != null && !getCustomerManager().getCustomer().hasCardInVaultFlag()) {
                    scanCreditCard();
                } else {
                    // Refreshes the payment row by fetching the masked card again, then reloads
                    // with the current method name; convertPaymentData maps the CreditCard name to
                    // Credit.
                    changePaymentType();
                    reloadCard(new PaymentConvertedUnit(defaultPaymentType.toString(), Utils.formatPrice(selectedAmount, true), null, null, null));
                }
            }
        } else if (id == R.id.save_auto_reload_settings_btn) {
            // The latest amount and threshold are copied into the body before sending. The
            // activity is passed as the listener, so its callbacks hide the progress dialog.
            this.showProgressDialog();
            autoReloadSettings.setReloadAmount(selectedAmount);
            autoReloadSettings.setBalanceThreshold(minBalance);
            getCustomerManager().autoReloadCustomerCard(Utils.getSampleRestaurant(this), mCustomerCard, autoReloadSettings, this);
        } else if (id == R.id.balace_1) {
            balance2.setBackground(null);
            balance3.setBackground(null);
            balance4.setBackground(null);
            otherBalance.setBackground(null);
            setSelectedAmount((TextView) view);
        } else if (id == R.id.balace_2) {
            balance3.setBackground(null);
            balance1.setBackground(null);
            balance4.setBackground(null);
            otherBalance.setBackground(null);
            setSelectedAmount((TextView) view);
        } else if (id == R.id.balace_3) {
            balance2.setBackground(null);
            balance1.setBackground(null);
            balance4.setBackground(null);
            otherBalance.setBackground(null);
            setSelectedAmount((TextView) view);
        } else if (id == R.id.balace_4) {
            balance2.setBackground(null);
            balance1.setBackground(null);
            balance3.setBackground(null);
            otherBalance.setBackground(null);
            setSelectedAmount((TextView) view);
        } else if (id == R.id.under_balace_1) {
            // The threshold presets follow the same pattern as the amount presets, and they update
            // minBalance through setSelectUnderBalance.
            underBalance2.setBackground(null);
            underBalance3.setBackground(null);
            underBalance4.setBackground(null);
            otherBalanceUnder.setBackground(null);
            setSelectUnderBalance((TextView) view);
        } else if (id == R.id.under_balace_2) {
            underBalance1.setBackground(null);
            underBalance3.setBackground(null);
            underBalance4.setBackground(null);
            otherBalanceUnder.setBackground(null);
            setSelectUnderBalance((TextView) view);
        } else if (id == R.id.under_balace_3) {
            underBalance2.setBackground(null);
            underBalance1.setBackground(null);
            underBalance4.setBackground(null);
            otherBalanceUnder.setBackground(null);
            setSelectUnderBalance((TextView) view);
        } else if (id == R.id.under_balace_4) {
            underBalance2.setBackground(null);
            underBalance3.setBackground(null);
            underBalance1.setBackground(null);
            otherBalanceUnder.setBackground(null);
            setSelectUnderBalance((TextView) view);
        } else if (id == R.id.other_under_balance_text) {
            // Choosing a custom threshold clears every preset highlight and opens the threshold
            // input with the keyboard.
            underBalance2.setBackground(null);
            underBalance3.setBackground(null);
            underBalance4.setBackground(null);
            underBalance1.setBackground(null);
            Utils.showKeyboard(this, enterUnderBalance);
            selectUnderBalanceLayout.setAnimation(outToLeftAnimation());
            enterUnderBalance.setAnimation(inFromRightAnimation());
            enterUnderBalance.setVisibility(View.VISIBLE);
            enterUnderBalance.requestFocus();
            selectUnderBalanceLayout.setVisibility(View.GONE);
            setPayLayoutView();
        }
    }

    /**
     * Google Pay is offered only when it is enabled and canChargeFromGooglePay is false. For
     * example, with Google Pay enabled and auto reload off the list is [CreditCard, GooglePay];
     * with auto reload on it is [CreditCard].
     */
    @NotNull
    private List<PaymentType> getSupportedPaymentTypes() {
        return (googlePayEnabled && (!canChargeFromGooglePay)) ? Arrays.asList(CreditCard, GooglePay) : Collections.singletonList(CreditCard);
    }

    /**
     * Needs at least 6 characters and a matching confirmation. A 5-character password shows the
     * length error. An empty confirmation returns false without a message, and a mismatch shows
     * the mismatch error.
     */
    private boolean isPasswordValid() {
        if (Objects.requireNonNull(password.getText()).toString().length() < 6) {
            errorTextField.setVisibility(View.VISIBLE);
            password.setHintTextColor(getResources().getColor(R.color.error_color));
            password.setHint(getString(R.string.hint_sign_up_password));
            errorTextField.setText(getResources().getString(R.string.pass_should_be_longer));
            return false;

        } else if (!Objects.requireNonNull(passwordReenter.getText()).toString().isEmpty()) {
            if (password.getText().toString().equals(passwordReenter.getText().toString())) {
                errorTextField.setVisibility(View.GONE);
                return true;
            } else {
                errorTextField.setVisibility(View.VISIBLE);
                errorTextField.setText(getResources().getString(R.string.pass_dont_match));
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * A request is sent for the first non-null customer the observable delivers. Null emissions
     * are skipped. externalPaymentObject is the Google Pay token, or null for the vaulted card.
     */
    private void generateCard(String paymentMethod, String externalPaymentObject) {
        // The dialog is shown before waiting for the customer, and is hidden only in the
        // repository callbacks.
        showProgressDialog();
        final LiveData<Customer> customerObservable = Injection.INSTANCE.provideCustomerRepository(getTacitApp())
                .getCustomerObservable();
        customerObservable
                .observe(this, new Observer<Customer>() {
                    @Override
                    public void onChanged(@Nullable Customer customer) {
                        if (customer != null) {
                            // Removing the observer on the first non-null customer keeps later
                            // customer updates from sending the request again.
                            customerObservable.removeObserver(this);

                            PaymentData paymentData = new PaymentData();
                            // The method and "Gift" go to the request as literal strings.
                            paymentData.setPaymentMethod(paymentMethod);
                            paymentData.setExternalPaymentObject(externalPaymentObject);
                            CardHolderInfo cardHolderInfo = new CardHolderInfo(
                                    customer.getLanguageCode(),
                                    customer.getFirst(),
                                    customer.getLast(),
                                    customer.getPhone(),
                                    customer.getEmail(),
                                    Objects.requireNonNull(password.getText()).toString());

                            // selectedAmount is read when the customer arrives, not when the
                            // button was tapped.
                            GenerateCardRequest generateCardRequest = new GenerateCardRequest(paymentData, "Gift", defaultFlag, cardHolderInfo, selectedAmount);
                            Injection.INSTANCE.provideCustomerCardsRepository(getTacitApp()).generateGiftCard(programId,
                                    generateCardRequest, new LoadDataCallback<CustomerCard>() {

                                        @Override
                                        public void onDataLoaded(CustomerCard data) {
                                            // Success returns RESULT_OK with no data and closes
                                            // the screen; failure shows the message as a toast and
                                            // leaves the screen open for another try.
                                            hideProgressDialog();
                                            setResult(Activity.RESULT_OK);
                                            finish();
                                        }

                                        @Override
                                        public void onDataNotAvailable(String message) {
                                            hideProgressDialog();
                                            Toast.makeText(ReloadCardActivity.this, message, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Sends a reload of selectedAmount for mCustomerCard; nothing happens when there is no card.
     * paymentData may be null, as the secure-page and result-code paths pass, and it is then sent
     * as null.
     */
    protected void reloadCard(PaymentConvertedUnit paymentData) {
        if (mCustomerCard != null) {
            // The button stays disabled while the request runs, so a second tap cannot send a
            // duplicate reload.
            reloadBtn.setEnabled(false);
            showProgressDialog();
            customerCardsRepository.reloadCustomerCard(null, mCustomerCard, new Amount(selectedAmount,
                    convertPaymentData(paymentData)), new LoadDataCallback2<CustomerCard>() {
                @Override
                public void onDataLoaded(CustomerCard data) {
                    // returnCard hides the progress dialog and finishes the activity, so the
                    // button is re-enabled on a screen that is closing.
                    returnCard(data);
                    reloadBtn.setEnabled(true);
                }

                @Override
                public void onDataNotAvailable(@NotNull Failure failure) {
                    hideProgressDialog();
                    reloadBtn.setEnabled(true);
                    handleError(failure);
                }
            });
        }
    }

    /**
     * Changes the passed object in place: a method string equal to the CreditCard enum name
     * becomes the Credit name, and every other method and null pass through unchanged.
     */
    private PaymentConvertedUnit convertPaymentData(PaymentConvertedUnit paymentData) {
        if (paymentData != null) {
            if (paymentData.getPaymentMethod().equals(CreditCard.name())) {
                paymentData.setPaymentMethod(Credit.name());
            }
        }
        return paymentData;
    }

    /**
     * Routes failures three ways: a secure-flow failure starts the secure page, card login
     * failures ask whether to update the card, and anything else shows a generic error alert.
     */
    private void handleError(@NotNull Failure failure) {
        if (failure instanceof Failure.NeedSecureFlowError) {
            secure();
        } else if (failure instanceof CardFailure.LoginFailed || failure instanceof CardFailure.CredentialsExpired || failure instanceof CardFailure.CannotFindBadge) {
            String message;
            if (failure instanceof CardFailure.LoginFailed) {
                message = ((CardFailure.LoginFailed) failure).getMessage();
            } else if (failure instanceof CardFailure.CredentialsExpired) {
                message = ((CardFailure.CredentialsExpired) failure).getMessage();
            } else {
                message = ((CardFailure.CannotFindBadge) failure).getMessage();
            }

            // The tag lets onPositiveChosen tell this dialog apart from others when the user picks
            // Update.
            QuestionAlertFragment.newInstance(message, getString(R.string.update), getString(R.string.cancel))
                    .show(this, TAG_UPDATE_CARD);

        } else {
            AlertFragment.newInstance(getString(R.string.msg_error)).show(this);
        }
    }

    /**
     * Highlights the tapped preset and stores its amount. "$15" minus its first character parses
     * as 15.0. The "Other" label leaves selectedAmount as it is. It then swaps the preset row back
     * for the summary and writes the amount into autoReloadSettings.
     */
    private void setSelectedAmount(TextView textView) {
        textView.setBackground(getResources().getDrawable(R.drawable.selected_bg_balance));
        if (!textView.getText().toString().equals(getString(R.string.reload_activity_other))) {
            selectedAmount = Double.valueOf(textView.getText().toString().substring(1));
        }
        reloadBalanceText.setText("$" + formatDouble(selectedAmount));
        reloadLayout.setAnimation(inFromLeftAnimation());
        selectReloadBalanceLayout.setAnimation(outToRightAnimation());
        reloadLayout.setVisibility(View.VISIBLE);
        selectReloadBalanceLayout.setVisibility(View.GONE);
        autoReloadSettings.setReloadAmount(selectedAmount);
        setPayLayoutView();

    }

    @Override
    public void onPositiveChosen(QuestionAlertFragment fragment) {
        super.onPositiveChosen(fragment);
        if (TAG_UPDATE_CARD.equals(fragment.getTag())) {
            if (mCustomerCard != null) {
                PaymentCardProgram paymentCardProgram = mCustomerCard.getPaymentCardProgram();

                ActivityNav.gotoAddCardByProgram(this,
                        REQUEST_CODE_UPDATE_CARD,
                        paymentCardProgram.getProgramId(),
                        paymentCardProgram.getProgramName(),
                        paymentCardProgram.getCardHolderProfileFields());
            }
        }
    }

    /**
     * Same as setSelectedAmount, but for the threshold. It parses with Integer.valueOf, which
     * works because every preset label is built from the integer minAmount plus a multiple of 5.
     */
    private void setSelectUnderBalance(TextView textView) {
        textView.setBackground(getResources().getDrawable(R.drawable.selected_bg_balance));
        if (!(textView.getText().toString().equals(getString(R.string.reload_activity_other)))) {
            minBalance = (Integer.valueOf(textView.getText().toString().substring(1)));
        }
        minBalanceText.setText("$" + formatDouble(minBalance));
        payBalanceLayout.setVisibility(View.VISIBLE);
        selectUnderBalanceLayout.setVisibility(View.GONE);
        autoReloadSettings.setBalanceThreshold(minBalance);
        setPayLayoutView();

    }

    /**
     * Anchors the payment row below the amount container, which the summary and input swaps move
     * around.
     */
    private void setPayLayoutView() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) payLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, R.id.layout);
        payLayout.setLayoutParams(layoutParams);

    }

    private void showProgressDialog() {
        Utils.showProgressDialog(this);
    }

    private void hideProgressDialog() {
        Utils.hideProgressDialog(this);
    }

    @Override
    public void onUserCardsChanged(Customer customer) {
        hideProgressDialog();
    }

    @Override
    public void onError(ResponseError error) {
        hideProgressDialog();
        if (error instanceof ApiError && "ERR137".equalsIgnoreCase(((ApiError) error).getCode())) {
            secure();
        } else
            AlertFragment.newInstance(error.getLocalizedMessage()).show(this);
    }

    /**
     * Requests a secure page for the card's program and selectedAmount; mCustomerCard and the
     * current customer must be non-null. When no form is needed, the reload runs again straight
     * away with null payment data; otherwise the returned HTML opens in a web view dialog.
     */
    private void secure() {
        int programId = mCustomerCard.getPaymentCardProgram().getProgramId();
        getOrderManager().getSecurePageByProgram(getCustomerManager().getCustomer().getId(), programId, selectedAmount, new ExecutionStateListener<>(new RequestStateHandler<SecureCardResponse>(this) {
            @Override
            protected void onSuccess(SecureCardResponse data) {
                if (data != null) {
                    if (!data.isProceedPaymentWithoutForm()) {
                        String html = data.getHtmlForm();
                        if (html != null) {
                            Intent intent = new Intent(ReloadCardActivity.this, WebViewDialog.class);
                            intent.putExtra("html", html);
                            // The web view runs with request code 2300; onActivityResult reloads
                            // with null payment data whenever the result code is 1244.
                            startActivityForResult(intent, 2300);
                        } else {
                            AlertFragment.newInstance("3-D Secure Protocol is not supported for your credit card.").show(ReloadCardActivity.this);
                        }
                    } else {
                        reloadCard(null);
                    }
                }
            }

            @Override
            protected void onError(RequestContext context, ResponseError error) {
                if (error != null) {
                    AlertFragment.newInstance(error.getLocalizedMessage()).show(ReloadCardActivity.this);
                }
            }
        }));
    }

    @Override
    public void onUserCardUpdated(CustomerCard card, PaymentCardBalance balance) {
        hideProgressDialog();
    }

    @Override
    public void onUserBalanceChanged(PaymentCardBalance balance) {

    }

    @Override
    public void onUserCardRemoved(CustomerCard card, PaymentCardBalance balance, List<CustomerCard> remainingCards) {
        hideProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (externalPayment != null) {
            externalPayment.onActivityResult(requestCode, resultCode, data);
        }

        // A new payment type chosen on the switch screen replaces the default, and the payment row
        // is refreshed. data must be non-null on an OK result.
        if (requestCode == REQUEST_CODE_PAYMENT_CHANGE && resultCode == Activity.RESULT_OK) {
            defaultPaymentType = (PaymentType) data.getParcelableExtra("selected_payment_type_extra");
            changePaymentType();

        } else if (resultCode == 1244) {
            reloadCard(null);
        }
    }

    @Override
    public void onUserCardsAdded(Customer customer, CustomerCard addedCard) {
        returnCard(addedCard);
    }

    /**
     * Hides the dialog, stores the returned card on the cached customer and copies its auto-reload
     * flag onto mCustomerCard. It then finishes with RESULT_OK, a "reload" marker and the card's
     * balance as a parcelable extra.
     */
    protected void returnCard(CustomerCard card) {
        hideProgressDialog();
        Intent intent = new Intent();
        getCustomerManager().getCustomer().updateCustomerCard(card);

        mCustomerCard.getAutoReloadSettings().setAutoReloadEnabled(card.getAutoReloadSettings().isAutoReloadEnabled());
        intent.putExtra("result11", "reload");
        intent.putExtra("transfered_balance", (Parcelable) card.getPaymentCardBalance());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public String getTrackableName() {
        return "ReloadCard";
    }
}
