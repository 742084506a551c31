/*
 * Shows a modal loading dialog that animates a sequence of twelve tinted drawable frames on a
 * transparent window. The newInstance variants store whether it is cancelable and a color in the
 * arguments, with false and 0 as defaults. When the dialog is shown, customLoadingAnim starts at
 * frame 0 and each frame's short fade starts the next one. The loop therefore runs through
 * listener callbacks instead of a repeating animator.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.lorlalin.core.R;

public class ProgressFragment extends BaseProgressFragment {
    private static final String KEY_CANCELABLE = "CANCELABLE";
    private static final String KEY_COLOR = "COLOR";

    public static ProgressFragment newInstance(int color, boolean cancelable) {
        ProgressFragment f = new ProgressFragment();
        Bundle arg = new Bundle();
        arg.putBoolean(KEY_CANCELABLE, cancelable);
        arg.putInt(KEY_COLOR, color);

        f.setArguments(arg);
        return f;
    }

    public static ProgressFragment newInstance(int color) {
        return newInstance(color, false);
    }

    public static ProgressFragment newInstance() {
        return newInstance(0);
    }

    public static ProgressFragment newInstance(boolean cancelable) {
        return newInstance(0, cancelable);
    }

    /**
     * numImg must be a valid index of imgId; each call shows one frame and, when its animation
     * ends, calls itself with the next index.
     */
    @Override
    protected void customLoadingAnim(final ImageView img, final int numImg,
                                     final int color) {
        final int[] imgId = new int[]{R.drawable.first_1,
                R.drawable.first_2, R.drawable.first_3,
                R.drawable.first_4, R.drawable.second_1,
                R.drawable.second_2, R.drawable.second_3,
                R.drawable.second_4, R.drawable.third_1,
                R.drawable.third_2, R.drawable.third_3,
                R.drawable.third_4};

        img.setImageResource(imgId[numImg]);
        // The drawable is mutated before tinting so the color filter does not change other users
        // of the same drawable resource.
        img.getDrawable().mutate();
        img.getDrawable().setColorFilter(
                new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

        if (!"".equals("mock")) {
            // Each frame fades from 0.95 to full alpha in 90 ms, so a full pass of twelve frames
            // takes about 1080 ms.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(img, "alpha",
                    new float[]{0.95f, 1f});
            alpha.setDuration(90);
            alpha.setRepeatCount(0);
            alpha.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Advance to the next frame, restarting from the first while the dialog is shown
                    if (imgId.length == (numImg + 1)) {
                        // At the last frame, index 11, the restart happens only while the dialog
                        // is showing, so the chain stops on its own after dismissal.
                        if (getDialog() != null && getDialog()
                                .isShowing()) {
                            customLoadingAnim(img, 0, color);
                        }
                    } else {
                        customLoadingAnim(img, numImg + 1, color);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });

            alpha.start();
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arg = getArguments();

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setGravity(Gravity.CENTER);

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.custom_loading_anim, null);
        final ImageView img = (ImageView) v.findViewById(R.id.view);

        // A nonzero mAccentColor wins; otherwise the mgn_accent color resource is used.
        final int color = mAccentColor != 0 ? mAccentColor : ContextCompat.getColor(getContext(),
                R.color.mgn_accent);
        // Starting on show means the first pass runs while isShowing is true, which the restart
        // check needs.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                customLoadingAnim(img, 0, color);
            }
        });

        dialog.setContentView(v);

        // Back-key cancellation follows the argument, but outside touches never cancel;
        // cancellation is delivered to this fragment as the listener.
        dialog.setCancelable(arg.getBoolean(KEY_CANCELABLE));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(this);

        return dialog;
    }
}
