/*
 * Shows one card for a promotion, a card reward or a loading placeholder, chosen by which
 * newInstance variant built it. onCreate copies the arguments into fields, and onCreateView
 * inflates the matching layout. It then fills title, image, level text and progress through
 * helpers that use views bound in that same call, so the helpers work only after onCreateView has
 * run for a non-loading fragment. Card taps are forwarded as this fragment to an optional
 * listener, and openDetail opens an OffersDialog for the stored promotion or reward.
 */
package com.lorlalin.core.old.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CardReward;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.Progress;
import com.lorlalin.core.core.api.model.Promotions;
import com.lorlalin.core.old.fragments.dialogs.OffersDialog;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.widgets.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class OfferAndRewardIconFragment
        extends BaseFragment
        implements View.OnClickListener {

    /**
     * Argument keys. Each factory writes the brand plus exactly one of promotion, reward or the
     * loading flag.
     */
    private static final String BUNDLE_PROMO = "bundle_promo";
    private static final String BUNDLE_REWARD = "bundle_reward";
    private static final String BUNDLE_BRAND = "bundle_brand";
    private static final String BUNDLE_LOADING_FRAGMENT = "bundle_loading_fragment";

    /**
     * Copied from the arguments in onCreate. A non-null mPromo selects the promotion content;
     * otherwise the reward is used.
     */
    private Promotions mPromo;
    private CardReward mReward;
    private CompanyBrand mBrand;
    private boolean mIsLoadingFragment;
    /**
     * View references bound in onCreateView for non-loading fragments; they stay null for the
     * loading placeholder.
     */
    private ProgressBar progressPb;
    private TextView progressTv;
    private TextView titleTv;
    private TextView levelTv;
    private ImageView imageOffer;
    private ImageView imageCorner;

    /**
     * Optional; while it is null, card taps are ignored.
     */
    private OnClickOfferAndRewardListener listener;

    /**
     * True only for instances built by the brand-only newInstance.
     */
    public boolean isLoadingFragment() {
        return mIsLoadingFragment;
    }

    public static OfferAndRewardIconFragment newInstance(CompanyBrand brand, Promotions promo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_BRAND, brand);
        bundle.putParcelable(BUNDLE_PROMO, promo);

        OfferAndRewardIconFragment fragment = new OfferAndRewardIconFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    public static OfferAndRewardIconFragment newInstance(CompanyBrand brand, CardReward reward) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_BRAND, brand);
        bundle.putParcelable(BUNDLE_REWARD, reward);

        OfferAndRewardIconFragment fragment = new OfferAndRewardIconFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Loading placeholder that carries only the brand, so promotion and reward both stay null.
     */
    public static OfferAndRewardIconFragment newInstance(CompanyBrand brand) {

        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_BRAND, brand);
        bundle.putBoolean(BUNDLE_LOADING_FRAGMENT, true);

        OfferAndRewardIconFragment fragment = new OfferAndRewardIconFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys read back as null, and the loading flag defaults to false.
        if (getArguments() != null) {
            mPromo = getArguments().getParcelable(BUNDLE_PROMO);
            mReward = getArguments().getParcelable(BUNDLE_REWARD);
            mBrand = getArguments().getParcelable(BUNDLE_BRAND);
            mIsLoadingFragment = getArguments().getBoolean(BUNDLE_LOADING_FRAGMENT, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The loading card is 45% of the display width, for example 486 px on a 1080 px display,
        // and gets no content or click handling.
        if (mIsLoadingFragment) {
            View view = inflater.inflate(R.layout.part_loading_offers, null);
            LinearLayout rl = (LinearLayout) view.findViewById(R.id.discount_main_lay);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rl.getLayoutParams();
            params.width = (int) (Utils.getDisplayWidth(getContext()) * 0.45);
            rl.setLayoutParams(params);
            return view;
        }

        View view = inflater.inflate(R.layout.offer_and_reward_fragment, null);
        LinearLayout rl = (LinearLayout) view.findViewById(R.id.discount_main_lay);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rl.getLayoutParams();
        params.width = (int) (Utils.getDisplayWidth(getContext()) * 0.45);
        rl.setLayoutParams(params);

        // Only the card view forwards clicks to onClick.
        view.findViewById(R.id.cardview).setOnClickListener(this);

        progressPb = (ProgressBar) view.findViewById(R.id.progress_pb);
        progressTv = (TextView) view.findViewById(R.id.progress_tv);
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        levelTv = (TextView) view.findViewById(R.id.level_tv);
        imageOffer = (ImageView) view.findViewById(R.id.image_iv);
        imageCorner = view.findViewById(R.id.item_offers_star);

        // A punch card promotion shows progress and the level computed from its triggers, while
        // any other promotion hides progress and level text. getType must be non-null for the
        // equals call.
        if (isFragmentForPromo()) {
            fillTitle(mPromo.getName());
            if (mPromo.getType().equals("PunchCard")) {
                fillProgress();
                fillText(getString(R.string.level_of, Utils.getLevel(new ArrayList<>(mPromo.getTriggers()))));
            } else {
                hideProgressInfo();
            }
            fillMainImage(mPromo.getImageUrl());
            setTextMaxLinesSize(1);
            setCornerVisibility(false);
        } else {
            // Without a promotion the reward must be non-null. Its card shows a red, centred
            // congratulation of up to three lines and the corner star.
            fillTitle(mReward.getRuleName());
            hideProgressInfo();
            fillMainImage(mReward.getImageUrl());
            fillText(getString(R.string.reward_congratulations));
            setTextMaxLinesSize(3);
            setTextColor(android.R.color.holo_red_light);
            setTextGravity(Gravity.CENTER);
            setCornerVisibility(true);
        }

        return view;
    }

    private void setCornerVisibility(boolean show) {
        imageCorner.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setTextGravity(int gravityId) {
        levelTv.setGravity(gravityId);
    }

    private void setTextColor(@ColorRes int colorResId) {
        levelTv.setTextColor(ContextCompat.getColor(getContext(), colorResId));
    }

    private void setTextMaxLinesSize(int linesNumber) {
        levelTv.setMaxLines(linesNumber);
    }

    private boolean isFragmentForPromo() {
        return mPromo != null;
    }

    private void fillTitle(String title) {
        titleTv.setText(title);
    }

    private void fillProgress() {
        // Progress is computed from a copy of the trigger list; a null result leaves the bar and
        // label as inflated.
        Progress progress = Utils.getProgress(new ArrayList<>(mPromo.getTriggers()));
        if (progress != null) {
            progressPb.setMax(progress.getThreshold());
            progressPb.setProgress(progress.getValue());
            // Percent is value over threshold times 100, truncated, so value 3 with threshold 8
            // gives 37. A zero threshold yields a float infinity or NaN, which the int cast turns
            // into Integer.MAX_VALUE or 0.
            int progressInt = (int) ((float) progress.getValue() / (float) progress.getThreshold() * 100f);
            progressTv.setText(getString(R.string.lbl_my_progress, progressInt));
        }
    }

    /**
     * Also hides the level text; the reward path calls fillText afterwards, which makes it visible
     * again.
     */
    private void hideProgressInfo() {
        progressPb.setVisibility(View.GONE);
        progressTv.setVisibility(View.GONE);
        levelTv.setVisibility(View.GONE);
    }

    private void fillText(String name) {
        levelTv.setVisibility(View.VISIBLE);
        levelTv.setText(name);
    }

    /**
     * The placeholder drawable serves as Picasso's error image, and is set directly when the URL
     * is null or empty.
     */
    private void fillMainImage(String imageUrl) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_offer_placeholder_2);
        if (imageUrl != null && !imageUrl.isEmpty()) {
            //show The Image in a ImageView
            Picasso.get()
                    .load(imageUrl)
                    .error(drawable)
                    .into(imageOffer);
        } else {
            //set image placeholder.
            imageOffer.setImageDrawable(drawable);
        }
    }

    /**
     * Opens a dialog with a one-element list of whichever of promotion and reward is set, plus the
     * brand. For a loading fragment neither list is set.
     */
    public void openDetail() {
        OffersDialog offersDialog = new OffersDialog();
        if (mPromo != null) {
            offersDialog.setPromos(Collections.singletonList(mPromo));
        }
        if (mReward != null) {
            offersDialog.setRewardList(Collections.singletonList(mReward));
        }
        offersDialog.setBrand(mBrand);
        offersDialog.show(getFragmentManager(), "Offers dialog");
    }

    /**
     * Passes this fragment, not the clicked view, to the listener.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(this);
        }
    }

    public void setOnClickListener(OnClickOfferAndRewardListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the fragment whose card was tapped.
     */
    public interface OnClickOfferAndRewardListener {
        void onClick(Fragment fragment);
    }
}
