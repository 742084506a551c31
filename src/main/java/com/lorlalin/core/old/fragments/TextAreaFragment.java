/*
 * Shows an editable text area capped at a maximum length, with an optional title and a live count
 * of characters left. newInstance stores the initial text, limit and title as arguments.
 * onCreateView inflates the views and handles the title, then onViewCreated calls init, which
 * applies the limit, loads the text and attaches the watcher. Each edit refreshes the count label
 * and reports the full text to a Callback if one is found.
 */
package com.lorlalin.core.old.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.widgets.ActionEditText;

public class TextAreaFragment extends BaseFragment<BaseActivity> implements Consts {

	private TextView mTitle;
    private ActionEditText mTextAreaView;
	private TextView mCharacterCountView;
	private TextView mCharacterCountLabelView;
	/**
	 * Holds the maximum text length read from the arguments, not the current count.
	 */
	private int mCharactersCount;
	private String mTitleMessage ;

	private static final String ARG_TITLE = "title";
	private static final String KEY_TEXT = "TEXT";
	private static final String KEY_MAX_TEXT_LEN = "MAX_TEXT_LEN";

	public interface Callback {
		void onTextChanged(TextAreaFragment fragment, String text);
	}

	public static TextAreaFragment newInstance(String text, int maxTextLen,String title) {
		final TextAreaFragment ret = new TextAreaFragment();

		final Bundle args = new Bundle();
		args.putString(KEY_TEXT, text);
		args.putInt(KEY_MAX_TEXT_LEN, maxTextLen);
		args.putString(ARG_TITLE, title);
		ret.setArguments(args);

		return ret;
	}

	/**
	 * Returns null until the view has been created.
	 */
	public String getText() {
		if (mTextAreaView == null) {
			return null;
		}
		return mTextAreaView.getText().toString();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_text_area, null);
		mTextAreaView = (ActionEditText) v.findViewById(R.id.txt_text_area);
		mCharacterCountView = (TextView) v.findViewById(R.id.value_count_characters);
		mCharacterCountLabelView = (TextView) v.findViewById(R.id.label_count_characters);

		Bundle arg = getArguments();
		String title = arg.getString(ARG_TITLE);
		// An empty title hides option_toppings_layout instead of filling option_title, and mTitle
		// stays null.
		if(!Utils.isEmpty(title)){
			mTitle = (TextView)v.findViewById(R.id.option_title);
			mTitle.setText(title);
		}
		else {
			v.findViewById(R.id.option_toppings_layout).setVisibility(View.GONE);
		}

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
	}

	public void init(){

		Bundle arg = getArguments();
		mCharactersCount = arg.getInt(KEY_MAX_TEXT_LEN);
		// The length filter caps typed input at the maximum taken from the arguments.
		InputFilter[] textFilter = new InputFilter[] { new InputFilter.LengthFilter(mCharactersCount) };

		mTextAreaView.setFilters(textFilter);
		mTextAreaView.setText(arg.getString(KEY_TEXT));
		mTextAreaView.setFocusable(true);
		mTextAreaView.setFocusableInTouchMode(true);
		// Places the cursor after the loaded text.
		mTextAreaView.setSelection(mTextAreaView.getText().length());

		// Added after setText, so loading the initial text does not notify the callback.
		mTextAreaView.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateCountLabel();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable editable) {
				final Callback callback = Utils.getCallback(TextAreaFragment.this, Callback.class);
				if (callback != null)
					callback.onTextChanged(TextAreaFragment.this, mTextAreaView.getText().toString());
			}
		});


		// Sets the count once for the loaded text, since the watcher fires only on later edits.
		updateCountLabel();

	}

	protected void updateCountLabel() {

		String single_character = getResources().getString(R.string.label_count_character);
		String multiple_character = getResources().getString(R.string.label_count_characters);

		int remaining = mCharactersCount - mTextAreaView.length();
		// Uses the singular label for one or fewer characters left, e.g. a limit of 140 with 139
		// typed shows "1 " with the singular label. Zero left also takes the singular.
		if (remaining <= 1) {
			mCharacterCountLabelView.setText(single_character);
		} else {
			mCharacterCountLabelView.setText(multiple_character);
		}
		mCharacterCountView.setText(remaining + " ");
	}

}
