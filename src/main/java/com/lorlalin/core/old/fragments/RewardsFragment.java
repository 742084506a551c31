/*
 * Shows a reward's description in a card sized to part of the display width. The reward travels in
 * the argument bundle under BUNDLE_REWARD and is read, without a null check, each time the view is
 * created.
 */
package com.lorlalin.core.old.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Reward;
import com.lorlalin.core.utils.Utils;

public class RewardsFragment extends BaseFragment {

    public static final String BUNDLE_REWARD = "reward";

    public static RewardsFragment newInstance(Reward reward) {
        RewardsFragment rewardsFragment = new RewardsFragment();
        Bundle args = new Bundle();
        args.putParcelable(BUNDLE_REWARD, reward);
        rewardsFragment.setArguments(args);

        return rewardsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        Reward reward = args.getParcelable(BUNDLE_REWARD);

        View view = inflater.inflate(R.layout.reward_fragment, null);
        RelativeLayout mainLayout = view.findViewById(R.id.reward_main_lay);
        TextView rewardDecription = view.findViewById(R.id.reward_description);

        rewardDecription.setText(reward.getDescription());

        // Card takes 65% of the screen width
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
        // The width is truncated to int: a 1080px display gives a card 702px wide.
        layoutParams.width = (int) ((double) Utils.getDisplayWidth(getContext()) * 0.65);
        mainLayout.setLayoutParams(layoutParams);

        return view;
    }
}
