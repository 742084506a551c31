/*
 * Shows a centered, untitled dialog where the user types a message to post to a social network
 * named in the arguments. newInstance stores the network type and display name in the arguments,
 * and onCreateDialog inflates the layout and wires the cancel and send labels. Each outcome is
 * reported through OnPostClickListener, looked up first on the target fragment and otherwise on
 * the hosting activity. The stored type is passed back so one listener can tell requests apart. If
 * neither implements the interface, the result is dropped.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorlalin.core.R;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.utils.Utils;

public class PostDialogFragment extends BaseDialogFragment implements Consts {
    /**
     * Values for the type argument; they are not interpreted here, only echoed back to the
     * listener as type.
     */
    public static final int SOCIAL_FB = 0x01;
    public static final int SOCIAL_TW = 0x02;

    private static final String KEY_SOCIAL_TYPE = "SOCIAL_TYPE";
    private static final String KEY_SOCIAL_NAME = "SOCIAL_NAME";

    private EditText mEditText;

    public static PostDialogFragment newInstance(int type, String socialName) {
        PostDialogFragment dialog = new PostDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_SOCIAL_TYPE, type);
        args.putString(KEY_SOCIAL_NAME, socialName);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Returns null until onCreateDialog has inflated the field.
     */
    public String getText() {
        return mEditText == null ? null : mEditText.getText().toString();
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String socialName = getArguments().getString(KEY_SOCIAL_NAME);

        final Dialog dialog = new Dialog(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.post_layout, null);
        TextView cancell = (TextView) view.findViewById(R.id.post_cancel_tv);
        TextView socialNameTV = (TextView) view.findViewById(R.id.post_social_name_tv);
        TextView sendTV = (TextView) view.findViewById(R.id.post_send_tv);
        mEditText = (EditText) view.findViewById(R.id.post_sends_et);

        socialNameTV.setText(socialName);

        cancell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before the dialog and its field go away.
                Utils.hideKeyboard(mEditText);
                dialog.dismiss();
                notifyCanceled();
            }
        });

        sendTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty text is rejected; a message made only of spaces still
                // passes and is sent.
                if (!mEditText.getText().toString().equalsIgnoreCase("")){
                    Utils.hideKeyboard(mEditText);
                    dialog.dismiss();
                    notifyPostClick();
                }
            }
        });

        // The title feature has to be requested before setContentView; the transparent background
        // leaves the layout's own shape visible.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        notifyCanceled();
    }

    private void notifyCanceled() {
        int action = getArguments().getInt(KEY_SOCIAL_TYPE);
        Fragment target = getTargetFragment();
        if (target instanceof OnPostClickListener) {
            ((OnPostClickListener)target).onCanceled(this, action);
        } else {
            FragmentActivity activity = getActivity();
            if (activity instanceof OnPostClickListener) {
                ((OnPostClickListener)activity).onCanceled(this, action);
            }
        }
    }

    private void notifyPostClick() {
        int action = getArguments().getInt(KEY_SOCIAL_TYPE);
        Fragment target = getTargetFragment();
        if (target instanceof OnPostClickListener) {
            ((OnPostClickListener)target).onPostClick(this, action, mEditText.getText().toString());
        } else {
            FragmentActivity activity = getActivity();
            if (activity instanceof OnPostClickListener) {
                ((OnPostClickListener)activity).onPostClick(this, action, mEditText.getText().toString());
            }
        }
    }

    /**
     * Implemented by the target fragment or the activity to receive results; type is the value
     * given to newInstance.
     */
    public interface OnPostClickListener {
        void onCanceled(PostDialogFragment dialog, int type);
        void onPostClick(PostDialogFragment dialog, int type, String msg);
    }
}
