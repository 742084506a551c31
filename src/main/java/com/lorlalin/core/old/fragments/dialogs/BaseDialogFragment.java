/*
 * Base dialog fragment that keeps typed parameters in a nested bundle inside its arguments, with
 * an optional action parcelable stored beside that bundle. Callers chain the setters after
 * arguments are set, then show the dialog through overloads that all commit with state loss
 * allowed. Both dismiss paths first record a UI interaction time on the host. Subclasses reach a
 * listener through getCallback, which checks the target fragment and then the host activity.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ellaza.asyncrequest.util.ParcelUtils;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.fragments.actions.BaseFragmentAction;

import java.io.Serializable;

public class BaseDialogFragment extends DialogFragment implements Consts, ActivityNav.ActivityStarter {

	private static final String KEY_PARAMS = "BaseDialogFragment.PARAMS";
	private static final String KEY_ACTION = "BaseDialogFragment.ACTION";

	public static final String PARAM_TRACKABLE_NAME = "BaseDialogFragment.TRACKABLE_NAME";

	/**
	 * Casts the host, so a host that isn't a BaseActivity throws ClassCastException; before attach
	 * or after detach this returns null. createIntent and overridePendingTransition both go
	 * through this cast.
	 */
	public BaseActivity getBaseActivity() {
		return (BaseActivity) getActivity();
	}

	/**
	 * The target fragment wins over the activity; when neither implements clazz the result is
	 * null, so callers must check it.
	 */
	protected <T> T getCallback(Class<T> clazz) {
		Fragment fragment = getTargetFragment();
		T callback = null;
		if (clazz.isInstance(fragment)) {
			callback = clazz.cast(fragment);
		} else {
			FragmentActivity activity = getActivity();
			if (clazz.isInstance(activity)) callback = clazz.cast(activity);
		}
		return callback;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A null context ends the dialog at once instead of leaving it attached.
		if(context == null){
			dismissAllowingStateLoss();
		}
	}

	@Override
	public Intent createIntent(Class<?> clazz) {
		return getBaseActivity().createIntent(clazz);
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		getBaseActivity().overridePendingTransition(enterAnim, exitAnim);
	}

	public BaseDialogFragment setParam(String key, String value) {
		getParams().putString(key, value);
		return this;
	}

	public String getStringParam(String key) {
		return getParams().getString(key);
	}

	public BaseDialogFragment setParam(String key, boolean value) {
		getParams().putBoolean(key, value);
		return this;
	}

	/**
	 * Missing keys read as the bundle defaults (false, 0, 0.0), so a missing key can't be told
	 * apart from a stored default.
	 */
	public boolean getBoolParam(String key) {
		return getParams().getBoolean(key);
	}

	public BaseDialogFragment setParam(String key, int value) {
		getParams().putInt(key, value);
		return this;
	}

	public int getIntParam(String key) {
		return getParams().getInt(key);
	}

	public BaseDialogFragment setParam(String key, double value) {
		getParams().putDouble(key, value);
		return this;
	}

	public double getDoubleParam(String key) {
		return getParams().getDouble(key);
	}

	public BaseDialogFragment setParam(String key, Parcelable value) {
		getParams().putParcelable(key, value);
		return this;
	}

	public <T extends Parcelable> T getParcelableParam(String key) {
		return getParams().getParcelable(key);
	}

	public BaseDialogFragment setSerializableParam(String key, Serializable value) {
		getParams().putSerializable(key, value);
		return this;
	}

	public Serializable getSerializableParam(String key) {
		return getParams().getSerializable(key);
	}

	public <E extends Enum<E>> E getEnumParam(Class<E> enumClass, String key) {
		return ParcelUtils.getEnum(enumClass, getParams(), key);
	}

	/**
	 * Enums are written and read through the ParcelUtils helpers, so a value set here should be
	 * read back with getEnumParam.
	 */
	public <E extends Enum> BaseDialogFragment setParam(String key, E value) {
		ParcelUtils.putEnum(getParams(), key, value);
		return this;
	}

	/**
	 * Creates the nested params bundle on first use and stores it in the arguments. Arguments must
	 * already be set, because a null getArguments() makes this throw.
	 */
	private Bundle getParams() {
		Bundle bundle = getArguments().getBundle(KEY_PARAMS);
		if (bundle == null) {
			bundle = new Bundle();
			getArguments().putBundle(KEY_PARAMS, bundle);
		}
		return bundle;
	}

	public BaseDialogFragment setTargetFragment(Fragment fragment) {
		// The request code is always 0.
		setTargetFragment(fragment, 0);
		return this;
	}

	public BaseFragmentAction<?, ?> getAction() {
		// The action lives directly in the arguments rather than in the params bundle, so only
		// these methods reach it.
		return getArguments().getParcelable(KEY_ACTION);
	}

	public BaseDialogFragment setAction(BaseFragmentAction<?, ?> action) {
		getArguments().putParcelable(KEY_ACTION, action);
		return this;
	}

	public BaseDialogFragment setAction(Fragment fragment, BaseFragmentAction<?, ?> action) {
		setTargetFragment(fragment);
		getArguments().putParcelable(KEY_ACTION, action);
		return this;
	}

	@Override
	public void dismiss() {
        // Dismisses allowing state loss, so dismissing after the host has saved its state doesn't
        // throw.
        BaseActivity.updateUIInteractionTime(getActivity());
        super.dismissAllowingStateLoss();
	}

	@Override
	public void dismissAllowingStateLoss() {
        BaseActivity.updateUIInteractionTime(getActivity());
        super.dismissAllowingStateLoss();
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Commits allowing state loss, so showing after onSaveInstanceState doesn't throw, though
		// the dialog may then be lost when the host is recreated.
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
		ft.commitAllowingStateLoss();
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		transaction.add(this, tag);
		return transaction.commitAllowingStateLoss();
	}

	public void show(FragmentActivity activity, String tag) {
		show(activity.getSupportFragmentManager(), tag);
	}

	public void show(FragmentActivity activity){
		show(activity.getSupportFragmentManager(), "ALERT");
	}

	public void show(FragmentManager fragmentManager) {
		// A destroyed manager is skipped silently; otherwise the dialog is added under the fixed
		// tag "ALERT", the same tag the activity overload uses.
		if(!fragmentManager.isDestroyed()){
			show(fragmentManager, "ALERT");
		}
	}
}
