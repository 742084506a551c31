/*
 * Shows a yes/no alert with styled positive and negative buttons and reports the choice to a
 * Callback. A listener set through setListener takes the positive answer. Otherwise both answers
 * go to the target fragment if it implements Callback, else to the activity.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorlalin.core.R;
import com.lorlalin.core.core.app.Consts;

public class QuestionAlertFragment extends AlertFragment implements Consts {

    /**
     * Held only in this field, not in the arguments.
     */
    private Callback listener;

    public static QuestionAlertFragment newInstance(String text, String yesText, String noText) {
        return newInstance(text, yesText, noText, 0);
    }

    public static QuestionAlertFragment newInstance(String msg, String btnPositiveText, String
            btnNegativeText, int accentColor) {
        QuestionAlertFragment f = new QuestionAlertFragment();
        init(f, null, msg);
        f.setPositiveButtonText(btnPositiveText);
        f.setNegativeButtonText(btnNegativeText);
        f.setNegativeButtonBackground(R.drawable.alert_negative_button);
        f.setPositiveButtonBackground(R.drawable.alert_positive_button);

        // An accent color of 0 leaves the accent color unset.
        if (accentColor != 0) {
            f.setAccentColor(accentColor);
        }
        f.setDisplayCloseIcon(false);
        return f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE: {
                // Negative answers never go to the listener, only to the target fragment or the
                // activity.
                Fragment target = getTargetFragment();
                if (target instanceof Callback) {
                    ((Callback) target).onCancel(this);
                } else {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof Callback) {
                        ((Callback) activity).onCancel(this);
                    }
                }
                break;
            }
            case DialogInterface.BUTTON_POSITIVE: {
                // With a listener set, the method returns here and skips super.onClick, so the
                // superclass handling of the click never runs in this case.
                if (listener != null) {
                    listener.onPositiveChosen(QuestionAlertFragment.this);
                    return;
                } else {
                    Fragment target = getTargetFragment();
                    if (target instanceof Callback) {
                        ((Callback) target).onPositiveChosen(this);
                    } else {
                        FragmentActivity activity = getActivity();
                        if (activity instanceof Callback) {
                            ((Callback) activity).onPositiveChosen(this);
                        }
                    }
                    break;
                }
            }
        }

        // Reached for the negative answer, for a positive answer without a listener, and for any
        // other button value.
        super.onClick(dialog, which);
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public interface Callback {
        public void onPositiveChosen(QuestionAlertFragment dialog);

        public void onCancel(QuestionAlertFragment dialog);
    }
}
