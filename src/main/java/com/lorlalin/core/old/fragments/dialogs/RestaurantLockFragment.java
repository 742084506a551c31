/*
 * Reuses EditTextDialogFragment's dialog to ask for a numeric ID and a table number in two fields.
 * The fields are bound in onCreateDialog, so getID and getTableNum work only after the dialog has
 * been created. The positive button passes through to the base handler only once both fields hold
 * text.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ellaza.asyncrequest.util.CommonUtils;
import com.lorlalin.core.R;

public class RestaurantLockFragment extends EditTextDialogFragment {
    private EditText mIDTxt;
    private EditText mTableNumTxt;

    public static RestaurantLockFragment newInstance(Resources resources) {
        RestaurantLockFragment fragment = new RestaurantLockFragment();
        // Texts are resolved from the caller's Resources because the new fragment is not yet
        // attached and has no context of its own.
        init(fragment, resources.getString(R.string.msg_lock_restaurant), null, resources.getString(R.string.label_id), resources.getString(R.string.ok), resources.getString(R.string.no_thanks), null, false);
        fragment.setDisplayCloseIcon(true);
        return fragment;
    }

    public String getID() {
        // Reads what the user typed, mapping a null result to an empty string so callers can test
        // it with isEmpty.
        return CommonUtils.defaultIfNull(mIDTxt.getText().toString(), "");
    }

    public String getTableNum() {
        return CommonUtils.defaultIfNull(mTableNumTxt.getText().toString(), "");
    }

    @Override
    public String getDefaultText() {
        // A null default becomes "", so the base dialog always receives a non-null prefill.
        String defText = super.getDefaultText();
        return defText == null ? "" : defText;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The base class creates the views first; the two fields exist only after this call.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        mIDTxt = getEditText();
        mIDTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
        mTableNumTxt = getEditText2();
        // The second field is switched on and configured here for the table number.
        mTableNumTxt.setVisibility(View.VISIBLE);
        mTableNumTxt.setHint(R.string.label_table_num);
        mTableNumTxt.setInputType(InputType.TYPE_CLASS_TEXT);


        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button is gated; other buttons go straight to the base handler.
        // Example: ID "12" with an empty table number returns early, so super.onClick is never
        // reached.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // prevent the dialog from being closed when positive button is pressed
            if (TextUtils.isEmpty(getID()) || TextUtils.isEmpty(getTableNum())) {
                return;
            }
        }
        super.onClick(dialog, which);
    }
}
