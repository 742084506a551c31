/*
 * Collects a membership code for the restaurant passed in the arguments. A checkbox shows whether
 * the typed text equals the code that the order manager stores for that restaurant.
 * afterTextChanged re-checks this on every edit. Tapping the row toggles the box, and update then
 * fills in the stored code or clears the field. getMNum reads back the field's text, or null
 * before the view exists.
 */
package com.lorlalin.core.features.options.tile;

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
import androidx.annotation.Nullable;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.fragments.BaseFragment;

public class MembershipFragment extends BaseFragment<BaseActivity> implements View.OnClickListener, TextWatcher {

	private static final String KEY_RESTAURANT = "RESTAURANT";
	private static final String KEY_ORDER_ITEM = "ORDER_ITEM";

	private CheckBox mCheckBox;
	private EditText mEditText;

	private Restaurant mRestaurant;

	public static MembershipFragment newInstance(Restaurant restaurant, OrderMenuItem orderMenuItem,
			String title) {
		MembershipFragment fragment = new MembershipFragment();

		Bundle args = new Bundle();
		args.putParcelable(KEY_RESTAURANT, restaurant);
		args.putParcelable(KEY_ORDER_ITEM, orderMenuItem);
		args.putString("title", title);

		fragment.setArguments(args);

		return fragment;
	}

	@Nullable
	public String getMNum() {
		return mEditText==null ? null : mEditText.getText().toString();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View view;

		view = inflater.inflate(R.layout.fragment_membership, container, false);
		if (args != null) {
			mRestaurant = args.getParcelable(KEY_RESTAURANT);
			TextView title = (TextView) view.findViewById(com.lorlalin.core.R.id.option_title);
			title.setText(args.getString("title"));
		}

		mEditText = (EditText) view.findViewById(R.id.txt_mnum);
		mEditText.addTextChangedListener(this);

		mCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
		// The box ignores direct taps. Clicks on the surrounding row go through onClick instead,
		// so toggling always runs update.
		mCheckBox.setClickable(false);

		mCheckBox.setButtonDrawable(R.drawable.selector_checkbox);

		TextView txtDefMNum = (TextView) view.findViewById(R.id.label_def_mnum);

		view.findViewById(R.id.checkbox_layout).setOnClickListener(this);

		// The message uses the company brand name when present, else the restaurant name. The
		// field is cleared only on first creation.
		String msg;
		// mRestaurant is only set when arguments exist, so this line needs a fragment built by
		// newInstance.
		msg=String.format(getString(R.string.msg_enter_membership_code),mRestaurant.getCompanyBrand()==null ? mRestaurant.getName() : mRestaurant.getCompanyBrand().getName());

		TextView txtMessage = (TextView) view.findViewById(R.id.msg);

		txtMessage.setText(msg);
		if (savedInstanceState == null) {
			mEditText.setText("");
		}

		String def_mnum = getBaseActivity().getOrderManager().getMembershipCode(mRestaurant);

		// The default-code label is filled only when a code is stored for this restaurant.
		if (def_mnum != null) {
			txtDefMNum.setText(getString(R.string.label_def_mnum_membership, def_mnum));
		}

		return view;
	}

	private void update() {
		String mnum = null;

		Bundle args = getArguments();

		Restaurant restaurant = null;
		if (args != null) {
			restaurant = args.getParcelable(KEY_RESTAURANT);
		}

		// Reads the restaurant from the arguments again rather than from mRestaurant. This gives
		// the same restaurant once onCreateView has run.
		mnum = getBaseActivity().getOrderManager().getMembershipCode(restaurant);

		if (mCheckBox.isChecked()) {

			// When a code is stored, setText fires afterTextChanged, which keeps the box checked
			// because the text now matches. Otherwise the direct call re-evaluates the match, so
			// the box stays checked only if the field already equals the stored value.
			if (!TextUtils.isEmpty(mnum)) {
				mEditText.setText(mnum);
				mEditText.setSelection(mEditText.length());
			} else {
				afterTextChanged(mEditText.getText());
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
	public void afterTextChanged(Editable s) {
		String mnum = null;
		mnum = getBaseActivity().getOrderManager().getMembershipCode(mRestaurant);
		
		// Example: with the stored code "A12", typing "A1" unchecks the box and typing "A12"
		// checks it. With no stored code, the box is always unchecked.
		mCheckBox.setChecked( (null!=mnum) && (mnum.equals(s.toString())) );
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
