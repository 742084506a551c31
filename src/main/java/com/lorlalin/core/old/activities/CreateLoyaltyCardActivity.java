/*
 * Hosts a ViewPager in full screen with the action bar hidden and moves between its first two
 * pages on clicks. Create-digital-card moves to page 1 and hides the create button; back on page 1
 * returns to page 0 and shows the button again, while back on page 0 closes the activity.
 */
package com.lorlalin.core.old.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorlalin.core.R;
import com.lorlalin.core.old.adapters.PagerAdapter;

import java.util.List;

public class CreateLoyaltyCardActivity extends BaseActivity implements View.OnClickListener {

    private Button mCreateLoyaltyCardButton;
    private ImageView mCloseBtn, mBackBtn;
    private List<Fragment> mFragments;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_loyalty_card);
        this.getSupportActionBar().hide();


        mPager = (ViewPager) findViewById(R.id.pager);


    }




    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.create_digital_card) {
            mPager.setCurrentItem(1);
            mCreateLoyaltyCardButton.setVisibility(View.GONE);
        }
        else if (v.getId() == R.id.back_btn) {
            // Only pages 0 and 1 are handled; on any other page back does nothing.
            if (mPager.getCurrentItem() == 0) {
                finish();
            } else if (mPager.getCurrentItem() == 1) {
                mPager.setCurrentItem(0);
                mCreateLoyaltyCardButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public String getTrackableName() {
        return "create_loyalty_card_activity";
    }
}
