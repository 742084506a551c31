/*
 * Shows the customer's account screen as a ViewPager over a profile fragment and a delivery
 * addresses fragment. When the app settings enable delivery orders there are two pages and a tab
 * strip whose arrows and text colors follow the selected page. Otherwise the strip is hidden and
 * the single page holds whichever fragment the intent's tab index picks. Intent extras also set an
 * optional header message and the providePhone flag. On a fresh start, a missing email, phone or
 * address on the stored customer can move the pager to another page.
 */
package com.lorlalin.core.old.activities;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ellaza.asyncrequest.util.CommonUtils;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.old.fragments.DeliveryAddressesTabFragment;
import com.lorlalin.core.old.fragments.ProfileTabFragment;

public class ProfileActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Public so code holding the activity can read it; it is set from the boolean "phone" extra
     * only when that extra is present.
     */
    public boolean providePhone = false;

    private ViewPager mViewPager;
    /**
     * Written and read only through setHasNewAvatar and hasNewAvatar, and starts false for each
     * new activity instance.
     */
    private boolean mHasNewAvatar = false;
    private View mProfileArrow;
    private View mAddressesArrow;
    private TextView mProfileTabText;
    private TextView mAddressesArrowTabText;
    /**
     * Both colors are resolved once in onCreate; the selected tab's text takes the red value and
     * the other tab takes the gray one.
     */
    private int mRedColor;
    private int mGrayColor;
    private boolean mIsDeliveryOrderEnabled;

    /**
     * Both fragments are built with the activity and handed out by the adapter's getItem, so each
     * page position maps to one of these two instances.
     */
    private ProfileTabFragment mProfileTabFragment = ProfileTabFragment.newInstance();
    private DeliveryAddressesTabFragment mDeliveryAddressesTabFragment = DeliveryAddressesTabFragment.newInstance();
    private int mIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarBg();
        // Read once, this setting decides the page count, whether the tab strip shows, and which
        // fragment page 0 gets.
        mIsDeliveryOrderEnabled = getAppSettings().isDeliveryOrderEnabled();
        Resources resources = getResources();
        mRedColor = resources.getColor(R.color.ti_main);
        mGrayColor = resources.getColor(R.color.main_text_color);
        setContentView(R.layout.activity_profile);
        String msg = getIntent().getStringExtra("POPUP_INFO");
        if (getIntent().hasExtra("phone")) {
            // For a signed-in, non-guest customer the phone prompt replaces any POPUP_INFO text
            // and is formatted with the customer's first name.
            if (getCustomerManager().getCustomer() != null && !getCustomerManager().getCustomer().isGuest()) {
                msg = String.format(getResources()
                        .getString(R.string.specify_phone), getCustomerManager().getCustomer().getFirst());
            }
            providePhone = getIntent().getBooleanExtra("phone", false);
        }
        // The header keeps its layout visibility unless there is a non-empty message.
        if (CommonUtils.isNotEmpty(msg)) {
            findViewById(R.id.profile_header_layout).setVisibility(View.VISIBLE);
            findTextView(R.id.profile_header).setText(msg);
        }

        // Must be set before the pager first lays out, because getItem reads it. With the tab strip
        // it is the page shown first; without it, zero puts the profile on the one page and any
        // other value puts the addresses there. DELIVERY_ADDR_REQUIRED forces 1.
        mIndex = getIntent().getIntExtra("tab_index", 0);
        if (getIntent().getBooleanExtra("DELIVERY_ADDR_REQUIRED", false)) {
            mIndex = 1;
        }
        mProfileArrow = findViewById(R.id.left_tab_arrow);
        mAddressesArrow = findViewById(R.id.right_tab_arrow);
        mProfileTabText = (TextView) findViewById(R.id.left_tab_text);
        mAddressesArrowTabText = (TextView) findViewById(R.id.right_tab_text);

        findViewById(R.id.left_tab).setOnClickListener(this);
        findViewById(R.id.right_tab).setOnClickListener(this);

        if (!mIsDeliveryOrderEnabled)
            findViewById(R.id.tabs_layout).setVisibility(View.GONE);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    // Example: with delivery disabled and tab_index 1 there is one page, and
                    // because mIndex is not 0, position 0 goes to getSetTitle and shows the
                    // addresses. With delivery enabled, position 0 is always the profile.
                    return (mIndex == 0 || mIsDeliveryOrderEnabled) ? mProfileTabFragment : getSetTitle();

                }
                // Page 1, the addresses, exists only with the tab strip.
                return (mIndex == 0) ? mDeliveryAddressesTabFragment : getSetTitle();
            }

            // Besides returning the addresses fragment, this retitles the activity, so the title
            // changes whenever getItem takes this branch, for example at position 1 with mIndex 1.
            private Fragment getSetTitle() {
                setTitle(getResources().getString(R.string.title_activity_delivery_addrs));
                return mDeliveryAddressesTabFragment;
            }

            @Override
            public int getCount() {
                // With the tab strip the profile and the addresses are pages 0 and 1; without it one
                // page holds either the profile or the delivery addresses tab
                return mIsDeliveryOrderEnabled ? 2 : 1;
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any page other than 0 counts as the addresses tab.
                boolean isFirstTab = position == 0;
                mProfileArrow.setVisibility(isFirstTab ? View.VISIBLE : View.GONE);
                mAddressesArrow.setVisibility(isFirstTab ? View.GONE : View.VISIBLE);
                mProfileTabText.setTextColor(isFirstTab ? mRedColor : mGrayColor);
                mAddressesArrowTabText.setTextColor(isFirstTab ? mGrayColor : mRedColor);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Shows the page picked above; ViewPager clamps the index to the pages it has, so with one
        // page this stays on page 0.
        mViewPager.setCurrentItem(mIndex);

        // The customer's data can override the chosen page only on a fresh start, not when state
        // is restored; a null customer or a null address list leaves the page as it is.
        if (savedInstanceState == null) {
            Customer customer = getCustomerManager().getCustomer();
            if (customer == null) {
                return;
            }

            if (customer.getDeliveryAddresses() == null) {
                return;
            }

            // Example: an empty email, or an empty phone while PHONE_NUM_REQUIRED is set, sends
            // the user to the profile page. Resetting mIndex to 0 also makes later getItem calls
            // return the profile and the addresses without retitling.
            boolean changeViewPage = TextUtils.isEmpty(customer.getEmail())
                    || (TextUtils.isEmpty(customer.getPhone())
                    && getIntent().getBooleanExtra("PHONE_NUM_REQUIRED", false));
            if (changeViewPage) {
                mIndex = 0;
                mViewPager.setCurrentItem(0);
            } else if (mIsDeliveryOrderEnabled && customer.getDeliveryAddresses().isEmpty()
                    && getIntent().getBooleanExtra("DELIVERY_ADDR_REQUIRED", false)) {
                // Reached only with two pages, no saved addresses and DELIVERY_ADDR_REQUIRED set,
                // and only when the profile check above did not apply.
                mViewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up button closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tab taps select pages 0 and 1, and onPageSelected then updates the arrows and colors.
        if (id == R.id.left_tab) {
            mViewPager.setCurrentItem(0);
        } else if (id == R.id.right_tab) {
            mViewPager.setCurrentItem(1);
        }
    }

    public boolean hasNewAvatar() {
        return mHasNewAvatar;
    }

    public void setHasNewAvatar(boolean hasNewAvatar) {
        this.mHasNewAvatar = hasNewAvatar;
    }

    /**
     * Tints the navigation background drawable with the primary color in SRC_IN mode, which keeps
     * the drawable's shape from its alpha and replaces its colors.
     */
    private void setActionBarBg() {
        Resources resources = getResources();
        Drawable drawable = resources.getDrawable(R.drawable.ic_main_nav_bg_red_2x);
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(resources.getColor(R.color.mgn_primary), PorterDuff.Mode.SRC_IN);
        drawable.setColorFilter(porterDuffColorFilter);
    }

    @Override
    public String getTrackableName() {
        // Fixed label returned for this screen.
        return "Account";
    }

}
