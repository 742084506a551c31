/*
 * Shows a survey dialog with up to four rating options taken from Parcelable arguments. When one
 * is tapped, it animates the choice and a thank-you text, dismisses itself and reports the chosen
 * rating id. newInstance stores the ratings in the arguments bundle, onCreateDialog reads them
 * back and binds each to a child of the grid layout, and the click handler locks out further
 * clicks and cancelling. Results go to the target fragment if it implements Callback, otherwise to
 * the activity if it does, each after a Handler delay; cancelling is reported the same way.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CustomerSurveyRating;
import com.lorlalin.core.core.app.Trackable;

import java.util.ArrayList;
import java.util.List;

public class CustomerSurveyDialog extends BaseDialogFragment implements Trackable {

    /**
     * Bundle key shared by newInstance and onCreateDialog.
     */
    private static String KEY_RATINGS = "RATINGS";

    public interface Callback {
        void onRatingChosen (int ratingId);
        void onCancel(CustomerSurveyDialog dialog);
    }

    /**
     * Every element must be a CustomerSurveyRating, since onCreateDialog casts each shown element
     * to that type.
     */
    public static CustomerSurveyDialog newInstance(Parcelable[] ratings) {
        CustomerSurveyDialog dialog = new CustomerSurveyDialog();
        Bundle args = new Bundle();
        args.putParcelableArray(KEY_RATINGS, ratings);

        dialog.setArguments(args);

        return dialog;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires the arguments set by newInstance; the ratings array in them is read back below.
        Bundle args = getArguments();
        final Dialog dialog = new Dialog(getActivity());
        LayoutInflater inflator = getActivity().getLayoutInflater();
        final Parcelable[] ratings = args.getParcelableArray(KEY_RATINGS);

        View view = inflator.inflate(R.layout.dialog_customer_survey, null);
        final TextView thanks = (TextView) view.findViewById (R.id.msg_thank_you);

        // At most four rating options are shown
        int count = ratings.length > 4 ? 4 : ratings.length;

        // Holds every bound option so a click can animate and unhook all of them together.
        final List<View> options = new ArrayList<>(4);
        for ( int i = 0; i < count; i++ ) {
            final CustomerSurveyRating rating = (CustomerSurveyRating)ratings[i];
            // Option i is the i-th child of grid_layout, so the layout needs at least count
            // children. Each option's second child shows the rating name.
            final LinearLayout option = (LinearLayout) ((LinearLayout) view.findViewById(R.id.grid_layout)).getChildAt(i);
            options.add(option);
            ((TextView) option.getChildAt(1)).setText(rating.getName());
            option.setOnClickListener ( new View.OnClickListener() {
                @Override
                public void onClick(final View currentView) {
                    // Stops back or outside taps from cancelling while the animation runs, so
                    // onCancel cannot follow a chosen rating.
                    dialog.setCancelable( false );

                    for (View o : options) {
                        // Removing every option's listener blocks a second choice during the
                        // animation.
                        o.setOnClickListener(null);

                        Animation anim;
                        if (o == currentView) {
                            // Slide the chosen option to the horizontal centre of its parent
                            View parent = (View)currentView.getParent();
                            // For example, with a parent 400 wide and an option at left 300 that
                            // is 100 wide: 200 - 300 - 50 = -150. The option moves 150 px left, so
                            // its centre lands at 200.
                            int pivot = parent.getWidth()/2 - currentView.getLeft() - currentView.getWidth() / 2;
                            anim = new TranslateAnimation (0, pivot, 0, 0);
                            anim.setDuration( 750 );
                        } else {
                            anim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
                        }

                        // fillAfter keeps the faded options hidden and the chosen one at its
                        // centred offset once the animations end.
                        anim.setFillAfter( true );
                        o.startAnimation(anim);
                    }

                    thanks.setVisibility(View.INVISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
                    anim.setFillAfter( true );
                    thanks.startAnimation( anim );


                    // Closes the dialog 2000 ms after the choice, giving the 750 ms slide and the
                    // fades time to play.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 2000);
                }

                private void finish() {
                    final FragmentActivity activity = getActivity();

                    // The delayed call may run after the fragment has detached (null activity) or
                    // while the activity is finishing; both cases skip dismissing and reporting.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    // Allows dismissal even if the activity's state was already saved, which a
                    // delayed callback can run into.
                    dismissAllowingStateLoss();

                    // The target fragment takes priority; the activity is used only if the target
                    // is not a Callback.
                    final Callback tf = (getTargetFragment() instanceof Callback) ? (Callback) getTargetFragment() :
                            (activity instanceof Callback) ? (Callback) activity :
                                    null;

                    if ( tf != null) {
                        // Reports the rating 500 ms after dismissal, and drops it if the activity
                        // began finishing in the meantime.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if ( !(activity.isFinishing()) ) {
                                        tf.onRatingChosen(rating.getId());
                                }
                            }
                        }, 500);
                    }
                }

            });
        }

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);

        dialog.getWindow().getAttributes().windowAnimations = R.style.CustomerSurveyAnim;

        dialog.setContentView(view);

        return dialog;
    }

    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);

        // Same lookup order as finish. With no activity attached, both instanceof tests fail and
        // nothing is reported.
        final Callback tf =
                (getTargetFragment() instanceof Callback) ? (Callback) getTargetFragment() :
                (getActivity() instanceof Callback) ? (Callback) getActivity() :
                        null;

        if ( tf != null ) {
            // Reports the cancel 500 ms later, passing this fragment to the callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tf.onCancel(CustomerSurveyDialog.this);
                }
            }, 500);
        }
    }

    @Override
    public String getTrackableName() {
        // Fixed name returned for Trackable.
        return "CustomerSurvey";
    }
}
