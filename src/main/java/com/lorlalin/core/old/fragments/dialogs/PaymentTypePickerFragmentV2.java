/*
 * Shows a payment-method picker whose offered methods come from a PaymentType list stored in the
 * arguments. onCreateDialog strips PayPal from that list. If exactly one type remains, it hides
 * the view and picks that type automatically after a post. Otherwise it shows and wires each
 * button from the list, the restaurant and the customer's cards. Every choice goes through
 * onPaymentTypeChosen to the Callback returned by getCallback, and the dialog is then dismissed.
 * Point strings travel through arguments into static fields, and an optional reload panel starts
 * ReloadCardActivity. A cancel from any path reaches Callback.onCancel through the private
 * onCancel.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ellaza.asyncrequest.util.DebugUtils;
import com.ellaza.asyncrequest.util.ParcelUtils;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.app.Trackable;
import com.lorlalin.core.features.cards.ReloadCardActivity;
import com.lorlalin.core.features.order.OrderActivity;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.activities.BaseRestaurantActivity;
import com.lorlalin.core.old.fragments.actions.BaseFragmentAction;
import com.lorlalin.core.old.fragments.controllers.CreditCardDataController;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.widgets.TextView;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

public class PaymentTypePickerFragmentV2 extends BaseDialogFragment
        implements Consts,
                   Trackable, View.OnClickListener,
                   DialogInterface.OnCancelListener {

    private static final String KEY_PAYMENT_TYPES = "PAYMENT_TYPES";
    private static final String KEY_MENU_TYPE = "MENU_TYPE";
    /**
     * Starts as "Gift", but onCreateDialog always overwrites it from the arguments, and it can
     * become null there.
     */
    private String giftProgramName = "Gift";
    private String loyaltyProgramName;

    /**
     * Read from the arguments only in the multi-choice branch, and then used in
     * onPaymentTypeChosen.
     */
    private int mMenuType;

    /**
     * Overload without point values. The points therefore read as empty strings in onCreateDialog,
     * and the gift button and reload panel show no amount.
     */
    public static PaymentTypePickerFragmentV2 newInstance(final int menuType,
                                                          final List<Restaurant.PaymentType> paymentTypes,
                                                          boolean openReload,
                                                          String balance,
                                                          String greteGiftProgramName,
                                                          String loyaltyProgramName, String maskedCard) {

        final PaymentTypePickerFragmentV2 dlg = new PaymentTypePickerFragmentV2();
        Bundle args = new Bundle();
        ParcelUtils.putEnumList(args, KEY_PAYMENT_TYPES, paymentTypes);
        args.putInt(KEY_MENU_TYPE, menuType);
        args.putString("loyalty_program_name", loyaltyProgramName);
        args.putString("gift_program_name", greteGiftProgramName);
        args.putString("masked_card", maskedCard);
        dlg.setArguments(args);
        args.putBoolean("open_reload", openReload);
        mBalance = balance;
        return dlg;
    }

    private View mView;
    private TextView reload;
    private LinearLayout reloadLay;

    /**
     * loyaltyPoints and giftPoints must be non-null, because isEmpty is called on them. Loyalty
     * points get a "$" prefix when non-empty, so "12.50" becomes "$12.50". Gift points get the
     * prefix only when openReload is false, which leaves the reload panel showing the bare amount.
     */
    public static PaymentTypePickerFragmentV2 newInstance(final int menuType,
                                                          final List<Restaurant.PaymentType> paymentTypes,
                                                          boolean openReload,
                                                          String loyaltyPoints,
                                                          String giftPoints,
                                                          String greteGiftProgramName,
                                                          String loyaltyProgramName, String maskedCard) {

        final PaymentTypePickerFragmentV2 dlg = new PaymentTypePickerFragmentV2();
        Bundle args = new Bundle();
        ParcelUtils.putEnumList(args, KEY_PAYMENT_TYPES, paymentTypes);
        args.putInt(KEY_MENU_TYPE, menuType);
        args.putString("loyalty_program_name", loyaltyProgramName);
        args.putString("gift_program_name", greteGiftProgramName);
        args.putString("masked_card", maskedCard);
        dlg.setArguments(args);
        mLoyaltyPoints = loyaltyPoints;
        mGiftPoints = giftPoints;

        if (!mLoyaltyPoints.isEmpty()) {
            mLoyaltyPoints = "$" + mLoyaltyPoints;
        }
        try {
            mGiftPoints = Utils.getAmountDecimalFormat().format(mGiftPoints);
        } catch (Exception e) {

        }
        try {
            mLoyaltyPoints = Utils.getAmountDecimalFormat().format(mLoyaltyPoints);
        } catch (Exception e) {

        }
        if (!mGiftPoints.isEmpty() && !openReload) {
            mGiftPoints = "$" + mGiftPoints;
        }
        args.putBoolean("open_reload", openReload);
        args.putString("loyalty_points", mLoyaltyPoints);
        args.putString("gift_points", mGiftPoints);
        return dlg;
    }

    /**
     * These are static, so every instance shares them; each onCreateDialog reloads them from its
     * own arguments before they are used.
     */
    private static boolean mOpenReload;
    private static String mBalance;
    private static String mLoyaltyPoints;
    private static String mGiftPoints;


    /**
     * Uses request code 0 and returns this, so the call can be chained after newInstance.
     */
    @Override
    public PaymentTypePickerFragmentV2 setTargetFragment(Fragment fragment) {
        setTargetFragment(fragment, 0);
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The later casts to BaseRestaurantActivity rely on this host type.
        DebugUtils.assertTrue(getActivity() instanceof BaseRestaurantActivity);

        final Dialog dialog = new Dialog(getActivity());
        final Bundle bundle = getArguments();

        giftProgramName = bundle.getString("gift_program_name");
        loyaltyProgramName = bundle.getString("loyalty_program_name");
        mOpenReload = bundle.getBoolean("open_reload");
        // The balance overload passes no points, so they are empty rather than null.
        mLoyaltyPoints = bundle.getString("loyalty_points", "");
        mGiftPoints = bundle.getString("gift_points", "");

        String maskedCard = bundle.getString("masked_card");
        final List<Restaurant.PaymentType> paymentTypes =
                ParcelUtils.getEnumList(Restaurant.PaymentType.class, bundle, KEY_PAYMENT_TYPES);

        for (int i = 0; i < paymentTypes.size(); i++) {
            Log.e("paymentTypes: ", paymentTypes.get(i).name());
        }

        // With nothing offered, the user sees a toast and the host gets a cancel. The returned
        // dialog has no content view.
        if (paymentTypes == null || paymentTypes.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.msg_no_payments_methods), Toast.LENGTH_SHORT).show();

            dismiss();
            onCancel(dialog);
            return dialog;
        }

        mView =
                getActivity().getLayoutInflater().inflate(R.layout.dialog_payment_type_picker2, null);
        {
            // Iterator.remove is used because removing through the list while iterating it would
            // throw ConcurrentModificationException.
            Iterator<Restaurant.PaymentType> iter = paymentTypes.iterator();
            while (iter.hasNext()) {
                if (iter.next() == Restaurant.PaymentType.PayPal) {
                    iter.remove();
                }
            }
        }
        // Example: [Cash, PayPal] becomes [Cash] after the removal, so Cash is reported with no
        // user interaction and the dialog dismisses itself.
        if (paymentTypes.size() == 1) {
            mView.setVisibility(View.GONE);


            // On recreation savedInstanceState is non-null, so the automatic choice is not
            // reported a second time.
            if (savedInstanceState == null) {
                final Restaurant.PaymentType paymentType = paymentTypes.get(0);
                // post defers the choice until the dialog has been set up and returned, so
                // dismiss() runs on a shown dialog.
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        switch (paymentType) {
                            case GiftCard:
                                Button button;
                                button = (Button) mView.findViewById(R.id.btn_pay_with_gift);

                                // The label is changed even though the view is hidden; the choice
                                // is reported just as a GiftCard click would be.
                                button.setText(button.getText().toString() + "   " + mGiftPoints);
                                onPaymentTypeChosen(R.id.btn_pay_with_gift, null);
                                return;
                            case LoyaltyCard:
                                Button button1;
                                DecimalFormat df = new DecimalFormat("0.00");

                                button1 = (Button) mView.findViewById(R.id.btn_pay_with_loyalty);
                                // Without loyalty points nothing is reported and the button is
                                // hidden. The dialog then stays open with its whole view gone.
                                if (mLoyaltyPoints != null && !mLoyaltyPoints.isEmpty()) {
                                    button1.setText(button1.getText().toString() + "   " + mLoyaltyPoints);
                                    onPaymentTypeChosen(R.id.btn_pay_with_loyalty, null);
                                } else {
                                    button1.setVisibility(View.GONE);
                                }


                                return;
                            case Cash:
                                onPaymentTypeChosen(R.id.btn_pay_with_cash, null);
                                return;
                            case CreditCard:
                                onPaymentTypeChosen(R.id.btn_pay_with_device, null);
                                return;
                            case Bitcoin:
                                onPaymentTypeChosen(R.id.btn_pay_wth_bitcoin, null);
                                return;
                            case Membership:
                                onPaymentTypeChosen(R.id.btn_pay_with_mnumber, null);
                                return;
                            case PayPal:
                                onPaymentTypeChosen(R.id.btn_pay_with_paypal, null);
                                return;
                            case Starbucks:
                                onPaymentTypeChosen(R.id.btn_pay_with_starbucs, null);
                                return;


                        }

                        // Reached only for an enum value that no case above handles.
                        throw new IllegalArgumentException();
                    }
                });
            }
        } else {
            mMenuType = bundle.getInt(KEY_MENU_TYPE);

            mView.findViewById(R.id.dlg_btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Calls the private onCancel, which notifies the callback without going
                    // through DialogFragment's own cancel handling.
                    onCancel();
                }
            });
            final Restaurant restaurant = ((BaseRestaurantActivity) getActivity()).getRestaurant();

            // Hide the membership payment option when the restaurant doesn't support it
            if (getBaseActivity().getOrderManager().supportsMembershipPayments(restaurant, mMenuType)) {
                ((Button) mView.findViewById(R.id.btn_pay_with_mnumber)).setOnClickListener(this);
            } else {
                mView.findViewById(R.id.btn_pay_with_mnumber).setVisibility(View.GONE);
            }

            if (paymentTypes.contains(Restaurant.PaymentType.Cash)) {
                final Button button = (Button) mView.findViewById(R.id.btn_pay_with_cash);

                // The cash label depends on the menu type read above.
                button.setText(Utils.getPayWithCashLabel(getResources(), mMenuType));
                button.setOnClickListener(this);
            } else {
                mView.findViewById(R.id.btn_pay_with_cash).setVisibility(View.GONE);
            }

            if (paymentTypes.contains(Restaurant.PaymentType.PayPal) && getBaseActivity().getTacitApp().getSettings().getAcceptPayPalPayments()) {
                RelativeLayout payPalButton = (RelativeLayout) mView.findViewById(R.id.btn_pay_with_paypal);
                payPalButton.setVisibility(View.VISIBLE);
                payPalButton.setOnClickListener(this);
            } else {
                mView.findViewById(R.id.btn_pay_with_paypal).setVisibility(View.GONE);
            }

            if (paymentTypes.contains(Restaurant.PaymentType.CreditCard)) {
                final Button button = (Button) mView.findViewById(R.id.btn_pay_with_device);

                // A non-empty masked card is appended in upper case: "ab12" gives "<LABEL> AB12".
                if (maskedCard != null && !maskedCard.isEmpty()) {
                    String concatenatedText = getResources().getString(R.string.btn_pay_with_masked).toUpperCase()
                            + " ".toUpperCase() + maskedCard.toUpperCase();
                    button.setText(concatenatedText);
                }

                button.setOnClickListener(this);
            } else {
                mView.findViewById(R.id.btn_pay_with_device).setVisibility(View.GONE);
            }

            if (paymentTypes.contains(Restaurant.PaymentType.Bitcoin)) {
                ((Button) mView.findViewById(R.id.btn_pay_wth_bitcoin)).setOnClickListener(this);
            } else {
                mView.findViewById(R.id.btn_pay_wth_bitcoin).setVisibility(View.GONE);
            }

            if (paymentTypes.contains(Restaurant.PaymentType.Starbucks)) {
                ((Button) mView.findViewById(R.id.btn_pay_with_starbucs)).setOnClickListener(this);
            } else {
                mView.findViewById(R.id.btn_pay_with_starbucs).setVisibility(View.GONE);
            }

            // Requires a customer with at least one gift card for this restaurant. The label
            // formats the program name into the string, then adds three spaces and the gift
            // points.
            if (paymentTypes.contains(Restaurant.PaymentType.GiftCard) && getBaseActivity().getCustomerManager().getCustomer() != null && getBaseActivity().getCustomerManager().getCustomer().getCustomerGiftCards(restaurant) != null && !getBaseActivity().getCustomerManager().getCustomer().getCustomerGiftCards(restaurant).isEmpty()) {

                final Button button = (Button) mView.findViewById(R.id.btn_pay_with_gift);
                button.setText(String.format(getResources().getString(R.string.label_pay_with_bonapp_gift), giftProgramName) + "   " + mGiftPoints);

                button.setOnClickListener(this);
            } else {
                mView.findViewById(R.id.btn_pay_with_gift).setVisibility(View.GONE);
            }

            if (paymentTypes.contains(Restaurant.PaymentType.LoyaltyCard)) {
                // Needs a program name and at least one loyalty card. Even then, the button is
                // hidden when there are no points, though its listener is still set.
                if (loyaltyProgramName != null && !loyaltyProgramName.isEmpty() && getBaseActivity().getCustomerManager().getCustomer() != null && getBaseActivity().getCustomerManager().getCustomer().getCustomerLoyaltyCards(restaurant) != null && !getBaseActivity().getCustomerManager().getCustomer().getCustomerLoyaltyCards(restaurant).isEmpty()) {

                    final Button button = (Button) mView.findViewById(R.id.btn_pay_with_loyalty);
                    if (mLoyaltyPoints == null || mLoyaltyPoints.isEmpty()) {
                        button.setVisibility(View.GONE);
                    } else {
                        button.setText(getResources().getString(R.string.title_pay_with, loyaltyProgramName) + "   " + mLoyaltyPoints);
                    }

                    button.setOnClickListener(this);
                } else {
                    mView.findViewById(R.id.btn_pay_with_loyalty).setVisibility(View.GONE);
                }
            } else {
                mView.findViewById(R.id.btn_pay_with_loyalty).setVisibility(View.GONE);
            }

        }

        reload = (TextView) mView.findViewById(R.id.btn_reload_with_credit_card2);
        reloadLay = (LinearLayout) mView.findViewById(R.id.reload_lay);
        // In reload mode the panel shows the gift amount. Tapping it opens the reload screen and
        // closes this dialog, and the gift pay button is hidden whatever the branches above
        // decided.
        if (mOpenReload) {
            reloadLay.setVisibility(View.VISIBLE);
            reload.setVisibility(View.VISIBLE);
            reload.setText(mGiftPoints);
            reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    openReloadCardScreen();
                    dismiss();
                }
            });

            mView.findViewById(R.id.btn_pay_with_gift).setVisibility(View.GONE);
        } else {
            reloadLay.setVisibility(View.GONE);
            reload.setVisibility(View.GONE);
        }

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Must precede setContentView; the transparent background and centre gravity make the
        // layout's own frame the visible dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(mView);
        dialog.setOnCancelListener(this);

        return dialog;
    }

    /**
     * Request code for the reload screen; the result is delivered to this fragment, because the
     * fragment starts the activity.
     */
    static int RELOAD_CARD = 12347;

    /**
     * Assumes the host is an OrderActivity with a current customer; any other host fails the cast.
     * The extras carry the customer, a non-automatic reload flag and the customer's default gift
     * card.
     */
    public void openReloadCardScreen() {
        Intent i = new Intent((OrderActivity) getActivity(), ReloadCardActivity.class);
        i.putExtra("customer", ((OrderActivity) getActivity()).getCustomerManager().getCustomer());
        i.putExtra("isAutoReload", false);
        i.putExtra("customerCard", (Parcelable) ((OrderActivity) getActivity()).getCustomerManager().getCustomer().getCustomerDefaultGifCard());

        startActivityForResult(i, RELOAD_CARD);
    }

    /**
     * Every wired button ends up here. No masked card is available from a plain click, so null is
     * passed.
     */
    @Override
    public void onClick(View v) {
        onPaymentTypeChosen(v.getId(), null);
    }

    public TextView getReloadButton() {
        return reload;
    }

    /**
     * Maps a button id to its PaymentType. Only the credit-card path forwards maskedCard; every
     * other path passes null. The dialog is dismissed even when no callback is found.
     */
    private void onPaymentTypeChosen(int id, String maskedCard) {
        Callback callback = getCallback(Callback.class);
        if (callback != null) {
            if (id == R.id.btn_pay_with_mnumber) {
                callback.onPaymentTypeChosen(this, Restaurant.PaymentType.Membership, null);
            } else if (id == R.id.btn_pay_with_cash) {
                callback.onPaymentTypeChosen(this, Restaurant.PaymentType.Cash, null);
            } else if (id == R.id.btn_pay_with_device) {
                if ((((BaseRestaurantActivity) getActivity()).getRestaurant()).isCardValidationRequired(mMenuType)) {
                    callback.onPaymentTypeChosen(this, Restaurant.PaymentType.CreditCard, maskedCard);
                } else {
                    callback.onPaymentTypeChosen(this, Restaurant.PaymentType.CreditCard, maskedCard);
                }
            } else if (id == R.id.btn_pay_wth_bitcoin) {
                callback.onPaymentTypeChosen(this, Restaurant.PaymentType.Bitcoin, null);
            } else if (id == R.id.btn_pay_with_starbucs) {
                callback.onPaymentTypeChosen(this, Restaurant.PaymentType.Starbucks, null);
            } else if (id == R.id.btn_pay_with_gift) {
                callback.onPaymentTypeChosen(this, Restaurant.PaymentType.GiftCard, null);
            } else if (id == R.id.btn_pay_with_loyalty) {
                callback.onPaymentTypeChosen(this, Restaurant.PaymentType.LoyaltyCard, null);
            } else if (id == R.id.btn_pay_with_paypal) {
                callback.onPaymentTypeChosen(this, Restaurant.PaymentType.PayPal, null);
            }
        }

        dismiss();
    }

    /**
     * Hands card selection to a CreditCardDataController that targets this fragment. Its result
     * comes back through CreditCardChosenAction, which either reports CreditCard with the selected
     * masked card or cancels.
     */
    private void onPayWithDeviceChosen() {

        final CreditCardDataController dc =
                getBaseActivity().createDataController(CreditCardDataController.class);

        dc.setTargetFragment(this);
        dc.setAction(new CreditCardChosenAction());
        dc.chooseCreditCard();
    }

    /**
     * Runs for the back key and touches outside, and also when onCreateDialog has no payment types
     * to show.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onCancel();
    }

    /**
     * Shared by the close button, system cancels, the empty-list path and a null result from the
     * card controller, so the host hears one onCancel for each of them.
     */
    private void onCancel() {
        Callback callback = getCallback(Callback.class);
        if (callback != null) {
            callback.onCancel(this);
        }
    }

    @Override
    public String getTrackableName() {
        // Fixed name under which this screen is reported through Trackable.
        return "PaymentOptions";
    }

    /**
     * The host implements this to receive the chosen type, plus the masked card for CreditCard, or
     * the cancellation.
     */
    public interface Callback {
        void onPaymentTypeChosen(PaymentTypePickerFragmentV2 dlg, Restaurant.PaymentType type, String maskedCard);

        void onCancel(PaymentTypePickerFragmentV2 dlg);
    }

    /**
     * A static nested class, so it keeps no reference to a dialog instance. The fragment is passed
     * in when the action fires and is cast back to this dialog.
     */
    public static final class CreditCardChosenAction
            extends
            BaseFragmentAction<BaseActivity, CreditCardDataController> {

        @Override
        public void onAction(
                BaseActivity activity,
                Fragment fragment,
                CreditCardDataController dc,
                Bundle r) {

            if (fragment != null) {
                // A null result bundle means no card was chosen, so the dialog closes as a cancel.
                // Otherwise the "MASKED_CARD" string is reported with CreditCard.
                if (r == null) {
                    final PaymentTypePickerFragmentV2 dlg = (PaymentTypePickerFragmentV2) fragment;
                    dlg.dismiss();
                    dlg.onCancel();
                } else {
                    ((PaymentTypePickerFragmentV2) fragment).onPaymentTypeChosen(R.id.btn_pay_with_device, r.getString("MASKED_CARD"));
                }
            }
        }
    }
}
