/*
 * Builds a centered, title-less confirmation dialog from the arguments that newInstance stores, so
 * the same values come back when the fragment is recreated. With isRemoveIcon true, the layout's
 * own icon and both buttons stay as they are. With it false, the red icon is swapped for the
 * yellow one, the single button is relabelled and the remove-all button is hidden. Each button
 * first dismisses the dialog and then notifies the Callback, with pos passed back to
 * onRemoveClick.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.lorlalin.core.R;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.utils.ui.widgets.Button;
import com.lorlalin.core.utils.ui.widgets.TextView;

public class RemoveAlertFragment extends BaseDialogFragment implements Consts {

    // For customized Alert Dialog
    private static final String KEY_MESSAGE_TEXT = "MESSAGE_TEXT";
    private static final String KEY_IS_REMOVE_ICON = "IS_REMOVE_ICON";
    private static final String KEY_ITEM = "item";

    /**
     * Implemented by the hosting activity or by the target fragment; if neither implements it, a
     * button press only closes the dialog.
     */
    public interface Callback {
        void onRemoveClick(RemoveAlertFragment alertDialog, int pos);

        void onRemoveAllClick(RemoveAlertFragment alertDialog);
    }

    /**
     * Use this instead of the constructor: values travel in the arguments Bundle, which Android
     * keeps when it recreates the fragment, whereas fields would be lost.
     */
    public static RemoveAlertFragment newInstance(String messageText, boolean isRemoveIcon, int pos) {
        final RemoveAlertFragment alertDialog = new RemoveAlertFragment();

        final Bundle args = new Bundle();
        args.putString(KEY_MESSAGE_TEXT, messageText);
        args.putBoolean(KEY_IS_REMOVE_ICON, isRemoveIcon);
        args.putInt(KEY_ITEM, pos);
        alertDialog.setArguments(args);

        return alertDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String messageText = getArguments().getString(KEY_MESSAGE_TEXT);
        final boolean isRemoveIcon = getArguments().getBoolean(KEY_IS_REMOVE_ICON);
        // Captured as a final local so the remove listener below can hand the same position back
        // to the callback.
        final int pos = getArguments().getInt(KEY_ITEM);

        final Dialog alertDialog = new Dialog(getActivity());

        // A null root is passed because the view becomes the dialog's content view; the annotation
        // only silences the lint warning about it.
        @SuppressLint("InflateParams") final View alertDialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_remove_alert, null);
        ((TextView) alertDialogView.findViewById(R.id.text)).setText(messageText);
        final Button btnRemove = alertDialogView.findViewById(R.id.btn_remove);
        final Button btnRemoveAll = alertDialogView.findViewById(R.id.btn_remove_all);
        // The remove-all listener is attached only in remove mode, since in the other mode that
        // button is hidden.
        if (!isRemoveIcon) {
            alertDialogView.findViewById(R.id.alert_icon_red).setVisibility(View.GONE);
            alertDialogView.findViewById(R.id.alert_icon_yellow).setVisibility(View.VISIBLE);
            btnRemove.setText(getResources().getString(R.string.dialog_updatee_btn));
            btnRemoveAll.setVisibility(View.GONE);
        } else {
            btnRemoveAll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dismiss();

                    // The activity is checked before the target fragment, so when both implement
                    // Callback only the activity is told.
                    if (getBaseActivity() instanceof RemoveAlertFragment.Callback) {
                        ((RemoveAlertFragment.Callback) getBaseActivity()).onRemoveAllClick(RemoveAlertFragment.this);
                    } else if (getTargetFragment() instanceof RemoveAlertFragment.Callback) {
                        ((RemoveAlertFragment.Callback) getTargetFragment()).onRemoveAllClick(RemoveAlertFragment.this);
                    }
                }
            });
        }

        btnRemove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
                if (getBaseActivity() instanceof Callback) {
                    ((Callback) getBaseActivity()).onRemoveClick(RemoveAlertFragment.this, pos);
                } else if (getTargetFragment() instanceof Callback) {
                    ((Callback) getTargetFragment()).onRemoveClick(RemoveAlertFragment.this, pos);
                }
            }
        });

        // The no-title feature must be requested before setContentView, otherwise Android throws.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.setContentView(alertDialogView);
        // Back-press or outside-touch cancels go to this fragment's own cancel listener, not to
        // Callback.
        alertDialog.setOnCancelListener(this);

        return alertDialog;
    }
}
