/*
 * Acts as the listener for the card pages of a restaurant details screen. When a page is tapped,
 * it routes the user to sign-in, loyalty card generation, an add-card screen or a number-entry
 * dialog. It also receives the customer manager's callbacks after cards are added, updated or
 * removed, or after membership numbers are saved. The dialog flows share state across calls:
 * addMembershipDialog, editCard or the setters record mCardType, mCustomerCard and memberShipCard
 * before a dialog shows, and onPositiveChosen later reads them to choose between an add, an update
 * and a membership save. After each response it hides the progress dialog and refreshes the
 * matching CardFragment pages in the cards pager. In most of those callbacks it falls back to
 * notifyChange on the restaurant field when there is no pager.
 */
package com.lorlalin.core.features.details.controller;

import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import androidx.databinding.ObservableField;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.util.ResponseHandler;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.AddCustomerCard;
import com.lorlalin.core.core.api.model.Card;
import com.lorlalin.core.core.api.model.CardHolderData;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.CustomerMembership;
import com.lorlalin.core.core.api.model.PaymentCardBalance;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.loyaltyProgram.CardHolderProfileFields;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.Settings;
import com.lorlalin.core.core.managers.CustomerServiceManager;
import com.lorlalin.core.core.managers.errors.ApiError;
import com.lorlalin.core.core.managers.handlers.OnUserMembershipCardsChangedListener;
import com.lorlalin.core.features.cards.MyCardsActivity;
import com.lorlalin.core.features.data.CustomerDataSource;
import com.lorlalin.core.features.details.DetailFragment;
import com.lorlalin.core.features.login.SignInActivity;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.activities.GenerateLoyaltyCardClieantAppLevelActivity;
import com.lorlalin.core.old.adapters.PagerAdapter;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.old.fragments.dialogs.EditTextDialogFragment;
import com.lorlalin.core.old.fragments.dialogs.EditTextDialogFragmentV2;
import com.lorlalin.core.old.fragments.dialogs.ShowEditCardDialog;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.listeners.OnUserCardsChangedListener;

import java.util.List;

/**
 * Implements five listener interfaces, so one instance is passed as `this` both to the dialogs and
 * to the customer manager's add, update and membership requests, and every response comes back
 * here.
 */
public class CardFragmentController implements
        CardFragment.CardFragmentListener,
        OnUserCardsChangedListener,
        OnUserMembershipCardsChangedListener,
        ShowEditCardDialog.ShowEditCardDialogEditListener,
        EditTextDialogFragment.Callback {
    private static final String TAG = CardFragmentController.class.getSimpleName();
    /**
     * Used as the request code for every launch in startGenerateLoyaltyCard, whether a fragment or
     * the activity starts it, so that component's onActivityResult must match on 111.
     */
    public static final int REQUEST_CODE_GENERATE_LOYALTY_CARD = 111;
    private final BaseActivity mActivity;
    /**
     * Card being edited, set by editCard only for a non-null card and by setCard; onPositiveChosen
     * passes it to editCardNumberV2. It is never cleared, so an add flow leaves the previous value
     * in place.
     */
    private CustomerCard mCustomerCard;

    private Customer mCurrentCustomer;
    private final Settings mSettings;
    private ObservableField<Restaurant> mRestaurant;
    /**
     * Holds the last number sent. It starts as "" and is written by editCardNumber,
     * onPositiveChosen and createAddCard before a request goes out, because onUserCardUpdated
     * copies it into the returned card.
     */
    private String mCardNumber = "";
    /**
     * Cached on the first getAccentColor call; null means it has not been computed yet.
     */
    private Integer mAccentColor;
    private CustomerDataSource mCustomerRepository;
    /**
     * Looked up once in the constructor; if the layout has no cards_pager view it stays null, and
     * the callbacks then fall back to notifying the restaurant field.
     */
    private ViewPager cardsPager;
    /**
     * Card type name read by onPositiveChosen and createAddCard, so it must be set, through a
     * dialog opener or setCardType, before a dialog's positive button is handled.
     */
    private String mCardType;
    private CustomerMembership memberShipCard;
    /**
     * When true, the next onUserCardsChanged opens the edit or add dialog and resets this flag to
     * false.
     */
    private boolean openAddCardDialog = false;

    /**
     * The activity's content view must already be set so that cards_pager can be found. The
     * customer read here is replaced on each onUserCardsChanged.
     */
    public CardFragmentController(BaseActivity activity,
                                  ObservableField<Restaurant> restaurant, CustomerDataSource customerRepository, Settings settings) {
        mActivity = activity;
        mRestaurant = restaurant;
        mCustomerRepository = customerRepository;
        cardsPager = activity.findViewById(R.id.cards_pager);
        mSettings = settings;

        mCurrentCustomer = mCustomerRepository.getCustomer();
    }
    /**
     * Reads the observable on every call, so a restaurant set later is seen; callers assume it is
     * non-null.
     */
    private Restaurant getRestaurant() {
        return mRestaurant.get();
    }
    private CustomerServiceManager getCustomerManager() {
        return mCustomerRepository.getCustomerServiceManager();
    }


    @Override
    public void addLoyalty(String type, CustomerCard card) {
        if (!type.equals(Card.CardType.MemberShip.name())) {
            if (mSettings.getGenerateElectronicLoyaltyFlag() && type.equals(Card.CardType.Loyalty.name())) {
                startGenerateLoyaltyCard();
            } else {
                editCardNumber(card, type);
            }
        }
    }

    /**
     * Chooses who starts the activity so the result reaches a listening component: first the
     * fragment in detail_fl, then a DetailFragment tagged "singleRestaurant", and only then the
     * activity itself. The restaurant must also be Parcelable at runtime for the cast on the next
     * line.
     */
    void startGenerateLoyaltyCard() {
        Intent intent = new Intent(mActivity, GenerateLoyaltyCardClieantAppLevelActivity.class);
        intent.putExtra("restaurant", (Parcelable) getRestaurant());
        Fragment fragmentById = mActivity.getSupportFragmentManager().findFragmentById(R.id.detail_fl);
        if (fragmentById != null) {
            fragmentById.startActivityForResult(intent, REQUEST_CODE_GENERATE_LOYALTY_CARD);
        } else {
            Fragment byTag = mActivity.getSupportFragmentManager().findFragmentByTag("singleRestaurant");
            if (byTag != null && byTag instanceof DetailFragment) {
                byTag.startActivityForResult(intent, REQUEST_CODE_GENERATE_LOYALTY_CARD);
            } else {
                mActivity.startActivityForResult(intent, REQUEST_CODE_GENERATE_LOYALTY_CARD);
            }
        }
    }


    @Override
    public void addCardByProgram(CustomerCard card, String type, int programId, String programName, CardHolderProfileFields profile, boolean preferGift) {

        if (getCustomerManager().getCustomer().isGuest()) {
            Intent i = new Intent(mActivity, SignInActivity.class);
            ActivityNav.applyAnimAndStartActivityForResult(mActivity, i, 112, ActivityNav.AnimType.SlideFromBottomToTop);
        } else {
            if (getRestaurant().getLoyaltyProgram() != null && type.equals(Card.CardType.Loyalty.name()) && getRestaurant().getLoyaltyProgram().isGetElectronicLoyaltyCard()) {
                startGenerateLoyaltyCard();
            } else {
                if (type.equals(Card.CardType.MemberShip.name())) {
                    addMembershipDialog();
                } else {
                    // The fragment in detail_fl must be a DetailFragment or absent, because the
                    // cast throws for any other type.
                    DetailFragment fragmentByTag = (DetailFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.detail_fl);
                    if (fragmentByTag == null) {
                        // Fallback that takes the first DetailFragment among the activity's
                        // top-level fragments.
                        List<Fragment> fragments = mActivity.getSupportFragmentManager().getFragments();
                        if (fragments != null) {
                            for (Fragment childFragment : fragments) {
                                if (childFragment instanceof DetailFragment) {
                                    fragmentByTag = (DetailFragment) childFragment;
                                    break;
                                }
                            }
                        }
                    }
                    if (fragmentByTag != null) {
                        // The dedicated gift screen needs a gift program with a non-empty name,
                        // the Gift type and preferGift false; with preferGift true, a Gift card
                        // goes to the generic program screen instead.
                        if (
                                getRestaurant().getGiftProgram() != null
                                        && !Utils.isEmpty(getRestaurant().getGiftProgram().programName)
                                        && type.equals(Card.CardType.Gift.name()) && !preferGift) {
                            ActivityNav.gotoAddGiftCard(fragmentByTag, 778, getRestaurant().getGiftProgram());
                        } else {
                            ActivityNav.gotoAddCardByProgram(fragmentByTag, 778, programId, programName, profile);
                        }
                    }


                }
            }
        }
    }


    @Override
    public void onEditCard(String type, CustomerCard card, CustomerMembership memberShipCard) {
        mActivity.startActivity(MyCardsActivity.createIntent(mActivity, card.getCardId()));
    }

    @Override
    public EditTextDialogFragmentV2.EditTextDialogFragment2Listener getEdit2Listener() {
        return new EditTextDialogFragmentV2.EditTextDialogFragment2Listener() {

            @Override
            public void onPositiveChosen(EditTextDialogFragmentV2 fragment) {
                Log.d(TAG, "onPositiveChosen: ");
            }

            @Override
            public void onCancel(EditTextDialogFragmentV2 fragment) {
                Log.d(TAG, "onCancel: ");
            }

            @Override
            public void updateBalance(double balance) {
                Log.d(TAG, "updateBalance: ");

            }

            @Override
            public void scanCreditCard() {
                Log.d(TAG, "scanCreditCard: ");
            }

            @Override
            public CustomerServiceManager provideCustomerManager() {
                Log.d(TAG, "provideCustomerManager: ");
                return mCustomerRepository.getCustomerServiceManager();
            }
        };
    }

    /**
     * Uses the membership program's name in the title and its format as the input mask. It sets
     * mCardType to Membership and labels the button lbl_add, so onPositiveChosen sends a non-empty
     * entry to editMemberShip.
     */
    public void addMembershipDialog() {
        String title = getRestaurant().getMembershipProgramName();
        String s = String.format(mActivity.getResources().getString(R.string.enter_card_number_program_name), title);
        String add = mActivity.getResources().getString(R.string.lbl_add);
        EditTextDialogFragment fragment = EditTextDialogFragment.newInstance(s, "", getRestaurant().getMembershipProgramFormat(), add, "", false, true);
        fragment.setDisplayCloseIcon(true);
        mCardType = Card.CardType.MemberShip.name();
        fragment.show(mActivity);

    }

    /**
     * A null card or empty number opens the dialog. Otherwise the stored number is resubmitted at
     * once with the given type. getNumber() must not return null.
     */
    public void editCardNumber(CustomerCard card, String type) {
        if (card == null || card.getNumber().isEmpty()) {
            editCard(card, type);
        } else {
            mCardNumber = card.getNumber();
            if (card != null) {
                // The progress dialog shown here is hidden by onUserCardUpdated or onError when
                // the manager responds to `this`.
                showProgressDialog(getAccentColor(getRestaurant()));
                AddCustomerCard add = new AddCustomerCard(true, mCardNumber, type);
                getCustomerManager().updateCustomerCard(card, add, this);

            }
        }
    }


    /**
     * A null card means adding: the title names the Gift or Loyalty program and the button reads
     * Add. An existing card formats the title with "" and reads Save. For example, a null card,
     * the Gift type and a gift program named "X" give a title built from "X" and an Add button,
     * which routes onPositiveChosen to addCustomerCard.
     */
    private void editCard(CustomerCard card, String type) {

        String starBucksCard = "";

        if (card == null) {
            if (type.equals(Card.CardType.Gift.name())) {
                if (getRestaurant().getGiftProgram() != null) {
                    starBucksCard = getRestaurant().getGiftProgram().getProgramName();
                }
            } else if (type.equals(Card.CardType.Loyalty.name())) {
                if (getRestaurant().getLoyaltyProgram() != null) {
                    starBucksCard = getRestaurant().getLoyaltyProgram().getProgramName();
                }
            }
        }


        String s = String.format(mActivity.getResources().getString(R.string.enter_card_number_program_name), starBucksCard);
        String save = mActivity.getResources().getString(R.string.save);
        String positiveButtonText = save;
        if (card == null) {
            positiveButtonText = mActivity.getResources().getString(R.string.lbl_add);
        }


        String format = "";

        // Gift keys on the gift program's id and Loyalty on the loyalty program's id, so that
        // program must be non-null. Id 0 gives no input mask; any other id uses the matching
        // program's number format. Other types keep "".
        if (type.equals(Card.CardType.Gift.name()) && (getRestaurant().getGiftProgram().getProgramId() == 0)) {
            format = "";
        } else if (type.equals(Card.CardType.Gift.name()) && (getRestaurant().getGiftProgram().getProgramId() != 0)) {
            format = getRestaurant().getGiftProgram().getCardNumberFormat();
        } else if (type.equals(Card.CardType.Loyalty.name()) && (getRestaurant().getLoyaltyProgram().getProgramId() == 0)) {
            format = "";
        } else if (type.equals(Card.CardType.Loyalty.name()) && (getRestaurant().getLoyaltyProgram().getProgramId() != 0)) {
            format = getRestaurant().getLoyaltyProgram().getCardNumberFormat();
        }


        // The number is pre-filled in credit-card grouping, and onPositiveChosen converts it back
        // with fromCreditCardFormat.
        String number = "";
        if (card != null) {
            number = card.getNumber();
            if (!number.isEmpty()) {
                number = Utils.toCreditCardFormat(number);
            }
        }
        EditTextDialogFragment fragment = EditTextDialogFragment.newInstance(s, number, format, positiveButtonText, "", false, true);
        fragment.setDisplayCloseIcon(true);
        if (card != null) {
            // Only an existing card is recorded, so an add keeps whatever card was stored before.
            mCustomerCard = card;
        }
        mCardType = type;
        fragment.show(mActivity);
    }

    private void showProgressDialog(int accentColor) {
        Utils.showProgressDialog(mActivity, accentColor);
    }

    /**
     * The first call fixes the color. If restaurant A is passed first, a later call with
     * restaurant B still returns A's color.
     */
    public int getAccentColor(Restaurant restaurantData) {
        if (mAccentColor == null) {
            mAccentColor = Utils.getAccentColor(mActivity, restaurantData);
        }
        return mAccentColor;
    }


    @Override
    public void onUserCardsChanged(Customer customer) {
        mCurrentCustomer = customer;
        if (openAddCardDialog) {
            hideProgressDialog();
            // Assumes the customer's card list is non-null at this point.
            if (mCurrentCustomer.getCustomerCards().size() != 0) {
                openEditDialog();
            } else {
                openAddDialog();
            }
            openAddCardDialog = false;
        }
        if (cardsPager != null) {
            PagerAdapter adapter = (PagerAdapter) cardsPager.getAdapter();

            if (customer.getCustomerCards() != null) {
                for (int i = 0; i < customer.getCustomerCards().size(); i++) {
                    CustomerCard card = customer.getCustomerCards().get(i);

                    if (adapter != null) {
                        for (int p = 0; p < adapter.getCount(); p++) {

                            CardFragment fragment = (CardFragment) adapter.instantiateItem(cardsPager, p);
                            if (fragment.getCardType() != null) {

                                if (fragment.getCardType().equals(card.getCardType()) && card.getPaymentCardProgram() != null) {
                                    // A matching card with a payment card program passes its
                                    // name to the page.
                                    fragment.updateCard(card.getCardType(), card.getPaymentCardProgram().getProgramName());
                                }
                            }
                        }
                    }
                }
            } else {
                mRestaurant.notifyChange();
            }
        } else {
            mRestaurant.notifyChange();
        }


        updateUserCards();
        hideProgressDialog();

    }


    @Override
    public void onUserBalanceChanged(PaymentCardBalance balance) {
        if (balance != null) {
            getCustomerManager().getCustomer().setCurrentRestaurantCardBalance(balance);
            updateUserCards();
        }

    }

    @Override
    public void onError(ResponseError error) {
        // Every error hides the progress dialog. Codes starting
        // with "ERR" show their message in an alert; other codes are silent.
        hideProgressDialog();
        // Errors that are not ApiError only hide the progress dialog; for ApiError, getCode() must
        // be non-null.
        if (error instanceof ApiError) {
            if (error instanceof ApiError) {
                ApiError error1 = ((ApiError) error);
                if (error1.getCode().equals("ERR076")) {
                    AlertFragment.newInstance("", error.getLocalizedMessage()).setDisplayCloseIcon(false).show(mActivity);
                } else if (error1.getCode().startsWith("ERR")) {
                    AlertFragment.newInstance("", error.getLocalizedMessage()).setDisplayCloseIcon(false).show(mActivity);
                }
            }
        }
    }

    @Override
    public void onUserCardUpdated(CustomerCard card, PaymentCardBalance balance) {
        hideProgressDialog();
        card.setCardNumber(mCardNumber);
        getCustomerManager().getCustomer().setCurrentRestaurantCardBalance(balance);
        if (cardsPager != null && cardsPager.getAdapter() != null) {
            PagerAdapter adapter = (PagerAdapter) cardsPager.getAdapter();
            for (int p = 0; p < adapter.getCount(); p++) {
                CardFragment fragment = (CardFragment) adapter.instantiateItem(cardsPager, p);
                if (fragment.getCardType() != null && fragment.getCardType().equals(card.getCardType())) {
                    fragment.updateCard(card);
                }
            }
        } else {
            mRestaurant.notifyChange();
        }
        updateUserCards();

    }

    @Override
    public void onUserCardRemoved(CustomerCard oldCard, PaymentCardBalance balance, java.util.List<CustomerCard> currentRestaurantSupportedCards) {
        hideProgressDialog();
        // The card is removed locally only when both the list and oldCard are present. The page
        // loop below skips pages when oldCard is null and needs the adapter to be set.
        if (currentRestaurantSupportedCards != null && oldCard != null) {
            getCustomerManager().getCustomer().removeCustomerCard(oldCard);
        }

        if (cardsPager != null) {
            PagerAdapter adapter = (PagerAdapter) cardsPager.getAdapter();

            for (int p = 0; p < adapter.getCount(); p++) {
                CardFragment fragment = (CardFragment) adapter.instantiateItem(cardsPager, p);
                if (oldCard != null && fragment.getCardType() != null && fragment.getCardType().equals(oldCard.getCardType())) {
                    // A matching oldCard must carry a payment card program, because its name is
                    // read without a null check.
                    fragment.updateCard(oldCard.getCardType(), oldCard.getPaymentCardProgram().getProgramName());
                }
            }

        }


    }

    @Override
    public void onUserCardsAdded(Customer customer, CustomerCard customerCard) {
        hideProgressDialog();
        // The adapter is read in the loop even when this null check skips adding; a null
        // customerCard updates no page.
        if (customerCard != null) {
            getCustomerManager().getCustomer().addCard(customerCard);
        }

        if (cardsPager != null) {
            PagerAdapter adapter = (PagerAdapter) cardsPager.getAdapter();

            for (int p = 0; p < adapter.getCount(); p++) {
                CardFragment fragment = (CardFragment) adapter.instantiateItem(cardsPager, p);
                // Unlike the other loops, this one does not null-check the page's type, so every
                // page must report a type whenever customerCard is non-null.
                if (customerCard != null && fragment.getCardType().equals(customerCard.getCardType())) {
                    fragment.updateCard(customerCard);
                }
            }
        } else {
            mRestaurant.notifyChange();
        }

    }


    private void hideProgressDialog() {
        Utils.hideProgressDialog(mActivity);
    }


    /**
     * Needs a non-null gift program. A restaurant id of -1 drops the input mask. The Save label
     * sends the submission to the update branch of onPositiveChosen, which uses mCustomerCard.
     */
    private void openEditDialog() {

        String starBucksCard = mActivity.getResources().getString(R.string.enter_starbucks_card_number);
        String save = mActivity.getResources().getString(R.string.save);
        String format = "";
        if (getRestaurant().getGiftProgram().getRestaurantId() == -1) {
            format = "";
        } else {
            format = getRestaurant().getGiftProgram().getCardNumberFormat();
        }

        String number = "";
        if (getCustomerManager().getCustomer() != null && getCustomerManager().getCustomer().getCustomerCards().size() != 0) {
            // When no loyalty card matches, the helper returns a fresh CustomerCard rather than
            // null, and that card's number is formatted.
            CustomerCard cardData = selectCurrentRestaurantSupportedCards(getCustomerManager().getCustomer().getCustomerCards());
            if (cardData != null) {
                number = Utils.toCreditCardFormat(cardData.getNumber());
            }
        }

        EditTextDialogFragment fragment = EditTextDialogFragment.newInstance(starBucksCard, number, format, save, "", false, true);
        fragment.setDisplayCloseIcon(true);
        fragment.show(mActivity);

    }

    /**
     * Opens only when the gift program's restaurant id is not -1; otherwise no dialog appears. The
     * Add label sends the submission to addCustomerCard.
     */
    private void openAddDialog() {
        String starbucksCard = mActivity.getResources().getString(R.string.add_starbucs_card);
        boolean idSupported = getRestaurant().getGiftProgram() != null & (getRestaurant().getGiftProgram().getRestaurantId() != -1);
        if (idSupported) {
            EditTextDialogFragment fragment = EditTextDialogFragment.newInstance(starbucksCard, "", getRestaurant().getGiftProgram().getRestaurantId()
                    != -1 ? getRestaurant().getGiftProgram().getCardNumberFormat() : "", mActivity.getResources().getString(R.string.lbl_add), "", false, true);

            fragment.setDisplayCloseIcon(true);
            fragment.show(mActivity);
        }
    }

    /**
     * Returns the first Loyalty card whose program id equals the restaurant's loyalty program id
     * and records it on the customer as the current supported card. Gift cards never become the
     * selection. For example, with cards [Gift 5, Loyalty 7] and a restaurant loyalty id of 7, the
     * second card is returned. With no match, the result is a new empty CustomerCard. The
     * restaurant's loyalty program must be non-null once a Loyalty card is reached.
     */
    private CustomerCard selectCurrentRestaurantSupportedCards(List<CustomerCard> cardsData) {
        CustomerCard cardData = new CustomerCard();
        for (CustomerCard userCard : cardsData) {
            if (userCard.getPaymentCardProgram() != null && userCard.getPaymentCardProgram().getProgramType().equals("Loyalty")) {
                if (userCard.getPaymentCardProgram().getProgramId() == getRestaurant().getLoyaltyProgram().getProgramId()) {
                    getCustomerManager().getCustomer().setCurrentRestaurantSupportedCard(userCard);
                    cardData = userCard;
                    break;
                }
            } else if (userCard.getPaymentCardProgram() != null) {
                if (userCard.getPaymentCardProgram().getProgramType().equals("Gift")) {
                    int currentProgramId = userCard.getPaymentCardProgram().getProgramId();
                    int programId = getRestaurant().getLoyaltyProgram().getProgramId();

                }
            }
        }

        return cardData;
    }

    @Override
    public void onUserMemberShipCardsChanged(Customer customer) {
        hideProgressDialog();
        if (cardsPager != null && cardsPager.getAdapter().getCount() > 0) {

            CustomerMembership memberShipCard = Utils.findCustomerMembership(customer, getRestaurant().getId());
            CustomerMembership cardMem;
            if (memberShipCard != null) {
                cardMem = Utils.findCustomerMembership(customer, getRestaurant().getId());
                if (cardsPager != null) {
                    PagerAdapter adapter = (PagerAdapter) cardsPager.getAdapter();

                    for (int p = 0; p < adapter.getCount(); p++) {
                        CardFragment fragment = (CardFragment) adapter.instantiateItem(cardsPager, p);
                        if (fragment.getCardType() != null) {
                            if (fragment.getCardType().equals(Card.CardType.MemberShip.name())) {
                                fragment.updateCard(Card.CardType.MemberShip.name(), cardMem, getRestaurant().getMembershipProgramName());
                            }
                        }
                    }
                }
            } else {
                if (cardsPager != null) {
                    PagerAdapter adapter = (PagerAdapter) cardsPager.getAdapter();

                    for (int p = 0; p < adapter.getCount(); p++) {
                        CardFragment fragment = (CardFragment) adapter.instantiateItem(cardsPager, p);
                        if (fragment.getCardType() != null) {
                            if (fragment.getCardType().equals(Card.CardType.MemberShip.name())) {
                                fragment.updateCard(Card.CardType.MemberShip.name(), null, getRestaurant().getMembershipProgramName());
                            }
                        }
                    }
                } else {
                    mRestaurant.notifyChange();
                }
            }
        } else {
            mRestaurant.notifyChange();
        }

        // After membership data arrives, any dialog tagged "ALERT" is closed; the tagged fragment
        // must be a DialogFragment for the cast.
        DialogFragment fragment = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("ALERT");
        if (fragment != null) {
            fragment.dismiss();
        }

    }

    @Override
    public void onUpdateBalance(CustomerCard cardData) {
        setCard(cardData);
    }

    @Override
    public void onEditCardMemberShip(CustomerMembership membershipCard, String type) {

        setMemberShipCard(membershipCard);
        setCardType(Card.CardType.MemberShip.name());

    }

    @Override
    public void onEditCard(CustomerCard cardData, String type) {
        setCard(cardData);
        setCardType(type);
    }

    @Override
    public void onClickCardView(CustomerCard cardData) {

        Intent intent = new Intent(mActivity, MyCardsActivity.class);
        if (cardData != null) {
            if (cardData.getCardType().equals(Card.CardType.Loyalty.name())) {
                intent.putExtra("onlyLoyalty", true);
                intent.putExtra("restaurant", (Parcelable) getRestaurant());
            } else if (cardData.getCardType().equals(Card.CardType.Gift.name())) {
                intent.putExtra("onlyGift", true);
                intent.putExtra("restaurant", (Parcelable) getRestaurant());
            }
        }

        mActivity.startActivity(intent);

    }


    public void setCard(CustomerCard uscerCard) {
        mCustomerCard = uscerCard;
    }

    public void setCardType(String cardType) {
        mCardType = cardType;
    }

    public void setMemberShipCard(CustomerMembership memberShipCard1) {
        memberShipCard = memberShipCard1;
    }


    @Override
    public void onPositiveChosen(EditTextDialogFragment fragment) {
        if (fragment.getEditText() != null) {
            mCardNumber = Utils.fromCreditCardFormat(fragment.getEditText().getText().toString());

            if (fragment.getPositiveButtonText().equals(mActivity.getResources().getString(R.string.lbl_add))) {
                if (mCardNumber.isEmpty()) {
                    fragment.dismiss();
                    fragment.show(mActivity);
                } else {
                    if (!mCardType.equals(Card.CardType.MemberShip.name())) {
                        showProgressDialog(getAccentColor(mRestaurant.get()));
                        getCustomerManager().addCustomerCard(getRestaurant(), createAddCard(fragment.getEditText().getText().toString().replace(" ", "")), this);
                    } else {
                        editMemberShip(memberShipCard, mCardNumber, this);
                    }
                }
            } else {
                if (!mCardType.equals(Card.CardType.MemberShip.name())) {
                    editCardNumberV2(mCustomerCard, mCardNumber);
                } else {
                    editMemberShip(memberShipCard, mCardNumber, this);
                }
            }
        }
    }

    @Override
    public void onCancel(EditTextDialogFragment fragment) {
    }

    /**
     * Stores the number in mCardNumber so onUserCardUpdated can copy it, and tags the card with
     * mCardType and the current customer's email, so mCurrentCustomer must be non-null.
     */
    private AddCustomerCard createAddCard(String cardNumber) {
        mCardNumber = cardNumber;
        return new AddCustomerCard(true, mCardNumber, mCardType, new CardHolderData(mCurrentCustomer.getEmail()));
    }


    /**
     * A null or empty number, or a null card, sends no request and shows no progress dialog.
     */
    public void editCardNumberV2(CustomerCard card, String cardNumber) {
        if (cardNumber != null && !cardNumber.isEmpty()) {
            if (card != null) {
                showProgressDialog(getAccentColor(mRestaurant.get()));
                AddCustomerCard add = createAddCard(cardNumber);
                getCustomerManager().updateCustomerCard(card, add, this);
            }
        }
    }

    /**
     * An empty number does nothing. Otherwise the number is sent for the manager's current
     * customer and this restaurant. A non-null result refreshes the pages through
     * onUserMemberShipCardsChanged, and callback is passed to the manager as well.
     */
    public void editMemberShip(CustomerMembership membershipCardData, String number, OnUserMembershipCardsChangedListener callback) {
        if (number != null && !number.isEmpty()) {
            showProgressDialog(getAccentColor(mRestaurant.get()));
            getCustomerManager().addOrUpdateMembershipNum(getCustomerManager().getCustomer(), getRestaurant(), number, new ResponseHandler<CustomerMembership[]>() {
                @Override
                protected void onSuccess(RequestContext context, CustomerMembership[] data) {
                    if (data != null) {
                        onUserMemberShipCardsChanged(getCustomerManager().getCustomer());
                    }
                }
            }, callback);
        }
    }

    private void updateUserCards() {

    }


}
