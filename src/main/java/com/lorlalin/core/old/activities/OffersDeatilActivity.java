/*
 * Shows the details of one offer, either a promotion or a card reward, passed in the launching
 * intent. The boolean isPromotion extra decides which parcelable type the CardOffer extra is read
 * as. That in turn decides whether initPromotionView or initCardView fills the shared name,
 * description, image and expiry views. Promotions also list their trigger levels and show a
 * progress bar built from their triggers. The custom back button clears the stored selected offer
 * and returns RESULT_OK before finishing with the transition.
 */
package com.lorlalin.core.old.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Explode;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CardReward;
import com.lorlalin.core.core.api.model.Promotions;
import com.lorlalin.core.core.api.model.Triggers;
import com.lorlalin.core.old.adapters.OffersLevelListAdapter;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.widgets.Button;
import com.lorlalin.core.utils.ui.widgets.TextView;

public class OffersDeatilActivity extends BaseActivity {

    /**
     * Only one of these two is assigned in onCreate, depending on isPromotion.
     */
    private Promotions mPromotions;
    private CardReward mCardReward;
    private Button orderNowBtn;
    private ImageView imageView;
    private TextView nameText;
    private TextView descText;
    private boolean isPromotion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter transition is set on the window before the content view, and only on Lollipop
        // and later.
        setupWindowAnimation();
        setContentView(R.layout.activity_offers_deatil);

        orderNowBtn = (Button)findButton(R.id.btn_order_now);
        // The button background is tinted to the accent color and then hidden; nothing on this
        // screen shows it again.
        orderNowBtn.getBackground().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.mgn_accent), PorterDuff.Mode.SRC_IN));

        orderNowBtn.setVisibility(View.GONE);

        imageView = findImageView(R.id.activity_offers_deatil_image);
        nameText = (TextView)findTextView(R.id.activity_offers_deatil_name);
        descText = (TextView)findTextView(R.id.activity_offers_deatil_desc);

        isPromotion = getIntent().getBooleanExtra("isPromotion", false);

        if (isPromotion) {
            mPromotions = getIntent().getParcelableExtra("CardOffer");
            initPromotionView();
        }else {
            mCardReward = getIntent().getParcelableExtra("CardOffer");
            initCardView();
        }

    }

    private void initPromotionView() {

        nameText.setText(mPromotions.getName());

        LinearLayout linearLayout = findLinearLayout(R.id.activity_offers_deatil_progress_info);
        View topLine = findViewById(R.id.top_line);
        View bottomLine = findViewById(R.id.bottom_line);
        ProgressBar progressBar = (ProgressBar)findViewById(R.id.activity_offers_deatil_progressBar);
        TextView progressText = (TextView)findTextView(R.id.activity_offers_deatil_progress_text);
        TextView levelText = (TextView)findTextView(R.id.activity_offers_deatil_current_level);
        TextView levelValue = (TextView)findTextView(R.id.activity_offers_deatil_level);
        RecyclerView levelsList = (RecyclerView)findViewById(R.id.levels_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        progressBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.mgn_accent), PorterDuff.Mode.SRC_IN));

        descText.setText(mPromotions.getDescription());

        // With several triggers, every level is listed through OffersLevelListAdapter, and each
        // trigger that has progress data fills the progress views. Each one overwrites the views,
        // so the last such trigger in list order is what stays on screen.
        if (mPromotions.getTriggers().size() > 1){
            OffersLevelListAdapter adapter = new OffersLevelListAdapter(this, mPromotions.getTriggers());
            levelsList.setAdapter(adapter);
            levelsList.setLayoutManager(layoutManager);

            for (int i=0;i<mPromotions.getTriggers().size();i++){
                if (mPromotions.getTriggers().get(i).getProgress() != null){
                    linearLayout.setVisibility(View.VISIBLE);
                    topLine.setVisibility(View.VISIBLE);
                    bottomLine.setVisibility(View.VISIBLE);
                    int value = mPromotions.getTriggers().get(i).getProgress().getValue();
                    int maxValue = mPromotions.getTriggers().get(i).getProgress().getThreshold();
                    // Percent is value over threshold, truncated: a value of 2 against a threshold
                    // of 3 gives 66.67, shown as 66.
                    int percent = (int)(value / (double)maxValue * 100.0);
                    levelText.setVisibility(View.VISIBLE);
                    levelValue.setVisibility(View.VISIBLE);
                    levelText.setText(getString(R.string.you_are_level) + " " + mPromotions.getTriggers().get(i).getStep());

                    // Spend thresholds show a percentage; any other type shows raw counts, such as
                    // 3 out of 5.
                    if (!mPromotions.getTriggers().get(i).getThresholdType().equals("Spend")){
                        String progressTextString = getString(R.string.my_progress) + " " + value + " " + getString(R.string.out_of) + " " + maxValue;
                        progressText.setText(progressTextString);
                    }else {
                        String progressTextString = getString(R.string.my_progress) + " " + percent + "%";
                        progressText.setText(progressTextString);
                    }
                    progressBar.setProgress(percent);
                }
            }

        } else {
            // Otherwise only the first trigger is used, and without progress data the bar is
            // hidden instead.
            if (mPromotions.getTriggers().get(0).getProgress() != null) {
                linearLayout.setVisibility(View.VISIBLE);
                topLine.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);


                int value = mPromotions.getTriggers().get(0).getProgress().getValue();
                int maxValue = mPromotions.getTriggers().get(0).getProgress().getThreshold();
                int percent = (int)(value / (double)maxValue * 100.0);
                progressBar.setProgress(percent);
                if (!mPromotions.getTriggers().get(0).getThresholdType().equals("Spend")){
                    String progressTextString = getString(R.string.my_progress) + " " + value + " " + getString(R.string.out_of) + " " + maxValue;
                    progressText.setText(progressTextString);
                }else {
                    String progressTextString = getString(R.string.my_progress) + " " + percent + "%";
                    progressText.setText(progressTextString);
                }
                progressBar.setProgress(percent);
            }else {
                progressBar.setVisibility(View.GONE);
            }
        }

        // Picasso shows the placeholder while loading; with no URL, the image view keeps what the
        // layout gives it.
        if (mPromotions.getImageUrl() != null)
        {
            Picasso.get()
                    .load(mPromotions.getImageUrl())
                    .placeholder(R.drawable.ic_offer_placeholder_2)
                    .into(imageView);
        }

        showExpireDate(mPromotions.getExpirationDateString());

    }

    private void initCardView() {

        // Card rewards start with the reward placeholder, which stays if there is no image URL;
        // with a URL, Picasso shows the offer placeholder while loading instead.
        imageView.setImageResource(R.drawable.ic_reward_placeholder_2);

        nameText.setText(mCardReward.getRuleName());
        descText.setText(mCardReward.getRuleDescription());

        if (mCardReward.getImageUrl() != null)
        {
            Picasso.get()
                    .load(mCardReward.getImageUrl())
                    .placeholder(R.drawable.ic_offer_placeholder_2)
                    .into(imageView);
        }

        showExpireDate(mCardReward.getExpirationDateString());

    }

    private void showExpireDate(String date) {
        // A null or empty date shows no expiry and leaves the ends-on view as the layout sets it.
        if(date==null||date.isEmpty())return;
        // The date is rendered as MM/dd/yy in the time zone taken from the date string itself,
        // then placed into the ends-on string template.
        String endsOn = Utils.formatHumanTime("MM/dd/yy",
                Utils.getTimeZone(Utils.getZone(date)),
                Utils.parseDate(date));
        ((TextView)findViewById(R.id.ends_on_tv)).setText(getString(R.string.title_ends_on_mm_dd_yy,endsOn));
    }

    @Override
    public void setActionBarStyle() {
        super.setActionBarStyle();

        // A landing bar layout is reused as the action bar: search is hidden, back is shown and
        // the title padding is removed.
        View landingBar = getLayoutInflater().inflate(R.layout.landing_bar, null);
        landingBar.findViewById(R.id.button_search).setVisibility(View.GONE);
        landingBar.findViewById(R.id.back).setVisibility(View.VISIBLE);
        View titleView = landingBar.findViewById(R.id.p_l);
        titleView.setPadding(0, 0, 0, 0);
        landingBar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected offer id is removed and the offers cache call is made before the
                // result is set, so the caller gets RESULT_OK with result set to imgSelected only
                // after that.
                String selectedOfferID = Utils.getSelectedOfferID(OffersDeatilActivity.this);
                if(!TextUtils.isEmpty(selectedOfferID)){
                    Utils.removeSelectedOfferId(OffersDeatilActivity.this,selectedOfferID);
                    getRestaurantManager().storeOffersInCacheAsync(null,selectedOfferID);
                }
                Intent result = new Intent();
                result.putExtra("result","imgSelected");
                setResult(RESULT_OK,result);
                // Finishes by running the exit transition where one applies, instead of closing at
                // once.
                supportFinishAfterTransition();
            }
        });
        getSupportActionBar().setCustomView(landingBar);
        // Gets the same primary-color SRC_IN tint as the preferences screen's action bar.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_main_nav_bg_red_2x);
        drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.mgn_primary), PorterDuff.Mode.SRC_IN));
        getSupportActionBar().setBackgroundDrawable(drawable);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public String getTrackableName() {
        return "offers_detail_activty";
    }

    private void setupWindowAnimation() {
        // A 300 ms Explode enter transition, applied only from API 21 on, where window transitions
        // exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Explode explode = new Explode();
            explode.setDuration(300);
            getWindow().setEnterTransition(explode);
        }
    }
}
