/*
 * Lets the user enter a membership code for a restaurant, with a checkbox showing whether the
 * typed text equals the code the order manager holds for that restaurant. newInstance packs the
 * restaurant, the order item and a title into the arguments, and onCreateView reads the restaurant
 * and title back, wires the listeners and labels the saved code. Tapping the checkbox row toggles
 * the box, and update() then either copies the saved code into the field or clears it. Each text
 * edit runs afterTextChanged, which sets the box again from an exact match, and getMNum hands the
 * typed text to the caller.
 */
package com.lorlalin.core.features.options.newer;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.fragments.BaseFragment;

public class MembershipFragment extends BaseFragment<BaseActivity> implements View.OnClickListener, TextWatcher {

    /**
     * Argument keys written by newInstance; the title goes under the literal key "title", which
     * onCreateView reads.
     */
    private static final String KEY_RESTAURANT = "RESTAURANT";
    private static final String KEY_ORDER_ITEM = "ORDER_ITEM";
    private EditText mEditText;
    private CheckBox mCheckBox;
    private Restaurant mRestaurant;

    public static MembershipFragment newInstance(Restaurant restaurant, OrderMenuItem orderItem, String legacyTitle) {
        MembershipFragment ret = new MembershipFragment();

        Bundle args = new Bundle();
        args.putParcelable(KEY_RESTAURANT, restaurant);
        args.putParcelable(KEY_ORDER_ITEM, orderItem);
        args.putString("title", legacyTitle);
        ret.setArguments(args);

        return ret;
    }

    /**
     * Null until onCreateView has created the field; an empty field gives "".
     */
    public String getMNum() {
        if (mEditText == null) {
            return null;
        } else {
            return mEditText.getText().toString();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();

        View ret = inflater.inflate(R.layout.fragment_membership, container, false);
        if (args != null) {
            mRestaurant = args.getParcelable(KEY_RESTAURANT);
            ((TextView) ret.findViewById(R.id.option_title)).setText(args.getString("title"));

        }

        mEditText = (EditText) ret.findViewById(R.id.txt_mnum);
        // Registered before the setText("") below, so that call already runs afterTextChanged.
        mEditText.addTextChangedListener(this);

        mCheckBox = (CheckBox) ret.findViewById(R.id.checkbox);
        // Not clickable, so taps fall through to the row registered at the next step, and onClick
        // alone decides the checked state.
        mCheckBox.setClickable(false);
        mCheckBox.setButtonDrawable(R.drawable.selector_checkbox);

        TextView defMNumLabel = (TextView) ret.findViewById(R.id.label_def_mnum);
        View layout = ret.findViewById(R.id.checkbox_layout);
        layout.setOnClickListener(this);

        // This needs the restaurant argument from newInstance, since mRestaurant is dereferenced
        // without a null check.
        String companyName = mRestaurant.getCompanyBrand() == null ?
                mRestaurant.getName() : mRestaurant.getCompanyBrand().getName();
        String message = String.format(getString(R.string.msg_enter_membership_code), companyName);
        ((TextView) ret.findViewById(R.id.msg)).setText(message);
        // Looked up per restaurant; the default-code label keeps its layout text when there is no
        // saved code.
        String mNum = getBaseActivity().getOrderManager().getMembershipCode(mRestaurant);
        if (mNum != null) {
            defMNumLabel.setText(getString(R.string.label_def_mnum_membership, mNum));
        }
        // Runs only on first creation, because a restored field keeps its own text.
        if (savedInstanceState == null) {
            // Clearing fires afterTextChanged, which unchecks the box unless the saved code is
            // itself "".
            mEditText.setText("");
        }

        return ret;
    }

    /**
     * Called when checkbox is selected or deselected. We use the function "setClickable" to
     * prevent the checkbox trying to figure out how it is set (i.e. selected or deselected)
     */
    private void update() {

        String mnum = null;
        Restaurant mRestaurant = null;

        Bundle args = getArguments();
        if (args != null) {
            mRestaurant = args.getParcelable(KEY_RESTAURANT);
        }
        mnum = getBaseActivity().getOrderManager().getMembershipCode(mRestaurant);

        // With saved code "A12" and the box just checked, the field becomes "A12" with the cursor
        // after "2". With no saved code the box is unchecked again.
        if (mCheckBox.isChecked()) {
            if (!TextUtils.isEmpty(mnum)) {
                mEditText.setText(mnum);
                mEditText.setSelection(mEditText.length());
            } else {
                mCheckBox.setChecked(false);
            }
        } else {
            mEditText.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // Toggled before update(), which reads the new state.
        mCheckBox.setChecked(!mCheckBox.isChecked());
        update();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String mnum = getBaseActivity().getOrderManager().getMembershipCode(mRestaurant);
        // With saved "A12", typing "A1" unchecks the box and "A12" checks it. A null saved code
        // always leaves it unchecked.
        mCheckBox.setChecked(mnum != null && mnum.equals(s.toString()));
    }
}
