/*
 * Builds a full-screen card-management popup whose buttons are chosen from the card's list of
 * payment-card actions and laid out in up to two rows, then forwards each tap to a
 * ManagerCardDialogListener. The constructor sets up the window and calls initView, which moves
 * each allowed button out of buttonStorage into firstLine or secondLine, relabels it from the
 * action, tints the icons and attaches click handlers. onClick maps the tapped button's id to one
 * listener call and then dismisses. The overridden dismiss notifies the listener on every close,
 * whether it comes from a button, an outside tap or any other dismiss call.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.PaymentCardAction;
import com.lorlalin.core.utils.ui.listeners.OnUserCardsChangedListener;
import com.lorlalin.core.utils.ui.widgets.TextView;

import java.util.List;

public class ManageCardDialog extends Dialog implements View.OnClickListener {

    private ManagerCardDialogListener managerCardDialogListener;
    private CustomerCard customerCard;
    private LinearLayout buttonStorage, firstLine, secondLine;
    private LinearLayout reloadLayout, autoReloadLayout, editLayout, removeLayout, defaultLayout, addCardLayout, transferLayout, paymentsHistoryLayout
           ;
    LinearLayout offersLayout;
    private int position;
    /**
     * Highest number of buttons placed in the first row; buttons beyond it go to the second row.
     * It is unboxed in every comparison, so it must be set before initView runs.
     */
    private Integer maxItemInRow;
    /**
     * Read from a boolean resource; when true the add-card button is drawn in gray.
     */
    private boolean mBlockAddButtton;


    /**
     * The agrs argument is not read. The card may be null, in which case no action buttons are
     * moved into the rows and the default button stays enabled.
     */
    public ManageCardDialog(Context context, int position, @Nullable CustomerCard customerCard, int agrs, ManagerCardDialogListener managerCardDialogListener, int countInRow) {
        super(context);

        this.position = position;
        this.customerCard = customerCard;
        this.managerCardDialogListener = managerCardDialogListener;
        maxItemInRow = countInRow;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView; Android rejects window features
        // requested after content is set. The transparent background lets the layout's own shape
        // show instead of the default dialog frame.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.manage_card_layout);

        initView();
    }

    /**
     * The callbacks every caller must supply. The dialog only passes back its stored position or a
     * reload flag, so the listener resolves which card and screen are meant.
     */
    public interface ManagerCardDialogListener extends OnUserCardsChangedListener {
        void editCard(int position);

        void openReloadActivity(boolean isAutoReload);

        void addCard();

        void paymentHistory();

        void deleteCard(int position);

        void setCardDefault(int position);

        void showAddDialog();
        void onClickOffers();

        void onDismissManagerCardDialog();

        void setManageBtnAnimation();
    }

    @Override
    public void onClick(View view) {
        if (managerCardDialogListener == null) {
            this.dismiss();
        }
        int id = view.getId();
        // Each branch makes one listener call and then closes the dialog. Because dismiss itself
        // calls onDismissManagerCardDialog and setManageBtnAnimation, a tap reaches
        // setManageBtnAnimation twice, once here and once in dismiss.
        if (id == R.id.edit_layout) {
            managerCardDialogListener.editCard(position);
            managerCardDialogListener.setManageBtnAnimation();
            this.dismiss();
        } else if (id == R.id.remove_card_layout) {
            managerCardDialogListener.deleteCard(position);
            this.dismiss();
            managerCardDialogListener.setManageBtnAnimation();
        } else if (id == R.id.reload_layout) {
            // The reload and auto-reload buttons share openReloadActivity; false here and true in
            // the auto-reload branch tell the listener which mode to open.
            managerCardDialogListener.openReloadActivity(false);
            this.dismiss();
            managerCardDialogListener.setManageBtnAnimation();
        } else if (id == R.id.default_layout) {
            managerCardDialogListener.setCardDefault(position);
            this.dismiss();
            managerCardDialogListener.setManageBtnAnimation();
        } else if (id == R.id.auto_reload_layout) {
            managerCardDialogListener.openReloadActivity(true);
            this.dismiss();
            managerCardDialogListener.setManageBtnAnimation();
        } else if (id == R.id.transfer_funds_layout) {
            managerCardDialogListener.showAddDialog();
            this.dismiss();
            managerCardDialogListener.setManageBtnAnimation();
        } else if (id == R.id.add_card_layout) {
            managerCardDialogListener.addCard();
            this.dismiss();
            managerCardDialogListener.setManageBtnAnimation();
        } else if (id == R.id.payments_history_layout) {
            managerCardDialogListener.paymentHistory();
            this.dismiss();
            managerCardDialogListener.setManageBtnAnimation();
        }

    }

    private void initView() {
        // The add-card flag is read first because the tinting near the end of initView depends on
        // it.
        mBlockAddButtton = getContext().getResources().getBoolean(R.bool.blockAddLoyaltyCard);

        buttonStorage = this.findViewById(R.id.buttons_storage_layout);
        firstLine = findViewById(R.id.first_line_layout);
        secondLine = findViewById(R.id.second_line_layout);

        reloadLayout = findViewById(R.id.reload_layout);
        editLayout = findViewById(R.id.edit_layout);
        defaultLayout = findViewById(R.id.default_layout);
        addCardLayout = findViewById(R.id.add_card_layout);
        removeLayout = findViewById(R.id.remove_card_layout);
        autoReloadLayout = findViewById(R.id.auto_reload_layout);
        transferLayout = findViewById(R.id.transfer_funds_layout);
        offersLayout = findViewById(R.id.offers_card_layout);
        paymentsHistoryLayout = findViewById(R.id.payments_history_layout);
        // The offers button has its own handler that forwards to onClickOffers without dismissing,
        // so the dialog stays open after it is tapped.
        offersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                managerCardDialogListener.onClickOffers();
            }
        });

        TextView autoReloadTextView = findViewById(R.id.auto_reload_text);
        String autoReloadText = getContext().getString(R.string.manage_card_auto_reload);
        // The auto-reload label shows the "on" text only for a card that does not require sign-up
        // and whose settings report auto-reload enabled. The AUTORELOAD case below overwrites this
        // text with the server label.
        if (customerCard != null && !customerCard.isRequireSignUp() && customerCard.getAutoReloadSettings() != null && customerCard.getAutoReloadSettings().isAutoReloadEnabled()) {
            autoReloadText = getContext().getString(R.string.manage_card_auto_reload_on);
        }
        autoReloadTextView.setText(autoReloadText);


        // Running count of buttons placed so far. Each placement pre-increments it, so the first
        // button is number 1 and getCountButton picks its row from that number.
        int c = 0;

        if (customerCard != null) {
            // A card that still requires sign-up shows only the add-card button, so c ends at 1
            // and the action list is not read.
            if(customerCard.isRequireSignUp()){
                addToView(addCardLayout, getCountButton(++c));
            }else {
                // Buttons are placed in the order the actions arrive, which sets their order in
                // the rows. Buttons with no matching action, and action names not listed in the
                // switch, are never moved and stay in buttonStorage.
                List<PaymentCardAction> list = customerCard.getPaymentCardProgram().getPaymentCardActions();
                if (list != null) {
                    for (PaymentCardAction button : list) {
                        switch (button.actionName) {
                            case "RELOAD":
                                TextView textView = reloadLayout.findViewById(R.id.reload_text);
                                textView.setText(button.actionLabel);
                                addToView(reloadLayout, getCountButton(++c));
                                break;
                            case "AUTORELOAD":
                                String label = button.actionLabel;
                                // Example: a label "Auto Reload" with auto-reload enabled becomes
                                // "Auto Reload (ON)".
                                if (customerCard.getAutoReloadSettings() != null && customerCard.getAutoReloadSettings().isAutoReloadEnabled()) {
                                    label = label + " (ON)";
                                }
                                TextView textViewAutoReload = autoReloadLayout.findViewById(R.id.auto_reload_text);
                                textViewAutoReload.setText(label);

                                addToView(autoReloadLayout, getCountButton(++c));
                                break;
                            case "TRANSFER.FUNDS":
                                TextView textViewTransfer = transferLayout.findViewById(R.id.transfer_funds_text);
                                textViewTransfer.setText(button.actionLabel);

                                addToView(transferLayout, getCountButton(++c));
                                break;
                            case "PAYMENT.HISTORY":
                                TextView textViewPaymentHistory = paymentsHistoryLayout.findViewById(R.id.payments_history_text);
                                textViewPaymentHistory.setText(button.actionLabel);

                                addToView(paymentsHistoryLayout, getCountButton(++c));
                                break;
                            case "EDIT.PROFILE":
                                TextView textViewEdit = editLayout.findViewById(R.id.edit_text);
                                textViewEdit.setText(button.actionLabel);

                                addToView(editLayout, getCountButton(++c));
                                break;
                            case "OFFERS":
                                TextView textOffers = offersLayout.findViewById(R.id.offers_card_text);
                                textOffers.setText(button.actionLabel);

                                addToView(offersLayout, getCountButton(++c));
                                break;
                            case "ADD":
                                TextView textViewAdd = addCardLayout.findViewById(R.id.add_card_text);
                                textViewAdd.setText(button.actionLabel);

                                addToView(addCardLayout, getCountButton(++c));
                                break;
                            // This action is matched but intentionally places no button and does
                            // not advance the count.
                            case "ADD2WALLET":
                                break;
                            case "DELETE":
                                TextView textViewDelete = removeLayout.findViewById(R.id.remove_card_text);
                                textViewDelete.setText(button.actionLabel);

                                addToView(removeLayout, getCountButton(++c));
                                break;
                            case "PRIMARY.CARD":
                                TextView textViewDefault = defaultLayout.findViewById(R.id.default_text);
                                textViewDefault.setText(button.actionLabel);

                                addToView(defaultLayout, getCountButton(++c));
                                break;
                        }
                    }
                }
            }
            // The second row is only shown once more buttons were placed than fit in the first.
            // With maxItemInRow 3 and five actions, c is 5 and the row becomes visible.
            if(c > maxItemInRow) {
                secondLine.setVisibility(View.VISIBLE);
            }
        }

        ImageView editImage = findViewById(R.id.edit_image);
        ImageView addCardImage = findViewById(R.id.add_image);
        // SRC_IN paints the icon's shape in a single colour while keeping its transparency. A
        // blocked add button gets gray for both icon and text; the click listener below is
        // attached either way.
        addCardImage.setColorFilter(new PorterDuffColorFilter(getContext().getResources().getColor(mBlockAddButtton ? R.color.gray : R.color.mgn_primary), PorterDuff.Mode.SRC_IN));
        TextView addCardText = findViewById(R.id.add_card_text);
        if (mBlockAddButtton) {
            addCardText.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
        }
        editImage.setColorFilter(new PorterDuffColorFilter(getContext().getResources().getColor(R.color.mgn_primary), PorterDuff.Mode.SRC_IN));
        ImageView removeCard = findViewById(R.id.remove_card_image);
        ImageView defaultImage = findViewById(R.id.default_image);
        defaultImage.setColorFilter(new PorterDuffColorFilter(getContext().getResources().getColor(R.color.mgn_primary), PorterDuff.Mode.SRC_IN));
        ImageView offersImage = findViewById(R.id.offers_card_image);
        offersImage.setColorFilter(new PorterDuffColorFilter(getContext().getResources().getColor(R.color.mgn_primary), PorterDuff.Mode.SRC_IN));
        removeCard.setColorFilter(new PorterDuffColorFilter(getContext().getResources().getColor(R.color.error_color), PorterDuff.Mode.SRC_IN));

        // The offers button is not in this list because it got its own handler earlier.
        addCardLayout.setOnClickListener(this);
        reloadLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        removeLayout.setOnClickListener(this);
        defaultLayout.setOnClickListener(this);
        autoReloadLayout.setOnClickListener(this);
        transferLayout.setOnClickListener(this);
        paymentsHistoryLayout.setOnClickListener(this);

        // For the card that is already the default, the default button is disabled so taps on it
        // do not reach onClick, and its icon is grayed.
        if (customerCard != null && customerCard.getDefaultCardFlag()) {
            defaultLayout.setEnabled(false);
            defaultImage.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.light_text_color), PorterDuff.Mode.SRC_IN));
        }

        RelativeLayout container = findViewById(R.id.manage_card_layout);
        // Any touch reaching the outer container, meaning one not taken by a button, closes the
        // dialog. Returning true consumes the event.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dismiss();
                return true;
            }
        });
    }

    // 0 puts the button on the first line, 1 on the second line
    private int getCountButton(int count) {
        // Example with maxItemInRow 3: counts 1 to 3 return 0 (first row) and count 4 onward
        // returns 1 (second row).
        if (count < maxItemInRow + 1) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void dismiss() {
        // The listener is notified before the window closes. It is dereferenced without a check,
        // so it must be non-null.
        managerCardDialogListener.onDismissManagerCardDialog();
        managerCardDialogListener.setManageBtnAnimation();
        super.dismiss();
    }

    private void addToView(LinearLayout view, int countInRow) {
        // Weight 1 lets the buttons placed in one row share its space.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        // A view can have only one parent, and addView throws if the child is still attached
        // elsewhere. It must therefore be detached from buttonStorage first. getCountButton only
        // yields 0 or 1, so the switch always re-adds the view.
        buttonStorage.removeView(view);
        switch (countInRow) {
            case 0:
                firstLine.addView(view);
                break;
            case 1:
                secondLine.addView(view);
                break;
        }
    }

}
