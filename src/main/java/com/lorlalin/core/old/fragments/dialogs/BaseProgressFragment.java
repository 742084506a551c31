/*
 * Abstract progress dialog that hides the keyboard on attach and reports its attach and detach to
 * a BaseActivity host. Cancelability and finishing the host on cancel come from argument flags
 * that are set before showing. On cancel it notifies a Callback, first on the target fragment and
 * otherwise on the activity.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.utils.Utils;

public abstract class BaseProgressFragment extends BaseDialogFragment {

	private static final String KEY_COLOR = "COLOR";

	private static final String KEY_CANCELABLE = "CANCELABLE";
	private static final String KEY_FINISH_ON_CANCEL = "FINISH_ON_CANCEL";

	protected int mAccentColor;

	/**
	 * Sets both flags: the dialog becomes cancelable, and cancelling it finishes the host
	 * activity.
	 */
	public BaseProgressFragment setFinishOnCalcel() {
		getArguments().putBoolean(KEY_CANCELABLE, true);
		getArguments().putBoolean(KEY_FINISH_ON_CANCEL, true);
		return this;
	}

	@Override
	public BaseProgressFragment setTargetFragment(Fragment fragment) {
		return (BaseProgressFragment) super.setTargetFragment(fragment);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) mAccentColor = args.getInt(KEY_COLOR, 0);
		// Only a fresh creation applies the cancelable flag; an instance recreated from saved
		// state dismisses itself, so a progress dialog never comes back after recreation.
		if (savedInstanceState == null) {
			setCancelable(getArguments().getBoolean(KEY_CANCELABLE));
		} else dismiss();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Utils.hideKeyboard(activity);
		if (activity instanceof BaseActivity) ((BaseActivity) activity).onProgressFragmentShown(this);
	}

	@Override
	public void onDetach() {
		// The activity is read before super.onDetach because getActivity returns null once the
		// fragment is detached.
		FragmentActivity activity = getActivity();
		super.onDetach();
		if (activity instanceof BaseActivity) ((BaseActivity) activity).onProgressFragmentDismissed(this);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		Fragment fragment = getTargetFragment();
		// The activity is told only when the target fragment isn't a Callback.
		if (fragment instanceof Callback) ((Callback) fragment).onCancel(this);
		else {
			FragmentActivity activity = getActivity();
			if (activity instanceof Callback) ((Callback) activity).onCancel(this);
		}
		// Runs after the callback, so listeners hear of the cancel before the host finishes.
		if (getArguments().getBoolean(KEY_FINISH_ON_CANCEL)) {
			getActivity().finish();
		}
	}

	protected abstract void customLoadingAnim(ImageView ivProgress, int frameCount, int duration);

	public interface Callback {

		void onCancel(BaseProgressFragment progressFragment);
	}

}
