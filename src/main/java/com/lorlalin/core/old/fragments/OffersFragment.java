/*
 * Shows a brand's offer screen in one of two modes, chosen by which factory built the fragment: a
 * promotion or a card reward. onCreate reads the brand, reward and promotions arguments and copies
 * the promotion's triggers into a list. onViewCreated binds the views and tints the level text and
 * badge with the brand color. It then branches on whether promotions is non-null. The promotion
 * path fills the image, text, trigger list, punch-card progress and end date. The reward path
 * hides the level widgets, shows a red congratulation line and fills the rule name, description
 * and end date.
 */
package com.lorlalin.core.old.fragments;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CardReward;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.Progress;
import com.lorlalin.core.core.api.model.Promotions;
import com.lorlalin.core.core.api.model.Triggers;
import com.lorlalin.core.old.adapters.OffersRecyclerAdapter;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;

public class OffersFragment extends Fragment {
    private static final String BRAND_KEY = "brand_key";
    private static final String REWARD_KEY = "reward_key";
    private static final String PROMOTIONS_KEY = "promotions_key";

    private CompanyBrand brand;
    private Promotions promotions;
    private CardReward reward;
    /**
     * Set only when a promotions argument exists; initLevels and the recycler adapter both use
     * this same list.
     */
    private ArrayList<Triggers> triggers;

    public OffersFragment() {
    }

    private View viewTopLine, viewBottomLine;
    private LinearLayout levelLayout;
    private SeekBar level;
    private TextView rewardsLevels, rewards, yourLevel, sub, expireDateTv;
    private ImageView imageOffer;
    private RecyclerView rewardsList;
    private TextView header;
    private ScrollView scroll;

    /**
     * Builds the promotion mode: no reward is stored, so onViewCreated takes the promotions
     * branch.
     */
    public static OffersFragment newInstance(CompanyBrand brand, Promotions promotions) {
        Bundle args = new Bundle();
        args.putParcelable(BRAND_KEY, brand);
        args.putParcelable(PROMOTIONS_KEY, promotions);

        OffersFragment fragment = new OffersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the reward mode: promotions stays null, so onViewCreated takes the reward branch,
     * which needs a non-null reward.
     */
    public static OffersFragment newInstance(CompanyBrand brand, CardReward reward) {
        Bundle args = new Bundle();
        args.putParcelable(BRAND_KEY, brand);
        args.putParcelable(REWARD_KEY, reward);

        OffersFragment fragment = new OffersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            brand = getArguments().getParcelable(BRAND_KEY);
            reward = getArguments().getParcelable(REWARD_KEY);
            promotions = getArguments().getParcelable(PROMOTIONS_KEY);
            if (promotions != null) {
                // A new ArrayList is built from the promotion's triggers, so the fragment works on
                // its own list object.
                triggers = new ArrayList<>(promotions.getTriggers());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offers, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewTopLine = view.findViewById(R.id.top_view_line);
        viewBottomLine = view.findViewById(R.id.bottom_view_line);
        imageOffer = view.findViewById(R.id.offer_iv);
        scroll = view.findViewById(R.id.scroll);
        header = view.findViewById(R.id.header);
        yourLevel = view.findViewById(R.id.your_level);
        rewards = view.findViewById(R.id.rewards);
        sub = view.findViewById(R.id.sub);
        rewardsList = view.findViewById(R.id.rewards_list);
        rewardsLevels = view.findViewById(R.id.reward_levels);
        level = view.findViewById(R.id.level);
        levelLayout = view.findViewById(R.id.level_layout);

        expireDateTv = view.findViewById(R.id.ends_on_tv);

        // brand is dereferenced without a check, so every factory call must pass a non-null brand.
        String color = brand.getPrimaryColor();
        int iColor;

        if (color != null && !color.isEmpty()) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, such
            // as one without the leading '#'.
            iColor = Color.parseColor(color);
        } else {
            // An empty or null brand color falls back to the app's primary color resource.
            iColor = ContextCompat.getColor(getContext(), R.color.mgn_primary);
        }

        PaintDrawable drawable = new PaintDrawable(iColor);
        // A 100px corner radius rounds the level badge's background at any badge height up to
        // 200px.
        drawable.setCornerRadius(100f);

        rewardsLevels.setTextColor(iColor);
        yourLevel.setBackground(drawable);


        // Promotions takes priority: when it is present, reward is never read, even if both were
        // supplied.
        if (promotions != null) {
            fillMainImage(promotions.getImageUrl());
            fillPromotionsData();
            initLevels();
            showExpireDate(promotions.getExpirationDateString());
        } else {
            fillMainImage(reward.getImageUrl());
            hideLevels();
            setMainText(getString(R.string.reward_congratulations));
            setMainTextColor(android.R.color.holo_red_light);
            fillRewardList();

            showExpireDate(reward.getExpirationDateString());
        }

    }

    /**
     * Null or empty URLs show the placeholder at once; otherwise Picasso waits for the view's size
     * (fit), center-crops into it and falls back to the same placeholder if loading fails.
     */
    private void fillMainImage(String url) {
        Drawable def = ContextCompat.getDrawable(getContext(), R.drawable.ic_offer_placeholder_2);

        if (url == null || url.isEmpty()) {
            imageOffer.setImageDrawable(def);
        } else {
            Picasso.get().load(url).fit().centerCrop().error(def).into(imageOffer);
        }
    }


    /**
     * Hides the seek bar, level badge, levels text, trigger list and both divider lines together;
     * used for rewards and for promotions without punch-card levels.
     */
    private void hideLevels() {
        level.setVisibility(View.GONE);
        yourLevel.setVisibility(View.GONE);
        rewardsLevels.setVisibility(View.GONE);
        rewardsList.setVisibility(View.GONE);
        viewTopLine.setVisibility(View.GONE);
        viewBottomLine.setVisibility(View.GONE);
    }

    /**
     * With no date text, it returns early and the end-date view keeps its layout text.
     */
    private void showExpireDate(String expireDateTxt) {
        if (expireDateTxt == null || expireDateTxt.isEmpty()) {
            return;
        }

        // The same date text feeds both the parsed instant and, through getZone and getTimeZone,
        // the zone it is formatted in; the result is inserted into the "ends on" string resource.
        String formattedDate = Utils.formatHumanTime("MM/dd/yy",
                Utils.getTimeZone(Utils.getZone(expireDateTxt)), Utils.parseDate(expireDateTxt));
        String fullText = getString(R.string.title_ends_on_mm_dd_yy, formattedDate);

        expireDateTv.setText(fullText);
    }

    private void initLevels() {
        // triggers is non-null here because this runs only in the promotions branch, where
        // onCreate built it.
        if (triggers.size() == 0) {
            hideLevels();
            return;
        }

        // Only promotions of type "PunchCard" show levels; every other type hides them.
        if (!promotions.getType().equals("PunchCard")) {
            hideLevels();
            return;
        }

        yourLevel.setText(
                getString(
                        R.string.you_are_level_of,
                        Utils.getLevel(triggers)
                ));

        Progress progress = Utils.getProgress(triggers);

        // Without a progress value, the level badge stays visible but the bar keeps its layout
        // defaults and the main text is left unchanged.
        if (progress != null) {
            // Max is set before progress because SeekBar clamps progress to the current max; for
            // example, threshold 10 and value 4 give a bar at 4/10 and the text "My progress: 4
            // out of 10".
            level.setMax(progress.getThreshold());
            level.setProgress(progress.getValue());

            // The seek bar only displays progress; swallow touches so it can't be dragged
            level.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            setMainText(
                    "My progress: " +
                            progress.getValue() + " out of " + progress.getThreshold()
            );
        }
    }

    private void setMainText(String text) {
        rewards.setText(text);
    }

    /**
     * Takes a color resource id, not a color int; it is resolved against the current context
     * before it is applied.
     */
    private void setMainTextColor(@ColorRes int colorId) {
        int color = ContextCompat.getColor(getContext(), colorId);
        rewards.setTextColor(color);
    }

    private void fillPromotionsData() {
        if (promotions == null) {
            return;
        }

        header.setText(promotions.getName());
        sub.setText(promotions.getDescription());

        // The vertical manager also reports that it cannot scroll horizontally.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };

        rewardsList.setLayoutManager(layoutManager);
        rewardsList.setAdapter(
                new OffersRecyclerAdapter(getActivity(), triggers)
        );

        // Scrolls smoothly to a y equal to the scroll view's own bottom coordinate, as measured at
        // the time of this call.
        scroll.smoothScrollTo(0, scroll.getBottom());
    }

    /**
     * No adapter is set in reward mode; hideLevels has already hidden the list, and this also
     * hides the levels text.
     */
    private void fillRewardList() {
        if (reward == null) {
            return;
        }

        header.setText(reward.getRuleName());
        sub.setText(reward.getRuleDescription());

        rewardsLevels.setVisibility(View.GONE);

        scroll.smoothScrollTo(0, scroll.getBottom());
    }

}
