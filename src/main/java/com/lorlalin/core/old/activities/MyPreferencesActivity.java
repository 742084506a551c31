/*
 * Shows and saves the user's notification, survey and search-radius preferences. onCreate reads
 * the stored AppPreferences and the current customer to set the switches and seek bar, and makes
 * row taps toggle their switches. For a signed-in customer, email and SMS switch changes go
 * straight to the server through the customer manager, while guests are sent to sign in. The local
 * values are written back by saveSettings when the screen is left through the home item, the check
 * item or the custom back button, which skips saving for guests.
 */
package com.lorlalin.core.old.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.app.AppPreferences;
import com.lorlalin.core.features.login.SignInActivity;

/**
 * Acts as the checked-change listener for the email and SMS switches, and as the response listener
 * for the customer update those switches send.
 */
public class MyPreferencesActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener, ResponseListener<Customer> {

    private static final String TAG = "MyPreferencesActivity";
    private SwitchCompat mReceiveEmail;
    private SwitchCompat mReceiveSms;
    private SwitchCompat mSearchInRadius;
    private SwitchCompat mCustomerSurveys;
    private SeekBar mSeekBar;
    private TextView mSearchRadiusValue;
    private ViewGroup mSeekBarLayout;
    private ViewGroup mSubscribeToPromotionsLayout;
    private ViewGroup mReceiveSmsLayout;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_my_preferences);

        int checkedColor = getResources().getColor(R.color.mgn_accent);
        int uncheckedColor = getResources().getColor(R.color.mgn_primary_dark);
        int disabledColor = getResources().getColor(R.color.mgn_primary_dark);
        ColorDrawable[] colors = {
                new ColorDrawable(checkedColor),
                new ColorDrawable(disabledColor),
                new ColorDrawable(uncheckedColor)
        };

        StateListDrawable colorStates = new StateListDrawable();
        colorStates.addState(new int[] {android.R.attr.state_checked}, colors[0]);
        colorStates.addState(new int[] {-android.R.attr.state_enabled}, colors[1]);
        colorStates.addState(new int[] {}, colors[2]);      // Default.  Must be the last one


        // The display_within_radius view is hidden when the app settings turn off distance
        // display, but the radius switch and seek bar are still set up here and saved later.
        if(!getTacitApp().getSettings().getDisplayDistance()) {
            findViewById(R.id.display_within_radius).setVisibility(View.GONE);
        }

        mCustomerSurveys = (SwitchCompat) findViewById(R.id.checkbox_customer_surveys);
        // Tapping anywhere on the row flips the switch, so the row and the switch act as one
        // control; the search-radius row below does the same.
        findViewById(R.id.layout_customer_surveys).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCustomerSurveys.setChecked(!mCustomerSurveys.isChecked());
            }
        });

        mSearchInRadius = (SwitchCompat) findViewById(R.id.checkbox_radius_enabled);
        mSubscribeToPromotionsLayout = (ViewGroup) findViewById(R.id.layout_my_email);
        mReceiveSmsLayout = (ViewGroup) findViewById(R.id.layout_receive_sms);

        // App settings decide whether these rows show; a hidden switch is still set up here and
        // read by saveSettings.
        mReceiveSmsLayout.setVisibility(getTacitApp().getSettings().isDisplayReceiveSMS() ? View.VISIBLE : View.GONE);
        mSubscribeToPromotionsLayout.setVisibility(getTacitApp().getSettings().isDisplaySubscribeToPromotions()
                ? View.VISIBLE : View.GONE);
        mReceiveEmail = (SwitchCompat) findViewById(R.id.checkbox_my_email);
        mReceiveSms = (SwitchCompat)findViewById(R.id.checkbox_receive_sms);
        // Enables the seek bar and dims its layout to half opacity when radius search is off. This
        // listener is registered before mSeekBar and mSeekBarLayout are assigned, so those
        // assignments must stay ahead of the setChecked call that applies the saved state, which
        // is the first point where it can fire.
        mSearchInRadius.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mSeekBar.setEnabled(b);
                mSeekBarLayout.setAlpha(b ? 1 : 0.5f);
            }
        });
        findViewById(R.id.layout_search_radius).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchInRadius.setChecked(!mSearchInRadius.isChecked());
            }
        });
        mSearchRadiusValue = (TextView) findViewById(R.id.lbl_search_radius_value);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        mSeekBarLayout = (ViewGroup) findViewById(R.id.layout_seek_bar);

        AppPreferences appPreferences = getAppPreferences();

        mCustomerSurveys.setChecked(appPreferences.isCustomerSurveysOn());
        mSearchInRadius.setChecked(appPreferences.isFindRestaurantsInRadiusEnabled());
        mSearchRadiusValue.setText(String.format("%d km", appPreferences.getFindRestaurantsRadius()));
        // The seek bar is offset by 10 km: a stored radius of 25 becomes progress 15, and
        // saveSettings adds the 10 back, so progress 0 stands for 10 km.
        mSeekBar.setProgress(appPreferences.getFindRestaurantsRadius() - 10);

        Customer customer = getCustomerManager().getCustomer();

        // The customer's own flag wins when a customer exists and has one; otherwise the locally
        // stored choice is used.
        mReceiveEmail.setChecked((customer != null && customer.getReceiveEmails() != null)
                ? customer.getReceiveEmails() : appPreferences.isEmailReceivingOn());

        // The listener is attached only after the initial state is set, so opening the screen does
        // not send a customer update.
        mReceiveEmail.setOnCheckedChangeListener(this);

        // Same precedence as the email switch: the customer's receive-texts flag if present,
        // otherwise the local SMS preference.
        mReceiveSms.setChecked(getCustomerManager().getCustomer() != null
                ? (getCustomerManager().getCustomer().getReceiveTexts() != null
                ? getCustomerManager().getCustomer().getReceiveTexts() : appPreferences.isSmsReceivingOn())
                : appPreferences.isSmsReceivingOn());
        mReceiveSms.setOnCheckedChangeListener(this);


        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Uses the same 10 km offset, so the label always shows progress plus 10.
                mSearchRadiusValue.setText(String.format("%d km", i + 10));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the home item and the check item save and then close the screen.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            saveSettings();
            finish();
            return true;
        }
        if (id == R.id.button_check) {
            saveSettings();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes every switch to AppPreferences. The radius is stored only while radius search is on,
     * so turning the search off keeps the last saved radius for next time.
     */
    private void saveSettings() {
        AppPreferences appPreferences = getAppPreferences();
        appPreferences.setCustomerSurveysOn(mCustomerSurveys.isChecked());

        appPreferences.setRecieveEmail(mReceiveEmail.isChecked());
        appPreferences.setRecieveSms(mReceiveSms.isChecked());
        boolean isChecked = mSearchInRadius.isChecked();
        if (isChecked) {
            appPreferences.setFindRestaurantsRadius(mSeekBar.getProgress() + 10);
        }
        appPreferences.setFindRestaurantsInRadiusEnabled(isChecked);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setActionBarBg();
    }

    private void setActionBarBg() {
        // Tints the navigation background to the primary color; SRC_IN keeps the drawable's shape
        // and replaces its colors. This runs again on every resume.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_main_nav_bg_red_2x);
        drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.mgn_primary),
                PorterDuff.Mode.SRC_IN));
        getSupportActionBar().setBackgroundDrawable(drawable);
    }

    @Override
    protected void setActionBarStyle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            View customView = getLayoutInflater().inflate(R.layout.preferences_title, null);
            actionBar.setCustomView(customView, layoutParams);
            actionBar.setDisplayShowCustomEnabled(true);
            customView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Settings are saved unless the current customer is a guest; with no customer
                    // at all they are still saved locally.
                    if(getCustomerManager().getCustomer() == null || !getCustomerManager().getCustomer().isGuest()) {
                        saveSettings();
                    }
                    finish();
                }
            });
            TextView title = (TextView) customView.findViewById(R.id.title_custom_ab);
            // The activity title is copied into the custom view, then the built-in title is
            // cleared so it is not shown twice.
            title.setText(getTitle());
            super.setTitle("");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        if(getCustomerManager().getCustomer() == null) {
            return;
        }

        if(!getCustomerManager().getCustomer().isGuest()) {

            getCustomerManager().getCustomer().setReceiveEmails(mReceiveEmail.isChecked());
            getCustomerManager().getCustomer().setReceiveTexts(mReceiveSms.isChecked());
            getCustomerManager().updateCustomer(getCustomerManager().getCustomer(), this);
        } else {

            // Guests have to sign in before changing these preferences
            compoundButton.setChecked(false);

            startActivity(new Intent(MyPreferencesActivity.this, SignInActivity.class));
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onResponseReceive(@NonNull RequestContext task, @NonNull Response<Customer> response) {

        if(response.hasResult()) {
            Log.d(TAG, "onResponseReceive: "+response.getResult().getId());
        }
    }

    @Override
    public String getTrackableName() {
        return "MyPreferences";
    }
}
