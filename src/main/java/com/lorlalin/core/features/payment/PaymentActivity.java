/*
 * Lets a user view and pick a payment method, then either hands the choice back to the calling
 * screen or saves it as the customer's default. onCreate reads the selected type, supported types,
 * preselected gift card id and membership from intent extras and shows a row for each supported
 * type. Gift cards come from an extra, the cached customer or a balance request. Taps go through
 * changePayment, which either finishes with RESULT_OK or updates the default and redraws the check
 * marks. The stored credit card is fetched, added or rescanned asynchronously, with outcomes
 * returning through onActivityResult, the nested action classes and the listener callbacks, while
 * mCard and the gift card list survive recreation through saved state.
 */
package com.lorlalin.core.features.payment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Card;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.CustomerMembership;
import com.lorlalin.core.core.api.model.MaskedCard;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.managers.errors.ApiError;
import com.lorlalin.core.core.managers.handlers.CreditCardChoosenListener;
import com.lorlalin.core.features.Injection;
import com.lorlalin.core.features.cards.ReloadCardActivity;
import com.lorlalin.core.features.data.CustomerDataSource;
import com.lorlalin.core.features.login.SignInActivity;
import com.lorlalin.core.features.payment.adapter.GiftCardAdapter;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.fragments.actions.BaseFragmentAction;
import com.lorlalin.core.old.fragments.controllers.CreditCardDataController;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.SingleClickListener;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as the click listener for the hidden scan button wired in showCreditCard, and is passed as
 * the listener to the card data controller so removal outcomes arrive in onRemoved and onError.
 */
public class PaymentActivity extends BaseActivity implements View.OnClickListener,
        CreditCardChoosenListener {
    /**
     * Result extra holding the masked PAN, returned by getMaskedCard when the intent carries
     * "chackInToMyTable" or "fromOrder" as true.
     */
    public static final String EXTRA_MASKED_CARD = "masked_card";

    /**
     * Result code set by hideCreditCard whenever the section switches to the no-card state.
     */
    public static final int RESULT_CODE_CREDIT_CARD_DELETED = 2365;

    /**
     * Result code set in updateGiftCardBalance after balances are refreshed; a later changePayment
     * replaces it with RESULT_OK.
     */
    public static final int RESULT_CODE_GIFT_CARD_RELOADED = 6548;

    /**
     * Only the key's presence is checked in showCreditCard; any value, even false, starts the
     * add-card flow at once.
     */
    public static final String EXTRA_NEED_ADD_CARD = "extra_need_add_card";

    /**
     * Defaults to true when absent; when true, changePayment finishes with a result instead of
     * saving a default.
     */
    public static final String EXTRA_PART_OF_ORDER_FLOW = "extra_part_of_order_flow";
    /**
     * Result extra that carries isReloadedGiftCard, so the caller knows a balance changed on this
     * screen.
     */
    public static final String EXTRA_IS_RELOADED_CARDS = "extra_is_reloaded_card";

    /**
     * Request code for the sign-in screen; its result is handled whatever the result code is.
     */
    private static final int REQUEST_CODE_PROFILE = 1;
    /**
     * Request code for the external add-card screen; only RESULT_OK for a signed-in customer
     * triggers a new masked-card fetch.
     */
    public static final int REQUEST_CODE_ADD_CARD_VIA_FREEDOM_PAY = 3654;
    /**
     * Defaults to true; handed to the gift card adapter as its reload setting, and
     * startToChooseCard always sends false.
     */
    public static final String EXTRA_NEED_RELOAD = "extra_need_reload";
    private static final int REQUEST_RELOAD_CARD = 3001;
    /**
     * When present, getCards uses this list instead of the customer's own cards.
     */
    public static final String FILTERED_CARDS_EXTRA = "filtered_cards_extra";

    /**
     * Keys for the saved instance state bundle written in onSaveInstanceState and read at the top
     * of onCreate.
     */
    private static final String KEY_CARD = "CARD";
    private static final String KEY_GIFT_CARD_LIST = "GIFT_CARD_LIST";
    /**
     * The following extras are read on launch and, for the selected type and card id, also written
     * back in the result.
     */
    public static final String MEMBERSHIP_EXTRA = "membership_extra";
    public static final String SUPPORTED_PAYMENT_TYPES_EXTRA = "supported_payment_types_extra";
    public static final String SELECTED_PAYMENT_TYPE_EXTRA = "selected_payment_type_extra";
    public static final String SELECTED_CARD_EXTERNAL_PAYMENT_ID_EXTRA =
            "selected_card_external_payment_id_extra";
    private TextView mUpdateCreditCardTv;
    private TextView mDeleteCreditCard;
    private LinearLayout mNoCardLayout;
    private LinearLayout mCreditCardLay;
    private ImageView mIvPaymentProcessor;
    private RecyclerView mGiftCardList;
    /**
     * Read from preferences in onCreate; the error path of getMaskedCard stores true for later
     * launches.
     */
    private boolean mCardIsRequested = false;
    /**
     * The currently displayed masked card; null means none is loaded, and it is restored from
     * saved state on recreation.
     */
    private MaskedCard mCard;
    private View mRootView;

    private boolean mIsPartOfOrderFlow = true;

    /**
     * The action bar background is reapplied on every resume, not only on creation.
     */
    @Override
    protected void onResume() {
        super.onResume();

        setActionBarBg();
    }

    /**
     * Saved state is restored before any view work, so showCreditCard sees a restored mCard and
     * the gift card branch can reuse a restored list instead of requesting one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCard = savedInstanceState.getParcelable(KEY_CARD);
            mCustomerCardList = savedInstanceState.getParcelableArrayList(KEY_GIFT_CARD_LIST);
        }
        setContentView(R.layout.activity_payment);

        boolean hasExtras = false;
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            hasExtras = true;
        }

        // Only a launch carrying a selected type is treated as a chooser; any other launch hides
        // the check marks.
        if (hasExtras && extras.containsKey(SELECTED_PAYMENT_TYPE_EXTRA)) {
            mSelectedPaymentType = extras.getParcelable(SELECTED_PAYMENT_TYPE_EXTRA);

            mSupportedPaymentTypes = extras.getParcelableArrayList
                    (SUPPORTED_PAYMENT_TYPES_EXTRA);

            // Defaults to an empty string; the adapter uses this id to mark the preselected gift
            // card.
            mSelectedExternalPaymentCardId = extras.
                    getString(SELECTED_CARD_EXTERNAL_PAYMENT_ID_EXTRA, "");

            if (extras.containsKey(MEMBERSHIP_EXTRA)) {
                mMembership = extras.getParcelable(MEMBERSHIP_EXTRA);
            }
        } else {
            mHideCheckBoxes = true;
        }

        if (mHideCheckBoxes) {
            hideCheckBoxes();
        }

        if (hasExtras) {
            // Without extras both flags keep their field defaults of true.
            mIsPartOfOrderFlow = extras.getBoolean(EXTRA_PART_OF_ORDER_FLOW, true);
            needReload = extras.getBoolean(EXTRA_NEED_RELOAD, true);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(true);
        }
        mRootView = findViewById(R.id.root);

        mCardIsRequested = getAppPreferences().isCardRequested();

        mUpdateCreditCardTv = (TextView) findViewById(R.id.card_name);
        mNoCardLayout = (LinearLayout) findViewById(R.id.no_credit_card_layout);
        mCreditCardLay = (LinearLayout) findViewById(R.id.credit_card_layout);
        mIvPaymentProcessor = (ImageView) findViewById(R.id.iv_payment_processor);
        mGiftCardList = (RecyclerView) findViewById(R.id.giftCardList);
        mDeleteCreditCard = (TextView) findViewById(R.id.delete_credit);
        // The delete label starts removeCreditCard, whose result arrives in onRemoved or onError.
        mDeleteCreditCard.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(@NotNull View v) {
                removeCreditCard();
            }
        });

        // A missing supported-type list, as on a plain launch with no extras, still shows the
        // credit card section.
        if (mSupportedPaymentTypes == null ||
                mSupportedPaymentTypes.contains(Restaurant.PaymentType.CreditCard)) {
            showCreditCard();
        }


        // Every other payment row appears only when a supported-type list was passed.
        if (mSupportedPaymentTypes != null) {
            if (mSupportedPaymentTypes.contains(Restaurant.PaymentType.GiftCard)) {
                Customer customer = getCustomerManager().getCustomer();
                List<CustomerCard> customerCards = getCards(customer);
                // Cached cards are filtered to gift types first; if none qualify, the list ends up
                // empty and the request below runs. For example, a cache holding only loyalty
                // cards yields an empty list.
                if (customerCards != null && !customerCards.isEmpty()) {
                    mCustomerCardList = filterCards(getCards(customer));
                    showGiftCardFields(mCustomerCardList);
                }

                // Cards are requested when nothing usable is cached or restored; the progress
                // dialog is hidden as soon as the response arrives.
                if (mCustomerCardList == null || mCustomerCardList.isEmpty()) {
                    Utils.showProgressDialog(this);
                    getCustomerManager().getCustomerCardsWithBalance(customer,
                            new ResponseListener<CustomerCard[]>() {
                                @Override
                                public void onResponseReceive(@NonNull RequestContext requestContext,
                                                              @NonNull Response<CustomerCard[]> response) {
                                    Utils.hideProgressDialog(PaymentActivity.this);

                                    // A response without a result leaves the gift card list
                                    // hidden.
                                    if (response.hasResult()) {
                                        mCustomerCardList = filterCards(Arrays.asList(response.getResult()));
                                        if (mCustomerCardList != null &&
                                                !mCustomerCardList.isEmpty()) {
                                            // A non-empty fresh list makes its first card the
                                            // preselected one, replacing any id passed in the
                                            // extras.
                                            mSelectedExternalPaymentCardId = mCustomerCardList.get(0).getCardId();
                                            Utils.saveLastCardBalanceUpdateTime(PaymentActivity.this);
                                        }
                                        showGiftCardFields(mCustomerCardList);
                                        checkSelectedPayment();
                                    }
                                }
                            });
                } else {
                    // The list came from the cache or saved state, so it is shown at once and
                    // marked.
                    showGiftCardFields(mCustomerCardList);
                    checkSelectedPayment();
                }
            }

            if (mSupportedPaymentTypes.contains(Restaurant.PaymentType.Cash)) {
                initPaymentType(R.id.pick_up_ll, Restaurant.PaymentType.Cash);
            }
            if (mSupportedPaymentTypes.contains(Restaurant.PaymentType.GooglePay)) {
                initPaymentType(R.id.external_payment_ll, Restaurant.PaymentType.GooglePay);
            }
            if (mSupportedPaymentTypes.contains(Restaurant.PaymentType.Membership)) {
                showMembershipFields();
                initPaymentType(R.id.membership_ll, Restaurant.PaymentType.Membership);
            }

            // Marks the selection for rows drawn so far; a gift card selection is marked only once
            // the adapter exists, which the async callback repeats.
            checkSelectedPayment();
        }

        // Assigned last, so it is ready before any row click can reach changePayment's
        // default-saving branch.
        customerDataSource = Injection.INSTANCE.provideCustomerRepository(getTacitApp());
    }


    /**
     * The reload screen's result returns to onActivityResult under REQUEST_RELOAD_CARD, which
     * refreshes balances on RESULT_OK.
     */
    public void openReloadCardScreen(CustomerCard card) {
        Intent intent = ReloadCardActivity.callingIntentForReloadCard(this, card, 0);
        startActivityForResult(intent, REQUEST_RELOAD_CARD);
    }

    /**
     * Only the credit card and pick-up check marks are hidden here.
     */
    private void hideCheckBoxes() {
        findViewById(R.id.credit_card_check).setVisibility(View.GONE);
        findViewById(R.id.pay_on_pick_up_check).setVisibility(View.GONE);
    }

    private CustomerDataSource customerDataSource;
    private List<CustomerCard> mCustomerCardList;
    private GiftCardAdapter mGiftCardAdapter;

    /**
     * True only for a signed-in, non-guest customer owning at least one card whose type string
     * matches the gift or loyalty-and-gift enum name, the same test filterCards applies.
     */
    private boolean isGiftCardExist() {
        Customer customer = getCustomerManager().getCustomer();
        if (customer != null && !customer.isGuest()) {
            List<CustomerCard> customerCards = getCards(customer);
            if (customerCards != null) {
                for (CustomerCard customerCard : customerCards) {
                    if (customerCard.getCardType() != null &&
                            (customerCard.getCardType().equals(Card.CardType.Gift.name()) ||
                                    customerCard.getCardType().equals
                                            (Card.CardType.LoyaltyAndGift.name()))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * An explicit card list in the extras wins over the customer's stored cards; without that
     * extra the customer must be non-null.
     */
    private List<CustomerCard> getCards(Customer customer) {
        List<CustomerCard> customerCards;

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(FILTERED_CARDS_EXTRA)) {
            customerCards = extras.getParcelableArrayList(FILTERED_CARDS_EXTRA);
        } else {
            customerCards = customer.getCustomerCards();
        }
        return customerCards;
    }

    /**
     * Builds a fresh adapter on every call, so the selected card id and reload flag are re-applied
     * from the fields each time the list is redrawn.
     */
    private void showGiftCardFields(List<CustomerCard> result) {
        mGiftCardList.setVisibility(View.VISIBLE);
        // The list is sized to 174 dp per card rather than wrapping its content, so three cards
        // give a height of 522 dp converted to pixels.
        mGiftCardList.getLayoutParams().height =
                Utils.dpToPx(this, 174) * result.size();

        mGiftCardAdapter = new GiftCardAdapter();
        mGiftCardAdapter.setSelectedCard(mSelectedExternalPaymentCardId);
        // Tapping a gift card selects the gift card type with that card's id through
        // changePayment.
        mGiftCardAdapter.setClickListener(new Function1<CustomerCard, Unit>() {
            @Override
            public Unit invoke(CustomerCard card) {
                changePayment(Restaurant.PaymentType.GiftCard, card.getCardId());
                return null;
            }
        });

        mGiftCardAdapter.setNeedReload(needReload);

        mGiftCardList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,
                false));
        mGiftCardList.setAdapter(mGiftCardAdapter);
        mGiftCardAdapter.submitList(result);

        // The reload button opens the reload screen for that card.
        mGiftCardAdapter.setReloadListener(
                new Function1<CustomerCard, Unit>() {
                    @Override
                    public Unit invoke(CustomerCard card) {
                        openReloadCardScreen(card);
                        return null;
                    }
                });
    }

    /**
     * Keeps, in their original order, only cards whose type string equals the gift or
     * loyalty-and-gift enum name; cards with a null type are dropped and an empty input gives an
     * empty list.
     */
    private List<CustomerCard> filterCards(List<CustomerCard> cards) {
        List<CustomerCard> filteredCards = new ArrayList<>();
        for (CustomerCard card : cards) {
            if (card.getCardType() != null &&
                    (card.getCardType().equals(Card.CardType.Gift.name()) ||
                            card.getCardType().equals(Card.CardType.LoyaltyAndGift.name()))) {
                filteredCards.add(card);
            }
        }
        return filteredCards;
    }

    /**
     * Shows the membership code through Utils.maskNumber; without a membership the field keeps its
     * layout text.
     */
    private void showMembershipFields() {
        if (mMembership != null) {
            String maskedCode = Utils.maskNumber(mMembership.getMembershipCode());
            ((com.lorlalin.core.utils.ui.widgets.TextView)
                    findViewById(R.id.membership_number_tv)).setText(maskedCode);
        }
    }

    /**
     * Only switches a mark on; changePayment calls uncheckAll first to clear the previous one.
     */
    private void checkSelectedPayment() {
        if (mSelectedPaymentType != null) {
            ImageView imageView = null;

            switch (mSelectedPaymentType) {
                // Both credit types share the credit card check mark.
                case Credit:
                case CreditCard:
                    imageView = (ImageView) findViewById(R.id.credit_card_check);
                    break;

                case Cash:
                    imageView = (ImageView) findViewById(R.id.pay_on_pick_up_check);
                    break;

                case GooglePay:
                    imageView = (ImageView) findViewById(R.id.external_payment_check);
                    break;

                // Gift cards have no single check view; the adapter marks the selected card, and
                // only if it already exists.
                case GiftCard:
                    if (mGiftCardAdapter != null)
                        mGiftCardAdapter.setDefaultPayment(true);
                    break;

                case Membership:
                    imageView = (ImageView) findViewById(R.id.membership_check);
                    break;
            }

            if (imageView != null) {
                imageView.setImageResource(R.drawable.check_on);
            }
        }
    }

    private Restaurant.PaymentType mSelectedPaymentType;
    private String mSelectedExternalPaymentCardId;
    private ArrayList<Restaurant.PaymentType> mSupportedPaymentTypes;
    private boolean mHideCheckBoxes;
    private boolean needReload = true;

    /**
     * Shows the row and makes it select its type; credit card selection sends the mask of mCard's
     * PAN, every other type sends an empty id.
     */
    private void initPaymentType(@IdRes int linearId, final Restaurant.PaymentType paymentType) {
        View linearLayout = findViewById(linearId);
        linearLayout.setVisibility(View.VISIBLE);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePayment(paymentType, paymentType.equals(Restaurant.PaymentType.CreditCard) ?
                        Utils.getCardMask(mCard.getMaskedPan()) : "");
            }
        });

    }

    private CustomerMembership mMembership;


    /**
     * In the order flow the choice is returned to the caller and the screen closes; otherwise it
     * is saved as the customer's default and the screen stays open with the marks redrawn.
     */
    private void changePayment(Restaurant.PaymentType paymentType, String externalPaymentCardId) {
        if (mIsPartOfOrderFlow) {
            Intent intent = new Intent();
            intent.putExtra(SELECTED_PAYMENT_TYPE_EXTRA, (Parcelable) paymentType);
            intent.putExtra(SELECTED_CARD_EXTERNAL_PAYMENT_ID_EXTRA, externalPaymentCardId);
            // The reload flag travels with the choice so the caller learns that gift card balances
            // changed.
            intent.putExtra(EXTRA_IS_RELOADED_CARDS, isReloadedGiftCard);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            uncheckAll();
            customerDataSource.setCustomerDefaultPaymentType(paymentType);
            mSelectedPaymentType = paymentType;
            mSelectedExternalPaymentCardId = externalPaymentCardId;

            // The adapter only exists once the gift card list has been shown.
            if (mGiftCardAdapter != null) {
                mGiftCardAdapter.setSelectedCard(mSelectedExternalPaymentCardId);
            }
            checkSelectedPayment();
        }
    }

    /**
     * Builds a chooser launch for the order flow, which is the default because
     * EXTRA_PART_OF_ORDER_FLOW is not set; supportedPaymentTypes must be non-null since it is
     * copied.
     */
    public static Intent forSwitchPayment(Context context,
                                          Restaurant.PaymentType selectedPaymentType,
                                          String externalCardId,
                                          List<Restaurant.PaymentType> supportedPaymentTypes,
                                          List<CustomerCard> cards,
                                          CustomerMembership membership) {
        Intent intent =
                new Intent(context, PaymentActivity.class);
        intent.putExtra(PaymentActivity.SELECTED_PAYMENT_TYPE_EXTRA,
                (Parcelable) selectedPaymentType);
        intent.putExtra(PaymentActivity.SELECTED_CARD_EXTERNAL_PAYMENT_ID_EXTRA,
                externalCardId);
        intent.putExtra(PaymentActivity.SUPPORTED_PAYMENT_TYPES_EXTRA,
                new ArrayList<>(supportedPaymentTypes));
        if (membership != null) {
            intent.putExtra(PaymentActivity.MEMBERSHIP_EXTRA, membership);
        }

        // Passing cards fixes the gift card list to them through getCards, skipping the customer's
        // stored cards.
        if (cards != null) {
            intent.putParcelableArrayListExtra(FILTERED_CARDS_EXTRA, new ArrayList<>(cards));
        }

        return intent;
    }

    /**
     * Opens the chooser outside the order flow, so picks are saved as the customer's default.
     */
    public static void startToChooseDefaultCard(Context context) {
        startToChooseCard(context, false);
    }

    /**
     * Preselects the stored default type, disables the reload button and offers credit card, gift
     * card and the external payment row; the activity is started without a request code.
     */
    public static void startToChooseCard(Context context, boolean isPartOfOrderFlow) {
        CustomerDataSource customerDataSource = Injection.INSTANCE.provideCustomerRepository(
                TacitApp.getInstance(context));

        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra(SELECTED_PAYMENT_TYPE_EXTRA,
                (Parcelable) customerDataSource.getCustomerDefaultPaymentType());
        intent.putExtra(EXTRA_PART_OF_ORDER_FLOW, isPartOfOrderFlow);
        intent.putExtra(EXTRA_NEED_RELOAD, false);
        intent.putExtra(SUPPORTED_PAYMENT_TYPES_EXTRA,
                new ArrayList<>(Arrays.asList(Restaurant.PaymentType.CreditCard,
                        Restaurant.PaymentType.GiftCard, Restaurant.PaymentType.GooglePay)));

        context.startActivity(intent);
    }

    /**
     * Clears the credit and external payment marks and the adapter's default mark before a new
     * selection is drawn.
     */
    private void uncheckAll() {
        ImageView creditCheckView = (ImageView) findViewById(R.id.credit_card_check);
        ImageView externalPayView = (ImageView) findViewById(R.id.external_payment_check);

        if (mGiftCardAdapter != null) {
            mGiftCardAdapter.setDefaultPayment(false);
        }

        creditCheckView.setImageResource(R.drawable.check_off);
        externalPayView.setImageResource(R.drawable.check_off);
    }


    void showCreditCard() {
        mCreditCardLay.setVisibility(View.VISIBLE);
        mDeleteCreditCard.setVisibility(View.VISIBLE);
        changePaymentPicture();
        // The customer must be non-null here; a vaulted card switches the label to its update
        // text.
        boolean isCardAdded = getCustomerManager().getCustomer().hasCardInVaultFlag();
        if (isCardAdded) {
            mUpdateCreditCardTv.setText(getResources().getText(R.string.update_credit_card));
        }
        mNoCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCreditCard();
            }
        });

        mUpdateCreditCardTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(@NotNull View view) {
                addCreditCard();
            }
        });

        // With no card loaded yet, the whole section stays hidden until a fetch or the sign-in
        // screen decides what to show.
        if (mCard == null) {

            mCreditCardLay.setVisibility(View.GONE);
            mNoCardLayout.setVisibility(View.GONE);
            mUpdateCreditCardTv.setVisibility(View.GONE);

            Customer customer = getCustomerManager().getCustomer();

            // Guests are sent to sign in, and the result returns under REQUEST_CODE_PROFILE.
            if (customer.isGuest()) {
                String msg = Utils.formatWithAppName(this,
                        getString(R.string.msg_setup_credit_card_on_file), false);

                ActivityNav.applyAnimAndStartActivityForResult(this,
                        new Intent(this, SignInActivity.class).putExtra(
                                "POPUP_INFO", msg),
                        REQUEST_CODE_PROFILE,
                        ActivityNav.AnimType.SlideFromBottomToTop);
            } else {
                final boolean hasCardInVaultFlag = customer.hasCardInVaultFlag();
                if (hasCardInVaultFlag) {
                    if (!mCardIsRequested || isCardAdded) {
                        getMaskedCard(customer);
                    } else {
                        addCreditCard();
                    }
                } else {
                    // Without a vaulted card the add-card layout is shown and the deleted result
                    // code is set.
                    hideCreditCard();
                }
            }
        } else {
            // A card restored from saved state is drawn directly, with no new fetch.
            mCreditCardLay.setVisibility(View.VISIBLE);
            mNoCardLayout.setVisibility(View.GONE);
            mRootView.setVisibility(View.VISIBLE);
            displayCreditCard();
        }

        // The scan button is hidden yet still wired to this activity's onClick, which adds a card.
        Button cardScanButton = (Button) mRootView.findViewById(R.id.btn_scan_new_card);
        cardScanButton.setVisibility(View.GONE);
        cardScanButton.setOnClickListener(this);

        if (getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey(EXTRA_NEED_ADD_CARD)) {
            addCreditCard();
        }
    }

    /**
     * Guests are routed to sign in first; signed-in customers either open the external add-card
     * screen or scan a card, depending on a case-insensitive match of the processor setting.
     */
    private void addCreditCard() {
        if (getCustomerManager().getCustomer().isGuest()) {
            String msg = Utils.formatWithAppName(this,
                    getString(R.string.msg_setup_credit_card_on_file), false);
            ActivityNav.applyAnimAndStartActivityForResult(this,
                    new Intent(this, SignInActivity.class).putExtra(
                            "POPUP_INFO", msg),
                    REQUEST_CODE_PROFILE,
                    ActivityNav.AnimType.SlideFromBottomToTop);
        } else {
            if ("FreedomPay".equalsIgnoreCase(getAppSettings().getPaymentProcessor())) {
                gotoFreedomPay();
            } else {
                // The scan runs in update mode when a card is already vaulted.
                scanCreditCard(getCustomerManager().getCustomer().hasCardInVaultFlag());
            }
        }
    }

    /**
     * Opens the external add-card screen through ActivityNav; its result returns under
     * REQUEST_CODE_ADD_CARD_VIA_FREEDOM_PAY.
     */
    private void gotoFreedomPay() {
        ActivityNav.gotoFreedomPay(this, REQUEST_CODE_ADD_CARD_VIA_FREEDOM_PAY);
    }

    /**
     * Takes the processor name from the app settings, falling back to the customer's
     * "CCPaymentProcessor" setting; an empty name leaves the logo unchanged.
     */
    private void changePaymentPicture() {
        Customer customer = getCustomerManager().getCustomer();
        if (customer != null) {
            String processor = mTacitApp.getSettings().getPaymentProcessor();
            if (processor == null || processor.isEmpty()) {
                processor = customer.findSetting("CCPaymentProcessor", "");
            }
            if (!processor.isEmpty()) {
                int paymentImage = R.drawable.ic_payment_moneris;
                // The match is case-sensitive; an unrecognised name keeps the drawable assigned
                // before the switch, which is the same one one of the listed cases uses.
                switch (processor) {
                    case "BeanStream":
                        paymentImage = R.drawable.ic_payment_beanstream;
                        break;
                    case "Moneris":
                        paymentImage = R.drawable.ic_payment_moneris;
                        break;
                    case "BlueFin":
                        paymentImage = R.drawable.ic_payment_bluefin;
                        break;
                    case "Chase":
                        paymentImage = R.drawable.ic_payment_chase;
                        break;
                    case "Payeezy":
                        paymentImage = R.drawable.ic_payment_payeezy;
                        break;
                    case "FreedomPay":
                        paymentImage = R.drawable.ic_payment_freedom_pay;
                        break;
                }
                mIvPaymentProcessor.setImageResource(paymentImage);
            }
        }
    }

    /**
     * The progress dialog shown here is hidden in onRemoved or onError, because this activity is
     * passed as the removal listener; the action set on the controller does nothing.
     */
    private void removeCreditCard() {
        Utils.showProgressDialog(this);
        CreditCardDataController dataController =
                createDataController(CreditCardDataController.class);
        dataController.setAction(new CreditCardRemoveAction());
        dataController.removeCard(getCustomerManager().getCustomer(), this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Home finishes directly, without the onBackNavigation check that the back button uses.
        if (i == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Needed for handling autorotation
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_CARD, mCard);
        // Copying into an ArrayList makes the cast below hold, and a null list is saved as an
        // empty one.
        List<CustomerCard> customerCardList = new ArrayList<>();
        if (mCustomerCardList != null) {
            customerCardList.addAll(mCustomerCardList);
        }
        outState.putParcelableArrayList(KEY_GIFT_CARD_LIST, (ArrayList<? extends Parcelable>)
                customerCardList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sign-in results are handled for any result code: a customer who is still a guest closes
        // the screen, a vaulted customer gets the card fetched, and anyone else goes to add a
        // card.
        switch (requestCode) {
            case REQUEST_CODE_PROFILE:
                Customer customer = getCustomerManager().getCustomer();
                if (customer.isGuest()) {
                    finish();
                } else {
                    final boolean hasCardInVaultFlag = customer.hasCardInVaultFlag();

                    // getMaskedCard() should not be called if user just registered
                    if (hasCardInVaultFlag) {
                        getMaskedCard(customer);
                    } else {
                        addCreditCard();
                    }
                }
                break;
            case REQUEST_CODE_ADD_CARD_VIA_FREEDOM_PAY:
                if (resultCode == RESULT_OK) {
                    if (!getCustomerManager().getCustomer().isGuest()) {
                        getMaskedCard(getCustomerManager().getCustomer());
                    }
                }
                break;
            // A successful reload refreshes the balances of the cards already listed.
            case REQUEST_RELOAD_CARD:
                if (resultCode == RESULT_OK) {
                    updateGiftCardBalance();
                }
                break;
        }
    }

    /**
     * Requests every card with its balance and keeps the ones whose id matches a card already
     * shown. For example, a list of A and B with a response of A, B and C becomes the fresh A and
     * B, in response order.
     */
    private void updateGiftCardBalance() {
        Utils.showProgressDialog(this, R.color.mgn_accent);
        getCustomerManager().getCustomerCardsWithBalance(
                getCustomerManager().getCustomer(),
                new ResponseListener<CustomerCard[]>() {
                    @Override
                    public void onResponseReceive(@NonNull RequestContext requestContext,
                                                  @NonNull Response<CustomerCard[]> response) {
                        Utils.hideProgressDialog(PaymentActivity.this);
                        if (response != null && response.hasResult()) {
                            CustomerCard[] customerCards = response.getResult();
                            // Nothing changes when the response is empty or no gift cards were
                            // shown before.
                            if (customerCards != null && customerCards.length > 0
                                    && mCustomerCardList != null &&
                                    !mCustomerCardList.isEmpty()) {
                                List<CustomerCard> filteredCustomerCards = new ArrayList<>();
                                for (CustomerCard card : customerCards) {
                                    for (CustomerCard customerCard : mCustomerCardList) {
                                        if (customerCard != null && card != null &&
                                                customerCard.getCardId().equals
                                                        (card.getCardId())) {
                                            filteredCustomerCards.add(card);
                                        }
                                    }
                                }
                                // Marks the reload both in the flag later returned by
                                // changePayment and in the interim result code.
                                isReloadedGiftCard = true;
                                setResult(RESULT_CODE_GIFT_CARD_RELOADED, null);
                                mCustomerCardList = filterCards(filteredCustomerCards);
                                showGiftCardFields(mCustomerCardList);
                                checkSelectedPayment();
                            }
                        }
                    }
                });
    }

    private boolean isReloadedGiftCard;

    /**
     * Requires mCard to be non-null; switches the section to its card-present state and fills
     * number, type, expiry and logo.
     */
    private void displayCreditCard() {

        LinearLayout lay = (LinearLayout) mRootView.findViewById(R.id.moneris_lay);
        TextView plus = (TextView) mRootView.findViewById(R.id.moneris_e_plus);
        mCreditCardLay.setVisibility(View.VISIBLE);
        mNoCardLayout.setVisibility(View.GONE);
        mUpdateCreditCardTv.setVisibility(View.VISIBLE);
        plus.setVisibility(View.GONE);
        lay.setVisibility(View.VISIBLE);

        mUpdateCreditCardTv.setText(getResources().getText(R.string.update_credit_card));

        final TextView tvCreditCardNumber = (TextView) mRootView.findViewById(R.id.credit_card_number);
        final TextView tvCreditCardType = (TextView) mRootView.findViewById(R.id.credit_card);
        final TextView tvCreditCardExp = (TextView) mRootView.findViewById(R.id.credit_card_exp_date);

        tvCreditCardNumber.setText(Utils.formMaskedCard(mCard));

        // let's only display valid expiration date, otherwise leave the tv empty
        if (mCard.getExpDate() != null && !mCard.getExpDate().isEmpty()) {
            // Only a four-character expiry is shown, split after two characters, so "1234" becomes
            // "12/34"; any other length leaves the view empty.
            if (mCard.getExpDate().length() == 4) {
                tvCreditCardExp.setText(String.format("%s/%s",
                        mCard.getExpDate().substring(0, 2),
                        mCard.getExpDate().substring(2)));
            }
        }
        tvCreditCardType.setText(mCard.getCardType());
        final Drawable drawable = Utils.getCardImage(getResources(), mCard.getCardType());

        // for some cards or exotic brands, we might not have proper logo in resources
        if (drawable != null) {
            // setCompoundDrawables draws nothing for a drawable without bounds, so the intrinsic
            // size is applied first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvCreditCardType.setCompoundDrawables(null, null, drawable, null);
        }

        // The card row becomes selectable only when the screen was opened as a chooser.
        if (mSelectedPaymentType != null) {
            initPaymentType(R.id.credit_card_layout, Restaurant.PaymentType.CreditCard);
        }
    }

    /**
     * Displays the first masked card returned; an empty array leaves the screen unchanged.
     */
    private void getMaskedCard(Customer customer) {
        getPaymentManager().getMaskedCardByCustomerId(customer.getId(),
                new RequestStateHandler<MaskedCard[]>(this) {
                    @Override
                    protected void onSuccess(MaskedCard[] data) {
                        if (data.length > 0) {
                            // Replacing a card that was already shown marks it as updated, so back
                            // navigation in the order flow returns it as the selection.
                            if (mCard != null) {
                                isCardUpdated = true;
                            }
                            mCard = data[0];
                            mRootView.setVisibility(View.VISIBLE);
                            displayCreditCard();

                            // Either intent flag makes the screen return the masked PAN as soon as
                            // the card arrives.
                            if (getIntent().getBooleanExtra("chackInToMyTable", false)) {
                                Intent intent = new Intent();
                                intent.putExtra(EXTRA_MASKED_CARD, mCard.getMaskedPan());
                                setResult(RESULT_OK, intent);
                                finish();
                            } else if (getIntent().getBooleanExtra("fromOrder", false)) {
                                Intent intent = new Intent();
                                intent.putExtra(EXTRA_MASKED_CARD, mCard.getMaskedPan());
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }

                    @Override
                    protected void onError(RequestContext requestContext, ResponseError error) {
                        // Three specific API error codes hide the screen behind an alert whose
                        // buttons go to CreditCardErrAction, and record in preferences that a card
                        // was requested; all other errors go to the default handler.
                        if (error instanceof ApiError &&
                                ("ERR100".equals(((ApiError) error).getCode()) ||
                                        "ERR016".equals(((ApiError) error).getCode()) ||
                                        "ERR031".equals(((ApiError) error).getCode()))
                                ) {

                            mRootView.setVisibility(View.GONE);

                            AlertFragment alertFragment =
                                    AlertFragment.newInstance(error.getLocalizedMessage())
                                            .setDisplayCloseIcon(true)
                                            .setPositiveButtonText(R.string.btn_scan_new_card);
                            alertFragment.setPositiveButtonText(R.string.ok);
                            alertFragment
                                    .setAction(new CreditCardErrAction())
                                    .show(getSupportFragmentManager());
                            getAppPreferences().setCardIsRequested(true);
                        } else {
                            super.onError(requestContext, error);
                        }
                    }
                });
    }

    /**
     * Set when a loaded card replaces a previous one; cleared in hideCreditCard.
     */
    private boolean isCardUpdated = false;

    /**
     * Gets the activity as an argument instead of holding it; the positive button starts a new
     * card scan and closes the screen, the negative button only closes it.
     */
    public static final class CreditCardErrAction extends AlertFragment.ClickAction<PaymentActivity> {

        @Override
        public void onClick(PaymentActivity activity, AlertFragment f, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    CreditCardDataController dataController =
                            activity.createDataController(CreditCardDataController.class);
                    dataController.setAction(new CreditCardChosenAction());
                    dataController.scanCreditCard(null);
                    activity.finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    activity.finish();
                    break;
            }
        }
    }

    /**
     * The controller's result comes back through CreditCardChosenAction; the flag set here is the
     * one that action reads before finishing on a cancelled scan.
     */
    private void scanCreditCard(boolean isForUpdate) {
        CreditCardDataController controller = createDataController(CreditCardDataController.class);
        controller.setAction(new CreditCardChosenAction());
        controller.setIsForUpdate(isForUpdate);
        controller.scanCreditCard(null);
        setReturnResultBack(false);
    }

    /**
     * Fixed screen name returned to the base class for tracking.
     */
    @Override
    public String getTrackableName() {
        return "Payment";
    }

    @Override
    public void onReload() {
    }

    /**
     * Only the scan button is registered with this listener in the code shown, and it starts the
     * add-card flow.
     */
    @Override
    public void onClick(View v) {
        addCreditCard();
    }

    /**
     * A null result means no card came back: the screen closes only when nothing is vaulted and
     * the return-result flag is set. Any result triggers a fresh masked-card fetch.
     */
    public static final class CreditCardChosenAction
            extends BaseFragmentAction<PaymentActivity, CreditCardDataController> {

        @Override
        public void onAction(PaymentActivity activity, Fragment f, CreditCardDataController d, Bundle result) {
            if (result == null) {
                if (!activity.getCustomerManager().getCustomer().hasCardInVaultFlag()) {
                    if (activity.isReturnResultBack()) {
                        activity.finish();
                    }
                }
            } else {
                activity.getMaskedCard(activity.getCustomerManager().getCustomer());
            }
        }
    }

    /**
     * Its onAction is empty; the removal outcome is handled in onRemoved and onError instead.
     */
    public static final class CreditCardRemoveAction extends
            BaseFragmentAction<PaymentActivity, CreditCardDataController> {

        CreditCardRemoveAction() {
        }

        @Override
        public void onAction(PaymentActivity activity, Fragment f, CreditCardDataController d, Bundle result) {
        }
    }

    /**
     * After removal the section is redrawn from the vault flag; a missing customer is treated as
     * having no card.
     */
    @Override
    public void onRemoved() {
        Utils.hideProgressDialog(this);
        if (getCustomerManager().getCustomer() != null) {
            boolean hasCardInVaultFlag = getCustomerManager().getCustomer().hasCardInVaultFlag();
            if (!hasCardInVaultFlag) {
                hideCreditCard();
            } else {
                displayCreditCard();
            }
        } else {
            hideCreditCard();
        }
    }

    /**
     * Also reached from showCreditCard when nothing is vaulted, so the caller then receives the
     * deleted code unless a later setResult replaces it.
     */
    public void hideCreditCard() {
        mCard = null;
        isCardUpdated = false;
        TextView tvUpdateCreditCard = (TextView) findViewById(R.id.card_name);
        tvUpdateCreditCard.setText(getResources().getText(R.string.btn_add_new_starbucs_card));
        mNoCardLayout.setVisibility(View.VISIBLE);
        mCreditCardLay.setVisibility(View.GONE);
        mUpdateCreditCardTv.setVisibility(View.VISIBLE);
        setResult(RESULT_CODE_CREDIT_CARD_DELETED, new Intent());
    }

    /**
     * Closes the progress dialog from removeCreditCard and shows the message in an alert.
     */
    @Override
    public void onError(String s) {
        Utils.hideProgressDialog(this);
        AlertFragment.newInstance(s).show(this);
    }

    /**
     * The SRC_IN filter recolours the drawable's opaque pixels with the primary colour while
     * keeping its transparency.
     */
    private void setActionBarBg() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            Drawable bg = getResources().getDrawable(R.drawable.ic_main_nav_bg_red_2x);
            bg.setColorFilter(new PorterDuffColorFilter(
                            getResources().getColor(R.color.mgn_primary),
                            PorterDuff.Mode.SRC_IN)
            );
            actionBar.setBackgroundDrawable(bg);
        }
    }

    /**
     * The system back press and the back action button both ask onBackNavigation first and run
     * their default behaviour only when it did not finish the screen.
     */
    @Override
    public void onBackPressed() {
        if (!onBackNavigation()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onBackActionButtonPressed() {
        if (!onBackNavigation()) {
            super.onBackActionButtonPressed();
        }
    }

    /**
     * Returns true when it has already finished the screen with a result, so the default back
     * handling is skipped. mCard is non-null whenever isCardUpdated is true, because the flag is
     * set only just before a new card is assigned and is cleared with the card in hideCreditCard.
     */
    public boolean onBackNavigation() {
        // For example, a card replaced in the order flow while a type is selected is sent through
        // changePayment, with the new mask for credit cards and an empty id for any other type.
        boolean needSetNewPayment =
                isCardUpdated && mIsPartOfOrderFlow && mSelectedPaymentType != null;

        // an updated card in the order flow is returned as the selected payment
        if (needSetNewPayment) {
            changePayment(mSelectedPaymentType,
                    mSelectedPaymentType.equals(Restaurant.PaymentType.CreditCard) ?
                            Utils.getCardMask(mCard.getMaskedPan()) : "");
        }

        return needSetNewPayment;
    }
}
