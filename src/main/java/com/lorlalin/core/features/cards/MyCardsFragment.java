/*
 * Shows the signed-in customer's payment and loyalty cards as a swipeable carousel, with the
 * selected card's balance, its barcode and a manage-cards dialog for add, edit, delete, reload,
 * transfer and set-default actions. onAttach takes the host as the listener, onCreateView resolves
 * the repositories and view model, and each onResume runs getCustomerCards, which filters and
 * sorts the cards and then calls loadPrograms, which fills the program fields and calls initView
 * to build the pager. The pager adapter calls back into setBalance, which keeps mPosition as the
 * index into mCustomerCards. Repository callbacks that change cards end in getCustomerCards, so
 * the whole screen is rebuilt from the fresh list.
 */
package com.lorlalin.core.features.cards;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;
import com.ellaza.asyncrequest.requests.task.TaskRequest;
import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.AddCustomerCard;
import com.lorlalin.core.core.api.model.Card;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.GiftProgram;
import com.lorlalin.core.core.api.model.LoyaltyAndGiftProgram;
import com.lorlalin.core.core.api.model.LoyaltyProgram;
import com.lorlalin.core.core.api.model.PaymentCardBalance;
import com.lorlalin.core.core.api.model.PaymentCardProgram;
import com.lorlalin.core.core.api.model.PendingTransition;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.ManagerContext;
import com.lorlalin.core.core.app.Settings;
import com.lorlalin.core.core.exception.Failure;
import com.lorlalin.core.core.managers.CustomerServiceManager;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback2;
import com.lorlalin.core.core.managers.datasource.OffersAndRewardsDataSource;
import com.lorlalin.core.core.managers.handlers.CreditCardChoosenListener;
import com.lorlalin.core.features.Injection;
import com.lorlalin.core.features.ViewModelInjection;
import com.lorlalin.core.features.data.BrandsRepository;
import com.lorlalin.core.features.data.CustomerCardsRepository;
import com.lorlalin.core.features.landing.LandingFragment;
import com.lorlalin.core.features.login.SignUpActivity;
import com.lorlalin.core.features.payment.PaymentActivity;
import com.lorlalin.core.old.activities.BrandOffersActivity;
import com.lorlalin.core.old.activities.OffersInteractor;
import com.lorlalin.core.old.activities.TransferFundsActivity;
import com.lorlalin.core.old.adapters.CarouselPagerAdapter;
import com.lorlalin.core.old.fragments.controllers.CreditCardDataController;
import com.lorlalin.core.old.fragments.controllers.DataControllerFragment;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.old.fragments.dialogs.EditTextDialogFragment;
import com.lorlalin.core.old.fragments.dialogs.EditTextDialogFragmentV2;
import com.lorlalin.core.old.fragments.dialogs.ManageCardDialog;
import com.lorlalin.core.old.fragments.dialogs.QuestionAlertFragment;
import com.lorlalin.core.utils.ImageUtils;
import com.lorlalin.core.utils.OnSwipeTouchListener;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.listeners.OnUserCardsChangedListener;
import com.lorlalin.core.utils.ui.picasso.transormations.RoundedCornersTransformation;
import com.lorlalin.core.utils.ui.widgets.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Each dialog and card-manager callback interface is implemented here, so dialogs and repositories
 * report straight back to this fragment. The host activity must implement
 * OnFragmentMyCardsListener, or onAttach throws.
 */
public class MyCardsFragment extends LandingFragment implements EditTextDialogFragment.Callback,
                                                                CreditCardChoosenListener,
                                                                OnUserCardsChangedListener,
                                                                View.OnClickListener,
                                                                EditTextDialogFragmentV2.EditTextDialogFragment2Listener,
                                                                ManageCardDialog.ManagerCardDialogListener,
                                                                QuestionAlertFragment.Callback
{
    /**
     * Program type strings matched against PaymentCardProgram.getProgramType() in loadPrograms,
     * and against card type strings in onClick and isNoDefaultGiftCard.
     */
    public static final String PROGRAM_LOYALTY = "Loyalty";
    public static final String PROGRAM_GIFT = "Gift";
    public static final String PROGRAM_LOYALTY_AND_GIFT = "LoyaltyAndGift";

    private static final String TAG = "MyCardsFragment";

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String ONLY_LOYALTY_ARG = "onlyLoyalty";
    public static final String ONLY_GIFT_ARG = "onlyGift";
    public static final String CARD_ID_FILTER_ARG = "card_id_filter";
    /**
     * Extra read from the host activity's intent in onCreateView to choose the first card shown;
     * it defaults to page 0.
     */
    private static final String PAGER_POSITION_EXTRA = "pager_position_extra";
    /**
     * Tag for the credentials question dialog; onPositiveChosen(QuestionAlertFragment) acts only
     * when the tag matches.
     */
    private static final String FTAG_UPDATE_CARD = "ftag_update_card";

    /**
     * Request codes for started activities; onActivityResult reloads the cards whatever code comes
     * back.
     */
    private static final int RELOAD_CARD = 1;
    private static final int TRANSFER_FUNDS = 2;
    private static final int REQUEST_CODE_ADD_CARD = 3;
    private static final int REQUEST_CODE_UPDATE_CARD = 4;
    private static final int REQUEST_CODE_EDIT_CARD = 5;

    /**
     * Card type code handed to ManageCardDialog: 0 for Loyalty, 1 for Gift or any other type, 2
     * for LoyaltyAndGift, and -1 for a card that still requires sign-up.
     */
    private int cardTypeInfo;
    private boolean onlyGift = false;
    private boolean onlyLoyalty = false;
    /**
     * True while the add-card number dialog from addCard is open; it routes the positive button to
     * the add path, and it makes refreshCustomerCard do nothing.
     */
    private boolean mAddCard = false;
    /**
     * True while the transfer dialog from showAddDialog is open; it routes the positive button to
     * addCardForTransfer.
     */
    private boolean isTransferDialog = false;
    /**
     * When non-null, filterCard keeps only the card whose id equals this value.
     */
    private String filterByCard;
    public ViewPager mCardsPager;
    /**
     * Index into mCustomerCards of the card on screen; set from the intent, then by setBalance as
     * pages change.
     */
    private int mPosition;

    private LinearLayout balancesLayout;
    private TextView barcodeView;

    private View mBalanceInfo;
    private ImageView mProgramImage;

    public CarouselPagerAdapter mPagerAdapter;
    private boolean isCardManageDialogOpen;
    private FrameLayout mCardLayout;

    private ImageView barcodeImgView;
    private ProgressBar progressBar;
    private TextView balanceTv;
    private TextView balanceLabelTv;


    private View mInitialProgress;
    private ImageView mInitialLoadingIv;

    private GiftProgram giftProgram = null;
    private LoyaltyProgram loyaltyProgram = null;
    private LoyaltyAndGiftProgram loyaltyAndGiftProgram = null;
    private Customer mCurrentCustomer;
    private Settings mSettings;
    private CustomerCardsRepository mCustomerCardsSource;
    private BrandsRepository mBrandSource;
    /**
     * When true, point totals are shown as whole numbers through Math.round instead of the decimal
     * format.
     */
    private boolean isRoundCustomerPoins = false;

    /**
     * Read only when showBalance builds its text, so a change shows on the next balance render.
     */
    public void setIsRoundUserPoints(boolean isRound){
        isRoundCustomerPoins = isRound;
    }

    /**
     * Contract the host activity fulfils; the manager context feeds every repository lookup in
     * onCreateView.
     */
    public interface OnFragmentMyCardsListener {
        <T extends DataControllerFragment> T createDataController(Class<T> clazz);
        ManagerContext getManagerContext();
        ActivityNav.ActivityStarter getActivityStarter();
    }

    private OnFragmentMyCardsListener mListener;
    private MyCardsViewModel mViewModel;
    private View mView;
    private ImageView manageCardsBtn;
    private View mErrorMessage;
    private TextView mTitleTv;
    private ImageView reloadBalance;
    private com.lorlalin.core.utils.ui.widgets.TextView lastUpdateTime;

    private EditTextDialogFragment dialogFragment;
    /**
     * Filtered and sorted cards in pager order; null until the first successful load.
     */
    private List<CustomerCard> mCustomerCards;
    private boolean hideBalance;
    private ManageCardDialog mManageCardDialog;

    /**
     * Both flags and the filter go into the arguments, so onCreate restores them after the
     * fragment is recreated.
     */
    public static MyCardsFragment newInstance(boolean onlyLoyalty, boolean onlyGift, String filterByCard)
    {
        Bundle b = new Bundle();
        b.putBoolean(ONLY_LOYALTY_ARG, onlyLoyalty);
        b.putBoolean(ONLY_GIFT_ARG, onlyGift);
        b.putString(CARD_ID_FILTER_ARG, filterByCard);
        MyCardsFragment fragment = new MyCardsFragment();
        fragment.setArguments(b);
        return fragment;
    }


    public MyCardsFragment()
    {
    }

    public ViewPager getCardsPager() {
        return mCardsPager;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment starts out marked as not visible to the user.
        setUserVisibleHint(false);

        // If both flags are true, cardTypeInfo ends at 1 because the gift check runs second.
        if(getArguments() != null){
            onlyLoyalty = getArguments().getBoolean(ONLY_LOYALTY_ARG, false);
            if(onlyLoyalty) {
                cardTypeInfo = 0;
            }
            onlyGift = getArguments().getBoolean(ONLY_GIFT_ARG, false);
            if(onlyGift) {
                cardTypeInfo = 1;
            }
            filterByCard = getArguments().getString(CARD_ID_FILTER_ARG);
        }
    }

    /**
     * Reloads the balance of the card at mPosition. The size guard requires the index to exist:
     * with 2 cards, mPosition 1 passes and mPosition 2 is skipped. A loaded card is merged back
     * through refreshCustomerCard.
     */
    protected void refreshBalance() {
        if (mCustomerCards != null && mCustomerCards.size() >= mPosition + 1) {
            mCustomerCardsSource.getPaymentCardBalance(mCustomerCards.get(mPosition), new LoadDataCallback2<CustomerCard>() {
                @Override
                public void onDataLoaded(CustomerCard customerCard) {
                    // Closes the progress dialog that the reload button opened before calling this
                    // method.
                    Utils.hideProgressDialog(getContext());
                    
                    refreshCustomerCard(customerCard, mCustomerCards);
                }

                @Override
                public void onDataNotAvailable(@NotNull Failure error) {
                    // The callback can arrive after the fragment is detached; with no context
                    // there is nothing to show.
                    Context context = getContext();
                    if (context == null) {
                        return;
                    }
                    Utils.hideProgressDialog(context);
                    // These three failures mean the stored card credentials no longer work, so the
                    // user is offered to update the card instead of seeing a generic error.
                    boolean invalidCredentials =
                        error instanceof CardFailure.LoginFailed ||
                            error instanceof CardFailure.CredentialsExpired ||
                            error instanceof CardFailure.CannotFindBadge;
                    
                    if (invalidCredentials) {
                        // The message comes from whichever of the three failure types was
                        // received; the ternary chain casts to the matching type.
                        QuestionAlertFragment fragment = QuestionAlertFragment.newInstance(
                            error instanceof CardFailure.LoginFailed ?
                                ((CardFailure.LoginFailed) error).getMessage() :
                            error instanceof CardFailure.CredentialsExpired ?
                                ((CardFailure.CredentialsExpired) error).getMessage() :
                                ((CardFailure.CannotFindBadge) error).getMessage(),
                            context.getString(R.string.update), context.getString(R.string.cancel));
                        
                        // Setting the target makes a positive answer reach
                        // onPositiveChosen(QuestionAlertFragment), which opens the add-by-program
                        // screen with REQUEST_CODE_UPDATE_CARD.
                        fragment.setTargetFragment(MyCardsFragment.this);
                        fragment.show(getActivity(), FTAG_UPDATE_CARD);
                    }
                    else {
                        AlertFragment.newInstance(context.getString(R.string.msg_error)).show(getActivity());
                    }
                }

            });
        }
    }

    @Override
    public void onResume() {
        // Cards reload on every resume, but only for a non-guest customer; mViewModel stays null
        // when no customer existed at onCreateView.
        if(mViewModel != null)
            if(mViewModel.getCustomer().getValue() != null && !mViewModel.getCustomer().getValue().isGuest()){
                getCustomerCards();
            }

        // Restores the open state of the manage dialog so the button icon matches it after the
        // fragment resumes.
        isCardManageDialogOpen = mManageCardDialog != null && mManageCardDialog.isShowing();
        setManageBtnAnimation();
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Every view reference is bound here once; later methods rely on these fields being set.
        mView = inflater.inflate(R.layout.my_cards_fragment, container, false);

        mTitleTv = (TextView) mView.findViewById(R.id.balance);

        balanceTv = (TextView) mView.findViewById(R.id.balance_text);
        balanceLabelTv = (TextView) mView.findViewById(R.id.balance_label);
        balancesLayout = (LinearLayout) mView.findViewById(R.id.balances_layout);
        reloadBalance = (ImageView) mView.findViewById(R.id.refresh_balance_icn);

        manageCardsBtn = (ImageView) mView.findViewById(R.id.manage_cards_image);

        barcodeImgView = (ImageView) mView.findViewById(R.id.barcode_img);
        progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
        barcodeView = (TextView) mView.findViewById(R.id.barcode);

        mCardLayout = (FrameLayout) mView.findViewById(R.id.main_loyalty_lay);

        mCardsPager = (ViewPager) mView.findViewById(R.id.myviewpager);

        mInitialProgress = mView.findViewById(R.id.loading_fl);
        mInitialLoadingIv = (ImageView) mView.findViewById(R.id.loading_iv);

        mProgramImage = (ImageView) mView.findViewById(R.id.program_image);

        mErrorMessage = mView.findViewById(R.id.error_msg);
        mBalanceInfo = mView.findViewById(R.id.balance_ll);

        // Reads the starting page from the host activity's intent, not from the fragment
        // arguments.
        mPosition = getActivity().getIntent().getIntExtra(PAGER_POSITION_EXTRA, 0);

        // These lookups use mListener, so onAttach must have run first.
        mCurrentCustomer = Injection.INSTANCE.provideCustomerRepository(mListener.getManagerContext()).getCustomer();
        mSettings = Injection.INSTANCE.provideSettings(mListener.getManagerContext());
        mCustomerCardsSource = Injection.INSTANCE.provideCustomerCardsRepository(mListener.getManagerContext());
        mBrandSource = Injection.INSTANCE.provideBrandsRepository(mListener.getManagerContext());

        // Without a customer no view model is made and nothing is subscribed, so onResume loads no
        // cards.
        if (mCurrentCustomer != null) {
            mViewModel = ViewModelInjection.provideMyCardsViewModel(getActivity());
            subscribeUi();

        }
        return mView;
    }

    /**
     * Shows or hides the balance block and the balance rows together.
     */
    private void setBalanceVisibility(boolean visible) {
        if (visible) {
            mBalanceInfo.setVisibility(View.VISIBLE);
            balancesLayout.setVisibility(View.VISIBLE);
        }
        else{
            mBalanceInfo.setVisibility(View.GONE);
            balancesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loading spinner, then watches the customer. A guest clears the carousel images and
     * balance rows, sees the empty message and gets the terms and privacy links; a signed-in
     * customer's cards load through onResume instead.
     */
    private void subscribeUi(){
        showInitialProgress();
        mViewModel.getCustomer().observe(this, new Observer<Customer>() {
            @Override
            public void onChanged(@Nullable Customer customer) {
                mCurrentCustomer = customer;
                if (customer != null && customer.isGuest()) {
                    if (mPagerAdapter != null) {
                        mPagerAdapter.setImageLink(new ArrayList<String>());
                    }

                    if (balancesLayout != null) {
                        balancesLayout.removeAllViews();
                    }

                    hideInitialProgress();
                    showNoCards(true);
                    initTermsAndPrivacy();
                }
            }
        });
    }

    /**
     * Uses either a tinted custom animation or the app spinner, as the settings choose; the
     * animation is skipped when no context is attached.
     */
    private void showInitialProgress() {
        mInitialProgress.setVisibility(View.VISIBLE);

        if (mSettings.isStandardSpinner()) {
            mInitialLoadingIv.setImageDrawable(null);
            Context context = getContext();

            if (context != null) {
                Utils.customAnim(mInitialLoadingIv, 0, ContextCompat.getColor(context, R.color.mgn_primary));
            }
        }
        else {
            Utils.showSpinner(mInitialLoadingIv, getContext());
        }
    }

    /**
     * Loads the cards, filters and sorts them into mCustomerCards, then loads the programs, which
     * draw the view. An empty result still loads programs so a program image can be shown.
     */
    private void getCustomerCards()
    {
        mViewModel.getCustomerCards(new LoadDataCallback<List<CustomerCard>>() {
            @Override
            public void onDataLoaded(List<CustomerCard> customerCards) {

                // Skips a redraw when the callback returns the same list instance already held.
                if(mCustomerCards == customerCards) return;

                mCustomerCards = filterCard(customerCards);

                // No cards left after filtering: show the empty message and still load programs
                // for the placeholder image.
                if (mCustomerCards.size() == 0) {
                    hideInitialProgress();
                    showNoCards(true);
                    loadPrograms();

                    return;
                }

                // Sort order: cards needing sign-up go last; among the rest, cards with no type
                // come first, then Loyalty, then LoyaltyAndGift before Gift. Example: [Gift,
                // signUp Loyalty, LoyaltyAndGift, Loyalty] becomes [Loyalty, LoyaltyAndGift, Gift,
                // signUp Loyalty]. Collections.sort is stable, so pairs that compare 0 keep their
                // server order.
                Collections.sort(mCustomerCards, new Comparator<CustomerCard>() {
                    @Override
                    public int compare(CustomerCard a, CustomerCard b) {
                        if (a.isRequireSignUp() && !b.isRequireSignUp())
                            return 1;
                        if (b.isRequireSignUp() && !a.isRequireSignUp())
                            return -1;
                        if (a.getCardType() == null && b.getCardType() != null)
                            return -1;
                        if (b.getCardType() == null && a.getCardType() != null)
                            return 1;
                        if (b.getCardType() == null && a.getCardType() == null)
                            return 0;
                        if (a.getCardType().equals(Card.CardType.Loyalty.name()) && !b.getCardType().equals(Card.CardType.Loyalty.name()))
                            return -1;
                        if (b.getCardType().equals(Card.CardType.Loyalty.name()) && !a.getCardType().equals(Card.CardType.Loyalty.name()))
                            return 1;
                        if (b.getCardType().equals(Card.CardType.LoyaltyAndGift.name()) && a.getCardType().equals(Card.CardType.Gift.name()))
                            return 1;
                        if (a.getCardType().equals(Card.CardType.LoyaltyAndGift.name()) && b.getCardType().equals(Card.CardType.Gift.name()))
                            return -1;
                        return 0;
                    }
                });

                // In a single-type view the manage button is hidden, so no other card types can be
                // managed from here.
                if(onlyGift || onlyLoyalty){
                    manageCardsBtn.setVisibility(View.GONE);
                }

                loadPrograms();
            }

            @Override
            public void onDataNotAvailable(final String error) {

                // The callback can arrive after the fragment is removed, so the empty state is
                // shown only while attached; the spinner is hidden either way.
                if (isAdded() && !isDetached()) {
                    showNoCards(true);
                }

                hideInitialProgress();
            }
        });
    }

    /**
     * Works on a copy, so the caller's list is left unchanged; null input returns null. Example:
     * with filterByCard "A" and cards with ids A, B and null, only A remains. Loyalty cards are
     * removed first when settings show only gift cards.
     */
    private List<CustomerCard> filterCard(List<CustomerCard> cards) {
        if (cards == null) {
            return null;
        }

        List<CustomerCard> filteredCards = new ArrayList<>(cards);

        if (mSettings.isDisplayOnlyGiftCards()) {
            filteredCards =  removeLoyaltyCardFromCustomerCard(filteredCards);
        }

        if (filterByCard == null) {
            return filteredCards;
        }

        Iterator<CustomerCard> iterator = filteredCards.iterator();

        while (iterator.hasNext()) {
            CustomerCard customerCard = iterator.next();

            if (customerCard.getCardId() == null || !customerCard.getCardId().equals(filterByCard)) {
                iterator.remove();
            }
        }

        return filteredCards;
    }

    /**
     * Keeps each card whose type is not Loyalty, including cards with a null type. Empty input
     * returns the immutable Collections.emptyList().
     */
    private List<CustomerCard> removeLoyaltyCardFromCustomerCard(List<CustomerCard> list) {
        if (list.isEmpty()) {
            return Collections.emptyList();
        }

        List<CustomerCard> filteredList = new ArrayList<>();

        for (CustomerCard customerCard : list) {
            if (!Card.CardType.Loyalty.name().equals(customerCard.getCardType())) {
                filteredList.add(customerCard);
            }
        }

        return filteredList;
    }

    protected void hideInitialProgress() {
        mInitialProgress.setVisibility(View.GONE);
    }

    /**
     * Stores the last program of each known type and ignores unknown types; finding a
     * LoyaltyAndGift program also sets cardTypeInfo to 2. The view is then built with or without
     * cards.
     */
    private void loadPrograms() {
        mViewModel.getPaymentPrograms(new LoadDataCallback<List<PaymentCardProgram>>() {
            @Override
            public void onDataLoaded(List<PaymentCardProgram> programs) {

                for (PaymentCardProgram program : programs){
                    switch (program.getProgramType()){
                        case PROGRAM_GIFT:
                            giftProgram = Utils.toGiftProgram(program);
                            break;
                        case PROGRAM_LOYALTY_AND_GIFT:
                            loyaltyAndGiftProgram = Utils.toLoyaltyAndGiftProgram(program);
                            cardTypeInfo = 2;
                            break;
                        case PROGRAM_LOYALTY:
                            loyaltyProgram = Utils.toLoyaltyProgram(program);
                            break;
                    }
                }

                // UI work needs an attached fragment for resources; the spinner is hidden even
                // when the fragment is not attached.
                if (isAdded()) {
                    if (mCustomerCards != null && mCustomerCards.size() > 0) {
                        showNoCards(false);
                        initView();
                    } else {
                        initView();
                        // With no cards, the first program image is loaded into the program image
                        // view, rounded, with placeholder and error drawables.
                        String linkForIcon = createLinkForIcon(programs);
                        if (!linkForIcon.isEmpty()) {
                            Picasso.get()
                                    .load(linkForIcon)
                                    .placeholder(R.drawable.loyalty_placeholder)
                                    .fit()
                                    .error(R.drawable.loyalty_holder)
                                    .transform(new RoundedCornersTransformation(10, 10))
                                    .into(mProgramImage);
                        }
                    }
                }

                hideInitialProgress();
            }

            @Override
            public void onDataNotAvailable(String error) {
                hideInitialProgress();
                showNoCards(true);
            }
        });
    }

    /**
     * Returns the full 2x image path of the first program with a non-empty image link, or "" if
     * there is none. Only English and French keep the device language; any other language uses
     * "en", so a German device asks for the "en" image.
     */
    private String createLinkForIcon(List<PaymentCardProgram> programs) {
        if (programs == null || programs.size() == 0) {
            return "";
        }

        Context context = getContext();
        String locale = Locale.getDefault().getLanguage();

        for (PaymentCardProgram program : programs) {
            String imageLink = program.getImageLink();
            if (!imageLink.isEmpty()) {
                return locale.equals("en") || locale.equals("fr") ?
                        ImageUtils.getImage2XFullPath(context, imageLink, locale) :
                        ImageUtils.getImage2XFullPath(context, imageLink, "en");
            }
        }

        return "";
    }

    /**
     * Builds the carousel from the current cards and programs, wires the buttons and swipe
     * gestures, and shows the balance for mPosition. It runs again after every load, so listeners
     * and the adapter are replaced each time.
     */
    private void initView()
    {
        lastUpdateTime = (com.lorlalin.core.utils.ui.widgets.TextView) mView.findViewById(R.id.as_of_text);
        // The opening parenthesis is joined to the format string before formatting, and the
        // closing one is added after it, which wraps the timestamp in brackets.
        lastUpdateTime.setText(String.format("(" + getString(R.string.reload_activity_as_of),
                Utils.getLastCardBalanceUpdateTime(getContext())) + ")");

        manageCardsBtn.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.mgn_accent),
                PorterDuff.Mode.SRC_IN));

        reloadBalance.setColorFilter(
                new PorterDuffColorFilter(
                        getResources().getColor(R.color.mgn_accent),
                        PorterDuff.Mode.SRC_IN));

        manageCardsBtn.setOnClickListener(this);

        reloadBalance.setVisibility(View.VISIBLE);
        isCardManageDialogOpen = false;

        // These layout params are changed in place below: width is the display width and height is
        // the display height / 2.8, so a 2240 px tall display gives 800 px.
        RelativeLayout.LayoutParams mCarouselParams = (RelativeLayout.LayoutParams) mCardsPager
                .getLayoutParams();

        // Swiping on the barcode moves the pager: left goes to the next card and right goes to the
        // previous one; vertical swipes do nothing.
        barcodeImgView.setOnTouchListener(new OnSwipeTouchListener(getContext()) {

            @Override
            public void onSwipeTop() {
            }

            @Override
            public void onSwipeRight() {
                swipePager(false);
            }

            @Override
            public void onSwipeLeft() {
                swipePager(true);
            }

            @Override
            public void onSwipeBottom() {

            }
        });

        mCarouselParams.width = Utils.getDisplayWidth(getContext());
        mCarouselParams.height = (int) ((Utils.getDisplayHeight(getContext()) / 2.8));

        // One image per card, in list order, so a pager index equals an index into mCustomerCards.
        ArrayList<String> imageLinks = new ArrayList<String>();
        for (int i = 0; i < mCustomerCards.size(); i++) {
            imageLinks.add(mCustomerCards.get(i).getPaymentCardProgram().getImageLink());
        }
        // With no cards, one program image stands in: loyalty when onlyLoyalty, gift when
        // onlyGift, otherwise loyalty-and-gift if that program exists.
        if (mCustomerCards == null || mCustomerCards.isEmpty()) {

            if (loyaltyProgram != null && onlyLoyalty) {
                imageLinks.add(loyaltyProgram.getImageLink());
            } else if (giftProgram != null && onlyGift){
                imageLinks.add(giftProgram.getImageLink());
            } else if(loyaltyAndGiftProgram != null){
                imageLinks.add(loyaltyAndGiftProgram.getImageLink());
            }
        }

        // The current page is kept across adapter rebuilds so a reload does not jump back to the
        // first card.
        int index = mCardsPager.getCurrentItem();
        // The old adapter is removed as a page listener before it is replaced, so page changes are
        // not reported twice.
        if (mPagerAdapter != null) {
            mCardsPager.removeOnPageChangeListener(mPagerAdapter);
        }
        if (imageLinks.size() > 0) {
            mPagerAdapter = new CarouselPagerAdapter(getActivity(), getChildFragmentManager(),
                    imageLinks, new CarouselPagerAdapter.CarouselInteraction() {
                @Override
                public void setBalance(int position) {
                    MyCardsFragment.this.setBalance(position);
                }

                @Override
                public ViewPager getCardsPager() {
                    return MyCardsFragment.this.getCardsPager();
                }
            });

            mCardsPager.setAdapter(mPagerAdapter);
            mCardsPager.setCurrentItem(index);

            CirclePageIndicator mPageIndicator_cards = (CirclePageIndicator) mView.findViewById(R.id.pageIndicator_cards);

            // The dot indicator appears only when there is more than one card.
            if(mCustomerCards.size() > 1) {
                mPageIndicator_cards.setVisibility(View.VISIBLE);
                mPageIndicator_cards.setFillColor(getResources().getColor(R.color.option_selected_dot_color));
                mPageIndicator_cards.setPageColor(getResources().getColor(R.color.option_unselected_dot_color));
                mPageIndicator_cards.setViewPager(mCardsPager);
                mPageIndicator_cards.setRadius(Utils.dpToPx(getContext(), 5));
            }
            else {
                mPageIndicator_cards.setVisibility(View.GONE);
            }
        }
        else {
            // Nothing to show: the balance rows and reload button are hidden.
            balancesLayout.setVisibility(View.GONE);
            reloadBalance.setVisibility(View.GONE);
        }

        // A negative margin lets the side cards peek in: a 1080 px wide display gives 1080 / 4.2 =
        // 257.14, cast to 257, so the margin is -257.
        mCardsPager.setPageMargin(-(int) (Utils.getDisplayWidth(getContext()) / 4.2));
        mCardsPager.addOnPageChangeListener(mPagerAdapter);
        // Keeps up to 3 pages on each side of the current one alive for smooth swiping.
        mCardsPager.setOffscreenPageLimit(3);
        mCardsPager.setHorizontalFadingEdgeEnabled(true);

        // The reload button opens a progress dialog, and refreshBalance closes it in both of its
        // callbacks.
        if (mCurrentCustomer != null) {
            reloadBalance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.showProgressDialog(getContext());
                    refreshBalance();
                }
            });
        }

        initTermsAndPrivacy();

        // The initial balance is drawn only when mPosition is a valid page, for example after a
        // position from the intent.
        if (mPagerAdapter != null  && mPosition < mPagerAdapter.getCount()) {
            setBalance(mPosition);
        }
    }

    /**
     * Opens the privacy and terms pages in a browser. The URLs come from the customer's settings,
     * with string resources as fallback. With no app to open them, a toast is shown instead.
     */
    private void initTermsAndPrivacy() {
        final TextView mTermsServiceTv = (TextView) mView.findViewById(R.id.terms_of_service);
        TextView mPrivacyTv = (TextView) mView.findViewById(R.id.privacy_policy);
        mPrivacyTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    String url = mCurrentCustomer.findSetting("SignupEmail.PrivacyPolicy.Url",
                            getResources().getString(R.string.url_privacy_policy));
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getContext(), "No application can handle this request."
                            + " Please install a webbrowser", Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
            }
        });

        mTermsServiceTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    String url = mCurrentCustomer.findSetting("SignupEmail.TermsAndConditions.Url",
                            getResources().getString(R.string.url_terms_of_service));
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getContext(), "No application can handle this request."
                            + " Please install a webbrowser", Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Called by the pager adapter when a page is selected. A card that still needs sign-up hides
     * all balance and barcode views; otherwise they are shown, with the title "balance" for Gift
     * and LoyaltyAndGift cards and "earn points" for other types.
     */
    public void setBalance(int position) {
        mPosition = position;

        if (!mCustomerCards.isEmpty()) {
            CustomerCard customerCard = mCustomerCards.get(position);

            if (customerCard != null) {
                if (customerCard.isRequireSignUp()) {
                    progressBar.setVisibility(View.GONE);
                    barcodeImgView.setVisibility(View.GONE);
                    reloadBalance.setVisibility(View.GONE);
                    mTitleTv.setVisibility(View.GONE);
                    balancesLayout.setVisibility(View.GONE);
                    lastUpdateTime.setVisibility(View.GONE);
                    mCardLayout.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    barcodeImgView.setVisibility(View.VISIBLE);
                    reloadBalance.setVisibility(View.VISIBLE);
                    mTitleTv.setVisibility(View.VISIBLE);
                    lastUpdateTime.setVisibility(View.VISIBLE);
                    mCardLayout.setVisibility(View.VISIBLE);

                    mTitleTv.setText(customerCard.getCardType().equals(Card.CardType.Gift.name())
                            || customerCard.getCardType().equals(Card.CardType.LoyaltyAndGift.name()) ?
                            R.string.balance : R.string.title_earn_points);

                }

                if (!customerCard.isRequireSignUp()) {
                    PaymentCardBalance paymentCardBalance = customerCard.getPaymentCardBalance();
                    // A card without a stored balance gets its balance rows cleared so no earlier
                    // card's rows stay on screen.
                    if (paymentCardBalance != null) {
                        showBalance(customerCard, paymentCardBalance);
                    } else {
                        balancesLayout.removeAllViews();
                    }
                    // The barcode is built from the number of the card at mPosition, which was set
                    // to position above.
                    generateBarcodeString(mCustomerCards.get(mPosition).getNumber());
                }
            }
        }
    }

    /**
     * Builds one balance row and swaps it in. Nothing happens unless the fragment is resumed. The
     * text is left empty when the balance number differs from the card number.
     */
    private void showBalance(CustomerCard customerCard, PaymentCardBalance cardBalance) {
        if (!isResumed()) {
            return;
        }

        String balance = "";

        View balanceLayout = getLayoutInflater().inflate(R.layout.list_item_balance, null);
        TextView balanceLabel = (TextView) balanceLayout.findViewById(R.id.balance_label);
        TextView balanceTv = (TextView) balanceLayout.findViewById(R.id.balance_text);

        // Loyalty-type balances show dollars, and points when the program flag allows it.
        if (cardBalance.getCardType() != null && (cardBalance.getCardType().equals(Card.CardType.Loyalty.name()) || cardBalance.getCardType().equals(Card.CardType.LoyaltyAndGift.name()))) {
            boolean showPoints = customerCard.getPaymentCardProgram().getDisplayPointsFlag();

            if (cardBalance.getNumber().equals(customerCard.getNumber())) {

                float sumBalancePoints =   (float) ((cardBalance.getTotalAvailableAmountInPoints()) + 0);
                float sumBalance =  (float) ((cardBalance.getTotalAvailableAmount()) + 0);
                float sumBalanceAmount =  (float) ((cardBalance.getTotalAmount()) + 0);
                float sumAvailablePoints =  (float) ((cardBalance.getTotalAmountInPoints()) + 0);

                // When the available amount is 0 but the total amount differs, the total and its
                // points are shown instead. Example: available 0 and total 12.5 show the formatted
                // 12.5 and the total points; available 5 shows 5 and the available points. With
                // rounding on, 124.6 points become "125".
                if (sumBalance == 0 && sumBalanceAmount != sumBalance) {
                    balance = "$" + Utils.getAmountDecimalFormat().format(sumBalanceAmount);
                    if (showPoints) {
                        balance += " / " + (isRoundCustomerPoins ? String.valueOf(Math.round(sumAvailablePoints)) : Utils.getAmountDecimalFormat().format(sumAvailablePoints)) + " Points";
                    }
                } else {
                    balance = "$" + Utils.getAmountDecimalFormat().format(sumBalance);
                    if (showPoints) {
                        balance += " / " + (isRoundCustomerPoins ? String.valueOf(Math.round(sumBalancePoints)) : Utils.getAmountDecimalFormat().format(sumBalancePoints)) + " Points";
                    }
                }
            }
        }
        else {
            // Other card types show the available amount. A negative value falls back to the
            // card's stored balance, and the new number and balance are then stored on the card.
            if (cardBalance.getNumber().equals(customerCard.getNumber())) {
                float totalAvailableAmount = (float) cardBalance.getTotalAvailableAmount();

                if (totalAvailableAmount < 0 && customerCard.getPaymentCardBalance() != null) {
                    totalAvailableAmount = (float) customerCard.getPaymentCardBalance().getTotalAvailableAmount();
                }

                balance = "$" + Utils.getAmountDecimalFormat().format(totalAvailableAmount);
                customerCard.setCardNumber(cardBalance.getNumber());
                customerCard.setPaymentCardBalance(cardBalance);
            }
        }

        // Show error message if card data is not the latest
        mErrorMessage.setVisibility(customerCard.isNotLatestData() ? View.VISIBLE : View.GONE);
        balanceTv.setText(balance);

        // The plan id, if present, is the row label; otherwise the label is hidden.
        if (!Utils.isEmpty(cardBalance.getPlanId())) {
            balanceLabel.setVisibility(View.VISIBLE);
            balanceLabel.setText(cardBalance.getPlanId());
        }
        else {
            balanceLabel.setVisibility(View.GONE);
        }

        // Balances are hidden while the card's program is in inclining processing mode; a card
        // with no program shows them.
        setBalanceVisibility(customerCard.getPaymentCardProgram() == null || !customerCard
            .getPaymentCardProgram().isIncliningProcessingMode());

        // Replaces any earlier row, so only the current card's balance is shown.
        balancesLayout.removeAllViews();
        balancesLayout.addView(balanceLayout);
    }

    /**
     * Encodes the card number as a square CODE_128 barcode, 250 dp per side, on a background task.
     * The bitmap is null if encoding throws WriterException. On success the spinner is hidden and
     * the image and number text are shown.
     */
    private void generateBarcodeString(final String barcodeStr) {
        final int barcodeSize = Utils.dpToPx(getContext(), 250);
        final TaskRequest<Bitmap> barcodeImgGenTask = new TaskRequest<Bitmap>() {
            @Override
            public Bitmap executeTask(@NonNull RequestContext requestContext, Bundle bundle)
                    throws ResponseError, RequestCanceledException {
                Bitmap bitmap = null;

                try {
                    bitmap = Utils.encodeAsBitmap(barcodeStr, BarcodeFormat.CODE_128,
                            barcodeSize, barcodeSize);
                } catch (WriterException e) {
                    e.printStackTrace();
                }

                return bitmap;
            }
        };

        barcodeImgGenTask.executeAsync(new RequestStateHandler<Bitmap>(getActivity(), false) {

            @Override
            protected void onSuccess(Bitmap result) {
                progressBar.setVisibility(View.GONE);
                barcodeImgView.setImageBitmap(result);
                barcodeView.setText(barcodeStr);
            }
        });
    }

    /**
     * Note the inverted flag: true shows the empty message and hides the pager, balance, barcode,
     * reload and card views; false does the opposite. The manage button depends only on whether a
     * non-guest customer is present.
     */
    protected void showNoCards(boolean hide)
    {
        final int visibility = hide ? View.GONE : View.VISIBLE;
        TextView blankMsg = (TextView) mView.findViewById(R.id.empty_card_list);
        blankMsg.setVisibility(hide ? View.VISIBLE : View.GONE);

        if (isAdded() &&  !isDetached()) {
            // The empty message differs for signed-in and guest users, and is filled with the app
            // label and app name from the settings.
            blankMsg.setText(String.format(
                    isUserSignedIn() ? getString(R.string.no_loyalty_card) :
                            getString(R.string.no_loyalty_card_no_user),
                    mSettings.getAppLabel(),
                    mSettings.getAppName()));
        }

        mCardsPager.setVisibility(hide ? View.GONE : View.VISIBLE);
        mView.findViewById(R.id.balance).setVisibility(visibility);
        mView.findViewById(R.id.as_of_text).setVisibility(visibility);

        if (isUserSignedIn()) {
            manageCardsBtn.setVisibility(View.VISIBLE);
        }
        else {
            manageCardsBtn.setVisibility(View.GONE);
        }

        barcodeImgView.setVisibility(visibility);
        barcodeView.setVisibility(visibility);
        progressBar.setVisibility(visibility);
        reloadBalance.setVisibility(visibility);
        mCardLayout.setVisibility(visibility);
    }

    /**
     * Signed in means a customer exists and is not a guest.
     */
    private Boolean isUserSignedIn() {
        return mCurrentCustomer != null && !mCurrentCustomer.isGuest();
    }

    /**
     * Fails early with a clear message when the host does not implement the listener interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mListener = (OnFragmentMyCardsListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentMyCardsListener");
        }
    }

    /**
     * Moves one page forward or back; ViewPager clamps the index, so swiping past either end stays
     * on the edge card.
     */
    private void swipePager(boolean nextCard) {
        mCardsPager.setCurrentItem(mCardsPager.getCurrentItem() + (nextCard ? 1 : -1));
    }

    /**
     * The order and offers views return a named result to the calling activity and close it. The
     * manage button opens ManageCardDialog for the current card.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.order_bottom_layout) {
            // Go to order
            Intent result = new Intent();
            result.putExtra("result", "order");
            getActivity().setResult(Activity.RESULT_OK, result);
            getActivity().finish();
        }
        else if (viewId == R.id.offers_bottom_layout) {
            // Go to business offers
            Intent result = new Intent();
            result.putExtra("result", "offers");
            getActivity().setResult(Activity.RESULT_OK, result);
            getActivity().finish();
        }
        else if (viewId == R.id.manage_cards_image) {
            // Show manage cards popup
            isCardManageDialogOpen = true;
            setManageBtnAnimation();

            // A valid mPosition passes the current card and its type code; otherwise the dialog
            // gets no card and -1.
            if (mCustomerCards.size() > 0 && mCustomerCards.size() > mPosition) {
                CustomerCard currentCard = mCustomerCards.get(mPosition);

                // A card needing sign-up gets -1; otherwise the type maps to 0 for Loyalty, 2 for
                // LoyaltyAndGift and 1 for any other type.
                if (currentCard.isRequireSignUp()) {
                    cardTypeInfo = -1;
                }
                else {
                    switch (currentCard.getCardType()) {
                        case PROGRAM_LOYALTY:
                            cardTypeInfo = 0;
                            break;
                        case PROGRAM_LOYALTY_AND_GIFT:
                            cardTypeInfo = 2;
                            break;
                        default:
                            cardTypeInfo = 1;
                            break;
                    }
                }

                mManageCardDialog = new ManageCardDialog(getContext(), mPosition, currentCard, cardTypeInfo, this, 3);
                mManageCardDialog.show();
            }
            else {
                mManageCardDialog = new ManageCardDialog(getContext(), mPosition, null, -1, this, 3);
                mManageCardDialog.show();
            }
        }
    }

    /**
     * After a credentials failure, "update" reopens the add-card flow for the current card's
     * program, with its profile fields, so the credentials can be entered again.
     */
    @Override
    public void onPositiveChosen(QuestionAlertFragment fragment) {
        if (FTAG_UPDATE_CARD.equals(fragment.getTag())) {
            CustomerCard customerCard = mCustomerCards.get(mPosition);

            if (customerCard != null) {
                PaymentCardProgram program = customerCard.getPaymentCardProgram();
                ActivityNav.gotoAddCardByProgram(this, REQUEST_CODE_UPDATE_CARD,
                        program.getProgramId(), program.getProgramName(),
                        program.getCardHolderProfileFields());
            }
        }
    }

    /**
     * The mode flag chooses the action: add mode adds the typed number as a card, transfer mode
     * looks up the typed card for a fund transfer, and any other case only dismisses. Each flag is
     * cleared before use so the next dialog starts clean.
     */
    @Override
    public void onPositiveChosen(EditTextDialogFragment dialog) {
        if (mAddCard) {
            mAddCard = false;
            Utils.showProgressDialog(getContext());

            if (mSettings.isClientAppScope()) {
                mCustomerCardsSource.addCard(createGiftCard(),
                        getProgramIdByName(selectProgramTypeNameForCreateCard()), this);
            }
        }
        else if (isTransferDialog) {
            isTransferDialog = false;
            // Spaces are removed from the input, so "1234 5678" becomes "12345678".
            String dialogText = dialog.getEditText().getText().toString().replaceAll(" ", "");

            CustomerCard defaultCard = mCustomerCards.get(mPosition);

            Utils.showProgressDialog(getContext());
            // The transfer goes from the card at mPosition; on success the returned balance opens
            // the transfer screen.
            mCustomerCardsSource.addCardForTransfer(defaultCard.getPaymentCardProgram().getProgramId(),
                    mCurrentCustomer.getId(), defaultCard.getCardId(), dialogText, new LoadDataCallback<PaymentCardBalance>() {
                @Override
                public void onDataLoaded(PaymentCardBalance paymentCardBalance) {
                    Utils.hideProgressDialog(getContext());
                    dialog.dismiss();
                    openTransferFundsActivity(paymentCardBalance);
                }

                @Override
                public void onDataNotAvailable(String error) {
                    Utils.hideProgressDialog(getContext());
                    Utils.showErrorAlert(getActivity(), error, error);
                }
            });
        }
        else {
            dialog.dismiss();
        }
    }

    /**
     * Maps a program type name to the id of the loaded program; unmatched names go to the loyalty
     * program.
     */
    private int getProgramIdByName(String name){

        switch (name){
            case PROGRAM_GIFT:
                return giftProgram.getProgramId();
            case PROGRAM_LOYALTY_AND_GIFT:
                return loyaltyAndGiftProgram.getProgramId();
            case PROGRAM_LOYALTY:
            default:
                return loyaltyProgram.getProgramId();
        }
    }

    /**
     * Reads the number from the dialog that addCard opened, with spaces removed, and marks the
     * card default when no non-loyalty default card exists.
     */
    private AddCustomerCard createGiftCard() {
        String programTypeName = selectProgramTypeNameForCreateCard();
        String cardNumber = dialogFragment.getEditText().getText().toString().replace(" ", "");
        return new AddCustomerCard(isNoDefaultGiftCard(),cardNumber,programTypeName);
    }

    /**
     * Picks the program for a new card by priority: Gift, then LoyaltyAndGift, then Loyalty.
     */
    private String selectProgramTypeNameForCreateCard() {

        if(giftProgram != null)
            return PROGRAM_GIFT;

        if(loyaltyAndGiftProgram != null)
            return PROGRAM_LOYALTY_AND_GIFT;

        return PROGRAM_LOYALTY;
    }

    /**
     * Returns false as soon as any non-Loyalty card is flagged default; an empty list returns
     * true.
     */
    private boolean isNoDefaultGiftCard(){
        for(CustomerCard card  : mCustomerCards){
            if(!card.getCardType().equals(PROGRAM_LOYALTY) && card.getDefaultCardFlag()){
                return false;
            }
        }
        return true;
    }


    /**
     * The current pager item picks the source card, and the customer, card and balance are passed
     * as extras.
     */
    public void openTransferFundsActivity(PaymentCardBalance cardBalance) {
        CustomerCard currentCard = mCustomerCards.get(mCardsPager.getCurrentItem());
        Intent transferFundsIntent = new Intent(getContext(), TransferFundsActivity.class);
        transferFundsIntent.putExtra("customer", mCurrentCustomer);
        transferFundsIntent.putExtra("defaultCard", (Parcelable) currentCard);
        transferFundsIntent.putExtra("cardBalance", (Parcelable) cardBalance);
        startActivityForResult(transferFundsIntent, TRANSFER_FUNDS);
    }

    /**
     * Clears both mode flags so a later positive press cannot run a stale action.
     */
    @Override
    public void onCancel(EditTextDialogFragment dialog) {
        mAddCard = false;
        isTransferDialog = false;
        dialog.dismiss();
    }

    /**
     * Starts card scanning through a data controller made by the host, with the payment screen's
     * card-chosen action.
     */
    @Override
    public void scanCreditCard() {
        CreditCardDataController ctrl = mListener
                .createDataController(CreditCardDataController.class);
        ctrl.setAction(new PaymentActivity.CreditCardChosenAction());
        ctrl.scanCreditCard(this);
    }

    @Override
    public void onReload() {
        if (getContext() != null) {
            openReloadPopup();
        }
    }

    /**
     * Opens the reload dialog with an empty input; its buttons come back through the
     * EditTextDialogFragmentV2 callbacks, which do nothing here.
     */
    private void openReloadPopup()
    {
        String inputText = "";
        String title = getResources().getString(R.string.reload_starbucks_card);
        String confirmLabel = getResources().getString(R.string.reload_card);
        String reloadLabel = getResources().getString(R.string.reload);
        EditTextDialogFragmentV2.newInstance(title, "", confirmLabel, reloadLabel, inputText, false)
                .show(getActivity());
    }

    /**
     * The card layout is visible only while the customer has at least one card of type Loyalty.
     */
    @Override
    public void onUserCardsChanged(Customer customer) {
        Utils.hideProgressDialog(getContext());
        List<CustomerCard> starbucksCards = new ArrayList<>();

        if (customer.getCustomerCards() != null && !customer.getCustomerCards().isEmpty()) {
            for (CustomerCard card : customer.getCustomerCards()) {
                if (card.getCardType().equals(Card.CardType.Loyalty.name())) {
                    starbucksCards.add(card);
                }
            }
        }

        if (starbucksCards.isEmpty()) {
            mCardLayout.setVisibility(View.GONE);
        }
        else {
            mCardLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(ResponseError error) {
        // The progress dialog is closed even when no error object comes with the callback.
        Utils.hideProgressDialog(getContext());

        if (error != null) {
            AlertFragment.newInstance(error.getLocalizedMessage()).show(getActivity());
        }
    }

    /**
     * After an update, the barcode and balance row are rebuilt from the returned balance.
     */
    @Override
    public void onUserCardUpdated(CustomerCard customerCard, PaymentCardBalance paymentCardBalance) {
        Utils.hideProgressDialog(getContext());

        if (paymentCardBalance != null) {
            generateBarcodeString(paymentCardBalance.getNumber());
            balancesLayout.removeAllViews();
            showBalance(customerCard, paymentCardBalance);
        }
    }

    /**
     * The view model is told a card was removed before the list is reloaded.
     */
    @Override
    public void onUserCardRemoved(CustomerCard customerCard, PaymentCardBalance paymentCardBalance, List<CustomerCard> list) {
        Utils.hideProgressDialog(getContext());

        mViewModel.cardRemoved();
        getCustomerCards();
    }

    /**
     * Every result, whatever its request or result code, marks a card as added and reloads the
     * list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mViewModel.cardAdded();
        getCustomerCards();
    }

    @Override
    public void onUserCardsAdded(Customer customer, CustomerCard customerCard) {
        Utils.hideProgressDialog(getContext());

        refreshCustomerCard(customerCard, customer.getCustomerCards());
    }

    /**
     * Merges a loaded card into the given list, which is changed in place: a card with the same id
     * is replaced, using the last match, and otherwise the card is appended. The stale-data
     * message is hidden once a balance is present, then the list is reloaded. Nothing happens
     * while mAddCard is true.
     */
    protected void refreshCustomerCard(CustomerCard customerCard, List<CustomerCard> customerCardList) {
        if (!mAddCard) {
            CustomerCard oldCard = null;

            for (CustomerCard card : customerCardList) {
                if (card != null && card.getCardId() != null && card.getCardId().equals(customerCard.getCardId())) {
                    oldCard = card;
                }
            }

            if (oldCard != null) {
                int index = customerCardList.indexOf(oldCard);
                customerCardList.set(index, customerCard);
            }
            else {
                customerCardList.add(customerCard);
            }

            if (mErrorMessage.getVisibility() == View.VISIBLE && customerCard.getPaymentCardBalance() != null) {
                mErrorMessage.setVisibility(View.GONE);
            }

            mViewModel.cardAdded();
            getCustomerCards();
        }
    }

    /**
     * With exactly one brand, its offers are fetched directly; with zero or several, the brand
     * list screen opens with all brands.
     */
    @Override
    public void onClickOffers() {
        mBrandSource.getBrands(new LoadDataCallback<List<CompanyBrand>>() {
            @Override
            public void onDataLoaded(List<CompanyBrand> list) {

                if (list.size() == 1) {

                    CompanyBrand brand = list.get(0);

                    OffersAndRewardsDataSource offersAndRewardsDataSource = mListener
                            .getManagerContext()
                            .getCustomerManager()
                            .getCardOffersDataSource(brand);

                    new OffersInteractor(getActivity(), offersAndRewardsDataSource).getOffers(list.get(0));
                } else {
                    Intent brandOffersIntent = new Intent(getContext(), BrandOffersActivity.class);
                    brandOffersIntent.putParcelableArrayListExtra("brands_list_bundle",
                            new ArrayList<>(list));
                    getActivity().startActivity(brandOffersIntent);
                }
            }

            @Override
            public void onDataNotAvailable(String error) {
                Toast.makeText(getContext(), R.string.msg_cannot_load_offers_from_server,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Cards needing sign-up and non-Loyalty cards open the gift card editor; Loyalty cards open
     * the sign-up screen with the card and transition animations.
     */
    @Override
    public void editCard(int currentCardPosition) {
        CustomerCard currentCard = mCustomerCards.get(currentCardPosition);

        if (currentCard.isRequireSignUp() || !currentCard.getCardType().equals(Card.CardType.Loyalty.name())) {
            ActivityNav.gotoEditGiftCard(this, currentCard, REQUEST_CODE_EDIT_CARD);
        } else {
            Intent intent = new Intent(getContext(), SignUpActivity.class);
            intent.putExtra("orderCount", true);
            intent.putExtra("card_number", currentCard.getNumber());
            intent.putExtra("loyalty_card", (Parcelable) currentCard);
            intent.putExtra("isFromCardScreen", true);
            intent.putExtra("PENDING_TRANSITION", new PendingTransition(R.anim.slide_out, R.anim.slide_in_down));
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out);
        }

    }

    /**
     * Shows the rotated plus icon while the manage dialog is open, and keeps the accent tint.
     */
    @Override
    public void setManageBtnAnimation() {
        if (isCardManageDialogOpen) {
            manageCardsBtn.setImageResource(R.drawable.plus_control_rotated);
        } else {
            manageCardsBtn.setImageResource(R.drawable.plus_control);
        }

        manageCardsBtn.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.mgn_accent),
                PorterDuff.Mode.SRC_IN));
    }

    /**
     * Removal runs only with a customer and a card at that position; the result arrives in
     * onUserCardRemoved.
     */
    @Override
    public void deleteCard(int position) {
        if (mCurrentCustomer != null && mCustomerCards.get(position) != null) {
            Utils.showProgressDialog(getContext());
            mCustomerCardsSource.removeCustomerCard(mCustomerCards.get(position), this);
        }
    }

    /**
     * Opens the reload screen for the card at mPosition; its result reloads the cards in
     * onActivityResult.
     */
    @Override
    public void openReloadActivity(boolean canChargeFromGooglePay) {
        Intent reloadIntent = new Intent(getActivity(), ReloadCardActivity.class);
        reloadIntent.putExtra("customer", mCurrentCustomer);
        reloadIntent.putExtra("canChargeFromGooglePay", canChargeFromGooglePay);
        reloadIntent.putExtra("customerCard", (Parcelable) mCustomerCards.get(mPosition));

        startActivityForResult(reloadIntent, RELOAD_CARD);
    }

    @Override
    public void onUserBalanceChanged(PaymentCardBalance paymentCardBalance) {
        // do nothing
    }

    @Override
    public void updateBalance(double newBalance) {
        // do nothing
    }

    /**
     * Returns null; no customer manager is provided to callers.
     */
    @Override
    public CustomerServiceManager provideCustomerManager() {
        return null;
    }

    @Override
    public void paymentHistory() {
        ActivityNav.gotoOrderTransactionHistory(this, true, true);
    }

    /**
     * Marks the chosen card as default and clears the flag on the other cards of the same type in
     * memory, then sends the update. Example: with two Gift cards and one Loyalty card, choosing
     * Gift card 2 clears Gift card 1 and leaves the Loyalty card as it was.
     */
    @Override
    public void setCardDefault(int currentCardPosition) {
        CustomerCard customerCard = mCustomerCards.get(currentCardPosition);

        customerCard.setDefaultCardFlag(true);

        for (CustomerCard card : mCustomerCards) {
            if (customerCard.getCardType().equals(card.getCardType()) && !card.equals(customerCard)) {
                card.setDefaultCardFlag(false);
            }
        }

        AddCustomerCard addCustomerCard = new AddCustomerCard(customerCard.getDefaultCardFlag(), customerCard.getNumber(), customerCard.getCardType());
        Utils.showProgressDialog(getContext());
        mCustomerCardsSource.updateCustomerCard(customerCard, addCustomerCard, this);
    }

    /**
     * Sets transfer mode, so the dialog's positive button runs the transfer lookup. The title uses
     * the program name of the current pager card.
     */
    @Override
    public void showAddDialog() {
        EditTextDialogFragment dialog;
        isTransferDialog = true;

        String cardNumberHint, balanceLabel;

        cardNumberHint = mCurrentCustomer.getMaxLengthCardNumberFormat();
        String title = mCustomerCards.get(mCardsPager.getCurrentItem()).getPaymentCardProgram().getProgramName();
        title = String.format(getResources().getString(R.string.enter_loyalty_card_number), title);
        balanceLabel = getResources().getString(R.string.btn_add_new_card);

        dialog = EditTextDialogFragment.newInstance(title, "", cardNumberHint, balanceLabel, "", false, true);
        dialog.setCustomCallback(this);
        dialog.setDisplayCloseIcon(true);
        dialog.show(getActivity());
    }

    /**
     * A card needing sign-up opens add-by-program for its program, and a loaded gift program opens
     * the gift card screen. Otherwise the number dialog opens in add mode, with the format and
     * hint taken from the loyalty-and-gift or loyalty program.
     */
    @Override
    public void addCard() {
        CustomerCard customerCard = mPosition < mCustomerCards.size() ? mCustomerCards.get(mPosition) : null;
        if (customerCard != null && customerCard.isRequireSignUp()) {
            PaymentCardProgram program = customerCard.getPaymentCardProgram();
            ActivityNav.gotoAddCardByProgram(this, REQUEST_CODE_ADD_CARD,
                    program.getProgramId(), program.getProgramName(),
                    program.getCardHolderProfileFields());
        } else if(giftProgram != null){
            ActivityNav.gotoAddGiftCard(this, REQUEST_CODE_ADD_CARD);
        }else{
            String hint = "";
            String format = "";

            if(giftProgram != null){
                format = giftProgram.getMaxLengthFormat();
                hint = String.format(getResources().getString(R.string.enter_gift_card_number), giftProgram.getProgramName());
            }else if(loyaltyAndGiftProgram != null){
                format = loyaltyAndGiftProgram.getCardNumberFormat();
                hint = String.format(getResources().getString(R.string.enter_gift_card_number), loyaltyAndGiftProgram.getProgramName());
            }else if(loyaltyProgram != null){
                format = loyaltyProgram.getCardNumberFormat();
                hint = String.format(getResources().getString(R.string.enter_gift_card_number), loyaltyProgram.getProgramName());
            }

            String title = getResources().getString(R.string.lbl_add);
            mAddCard = true;
            dialogFragment = EditTextDialogFragment.newInstance(hint, "", format, title, "", false, true);
            dialogFragment.setDisplayCloseIcon(true);
            dialogFragment.show(getActivity());
        }
    }

    /**
     * Only the flag is reset; the icon changes on the next setManageBtnAnimation call.
     */
    @Override
    public void onDismissManagerCardDialog() {
        isCardManageDialogOpen = false;
    }

    @Override
    public void onCancel(EditTextDialogFragmentV2 dialog) {
        // nothing to do
    }

    @Override
    public void onCancel(QuestionAlertFragment dialog) {
        // nothing to do
    }

    @Override
    public void onRemoved() {
        // not implement
    }

    @Override
    public void onError(String errorMsg) {
        // nothing to do
    }

    /**
     * String resource used as this landing page's title.
     */
    @Override
    public int getPageTitle() {
        return R.string.label_pay_now;
    }

    @Override
    public void onPositiveChosen(EditTextDialogFragmentV2 dialog) {
        // nothing to do
    }
}
