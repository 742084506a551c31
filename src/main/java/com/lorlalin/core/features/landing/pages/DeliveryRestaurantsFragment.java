/*
 * Delivery page fragment: it reuses the base restaurant list layout, turns on the postal code bar,
 * and forwards location, cancel and keyboard done actions to the presenter. The presenter drives
 * the postal field, its hint, the location and cancel buttons and the empty-list label through the
 * view methods here. Those methods use views found in onCreateView, so they rely on that method
 * having run with a non-null root.
 */
package com.lorlalin.core.features.landing.pages;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.lorlalin.core.R;
import com.lorlalin.core.utils.ui.widgets.EditText;

public class DeliveryRestaurantsFragment extends BaseRestaurantsListFragment implements DeliveryRestaurantsContract.View, View.OnClickListener, TextView.OnEditorActionListener {

    private static final String TAG = DeliveryRestaurantsFragment.class.getSimpleName();
    private View mPostalLocationIv;
    private EditText mPostalCodeEt;
    private com.lorlalin.core.utils.ui.widgets.TextView mPostalCancelTv;

    private com.lorlalin.core.utils.ui.widgets.TextView mEmptyListTv;

    private View mView;

    public DeliveryRestaurantsFragment() {
    }

    public static DeliveryRestaurantsFragment newInstance() {
        DeliveryRestaurantsFragment mInstance = new DeliveryRestaurantsFragment();

        return mInstance;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void logChild(String msg) {
        Log.d(TAG, "logChild: " + DeliveryRestaurantsFragment.class.getSimpleName() + ": " + msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base fragment builds the list layout; the postal views are looked up only when it
        // returns a root.
        mView = super.onCreateView(inflater, container, savedInstanceState);

        if (mView != null) {

            setListVisible(true);

            mView.findViewById(R.id.postal_layout).setVisibility(View.VISIBLE);
            mPostalLocationIv = mView.findViewById(R.id.postal_location);
            mPostalLocationIv.setOnClickListener(this);
            mPostalCodeEt = mView.findViewById(R.id.enter_postal_code_edit_text);
            // Capital-letter input, so postal codes are typed in upper case.
            mPostalCodeEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            mPostalCodeEt.setOnEditorActionListener(this);

            mPostalCancelTv = mView.findViewById(R.id.postal_cancel_tv);
            mPostalCancelTv.setOnClickListener(this);

            mEmptyListTv = mView.findViewById(R.id.empty_tv);
        }

        return mView;
    }

    @StringRes
    @Override
    public int getPageTitle() {
        return R.string.lbl_delivery;
    }

    @Override
    public int getViewId() {
        return ViewTypes.DELIVERY_RESTAURANTS_VIEW;
    }

    @Override
    public void onClick(View v) {
        // The location button asks the presenter to look up a postal code, and the cancel text
        // asks it to clear the filter.
        if (v.getId() == R.id.postal_location) {
            mPresenter.getPostalCodeByLocation();
        } else if (v.getId() == R.id.postal_cancel_tv) {
            mPresenter.cancelPostalLocation();
        }
    }


    @Override
    public void showErrorCannotGetPostalCode() {

        // Shows the message as the field's hint and empties its text.
        if (mPostalCodeEt != null) {
            mPostalCodeEt.setText("");
            mPostalCodeEt.setHint(R.string.msg_cannot_retrieve_location);
        }
    }

    @Override
    public void showPostalCode(String postalCode) {
        mPostalCodeEt.setText(postalCode);
    }

    @Override
    public void showRetrievingLocation() {
        // Shown as a hint, so it appears only while the field is empty.
        mPostalCodeEt.setHint(getString(R.string.retrieving_postal_code));
    }

    @Override
    public void hideButtonRetrieveLocation() {
        // INVISIBLE keeps the button's space in the layout, unlike the GONE used for the cancel
        // text.
        mPostalLocationIv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showButtonRetrieveLocation() {
        mPostalLocationIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearEditText() {
        mPostalCodeEt.setText("");
        mPostalCodeEt.setHint(getString(R.string.enter_postal_code));
    }

    @Override
    public void hideCancelButton() {
        mPostalCancelTv.setVisibility(View.GONE);
    }

    @Override
    public void showCancelButton() {
        mPostalCancelTv.setVisibility(View.VISIBLE);
    }

    /**
     * Acts on a hardware Enter key event or the IME done action: it hides the keyboard, drops
     * focus and passes the trimmed text to the presenter as the filter. It returns true for every
     * action, so each editor action counts as handled here.
     */
    @Override
    public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
        if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || i == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm =
                    (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mPostalCodeEt.getWindowToken(), 0);
            mPostalCodeEt.clearFocus();
            mPresenter.filterDeliveryByPostalCode(mPostalCodeEt.getText().toString().trim());
        }

        return true;
    }

    @Override
    public void showEmptyList() {
        mEmptyListTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyList() {
        mEmptyListTv.setVisibility(View.GONE);
    }
}
