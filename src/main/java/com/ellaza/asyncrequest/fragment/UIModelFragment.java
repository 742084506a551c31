package com.ellaza.asyncrequest.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Simple paradigm of handling UI through fragments which has access to model fragment for activity.
 * Similar to MVC in some way.
 */
public class UIModelFragment extends Fragment
{
	private static final String KEY_UI_MODEL_BUNDLE = "UI_MODEL_BUNDLE";

	// Instances whose add transaction has been committed but not yet executed, per fragment manager.
	private static final Map<FragmentManager, Map<String, UIModelFragment>> sPending = new WeakHashMap<>();

	public static <T extends UIModelFragment> T modelForActivity(FragmentActivity activity, Class<T> model)
	{
		// The class name is the tag, so one instance per model class per activity.
		String tag = model.getName();
		FragmentManager fm = activity.getSupportFragmentManager();

		// A fragment already under this tag that is not a UIModelFragment makes this cast throw
		// ClassCastException.
		UIModelFragment fragment = (UIModelFragment) fm.findFragmentByTag(tag);

		if (fragment != null)
			return (T) fragment;

		Map<String, UIModelFragment> pending = sPending.get(fm);
		if (pending != null && pending.containsKey(tag))
			return (T) pending.get(tag);

		UIModelFragment instance;

		try
		{
			// Needs an accessible no-argument constructor; reflection failures are rethrown
			// unchecked.
			instance = model.newInstance();

			// commit() is asynchronous; until it executes, the instance is kept as pending so
			// another call for the same class still finds it.
			fm.beginTransaction().add(instance, tag).commit();

			if (pending == null)
			{
				pending = new HashMap<>();
				sPending.put(fm, pending);
			}
			pending.put(tag, instance);
		}
		catch (java.lang.InstantiationException e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return (T) instance;
	}

	private Bundle mUIModel;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Map<String, UIModelFragment> pending = sPending.get(getFragmentManager());
		if (pending != null && pending.get(getTag()) == this)
			pending.remove(getTag());

		if (savedInstanceState != null)
		{
			// The model bundle is restored before the hook so overrides of onRestoreInstanceState
			// can already read values.
			mUIModel = savedInstanceState.getBundle(KEY_UI_MODEL_BUNDLE);

			onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		if (mUIModel != null)
		{
			outState.putBundle(KEY_UI_MODEL_BUNDLE, mUIModel);
		}
	}

	public void onRestoreInstanceState(Bundle savedInstanceState){}

	public int getInt(String key)
	{
		// A key never put returns 0, the Bundle default.
		return getUIModel().getInt(key);
	}

	public void putInt(String key, int val)
	{
		getUIModel().putInt(key, val);
	}

	private Bundle getUIModel()
	{
		if (mUIModel == null)
		{
			mUIModel = new Bundle();
		}

		return mUIModel;
	}
}
