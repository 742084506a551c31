/*
 * Shows an alert dialog with one text field, an optional title and a hint, and reports which
 * button was pressed. newInstance or a subclass calls init, which stores the title, default text
 * and hint in the fragment arguments. setInputType can add an input type there, but only before
 * onCreateDialog, because the arguments are read only at that point. onCreateDialog fills the
 * views of R.layout.dialog_edit_text from those arguments and sizes the window. onClick passes
 * each press to an attached action, a custom Callback, the target fragment or the host activity,
 * and those listeners read the entry through getText or getEditText.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorlalin.core.R;
import com.lorlalin.core.old.fragments.actions.BaseFragmentAction;
import com.lorlalin.core.utils.Utils;

/**
 * Class responsible for displaying alert dialog that allows entering text.
 */
public class EditTextBaseDialogFragment extends AlertFragment {

    /**
     * Argument keys for the values that onCreateDialog reads back; EditTextDialogFragment uses the
     * same key strings.
     */
    private static final String KEY_TITLE = "EditTextDialogFragment.TITLE";
    private static final String KEY_DEFAULT_TEXT = "EditTextDialogFragment.DEFAULT_TEXT";
    private static final String KEY_HINT = "EditTextDialogFragment.HINT";
    private static final String KEY_INPUT_TYPE = "EditTextDialogFragment.INPUT_TYPE";
    protected EditText mEditText;
    private LinearLayout mEditTextStack;
    private TextView mTitleView;
    private Callback mCustomCallback;

    /**
     * The base init is called first, which makes the arguments Bundle that the puts below write
     * to; the button texts are also passed on to the base class here.
     */
    protected static void init(@NonNull EditTextBaseDialogFragment fragment, String title, String defaultText,
                               String hint, String positiveButtonText, String negativeButtonText,
                               String neutralButtonText) {
        init(fragment, null, null);
        fragment.setDisplayCloseIcon(false);
        fragment.setViewId(R.layout.dialog_edit_text);
        fragment.setPositiveButtonText(positiveButtonText);
        fragment.setNegativeButtonText(negativeButtonText);
        fragment.setNeutralButtonText(neutralButtonText);
        // If the arguments are null, the title, default text and hint are dropped, and
        // onCreateDialog then shows no title and an empty field.
        Bundle args = fragment.getArguments();
        if (args != null) {
            args.putString(KEY_TITLE, title);
            args.putString(KEY_DEFAULT_TEXT, defaultText);
            args.putString(KEY_HINT, hint);
        }
    }

    /**
     * Returns the instance of EditTextBaseDialogFragment.
     *
     * @param title        DialogFragment title.
     * @param defaultText  Input text.
     * @param hint         Input hint
     * @param postiveText  Positive button text.
     * @param negativeText Negative button text.
     * @return Returns the instance.
     */
    public static EditTextBaseDialogFragment newInstance(String title, String defaultText, String hint,
                                                         String postiveText, String negativeText) {
        EditTextBaseDialogFragment f = new EditTextBaseDialogFragment();
        EditTextBaseDialogFragment.init(f, title, defaultText, hint, postiveText, negativeText, null);
        return f;
    }

    public String getPositiveButtonText() {
        // setPositiveButtonText in init keeps the text in this instance's arguments.
        return getArguments().getString(KEY_POSITIVE_BTN_LBL);
    }

    /**
     * Returns an empty string until onCreateDialog has looked up the title view, and after that
     * whatever text the view holds.
     */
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
    public EditTextBaseDialogFragment setInputType(int inputType) {
        // Writes into the same arguments that onCreateDialog reads, so a call made after the
        // dialog is built only takes effect if the dialog is built again.
        if (getArguments() != null) {
            getArguments().putInt(KEY_INPUT_TYPE, inputType);
        }
        return this;
    }

    public void setCustomCallback(Callback c) {
        mCustomCallback = c;
    }

    /**
     * Returns Edit text instance
     *
     * @return Edit text instance
     */
    public EditText getEditText() {
        return mEditText;
    }


    /**
     * Returns the user's input.
     *
     * @return The user's input.
     */
    public String getText() {
        // Returns an empty string before onCreateDialog has run, so callers always get a string
        // and never null.
        return mEditText == null ? "" : mEditText.getText().toString();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast needs the base class to return a CustomAlertDialog whose content view is the
        // layout set in init.
        CustomAlertDialog dialog =  (CustomAlertDialog) super.onCreateDialog(savedInstanceState);
        View view = dialog.getContentView();
        Bundle args = getArguments();
        String title = null;
        mEditTextStack = view.findViewById(R.id.edit_text_stack);
        mTitleView = view.findViewById(R.id.lbl_title);
        // The field is looked up inside the stack container rather than in the whole view.
        mEditText = mEditTextStack.findViewById(R.id.edit_text);

        if (args != null) {
            title = args.getString(KEY_TITLE, null);
            // containsKey is true even when init stored a null default text; the cursor is then
            // placed after the last character so the user types at the end.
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
        }

        // A null or empty title hides the label completely instead of leaving an empty line.
        if (TextUtils.isEmpty(title)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setText(title);
        }
        mEditText.requestFocus();
        mEditText.setEnabled(true);

        // Window settings are skipped when there is no window or the fragment is not attached to
        // an activity.
        Window window = dialog.getWindow();
        if (window != null && getActivity() != null) {
            // Asks for the soft keyboard to be shown as soon as the dialog appears, to go with the
            // focus request above.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            wmlp.copyFrom(window.getAttributes());
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int height = size.y;
            // Sets the window height to two thirds of the display height, for example 1920 px
            // gives (int)(1920 / 1.5) = 1280 px; the width wraps the content.
            wmlp.height = (int) (height / 1.5);
            window.setAttributes(wmlp);
        }
        return dialog;
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden while the EditText still exists, before the base class takes the
        // dialog down.
        Utils.hideKeyboard(mEditText);
        super.dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // When an action is attached, it gets every button press and none of the Callback lookups
        // below run.
        BaseFragmentAction action = getAction();
        if (action != null) {
            action.performAction(getBaseActivity(), getTargetFragment(), this, ClickAction.createArgs(which));
        } else {

            switch (which) {
                case Dialog.BUTTON_NEGATIVE:
                    Fragment i = getTargetFragment();
                    // A custom callback comes first here and the method returns, so dismiss is not
                    // called and the dialog stays open unless the callback closes it.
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
                    i = getTargetFragment();
                    // For the positive button the target fragment is checked before the custom
                    // callback, which is the reverse of the negative branch.
                    if (i instanceof Callback) {
                        ((Callback) i).onPositiveChosen(this);
                    } else {
                        FragmentActivity a = getActivity();
                        if (mCustomCallback != null) {
                            mCustomCallback.onPositiveChosen(this);
                            // Returning here also skips dismiss, the same as the custom-callback
                            // case on the negative button.
                            return;
                        } else if (a instanceof Callback) {
                            ((Callback) a).onPositiveChosen(this);
                        }
                    }
                    break;
            }

        }
        // Reached after an action runs, after a press handled by the target fragment or the
        // activity, or after any other button id such as neutral.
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
        void onPositiveChosen(EditTextBaseDialogFragment f);

        /**
         * Method to be called when the user presses the negative button.
         *
         * @param f The current dialog fragment.
         */
        void onCancel(EditTextBaseDialogFragment f);
    }

}
