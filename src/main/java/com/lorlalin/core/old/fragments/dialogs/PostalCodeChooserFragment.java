/*
 * Asks the user for a postal code in an edit-text dialog and, when a saved device location exists,
 * offers a button that fills the field by reverse-geocoding that location. onCreateDialog picks
 * the mode: without a location it only shows the previous code, and with one it overlays a
 * location icon and a spinner on the field and starts a lookup at once if there is no previous
 * code. The lookup goes through the activity's Google API manager, and onResponseReceive swaps the
 * spinner back for the icon and fills in the found code or falls back to the default text. The
 * chosen code, its address and a wrong-code flag live in static fields shared by the whole
 * process.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Address;
import com.lorlalin.core.core.api.model.GoogleAddressInfo;
import com.lorlalin.core.core.app.Trackable;
import com.lorlalin.core.utils.Utils;

public class PostalCodeChooserFragment extends EditTextDialogFragment implements
        Trackable, View.OnClickListener, ResponseListener<GoogleAddressInfo> {

    /**
     * Static, so the values outlive any one dialog and are read and written through the static
     * accessors.
     */
    private static Address mAddress;
    private static String mPostalCode;
    private static boolean mPostalCodeIsWrong = false;

    private Location mLocation;
    private ImageView mImgBtn;
    private ProgressBar mProgressBar;

    public static PostalCodeChooserFragment newInstance(Context ctx, String
            postalCode, Resources builder) {
        PostalCodeChooserFragment dialog = new PostalCodeChooserFragment();
        String title = builder.getString(R.string.title_were_can_we_find);
        String hint = builder.getString(R.string.label_new_postal_code);
        String btnText = builder.getString(R.string.ok);
        init(dialog, title, postalCode, hint, btnText, null, null, true);
        dialog.setDisplayCloseIcon(true);
        dialog.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        return dialog;
    }

    /**
     * Fills the field with the cursor at the end, then drops focus, hides the cursor and closes
     * the keyboard so the value reads as set; tapping the field (see initEditField) brings the
     * cursor and keyboard back. Does nothing before mEditText is set.
     */
    private void setText(String text) {
        if (mEditText == null) {
            return;
        }

        mEditText.setText(text);
        mEditText.setSelection(mEditText.getText().length());
        mEditText.clearFocus();
        mEditText.setCursorVisible(false);

        if (getContext() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    public static Address getAddress() {
        return mAddress;
    }

    public static String getPostalCode() {
        return mPostalCode;
    }

    public static void setPostalCode(Address address, String postalCode) {
        mPostalCode = postalCode;
        mAddress = address;
    }

    public static boolean getPostalCodeIsWrong() {
        return mPostalCodeIsWrong;
    }

    public static void setPostalCodeIsWrong(boolean postalCodeIsWrong) {
        PostalCodeChooserFragment.mPostalCodeIsWrong = postalCodeIsWrong;
    }

    @Override
    public String getDefaultText() {
        String postalCode = super.getDefaultText();

        // Turns a missing default into an empty string so callers can pass it straight to setText
        // and TextUtils.isEmpty.
        if (postalCode == null) {
            postalCode = "";
        }

        return postalCode;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        initEditField();
        mLocation = Utils.getSavedLocation(getBaseActivity());
        String postalCodeBef = getDefaultText();
        if (mLocation == null) {
            setText(postalCodeBef);
        } else {
            FrameLayout frameLayout = getEditTextFrame();
            int paddingPx = Utils.dpToPx(getActivity(), 5);
            mImgBtn = new ImageView(getActivity());
            mImgBtn.setImageResource(R.drawable.ic_location);
            mImgBtn.setOnClickListener(this);

            mImgBtn.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

            mProgressBar = new ProgressBar(getActivity(), null, android.R.attr
                    .progressBarStyleSmall);
            mProgressBar.setVisibility(View.GONE);

            // Icon and spinner share one layout params object, so they sit in the same top-right
            // spot and are toggled so only one shows. The 18 by 28 dp size goes through dpToPx,
            // but the top margin of 30 is in raw pixels.
            FrameLayout.LayoutParams lPm = new FrameLayout.LayoutParams(Utils.dpToPx(getActivity(), 18), Utils
                    .dpToPx(getActivity(), 28));
            lPm.gravity = Gravity.TOP | Gravity.RIGHT;
            lPm.setMargins(0, 30, 0, 0);
            lPm.rightMargin = paddingPx;
            frameLayout.addView(mImgBtn, lPm);
            frameLayout.addView(mProgressBar, lPm);

            if (TextUtils.isEmpty(postalCodeBef)) {
                findPostalCodeFromGeoLocation();
                // This runs after the lookup has set its retrieving hint, so the hint shown while
                // loading is the enter-postal-code one.
                setHint(getResources().getString(R.string.enter_postal_code));
            } else {
                setText(postalCodeBef);
            }
        }

        Window window = dialog.getWindow();
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }

    private void initEditField() {
        mEditText = getEditText();
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager
                        .HIDE_IMPLICIT_ONLY);
                mEditText.setCursorVisible(true);
            }
        });
    }

    /**
     * Needs mLocation, mProgressBar and mImgBtn, which exist only on the location branch of
     * onCreateDialog; this fragment is the response listener.
     */
    private void findPostalCodeFromGeoLocation() {
        mProgressBar.setVisibility(View.VISIBLE);
        mImgBtn.setVisibility(View.GONE);
        setText("");

        setHint(getString(R.string.retrieving_postal_code));
        getBaseActivity().getGoogleApiManager().getAddress(mLocation.getLatitude(),
                mLocation.getLongitude(), this);
    }

    @Override
    public String getTrackableName() {
        return "PostalCode";
    }

    @Override
    public void onClick(View v) {
        findPostalCodeFromGeoLocation();
    }

    @Override
    public void onResponseReceive(RequestContext requestContext, Response<GoogleAddressInfo>
            response) {
        // The response may arrive after the fragment has left its activity; then no view is
        // touched.
        if (isDetached()) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        mImgBtn.setVisibility(View.VISIBLE);
        // Any failure, missing result or empty postal code falls back to the default text, so a
        // lookup leaves the field blank only when the default was empty.
        if (response.hasResult() && response.getResult().hasOKStatus()) {
            String postalCode = response.getResult().getPostalCode();
            if (!TextUtils.isEmpty(postalCode)) {
                setText(postalCode);
            } else {
                setText(getDefaultText());
            }

        } else {
            setText(getDefaultText());
        }
    }

    private void setHint(String text) {
        if (mEditText != null) {
            mEditText.setHint(text);
        }
    }
}
