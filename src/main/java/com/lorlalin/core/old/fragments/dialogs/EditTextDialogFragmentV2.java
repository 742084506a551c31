/*
 * Shows a dialog that asks for a numeric amount, or in postal mode a postal code, and hands the
 * result to a listener found in onAttach. newInstance stores the title, default text, hint and
 * postal flag in the arguments bundle, and onCreateDialog reads them back to set up the text
 * field. That method also asks the listener's customer whether a card is in the vault, which
 * decides between the pay-with button and the add-card entry, and it sizes the window to two
 * thirds of the screen height. In postal mode an address list sits under the field, chosen codes
 * return through onPostalChoosed, and every text change is passed on to PostalCodeChooserFragment.
 * onAttach must set mListener before onCreateDialog runs, because onCreateDialog queries it
 * straight away.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.managers.CustomerServiceManager;
import com.lorlalin.core.features.details.controller.ControllerInteraction;
import com.lorlalin.core.old.fragments.actions.BaseFragmentAction;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.widgets.phlv.DeliveryAddressesView;

/**
 * Alert dialog with an editable text field.
 */
public class EditTextDialogFragmentV2 extends AlertFragment implements TextWatcher, EditTextDialogFragment.Callback, DeliveryAddressesView.OnPostalChoosed {
    /**
     * Keys for the arguments bundle; the values survive fragment recreation, unlike plain fields,
     * and onCreateDialog reads them back.
     */
    private static final String KEY_TITLE = "EditTextDialogFragment.TITLE";
    private static final String KEY_HINT = "EditTextDialogFragment.HINT";
    private static final String KEY_DEFAULT_TEXT = "EditTextDialogFragment.DEFAULT_TEXT";
    private static final String KEY_INPUT_TYPE = "EditTextDialogFragment.INPUT_TYPE";
    private static final String KEY_POSTAL = "EditTextDialogFragment.POSTAL";

    /**
     * Per instance. It is kept in the arguments bundle and read back in onCreateDialog.
     */
    private boolean mPostal = false;
    /**
     * Null until onCreateDialog runs; getText and onPostalChoosed check for null, getEditText does
     * not.
     */
    private EditText mEditText;
    /**
     * Set in onAttach, either from the cards controller of a ControllerInteraction host or by
     * casting the host itself.
     */
    private EditTextDialogFragment2Listener mListener;

    /**
     * mPostal is set on the field and also saved under KEY_POSTAL, so a recreated instance gets
     * the flag back in onCreateDialog. The putString calls below rely on init having given the
     * fragment an arguments bundle.
     */
    public static EditTextDialogFragmentV2 newInstance(String title, String defaultText, String hint,
                                                     String positiveButtonLabel, String negativeButtonLabel, boolean postal) {
        final EditTextDialogFragmentV2 fragment = new EditTextDialogFragmentV2();
        fragment.mPostal = postal;
        init(fragment, null, null);

        fragment.setDisplayCloseIcon(true);
        fragment.setViewId(R.layout.dialog_edit_text);
        fragment.setPositiveButtonText(positiveButtonLabel);
        fragment.setNegativeButtonText(negativeButtonLabel);

        final Bundle args = fragment.getArguments();

        args.putString(KEY_TITLE, title);
        args.putString(KEY_DEFAULT_TEXT, defaultText);
        args.putString(KEY_HINT, hint);
        args.putBoolean(KEY_POSTAL, postal);

        return fragment;
    }

    @Override
    public void onPositiveChosen(EditTextDialogFragment fragment) {
        // Reads this dialog's field but dismisses the fragment passed in. Empty text dismisses it
        // and shows it again instead of reporting a value.
        String amount = getEditText().getText().toString();

        if (!amount.isEmpty()) {
            mListener.updateBalance(Double.valueOf(amount));
            fragment.dismiss();
        } else {
            fragment.dismiss();
            fragment.show(getActivity());
        }
    }

    @Override
    public void onPostalChoosed(String postalCode) {
        // A code can arrive before the dialog view exists; setting the text also triggers
        // afterTextChanged.
        if (mEditText != null) {
            mEditText.setText(postalCode);
        }
    }

    /**
     * Set the input type for the value that is entered in the edit text field.
     * <p/>
     * The value should be one of the <code>InputType.TYPE_*</code> values from {@link android.text.InputType}
     *
     * @param inputType The new input type.
     * @return This instance for continuation.
     * @see android.text.InputType
     * @see android.widget.EditText#setInputType(int)
     */
    public EditTextDialogFragmentV2 setInputType(int inputType) {
        // Only stored here and applied in onCreateDialog, so it must be called before the dialog
        // is built; postal mode then overrides it with a caps text type.
        getArguments().putInt(KEY_INPUT_TYPE, inputType);
        return this;
    }
    public EditText getEditText() {
        return mEditText;
    }

    public String getText() {
        // Returns null rather than an empty string while no dialog has been created.
        return mEditText == null ? null : mEditText.getText().toString();
    }

    public String getDefaultText() {
        return getArguments().getString(KEY_DEFAULT_TEXT);
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Assumes the superclass builds a CustomAlertDialog; the cast fails otherwise.
        final CustomAlertDialog alertDialog = ((CustomAlertDialog) super.onCreateDialog(savedInstanceState));
        final View view = alertDialog.getContentView();
        final Bundle args = getArguments();
        // Restores the flag from the bundle so a recreated fragment stays in postal mode.
        mPostal = args.getBoolean(KEY_POSTAL, false);

        final String title = args.getString(KEY_TITLE, null);
        final LinearLayout editStack = view.findViewById(R.id.edit_text_stack);
        Button payWithStarbucksCardButton = view.findViewById(R.id.btn_pay_with);
        LinearLayout addStarbucsCardLayout = view.findViewById(R.id.add_starbucs_card);
        Button positiveButton = view.findViewById(R.id.dlg_btn_positive);

        // Without a stored card, the positive button is disabled, so no amount can be submitted
        // until a card is added through the add-card entry.
        if (!mListener.provideCustomerManager().getCustomer().hasCardInVaultFlag()) {
            payWithStarbucksCardButton.setVisibility(View.GONE);
            addStarbucsCardLayout.setVisibility(View.VISIBLE);
            positiveButton.setEnabled(false);
        } else {
            payWithStarbucksCardButton.setVisibility(View.VISIBLE);
        }

        payWithStarbucksCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The dialog is dismissed before scanCreditCard is requested.
        addStarbucsCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                mListener.scanCreditCard();
            }
        });

        final TextView lblTitle = view.findViewById(R.id.lbl_title);

        // A null or empty title hides the label completely instead of leaving an empty line.
        if (TextUtils.isEmpty(title)) {
            lblTitle.setVisibility(View.GONE);
        } else {
            lblTitle.setText(title);
        }

        mEditText = editStack.findViewById(R.id.edit_text);
        // Typed characters are limited to digits and '.', so "12.5" can be entered but "-" cannot;
        // a stored KEY_INPUT_TYPE is applied afterwards.
        mEditText.setInputType(InputType.TYPE_NULL);
        mEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        // The watcher is attached before the default text is set, so that setText already fires
        // afterTextChanged.
        mEditText.addTextChangedListener(this);

        // newInstance always puts this key, so the check passes even when the value is null; the
        // cursor is then placed at the end.
        if (args.containsKey(KEY_DEFAULT_TEXT)) {
            mEditText.setText(args.getString(KEY_DEFAULT_TEXT));
            mEditText.setSelection(mEditText.length());
        }
        if (args.containsKey(KEY_HINT)) {
            mEditText.setHint(args.getString(KEY_HINT));
        }
        if (args.containsKey(KEY_INPUT_TYPE)) {
            mEditText.setInputType(args.getInt(KEY_INPUT_TYPE));
        }

        LayoutInflater inflater = getBaseActivity().getLayoutInflater();
        Customer customer = getBaseActivity().getCustomerManager().getCustomer();

        // Postal mode uppercases the default, for example "ab1 2cd" becomes "AB1 2CD", and moves
        // the cursor to the end again.
        if (mPostal) {
            String noEditText = args.getString(KEY_DEFAULT_TEXT);
            if (!TextUtils.isEmpty(noEditText)) {
                mEditText.setText(noEditText.toUpperCase());
                // Move cursor to end of the string
                mEditText.setSelection(mEditText.getText().length());
            }

            // This dialog is passed as the OnPostalChoosed callback, so a picked address comes
            // back through onPostalChoosed.
            DeliveryAddressesView addresesView = new DeliveryAddressesView(inflater, customer, getBaseActivity(), this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Weight 1 lets the address list take the height left in the stack under the text
            // field.
            params.weight = 1;
            params.gravity = Gravity.TOP;

            editStack.addView(addresesView, params);

            ((InputMethodManager)getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mEditText.getWindowToken(), 0);;
        } else {
            // Outside postal mode the field takes focus, so typing can start at once.
            mEditText.requestFocus();
        }

        mEditText.setEnabled(true);

        // Postal mode replaces any earlier input type with capitalised text, then drops focus and
        // hides the keyboard so the address list is not covered.
        if (mPostal) {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            mEditText.clearFocus();
            mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                }
            });

            // Hide soft keyboard
            ((InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editStack.getWindowToken(), 0);
        } else {
            // Outside postal mode the soft keyboard is asked to open together with the window.
            if (null != alertDialog.getWindow()) {
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        }

        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        // Starts from a copy of the current window attributes so that only the width and height
        // change.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int height = size.y;
        // Height is two thirds of the screen height; for a 1920 px tall display, 1920 / 1.5 gives
        // 1280 px.
        lp.height = (int) (height / 1.5);
        alertDialog.getWindow().setAttributes(lp);

        return alertDialog;
    }
    @Override
    public void afterTextChanged(Editable s) {
        // In postal mode every edit, including the default text and picked codes, is passed on to
        // PostalCodeChooserFragment.
        if (mPostal) {
            PostalCodeChooserFragment.setPostalCode(null, mEditText.getText().toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onCancel(EditTextDialogFragment fragment) {
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden through the field's window before the dialog goes away.
        com.lorlalin.core.utils.Utils.hideKeyboard(mEditText);
        super.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A ControllerInteraction host supplies the listener through its cards controller; any
            // other host must implement the interface itself, and a failed cast is thrown again
            // with a message naming the context.
            if (context instanceof ControllerInteraction) {
                mListener = ((ControllerInteraction)context).getCardsController().getEdit2Listener();
            } else {
            mListener = (EditTextDialogFragment2Listener) context;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement EditTextDialogFragment2Listener");
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // A configured action handles every button; the built-in handling below runs only when
        // there is none.
        final BaseFragmentAction action = getAction();
        if (action != null) {
            action.performAction(getBaseActivity(), getTargetFragment(), this, ClickAction.createArgs(whichButton));
        } else {
            switch (whichButton) {
                case Dialog.BUTTON_POSITIVE:
                    String amount = getEditText().getText().toString();


                    // Empty text and exactly "0" are refused by showing the dialog again. "0.0"
                    // passes this test and parses to 0.0, while "1.2.3" fails to parse and also
                    // shows the dialog again. Each of these paths returns early and skips the
                    // final dismiss.
                    if (!amount.isEmpty() && !amount.equals("0")) {
                        Double balance;
                        try {
                            balance = Double.parseDouble(amount);
                        } catch (NumberFormatException e) {
                            dismiss();
                            show(getActivity());
                            return;
                        }
                        mListener.updateBalance(balance);
                        dismiss();
                    } else {
                        dismiss();
                        show(getActivity());
                        return;
                    }
                    break;
                case Dialog.BUTTON_NEGATIVE:
                    // Cancel goes to the target fragment if it implements the listener, otherwise
                    // to the activity if it does, otherwise to nobody.
                    Fragment f = getTargetFragment();
                    if (f instanceof EditTextDialogFragment2Listener) {
                        ((EditTextDialogFragment2Listener) f).onCancel(this);
                    } else {
                        FragmentActivity activity = getActivity();
                        if (activity instanceof EditTextDialogFragment2Listener)
                            ((EditTextDialogFragment2Listener) activity).onCancel(this);
                    }
                    break;
                default:
                    // No custom action, dismiss dialog.
            }
        }
        // Runs on every path except a re-show, including after a custom action.
        dismiss();
    }

    /**
     * Contract for the host. provideCustomerManager supplies the customer for the card check,
     * scanCreditCard is started from the add-card entry, and updateBalance gets the parsed amount.
     */
    public interface EditTextDialogFragment2Listener {
        CustomerServiceManager provideCustomerManager();
        void scanCreditCard();
        void updateBalance(double balance);
        /**
         * Called when the positive button has been clicked.
         *
         * @param fragment The source fragment
         */
        void onPositiveChosen(EditTextDialogFragmentV2 fragment);

        /**
         * Called when the negative button has been clicked.
         *
         * @param fragment The source fragment
         */
        void onCancel(EditTextDialogFragmentV2 fragment);
    }

}
