/*
 * Shows an alert dialog with a text field that has three optional modes: plain text entry,
 * postal-code entry with a list of delivery addresses, and card-number entry with a length limit.
 * The newInstance factories call init, which stores the title, default text, hint and postal flag
 * in the fragment arguments, and the card flag is stored after that. onCreateDialog reads all
 * these back, so the mode is rebuilt from the arguments each time the dialog is created. In postal
 * mode, the fragment watches its own text and passes each edit to PostalCodeChooserFragment. The
 * address view reports a chosen code through onPostalChoosed. onClick sends the pressed button to
 * an action, a callback, the target fragment, a cards controller or the activity.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.features.details.controller.ControllerInteraction;
import com.lorlalin.core.old.fragments.actions.BaseFragmentAction;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.widgets.phlv.DeliveryAddressesView;

import java.util.Objects;

/**
 * Class responsible for displaying alert dialog that allows entering text.
 */
public class EditTextDialogFragment extends AlertFragment implements TextWatcher, DeliveryAddressesView.OnPostalChoosed {

    private static final String KEY_TITLE = "EditTextDialogFragment.TITLE";
    private static final String KEY_DEFAULT_TEXT = "EditTextDialogFragment.DEFAULT_TEXT";
    private static final String KEY_HINT = "EditTextDialogFragment.HINT";
    private static final String KEY_INPUT_TYPE = "EditTextDialogFragment.INPUT_TYPE";
    /**
     * The postal and card flags are kept in the arguments so that onCreateDialog can restore
     * mPostal and mIsCard from them.
     */
    private static final String KEY_POSTAL = "EditTextDialogFragment.POSTAL";
    private static final String KEY_IS_CARD = "EditTextDialogFragment.IS_CARD";
    protected EditText mEditText;
    private LinearLayout mEditTextStack;
    private TextView mTitleView;
    private Callback mCustomCallback;
    /**
     * mPostal and mIsCard are per instance and restored from the arguments. mIsCard is set only by
     * the seven-argument newInstance, so the six-argument one leaves it false.
     */
    private boolean mPostal;
    private boolean mIsCard;
    private DeliveryAddressesView deliveryAddressesView;
    private FrameLayout mEditTextFrame;
    private EditText mEditText2;

    /**
     * Unlike the base dialog's init, this one does not check for null arguments; it relies on the
     * base init having created the Bundle.
     */
    protected static void init(EditTextDialogFragment fragment, String title, String defaultText, String hint,
                               String positiveButtonText, String negativeButtonText,
                               String neutralButtonText, boolean isPostal) {
        init(fragment, null, null);
        fragment.mPostal = isPostal;
        fragment.setDisplayCloseIcon(false);
        fragment.setViewId(R.layout.dialog_edit_text);
        fragment.setPositiveButtonText(positiveButtonText);
        fragment.setNegativeButtonText(negativeButtonText);
        fragment.setNeutralButtonText(neutralButtonText);
        Bundle args = fragment.getArguments();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_DEFAULT_TEXT, defaultText);
        args.putString(KEY_HINT, hint);
        args.putBoolean(KEY_POSTAL, isPostal);
    }

    /**
     * Returns the instance of EditTextDialogFragment.
     *
     * @param title        DialogFragment title.
     * @param defaultText  Input text.
     * @param hint         Input hint
     * @param postiveText  Positive button text.
     * @param negativeText Negative button text.
     * @param isPostal     Flag if we want a postal code.
     * @return Returns the instance.
     */
    public static EditTextDialogFragment newInstance(String title, String defaultText, String hint,
                                                     String postiveText, String negativeText,
                                                     boolean isPostal) {
        EditTextDialogFragment f = new EditTextDialogFragment();
        f.mPostal = isPostal;
        init(f, title, defaultText, hint, postiveText, negativeText, null, isPostal);
        return f;
    }

    public static EditTextDialogFragment newInstance(String title, String defaultText, String hint,
                                                     String postiveText, String negativeText,
                                                     boolean isPostal, boolean isCard) {
        EditTextDialogFragment f = new EditTextDialogFragment();
        f.mPostal = isPostal;
        f.mIsCard = isCard;
        init(f, title, defaultText, hint, postiveText, negativeText, null, isPostal);
        // This is written after init because init only puts the title, texts and postal flag.
        f.getArguments().putBoolean(KEY_IS_CARD, isCard);
        return f;
    }

    public void setCustomCallback(Callback c) {
        mCustomCallback = c;
    }

    /**
     * Called by the DeliveryAddressesView created in postal mode; it does nothing if the dialog
     * views have not been built yet.
     */
    @Override
    public void onPostalChoosed(String postalCode) {
        if (mEditText != null) {
            mEditText.setText(postalCode);
        }
    }

    public String getPositiveButtonText() {
        // setPositiveButtonText in init keeps the text in this instance's arguments.
        return getArguments().getString(KEY_POSITIVE_BTN_LBL);
    }

    public String getTitle() {
        if (mTitleView != null) {
            return mTitleView.getText().toString();
        } else {
            return "";
        }
    }



    /**
     * Method that sets the text inputType.
     *
     * @param inputType Constant indicating the inputType.
     */
    public EditTextDialogFragment setInputType(int inputType) {
        // Must be called before onCreateDialog, and in postal mode the value is replaced later by
        // a capital-letters text type.
        getArguments().putInt(KEY_INPUT_TYPE, inputType);
        return this;
    }

    protected FrameLayout getEditTextFrame() {
        return mEditTextFrame;
    }

    protected LinearLayout getEditTextStack() {
        return mEditTextStack;
    }

    /**
     * Returns Edit text instance
     *
     * @return Edit text instance
     */
    public EditText getEditText() {
        return mEditText;
    }


    protected EditText getEditText2() {
        return mEditText2;
    }

    /**
     * Returns the user's input.
     *
     * @return The user's input.
     */
    public String getText() {
        return mEditText == null ? "" : mEditText.getText().toString();
    }

    /**
     * Returns whatever init stored, which may be null if the caller passed null.
     */
    public String getDefaultText() {
        return getArguments().getString(KEY_DEFAULT_TEXT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CustomAlertDialog dialog = (CustomAlertDialog) super.onCreateDialog(savedInstanceState);
        View view = dialog.getContentView();
        LayoutInflater inflater;
        Bundle args = getArguments();
        String title = args.getString(KEY_TITLE, null);
        // A missing key reads as false, so a fragment made by the six-argument newInstance is
        // never in card mode.
        mPostal = args.getBoolean(KEY_POSTAL);
        mIsCard = args.getBoolean(KEY_IS_CARD);
        mEditTextFrame = view.findViewById(R.id.edit_text_frame);
        mEditTextStack = view.findViewById(R.id.edit_text_stack);
        mTitleView = view.findViewById(R.id.lbl_title);

        if (TextUtils.isEmpty(title)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setText(title);
        }


        mEditText = mEditTextStack.findViewById(R.id.edit_text);
        // Both text watchers are added before the default text is set, so setting that text
        // already runs afterTextChanged and the card formatter once.
        mEditText.addTextChangedListener(this);

        if (mIsCard) {
            // The card length limit is the hint's length, or 30 when there is no hint; for example
            // the hint "0000 0000 0000 0000" gives a limit of 19.
            int length = (args.getString(KEY_HINT) != null && !args.getString(KEY_HINT).isEmpty()) ? args.getString(KEY_HINT).length() : 30;
            mEditText.addTextChangedListener(new FourDigitCardFormatWatcher(length));
        }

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

        // requireNonNull throws if the fragment is not attached to an activity, so the dialog can
        // only be built while it is attached.
        inflater = Objects.requireNonNull(getActivity()).getLayoutInflater();
        if (mPostal) {
            Customer customer = getBaseActivity().getCustomerManager().getCustomer();
            String defaultText = args.getString(KEY_DEFAULT_TEXT);

            // In postal mode, a non-empty default text is set again in upper case with the cursor
            // at the end, which runs the postal watcher again.
            if (!TextUtils.isEmpty(defaultText)) {
                mEditText.setText(defaultText.toUpperCase());
                mEditText.setSelection(mEditText.getText().length());
            }

            // The address list is added to the same stack as the field and takes the remaining
            // space through its weight of 1; this fragment is the listener that receives a chosen
            // code.
            deliveryAddressesView = new DeliveryAddressesView(inflater, customer, getBaseActivity(), this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1.0f;
            params.gravity = Gravity.TOP;
            mEditTextStack.addView(deliveryAddressesView, params);

            InputMethodManager imm = (InputMethodManager) getBaseActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard stays hidden in postal mode, and the field is not given focus there.
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        } else {
            mEditText.requestFocus();
        }

        mEditText.setEnabled(true);
        mEditText2 = mEditTextStack.findViewById(R.id.edit_text2);
        if (mPostal) {
            // Sets text with capital characters, replacing any input type from the arguments.
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            mEditText.clearFocus();
            mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {

                }
            });

            InputMethodManager imm = (InputMethodManager) getBaseActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden a second time, now using the stack's window token, after the
            // field has been unfocused.
            imm.hideSoftInputFromWindow(mEditTextStack.getWindowToken(), 0);
        } else {
            // Outside postal mode the keyboard is shown straight away; getWindow is not checked
            // for null here.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        // Sets the window height to two thirds of the display height, for example 2400 px gives
        // 1600 px.
        wmlp.height = (int) (height / 1.5);
        dialog.getWindow().setAttributes(wmlp);

        return dialog;
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden while the field still exists, before the base class closes the
        // dialog.
        Utils.hideKeyboard(mEditText);
        super.dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseFragmentAction action = getAction();
        if (action != null) {
            action.performAction(getBaseActivity(), getTargetFragment(), this, ClickAction.createArgs(which));
        } else {

            switch (which) {
                case Dialog.BUTTON_NEGATIVE:
                    Fragment i = getTargetFragment();
                    // A custom callback comes first and the method returns, so the dialog stays
                    // open unless the callback closes it.
                    if (mCustomCallback != null) {
                        mCustomCallback.onCancel(this);
                        return;
                    } else if (i instanceof Callback) {
                        ((Callback) i).onCancel(this);
                    } else {
                        FragmentActivity a = getActivity();
                        if (a instanceof Callback) {
                            ((Callback) a).onCancel(this);
                        }
                    }
                    break;

                case Dialog.BUTTON_POSITIVE:
                    // Only set in postal mode; the default delivery address is applied before any
                    // listener is told about the press.
                    if (deliveryAddressesView != null) {
                        deliveryAddressesView.setDefaultDeliveryAddress();
                    }

                    // For the positive button the target fragment comes first, then the custom
                    // callback, then an activity that implements ControllerInteraction, and last
                    // an activity that implements Callback.
                    i = getTargetFragment();
                    if (i instanceof Callback) {
                        ((Callback) i).onPositiveChosen(this);
                    } else {
                        FragmentActivity a = getActivity();
                        if (mCustomCallback != null) {
                            mCustomCallback.onPositiveChosen(this);
                            return;
                        } else if (getActivity() instanceof ControllerInteraction) {
                            ((ControllerInteraction) getActivity()).getCardsController().onPositiveChosen(this);
                            return;
                        } else if (a instanceof Callback) {
                            ((Callback) a).onPositiveChosen(this);
                        }
                    }
                    break;
            }

        }
        // Reached after an action runs, after the target fragment or the activity Callback handles
        // the press, or after any other button id such as neutral.
        dismiss();
    }


    /**
     * Interface used for callback from dialog.
     */
    public interface Callback {
        /**
         * Method to be called when the user presses the positive button.
         *
         * @param f The current dialog fragment.
         */
        void onPositiveChosen(EditTextDialogFragment f);

        /**
         * Method to be called when the user presses the negative button.
         *
         * @param f The current dialog fragment.
         */
        void onCancel(EditTextDialogFragment f);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit in postal mode, including text set by code or by onPostalChoosed, is passed
        // straight on to PostalCodeChooserFragment.
        if (mPostal) {
            PostalCodeChooserFragment.setPostalCode(null, mEditText.getText().toString());
        }
    }

    /**
     * Limits card-number entry to the length given to the constructor.
     */
    public static class FourDigitCardFormatWatcher implements TextWatcher {

        private static final char space = ' ';

        private final int mFormat;

        public FourDigitCardFormatWatcher(int format) {
            mFormat = format;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Trim to the maximum length and remove a trailing spacing char
            if (s.length() > mFormat) {
                s.delete(mFormat, s.length());
            }
            if (s.length() > 0 && (s.length() % (mFormat + 1)) == 0) {
                final char c = s.charAt(s.length() - 1);
                if (space == c) {
                    s.delete(s.length() - 1, s.length());
                }
            }

            // Insert char where needed.
            if (s.length() > 0 && (s.length() % (mFormat + 1)) == 0) {
                if (TextUtils.split(s.toString(), String.valueOf(space)).length <= 3) {
                    s.insert(s.length() - 1, String.valueOf(space));
                }
            }
        }
    }
}
