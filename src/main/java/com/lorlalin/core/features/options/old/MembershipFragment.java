/*
 * Lets the user type a membership code for a restaurant order, or tick a checkbox to fill in the
 * code the order manager has saved for that restaurant. newInstance packs the restaurant, order
 * item and title into the arguments. onCreateView reads them to show the title, the prompt and a
 * hint with the saved code. Tapping the checkbox row toggles the box, and update() then copies in
 * or clears the saved code. afterTextChanged keeps the box checked only while the field holds
 * exactly the saved code.
 */
package com.lorlalin.core.features.options.old;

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

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.fragments.BaseFragment;

public class MembershipFragment extends BaseFragment<BaseActivity> implements 
		View.OnClickListener, TextWatcher {

	private final static String KEY_RESTAURANT = "RESTAURANT";
	private final static String KEY_ORDER_ITEM = "ORDER_ITEM";

	/**
	 * The restaurant stored here is read back from the arguments by onCreateView, update and
	 * afterTextChanged, so those methods require this factory's bundle.
	 */
	public static MembershipFragment newInstance(Restaurant restaurant, OrderMenuItem orderMenuItem, String label) {
		MembershipFragment f = new MembershipFragment();

		Bundle args = new Bundle();
		args.putParcelable(KEY_RESTAURANT, restaurant);
		args.putParcelable(KEY_ORDER_ITEM, orderMenuItem);
		args.putString("title", label);
		f.setArguments(args);

		return f;
	}

	private EditText mEditText;
	private TextView mTitle;
	private CheckBox mCheckBox;
	private TextView mDefMNumTxt;
	private String mTitleMessage;

	public String getMNum() {
		// Returns null until onCreateView has bound the field.
		return mEditText == null ? null : mEditText.getText().toString();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final Bundle args = getArguments();
		Restaurant restaurant = args.getParcelable(KEY_RESTAURANT);
		View root = inflater.inflate(R.layout.fragment_membership, container, false);

		String msg;
		mEditText = (EditText) root.findViewById(R.id.txt_mnum);
		mEditText.addTextChangedListener(this);

		mTitle = (TextView) root.findViewById(R.id.option_title);
		mTitle.setText(args.getString("title"));

		mCheckBox = (CheckBox) root.findViewById(R.id.checkbox);
		// Taps on the box itself are ignored, so toggling goes only through the row listener set
		// below and always runs update().
		mCheckBox.setClickable(false);
		mCheckBox.setButtonDrawable(R.drawable.selector_checkbox);

		mDefMNumTxt = (TextView) root.findViewById(R.id.label_def_mnum);

		root.findViewById(R.id.checkbox_layout).setOnClickListener(this);
		
		// The prompt names the company brand when there is one, otherwise the restaurant's own
		// name.
		msg = String.format(getString(R.string.msg_enter_membership_code)
				, restaurant.getCompanyBrand() == null ? restaurant.getName() : restaurant.getCompanyBrand().getName());

		((TextView) root.findViewById(R.id.msg)).setText(msg);

		// The field is cleared only on first creation, so text restored after recreation is kept;
		// this setText also fires afterTextChanged.
		if (savedInstanceState == null) {
			mEditText.setText("");
		}

		String mNum = getBaseActivity().getOrderManager().getMembershipCode(restaurant);
		if (mNum != null) {
			mDefMNumTxt.setText(getString(R.string.label_def_mnum) + " "
					+ mNum);
		}

		return root;
	}

	private void update() {
		Bundle args = getArguments();
		Restaurant restaurant = args.getParcelable(KEY_RESTAURANT);
		String mNum = getBaseActivity().getOrderManager().getMembershipCode(restaurant);
		if (mCheckBox.isChecked()) {
			// A null or empty saved code cannot be filled in, so the check is undone.
			if (!TextUtils.isEmpty(mNum)) {
				// This setText fires afterTextChanged, which keeps the box checked because the
				// text now equals the saved code.
				mEditText.setText(mNum);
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
		mCheckBox.setChecked(!mCheckBox.isChecked());
		update();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs on every edit, including the setText calls above. For example, with saved code A12,
		// typing A1 unchecks the box and typing A12 checks it.
		Bundle args = getArguments();
		Restaurant restaurant = args.getParcelable(KEY_RESTAURANT);
		String num = getBaseActivity().getOrderManager()
				.getMembershipCode(restaurant);
		// Keep the checkbox in sync with whether the typed code matches the saved one
		mCheckBox.setChecked(num != null && num.equals(s.toString()));
	}

}
