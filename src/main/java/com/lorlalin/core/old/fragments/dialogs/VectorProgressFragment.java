/*
 * Shows a centered, untitled dialog holding a spinner image; whether it can be cancelled and its
 * accent colour are set through the arguments bundle. The shorter factories all feed the
 * two-argument newInstance, defaulting to colour 0 and not cancelable. The spinner starts in an
 * OnShowListener, once the window is on screen, and a cancel is routed to this fragment as the
 * OnCancelListener.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.lorlalin.core.R;
import com.lorlalin.core.utils.Utils;

/**
 * This class provides {@link Dialog} with spinner indicating progress.
 */
public class VectorProgressFragment extends BaseProgressFragment {

    /**
     * Read in onCreateDialog to decide whether a back press can cancel the dialog.
     */
    private static final String KEY_CANCELABLE = "CANCELABLE";

    private static final String KEY_COLOR = "COLOR";

    public static VectorProgressFragment newInstance(int color) {
        return newInstance(color, false);
    }

    public static VectorProgressFragment newInstance() {
        return newInstance(0, false);
    }

    public static VectorProgressFragment newInstance(boolean isCancelable) {
        return newInstance(0, isCancelable);
    }

    public static VectorProgressFragment newInstance(int accentColor, boolean isCancelable) {
        VectorProgressFragment instance = new VectorProgressFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(KEY_CANCELABLE, isCancelable);
        arguments.putInt(KEY_COLOR, accentColor);
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        Dialog progressDialog = new Dialog(getActivity());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View loadingAnimationView = inflater.inflate(R.layout.vector_custom_loading_anim, null);
        final ImageView imageView = (ImageView) loadingAnimationView.findViewById(R.id.view);

        // An accent colour of zero falls back to the mgn_primary colour resource.
        final int color = mAccentColor != 0 ? mAccentColor : ContextCompat.getColor(getContext(), R.color.mgn_primary);
        progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Runs only after the dialog is showing, so the image view is attached to a window
                // when the spinner starts.
                customLoadingAnim(imageView, 0, color);
            }
        });

        progressDialog.setContentView(loadingAnimationView);
        progressDialog.setCancelable(arguments.getBoolean(KEY_CANCELABLE));
        // Touches outside never cancel the dialog, even when KEY_CANCELABLE is true.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(this);
        return progressDialog;
    }

    @Override
    protected void customLoadingAnim(ImageView view, int baseColor, int color) {
        // The spinner is drawn by Utils.showSpinner from the view and context alone.
        Utils.showSpinner(view, getContext());
    }
}
