/*
 * Shows a full-screen, transparent, animated bottom sheet built from one layout, for either a
 * customer card or a membership. The three constructors differ in which rows they hide and in
 * whether they store a card or a membership. onClick routes each row by view id, and the edit and
 * remove rows take the membership path whenever a membership was given. Actions either call
 * CustomerServiceManager with the change listeners while a progress dialog shows on the owner
 * activity, or tell mEditListener and open an edit dialog through mFragmentManager. Each action
 * then dismisses this sheet, and touching the background cancels it.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.util.ResponseHandler;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Card;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.CustomerMembership;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.managers.CustomerServiceManager;
import com.lorlalin.core.core.managers.handlers.OnUserMembershipCardsChangedListener;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.listeners.OnUserCardsChangedListener;

/**
 * Bottom dialog with the actions for a customer card or membership:
 * view, edit, reload, refresh balance and remove.
 */
public class ShowEditCardDialog extends Dialog implements View.OnClickListener {

    private static final String FTAG_PROGRESS = "PROGRESS";

    private FragmentManager mFragmentManager;
    private Restaurant mRestaurant;
    private CustomerCard mCard;
    /**
     * Holds the edit dialog most recently opened by editCard or editCardMembership; each call
     * overwrites it.
     */
    private EditTextDialogFragment dialogFragment;
    private ShowEditCardDialogEditListener mEditListener;
    private OnUserCardsChangedListener mOnUserCardsChangedListener;
    private OnUserMembershipCardsChangedListener mOnUserMembershipCardsChangedListener;
    /**
     * Set only by the first constructor; the other two leave it true.
     */
    private boolean mDisplayEdit = true;
    private String mCardNumber = "";
    private CustomerServiceManager mCustomerManager;
    private EditText mEditText = null;
    private String mMembershipProgramName;
    /**
     * A non-null value makes onClick take the membership branches for the edit and remove rows.
     */
    private CustomerMembership mCustomermembership;
    private String mMembershipProgramformat;

    /**
     * Card constructor that can also hide the edit and remove rows through displayEdit.
     */
    public ShowEditCardDialog(Context context, FragmentManager fragmentManager, Restaurant restaurant, CustomerServiceManager customerManager, CustomerServiceManager mCustomerServiceManager, CustomerCard card, boolean displayEdit, OnUserMembershipCardsChangedListener onUserMembershipCardsChangedListener, OnUserCardsChangedListener onUserCardsChangedListener, ShowEditCardDialogEditListener showEditCardDialog) {
        super(context);

        // The owner activity is set only for FragmentActivity contexts; otherwise
        // getOwnerActivity, which the progress helpers use, returns null.
        if (context instanceof FragmentActivity) {
            setOwnerActivity(((FragmentActivity) context));
        }
        mOnUserCardsChangedListener = onUserCardsChangedListener;
        // Window flags and features are set before setContentView, because requestWindowFeature
        // must come first.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bottom_layout_add_edit_remove_card);
        // A color of 0 is fully transparent, so only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        mDisplayEdit = displayEdit;
        mRestaurant = restaurant;
        mCustomerManager = customerManager;
        mCard = card;
        mOnUserMembershipCardsChangedListener = onUserMembershipCardsChangedListener;
        mOnUserCardsChangedListener = onUserCardsChangedListener;
        mEditListener = showEditCardDialog;
        mFragmentManager = fragmentManager;

        RelativeLayout bottomBackgroundLayout = findViewById(R.id.transparent_background_layout);

        TextView cardnumber = findViewById(R.id.card_view);
        TextView cancel = findViewById(R.id.cancel_t);
        TextView deleteCard = findViewById(R.id.card_edit);
        TextView update_balance = findViewById(R.id.card_reload_balance);
        TextView updateCard = findViewById(R.id.card_reload);
        View linedescard = findViewById(R.id.reload_card_line);
        View linebalance = findViewById(R.id.reload_balance_line);
        TextView removetext = findViewById(R.id.card_remove);

        // When displayEdit is false, both the card_edit and card_remove rows are hidden.
        if (!mDisplayEdit) {
            deleteCard.setVisibility(View.GONE);
            removetext.setVisibility(View.GONE);
        } else {
            deleteCard.setVisibility(View.VISIBLE);
            removetext.setVisibility(View.VISIBLE);
        }

        if (mCard != null) {
            // Compares the card type string with the enum constant's name, so getCardType must not
            // return null. Loyalty cards lose the reload row and its separator line.
            boolean cardType = mCard.getCardType().equals(Card.CardType.Loyalty.name());

            if (cardType) {
                updateCard.setVisibility(View.GONE);
                linedescard.setVisibility(View.GONE);
            }
        }

        // Listeners are attached to every row, hidden ones included; a row that is GONE cannot be
        // clicked.
        cancel.setOnClickListener(this);
        cardnumber.setOnClickListener(this);
        deleteCard.setOnClickListener(this);
        update_balance.setOnClickListener(this);
        removetext.setOnClickListener(this);
        updateCard.setOnClickListener(this);

        // Every touch event on the background, starting with the first down, cancels the sheet and
        // is consumed.
        bottomBackgroundLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                cancel();
                return true;
            }
        });
    }

    /**
     * Membership constructor: the restaurant must be non-null because it is read at once, and
     * mCard stays null. It hides the reload, balance and view rows, which leaves edit, remove and
     * cancel.
     */
    public ShowEditCardDialog(Context context, FragmentManager fragmentManager, Restaurant restaurant, CustomerServiceManager customerManager, CustomerMembership mCustomermembership, OnUserMembershipCardsChangedListener onUserMembershipCardsChangedListener, OnUserCardsChangedListener onUserCardsChangedListener, ShowEditCardDialogEditListener showEditCardDialog) {
        super(context);

        if (context instanceof FragmentActivity) {
            setOwnerActivity(((FragmentActivity) context));
        }
        mOnUserCardsChangedListener = onUserCardsChangedListener;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bottom_layout_add_edit_remove_card);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        // The program name and card-number format feed the prompt and the mask in
        // editCardMembership.
        mMembershipProgramName = restaurant.getMembershipProgramName();
        mRestaurant = restaurant;
        mCustomerManager = customerManager;
        this.mCustomermembership = mCustomermembership;
        mMembershipProgramformat = restaurant.getMembershipProgramFormat();

        mOnUserMembershipCardsChangedListener = onUserMembershipCardsChangedListener;
        mOnUserCardsChangedListener = onUserCardsChangedListener;
        mEditListener = showEditCardDialog;
        mFragmentManager = fragmentManager;

        RelativeLayout bottomBackgroundLayout = findViewById(R.id.transparent_background_layout);

        TextView cardnumber = findViewById(R.id.card_view);
        TextView cancel = findViewById(R.id.cancel_t);
        TextView deleteCard = findViewById(R.id.card_edit);
        TextView update_balance = findViewById(R.id.card_reload_balance);
        TextView updateCard = findViewById(R.id.card_reload);
        View linedescard = findViewById(R.id.reload_card_line);
        View linebalance = findViewById(R.id.reload_balance_line);
        TextView removetext = findViewById(R.id.card_remove);

        updateCard.setVisibility(View.GONE);
        linedescard.setVisibility(View.GONE);

        update_balance.setVisibility(View.GONE);
        linebalance.setVisibility(View.GONE);
        cardnumber.setVisibility(View.GONE);

        cancel.setOnClickListener(this);
        cardnumber.setOnClickListener(this);
        deleteCard.setOnClickListener(this);
        update_balance.setOnClickListener(this);
        removetext.setOnClickListener(this);
        updateCard.setOnClickListener(this);
        bottomBackgroundLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                cancel();
                return true;
            }
        });

    }

    /**
     * Card constructor without displayEdit, so mDisplayEdit stays true and this code never hides
     * the edit and remove rows.
     */
    public ShowEditCardDialog(Context context, FragmentManager fragmentManager, Restaurant restaurant, CustomerServiceManager customerManager, CustomerCard card, boolean displayEdit, OnUserMembershipCardsChangedListener onUserMembershipCardsChangedListener, OnUserCardsChangedListener onUserCardsChangedListener, ShowEditCardDialogEditListener showEditCardDialog) {
        super(context);

        if (context instanceof FragmentActivity) {
            setOwnerActivity(((FragmentActivity) context));
        }
        mOnUserCardsChangedListener = onUserCardsChangedListener;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bottom_layout_add_edit_remove_card);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        mCustomerManager = customerManager;
        mRestaurant = restaurant;
        mCard = card;
        mOnUserMembershipCardsChangedListener = onUserMembershipCardsChangedListener;
        mOnUserCardsChangedListener = onUserCardsChangedListener;
        mEditListener = showEditCardDialog;
        mFragmentManager = fragmentManager;

        RelativeLayout bottomBackgroundLayout = findViewById(R.id.transparent_background_layout);

        TextView cardnumber = findViewById(R.id.card_view);

        TextView cancel = findViewById(R.id.cancel_t);
        TextView deleteCard = findViewById(R.id.card_edit);
        TextView update_balance = findViewById(R.id.card_reload_balance);
        TextView updateCard = findViewById(R.id.card_reload);
        View linedescard = findViewById(R.id.reload_card_line);
        View linebalance = findViewById(R.id.reload_balance_line);
        TextView removetext = findViewById(R.id.card_remove);

        if (mCard != null) {
            boolean cardType = mCard.getCardType().equals(Card.CardType.Loyalty.name());

            if (cardType) {
                updateCard.setVisibility(View.GONE);
                linedescard.setVisibility(View.GONE);
            }
        }

        cancel.setOnClickListener(this);
        cardnumber.setOnClickListener(this);
        deleteCard.setOnClickListener(this);
        update_balance.setOnClickListener(this);
        removetext.setOnClickListener(this);
        updateCard.setOnClickListener(this);
        bottomBackgroundLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cancel();
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.cancel_t) {
            cancel();
        } else if (id == R.id.card_edit) {

            // A held membership wins over the card path.
            if (mCustomermembership != null) {
                editCardMembership();
            } else {
                editCard();
            }

        } else if (id == R.id.card_reload_balance) {
            refreshBalance();
        } else if (id == R.id.card_remove) {

            if (mCustomermembership != null) {
                removeMemberShip();
            } else {
                removeCard();
            }

        } else if (id == R.id.card_reload) {
            updateBalance();
        } else if (id == R.id.card_view) {
            // The listener is told before the sheet closes.
            mEditListener.onClickCardView(mCard);
            dismiss();
        }
    }

    /**
     * Runs only for a non-guest customer with a membership set; otherwise the click does nothing
     * and the sheet stays open. The sheet is dismissed before the progress dialog is shown on the
     * owner activity, so the progress dialog is left showing after the sheet is gone. Results
     * reach the caller through mOnUserMembershipCardsChangedListener.
     */
    private void removeMemberShip() {
        if (mCustomerManager.getCustomer() != null && !mCustomerManager.getCustomer().isGuest() && mCustomermembership != null) {
            dismiss();
            showProgressDialog();
            mCustomerManager.deleteMembership(mCustomerManager.getCustomer(), mCustomermembership.getId(), new ResponseHandler<CustomerMembership[]>() {

                @Override
                protected void onSuccess(RequestContext requestContext, CustomerMembership[] data) {
                }
            }, mOnUserMembershipCardsChangedListener);
        }
    }

    /**
     * Unlike the remove paths, this one has no precondition: mCard is passed as it is, and the
     * sheet closes after the request is issued.
     */
    private void refreshBalance() {
        showProgressDialog();
        mCustomerManager.getPaymentCardBalance(mCard, mOnUserCardsChangedListener);
        dismiss();
    }

    /**
     * Requires a customer who has at least one card, plus a held card; otherwise the click does
     * nothing and the sheet stays open.
     */
    private void removeCard() {
        if (mCustomerManager.getCustomer() != null && mCustomerManager.getCustomer().getCustomerCards().size() != 0 && mCard != null) {
            dismiss();
            showProgressDialog();
            mCustomerManager.removeCustomerCard(mCard, mOnUserCardsChangedListener);
        }
    }

    private void showProgressDialog() {
        Utils.showProgressDialog(getOwnerActivity());
    }

    private void hideProgressDialog() {
        Utils.hideProgressDialog(getOwnerActivity());
    }

    /**
     * Formats the program name into the prompt, then prefills the current card number in
     * credit-card format. mCard must be non-null, because it is dereferenced before the null check
     * further down.
     */
    private void editCard() {
        String dialogText = getContext().getResources().getString(R.string.enter_card_number_program_name);
        String formatedText = String.format(dialogText, mCard.getPaymentCardProgram().getProgramName());
        String buttontext = getContext().getResources().getString(R.string.save);
        String mask = "";
        // A program id of -1 leaves the mask as an empty string; any other id takes the program's
        // card-number format.
        if (mCard.getPaymentCardProgram().getProgramId() != -1) {
            mask = mCard.getPaymentCardProgram().getCardNumberFormat();
        }

        String value = "";
        if (mCard != null) {
            value = mCard.getNumber();

            if (!value.isEmpty()) {
                value = Utils.toCreditCardFormat(value);
            }
        }

        dialogFragment = EditTextDialogFragment.newInstance(formatedText, value, mask, buttontext, "", false, true);
        // The listener hears about the card and its type before the edit dialog is shown.
        mEditListener.onEditCard(mCard, mCard.getCardType());
        dialogFragment.setDisplayCloseIcon(true);
        dialogFragment.show(mFragmentManager);
        dismiss();
    }

    /**
     * Opens the edit dialog for the membership code.
     */
    private void editCardMembership() {
        String dialogText = getContext().getResources().getString(R.string.enter_card_number_program_name);
        String formatedText = String.format(dialogText, mMembershipProgramName);
        String buttontext = getContext().getResources().getString(R.string.save);
        String mask = "";
        // The mask is taken from the restaurant's membership format only when that format is
        // non-empty.
        if (mMembershipProgramformat != null && !mMembershipProgramformat.isEmpty()) {
            mask = mMembershipProgramformat;
        }

        String value = "";
        if (mCustomermembership != null) {
            // A null or empty membership code leaves an empty prefill; any other code is shown in
            // credit-card format.
            if (mCustomermembership.getMembershipCode() != null) {
                value = mCustomermembership.getMembershipCode();

                if (!value.isEmpty()) {
                    value = Utils.toCreditCardFormat(value);
                }
            }
        }

        dialogFragment = EditTextDialogFragment.newInstance(formatedText, value, mask, buttontext, "", false, true);
        // The membership path always reports the MemberShip enum name as its card type.
        mEditListener.onEditCardMemberShip(mCustomermembership, Card.CardType.MemberShip.name());
        dialogFragment.setDisplayCloseIcon(true);
        dialogFragment.show(mFragmentManager);
        dismiss();
    }

    /**
     * Opens the reload dialog with an empty prefill, using the reload-card resource string as one
     * of its texts. Like editCard, it needs a non-null mCard, because the prompt is formatted from
     * the card's program name.
     */
    private void updateBalance() {
        String dialogText = getContext().getResources().getString(R.string.reload_card);
        String formatedText = String.format(getContext().getResources().getString(R.string.reload_card_programm_name), mCard.getPaymentCardProgram().getProgramName());
        String buttontext = getContext().getResources().getString(R.string.reload);
        mEditListener.onUpdateBalance(mCard);
        EditTextDialogFragmentV2.newInstance(formatedText, "", dialogText, buttontext, "", false).show(mFragmentManager);
        dismiss();
    }

    /**
     * Implemented by the caller. onEditCard, onEditCardMemberShip and onUpdateBalance are called
     * just before their dialog is shown, and onClickCardView just before the sheet closes.
     */
    public interface ShowEditCardDialogEditListener {

        void onEditCard(CustomerCard customerCard, String cardType);// card changed
        void onEditCardMemberShip(CustomerMembership customerMemberShipCard, String cardType);// used for membership
        void onClickCardView(CustomerCard customerCard);
        void onUpdateBalance(CustomerCard customerCard);
    }
}
