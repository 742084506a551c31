/*
 * Shows a full-screen, transparent, undimmed dialog holding a single centre-cropped ImageView with
 * a fixed background drawable. The host activity is switched to landscape while the fragment is
 * attached and to portrait when it detaches. A tap closes the dialog, but only once 500 ms have
 * passed since the click listener was created during onCreateDialog.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lorlalin.core.R;
import com.lorlalin.core.core.app.Trackable;

public class ImageDialog extends BaseDialogFragment implements Trackable {
    private static final String KEY_IMAGE_URL = "IMAGE_URL";

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; newInstance
     * passes data through the arguments instead.
     */
    public ImageDialog() {
    }

    public static ImageDialog newInstance(String imageUrl) {
        final ImageDialog dialog = new ImageDialog();
        final Bundle args = new Bundle();
        args.putString(KEY_IMAGE_URL, imageUrl);
        dialog.setArguments(args);
        return dialog;
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        getArguments().getString(KEY_IMAGE_URL);
        final Dialog dialog = new Dialog(getActivity());
        final ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundResource(R.drawable.details_tab_bg);
        imageView.setOnClickListener(new View.OnClickListener() {
            // Captured when the listener is built during onCreateDialog. A tap at 300 ms is
            // ignored, and a tap at 600 ms dismisses.
            private final long creationTime = System.currentTimeMillis();

            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - creationTime > 500) { // Accept only after certain time delay
                    dismiss();
                }
            }
        });

        // Android requires window features to be requested before setContentView is called.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.CENTER);


        dialog.setContentView(imageView, new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Makes the window itself, not only the content, fill the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Always restores portrait, whatever orientation the activity had before attaching.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    @Override
    public String getTrackableName() {
        return "MenuItemFullscreenImage";
    }
}
