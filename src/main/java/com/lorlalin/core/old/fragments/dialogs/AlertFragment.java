/*
 * Builds a configurable alert dialog whose options live entirely in the fragment's arguments
 * Bundle. Static factories create that Bundle with a title and message, chained setters add
 * further keys, and onCreateDialogBuilder turns the keys into a CustomAlertDialog.Builder when
 * onCreateDialog runs. Every setter calls getArguments() directly, so a factory or init must run
 * first. Button clicks and list-item taps both go through onClick. It hands the click to a
 * BaseFragmentAction if one is set, otherwise to the target fragment or the activity if either
 * implements OnClickListener, and then dismisses. Because the options sit in arguments, they are
 * rebuilt from the same Bundle whenever the dialog is recreated.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorlalin.core.R;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.fragments.actions.BaseFragmentAction;

import java.util.ArrayList;

public class AlertFragment extends BaseDialogFragment implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Argument keys: each setter writes one of them and onCreateDialogBuilder reads it back. Most
	 * are tested with containsKey, so storing a key at all changes the dialog, even with a zero or
	 * false value.
	 */
	protected static final String KEY_POSITIVE_BTN_BACKGROUND_NOT_CHANGE = "KEY_POSITIVE_BTN_BACKGROUND_NOT_CHANGE";
	protected static final String KEY_ICON_ID = "KEY_ICON_ID";
	protected static final String KEY_POSITIVE_BTN_TEXT_COLOR = "KEY_POSITIVE_BTN_TEXT_COLOR";
	protected static final String KEY_NEUTRAL_BTN_TEXT_COLOR = "KEY_NEUTRAL_BTN_TEXT_COLOR";
	protected static final String KEY_VERTICAL_BUTTONS = "VERTICAL_BUTTONS";
	protected static final String KEY_DISPLAY_CLOSE_ICON = "DISPLAY_CLOSE_ICON";
	protected static final String KEY_HEADER_COLOR_RED = "HEADER_COLOR_RED";
	protected static final String KEY_ACCENT_COLOR = "ACCENT_COLOR";
	protected static final String KEY_STRING_ITEMS = "STRING_ITEMS";
	protected static final String KEY_PARCELABLE_ITEMS = "PARCELABLE_ITEMS";
	protected static final String KEY_ITEMS_ARRAY = "ITEMS_ARRAY";
	protected static final String KEY_VIEW_ID = "VIEW_ID";
	protected static final String KEY_POSITIVE_BTN_LBL = "POSITIVE_BTN_LBL";
	protected static final String KEY_NEGATIVE_BTN_LBL = "NEGATIVE_BTN_LBL";
	protected static final String KEY_NEUTRAL_BTN_LBL = "NEUTRAL_BTN_LBL";
	protected static final String KEY_POSITIVE_BTN_ID = "POSITIVE_BTN_ID";
	protected static final String KEY_NEGATIVE_BTN_ID = "NEGATIVE_BTN_ID";
	protected static final String KEY_NEUTRAL_BTN_ID = "NEUTRAL_BTN_ID";

	protected static final String KEY_POSITIVE_BTN_BACKGROUND ="POSITIVE_BTN_BACKGROUND";
	protected static final String KEY_NEGATIVE_BTN_BACKGROUND ="NEGATIVE_BTN_BACKGROUND";
	protected static final String KEY_NEUTRAL_BTN_BACKGROUND ="NEUTRAL_BTN_BACKGROUND";

	protected static final String KEY_TITLE = "TITLE";
	protected static final String KEY_TITLE_ID = "TITLE_ID";
	protected static final String KEY_MSG = "MSG";
	protected static final String KEY_MSG_ID = "MSG_ID";

	/**
	 * The dialog built by the last onCreateDialog call. onItemClick passes it to onClick so that a
	 * list tap is routed and dismissed the same way as a button press.
	 */
	private Dialog mDialog;

	/**
	 * Only non-null values are stored, so the containsKey checks in onCreateDialogBuilder skip a
	 * missing title or message. This replaces any arguments the fragment already had.
	 */
	@SuppressWarnings("unused") protected static void init(AlertFragment f, String title, String message) {
		Bundle bundle = new Bundle();
		if (title != null) bundle.putString(KEY_TITLE, title);
		if (message != null) bundle.putString(KEY_MSG, message);

		f.setArguments(bundle);
	}

	/**
	 * Zero means "no resource" and is not stored. For example, newInstance(0,
	 * R.string.msg_something_went_wrong) stores only KEY_MSG_ID, so the dialog shows no title.
	 */
	protected static void init(AlertFragment f, int title, int message) {
		Bundle bundle = new Bundle();
		if (title != 0) bundle.putInt(KEY_TITLE_ID, title);
		if (message != 0) bundle.putInt(KEY_MSG_ID, message);

		f.setArguments(bundle);
	}

	public static AlertFragment newSomethingWrongInstance() {
		return newInstance(0, R.string.msg_something_went_wrong);
	}

	public static AlertFragment newInstance() {
		// Starts from an empty Bundle. With no setters, the dialog has no title or message and
		// only the default OK button added at the end of onCreateDialogBuilder.
		return newInstance(null, (String)null);
	}

	@SuppressWarnings("SameParameterValue") public static AlertFragment newInstance(String message) {
		return newInstance(null, message);
	}

	public static AlertFragment newInstance(String title, String message) {
		AlertFragment f = new AlertFragment();

		init(f, title, message);

		return f;
	}

	public static AlertFragment newInstance(int title, int message) {
		AlertFragment f = new AlertFragment();

		init(f, title, message);

		return f;
	}

	/**
	 * The inflated layout becomes the dialog body. If any list setter is also used, its ListView
	 * is passed to builder.setView later and replaces this layout.
	 */
	@SuppressWarnings("unused") public AlertFragment setViewId(int viewId) {
		getArguments().putInt(KEY_VIEW_ID, viewId);
		return this;
	}

	/**
	 * Each item is shown as a tappable row. A tap reports the row position, starting at 0, as the
	 * id given to onClick.
	 */
	@SuppressWarnings("unused") public AlertFragment setItemsArray(CharSequence[] items) {
		getArguments().putCharSequenceArray(KEY_ITEMS_ARRAY, items);
		return this;
	}

	@SuppressWarnings("unused") public AlertFragment setStringItems(ArrayList<String> items) {
		getArguments().putStringArrayList(KEY_STRING_ITEMS, items);
		return this;
	}

	@SuppressWarnings("unused") public AlertFragment setParcelableItems(ArrayList<? extends Parcelable> items) {
		getArguments().putParcelableArrayList(KEY_PARCELABLE_ITEMS, items);
		return this;
	}

	/**
	 * Resource-id label. A label set with setPositiveButtonText(String) is applied later in
	 * onCreateDialogBuilder and so takes its place.
	 */
	@SuppressWarnings("unused") public AlertFragment setPositiveButtonText(int buttonText) {
		getArguments().putInt(KEY_POSITIVE_BTN_ID, buttonText);
		return this;
	}

	/**
	 * Passed to the accent-coloured positive background, and used to colour the default OK button
	 * only when it is non-zero.
	 */
	public AlertFragment setAccentColor(int accentColor) {
		getArguments().putInt(KEY_ACCENT_COLOR, accentColor);
		return this;
	}

	@SuppressWarnings("unused") public AlertFragment setNegativeButtonText(int buttonText) {
		getArguments().putInt(KEY_NEGATIVE_BTN_ID, buttonText);
		return this;
	}

	@SuppressWarnings("unused") public AlertFragment setNeutralButtonText(int buttonText) {
		getArguments().putInt(KEY_NEUTRAL_BTN_ID, buttonText);
		return this;
	}

	public AlertFragment setIconId(int iconId) {
		getArguments().putInt(KEY_ICON_ID, iconId);
		return this;
	}

	public AlertFragment setPositiveButtonBackground(@DrawableRes int buttonDrawable) {
		getArguments().putInt(KEY_POSITIVE_BTN_BACKGROUND, buttonDrawable);
		return this;
	}

	/**
	 * The stored flag makes onCreateDialogBuilder call setPositiveButtonBackgroundWithoutChanges
	 * instead of the variant that also takes the accent colour.
	 */
	public AlertFragment setPositiveButtonBackground(@DrawableRes int buttonDrawable, boolean positiveBtnBackgroundNotChange) {
		getArguments().putInt(KEY_POSITIVE_BTN_BACKGROUND, buttonDrawable);
		getArguments().putBoolean(KEY_POSITIVE_BTN_BACKGROUND_NOT_CHANGE, positiveBtnBackgroundNotChange);

		return this;
	}

	public AlertFragment setNegativeButtonBackground(@DrawableRes int buttonDrawable) {
		getArguments().putInt(KEY_NEGATIVE_BTN_BACKGROUND, buttonDrawable);
		return this;
	}

	public AlertFragment setNeutralButtonBackground(@DrawableRes int buttonDrawable) {
		getArguments().putInt(KEY_NEUTRAL_BTN_BACKGROUND, buttonDrawable);
		return this;
	}

	/**
	 * Expects a colour resource id, which is handed to the builder unchanged.
	 */
	public AlertFragment setNeutralButtonTextColor(@ColorRes int buttonColor) {
		getArguments().putInt(KEY_NEUTRAL_BTN_TEXT_COLOR, buttonColor);
		return this;
	}

	public AlertFragment setPositiveButtonTextColor(@ColorRes int buttonColor) {
		getArguments().putInt(KEY_POSITIVE_BTN_TEXT_COLOR, buttonColor);
		return this;
	}

	@SuppressWarnings("unused") public AlertFragment setPositiveButtonText(String buttonText) {
		getArguments().putString(KEY_POSITIVE_BTN_LBL, buttonText);
		return this;
	}

	@SuppressWarnings("unused") public AlertFragment setNegativeButtonText(String buttonText) {
		getArguments().putString(KEY_NEGATIVE_BTN_LBL, buttonText);
		return this;
	}

	public AlertFragment setNeutralButtonText(String buttonText) {
		getArguments().putString(KEY_NEUTRAL_BTN_LBL, buttonText);
		return this;
	}

	public AlertFragment setDisplayCloseIcon(boolean displayCloseIcon){
		getArguments().putBoolean(KEY_DISPLAY_CLOSE_ICON,displayCloseIcon);
		return this;
	}

	public AlertFragment setVerticalButtons(boolean verticalBtns){
		getArguments().putBoolean(KEY_VERTICAL_BUTTONS,verticalBtns);
		return this;
	}

	/**
	 * When this is never called, the builder receives false.
	 */
	public AlertFragment setHeaderColorRed(boolean red){
		getArguments().putBoolean(KEY_HEADER_COLOR_RED, red);

		return this;
	}

	/**
	 * Returns only a message set as a String. A message set by resource id gives null here.
	 */
	protected String getMsg() {
		return getArguments().getString(KEY_MSG);
	}

	/**
	 * Narrows the return type so setTargetFragment can be chained with the AlertFragment setters.
	 */
	@Override
	public AlertFragment setTargetFragment(Fragment f) {
		return (AlertFragment) super.setTargetFragment(f);
	}

	/**
	 * Applies the arguments in a fixed order onto a single builder, so a later call for the same
	 * slot replaces an earlier one. The local flags record which buttons were configured, and the
	 * defaults at the end depend on them.
	 */
	public CustomAlertDialog.Builder onCreateDialogBuilder(Bundle savedInstanceState) {
		final Bundle args = getArguments();

		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getActivity());

		// The close icon is shown unless it was explicitly disabled. Vertical buttons default to
		// false because getBoolean returns false for a missing key.
		builder.setDisplayCloseIcon(args.getBoolean(KEY_DISPLAY_CLOSE_ICON,true));
		builder.setHeaderColor(args.getBoolean(KEY_HEADER_COLOR_RED, false));
		builder.setVerticalButtons(args.getBoolean(KEY_VERTICAL_BUTTONS));

		int accentColor = args.getInt(KEY_ACCENT_COLOR);

		// When both forms are present, the resource-id title is set second and wins. The same
		// holds for the message below.
		if (args.containsKey(KEY_TITLE)) builder.setTitle(args.getString(KEY_TITLE));
		if (args.containsKey(KEY_TITLE_ID)) builder.setTitle(getString(args.getInt(KEY_TITLE_ID)));

		if (args.containsKey(KEY_MSG)) builder.setMessage(args.getString(KEY_MSG));
		if (args.containsKey(KEY_MSG_ID)) builder.setMessage(getString(args.getInt(KEY_MSG_ID)));

		if (args.containsKey(KEY_VIEW_ID)) builder.setView(getActivity().getLayoutInflater().inflate(args.getInt(KEY_VIEW_ID), null));

		// A list counts as having a positive button, so list dialogs never get the default OK
		// button.
		boolean positiveBtnSet = false;
		// The three list sources each replace the view set before them. If several are set, the
		// parcelable list is the one shown.
		if (args.containsKey(KEY_ITEMS_ARRAY)) {
			ListView listView = new ListView(getActivity());
			listView.setOnItemClickListener(this);
			listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, args.getCharSequenceArray(KEY_ITEMS_ARRAY)));

			builder.setView(listView);
			positiveBtnSet = true;
		}
		if (args.containsKey(KEY_STRING_ITEMS)) {
			ListView listView = new ListView(getActivity());
			listView.setOnItemClickListener(this);
			listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, args.getStringArrayList(KEY_STRING_ITEMS)));
			builder.setView(listView);
			positiveBtnSet = true;
		}
		if (args.containsKey(KEY_PARCELABLE_ITEMS)) {
			ListView listView = new ListView(getActivity());
			listView.setOnItemClickListener(this);
			// ArrayAdapter fills text1 with each element's toString(), which is how Parcelable
			// items get their row text.
			listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, args.getParcelableArrayList(KEY_PARCELABLE_ITEMS)));
			builder.setView(listView);
			positiveBtnSet = true;
		}

		// A button counts as configured through its label id, its background or its String label.
		boolean negativeBtnSet = false;
		boolean neutralBtnSet = false;
		if (args.containsKey(KEY_POSITIVE_BTN_ID)) {
			builder.setPositiveButton(args.getInt(KEY_POSITIVE_BTN_ID), this);
			positiveBtnSet = true;
		}
		if (args.containsKey(KEY_NEGATIVE_BTN_ID)) {
			builder.setNegativeButton(args.getInt(KEY_NEGATIVE_BTN_ID), this);
			negativeBtnSet = true;
		}
		if (args.containsKey(KEY_NEUTRAL_BTN_ID)) {
			builder.setNeutralButton(args.getInt(KEY_NEUTRAL_BTN_ID), this);
			neutralBtnSet = true;
		}

		if(args.containsKey(KEY_ICON_ID)){
			builder.setIcon(ContextCompat.getDrawable(getContext(),args.getInt(KEY_ICON_ID)));
		}

		// A background alone marks the positive button as configured, even when no label was
		// given.
		if (args.containsKey(KEY_POSITIVE_BTN_BACKGROUND)) {
			if(args.containsKey(KEY_POSITIVE_BTN_BACKGROUND_NOT_CHANGE)) {
				builder.setPositiveButtonBackgroundWithoutChanges(args.getInt(KEY_POSITIVE_BTN_BACKGROUND));
			}else {
				builder.setPositiveButtonBackground(args.getInt(KEY_POSITIVE_BTN_BACKGROUND), accentColor);
			}
			positiveBtnSet = true;
		}
		if (args.containsKey(KEY_NEGATIVE_BTN_BACKGROUND)) {
			builder.setNegativeButtonBackground(args.getInt(KEY_NEGATIVE_BTN_BACKGROUND));
			negativeBtnSet = true;
		}
		if (args.containsKey(KEY_NEUTRAL_BTN_BACKGROUND)) {
			builder.setNeutralButtonBackground(args.getInt(KEY_NEUTRAL_BTN_BACKGROUND));
			neutralBtnSet = true;
		}

		if (args.containsKey(KEY_NEUTRAL_BTN_TEXT_COLOR)) {
			builder.setNeutralButtonTextColor(args.getInt(KEY_NEUTRAL_BTN_TEXT_COLOR));
		}

		if (args.containsKey(KEY_POSITIVE_BTN_TEXT_COLOR)) {
			builder.setPositiveButtonTextColor(args.getInt(KEY_POSITIVE_BTN_TEXT_COLOR));
		}

		// String labels come after the resource-id labels and backgrounds, so they override a
		// resource label for the same button.
		if (args.getString(KEY_POSITIVE_BTN_LBL) != null) {
			builder.setPositiveButton(args.getString(KEY_POSITIVE_BTN_LBL), this);
			positiveBtnSet = true;
		}
		if (args.getString(KEY_NEGATIVE_BTN_LBL) != null) {
			builder.setNegativeButton(args.getString(KEY_NEGATIVE_BTN_LBL), this);
			negativeBtnSet = true;
		}
		if (args.getString(KEY_NEUTRAL_BTN_LBL) != null) {
			builder.setNeutralButton(args.getString(KEY_NEUTRAL_BTN_LBL), this);
			neutralBtnSet = true;
		}

		// The negative slot always gets this fragment as its listener, with a null label when no
		// negative button was configured.
		if (!negativeBtnSet) {
			builder.setNegativeButton(null, this);
		}
		// The default OK button is added only when no button at all was configured. For example,
		// newSomethingWrongInstance() with accentColor 0 gets an uncoloured OK button.
		if (!positiveBtnSet && !negativeBtnSet && !neutralBtnSet) {
			builder.setPositiveButton(R.string.ok, this);
			if (accentColor != 0)builder.setPositiveColor(accentColor);
		}

		return builder;
	}

	@NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Stored so that onItemClick can pass the live dialog to onClick.
		mDialog = onCreateDialogBuilder(savedInstanceState).create();

		// Applies the window animation style. This assumes the dialog already has a window.
		mDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialoganimation;

		return mDialog;
	}

	/**
	 * The id is whatever the builder reports for a button press, or the row position for a list
	 * tap. The fragment is dismissed after routing, even when no receiver handled the click.
	 */
	@Override
	public void onClick(DialogInterface dialog, int id) {
		BaseFragmentAction action = getAction();

		if (action != null) {
			// createArgs stores the id under WHICH, and ClickAction.onAction reads it back with
			// getButtonId.
			action.performAction(getBaseActivity(), getTargetFragment(), this, ClickAction.createArgs(id));
		} else {
			Fragment targetFragment = getTargetFragment();
			// The target fragment takes precedence. The activity is consulted only when the target
			// does not implement OnClickListener.
			if (targetFragment instanceof OnClickListener) {
				((OnClickListener) targetFragment).onClick(this, dialog, id);
			} else {
				FragmentActivity activity = getActivity();
				if (activity instanceof OnClickListener) {
					((OnClickListener) activity).onClick(this, dialog, id);
				}
			}
		}

		dialog.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position stands in for the button id, so the same receivers handle list choices.
		onClick(mDialog, position);
	}

	/**
	 * Receives the fragment, the underlying dialog, and either a button id or a list position.
	 */
	public interface OnClickListener {
		void onClick(AlertFragment dialog, DialogInterface dlg, int pos);
	}

	/**
	 * onAction is final. It unpacks the WHICH value and delegates, so subclasses only implement
	 * onClick.
	 */
	public static abstract class ClickAction<A extends BaseActivity> extends BaseFragmentAction<A, AlertFragment> {
		public static final String ACTION_KEY_WHICH = "WHICH";

		@Override
		public final void onAction(A activity, Fragment targetFragment, final AlertFragment clickedFragment, Bundle data) {
			onClick(activity, clickedFragment, getButtonId(data));
		}

		/**
		 * Returns 0 when the Bundle has no WHICH entry.
		 */
		public static int getButtonId(Bundle action) {
			return action.getInt(ACTION_KEY_WHICH);
		}

		public static Bundle createArgs(int whichButton) {
			Bundle action = new Bundle();
			action.putInt(ACTION_KEY_WHICH, whichButton);
			return action;
		}

		public abstract void onClick(A activity, AlertFragment clickedFragment, int whichButton);
	}
}
