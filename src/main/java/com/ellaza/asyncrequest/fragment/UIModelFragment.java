package com.ellaza.asyncrequest.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Simple paradigm of handling UI through fragments which has access to model fragment for activity.
 * Similar to MVC in some way.
 */
public class UIModelFragment extends Fragment
{
	private static final String KEY_UI_MODEL_BUNDLE = "UI_MODEL_BUNDLE";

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

		UIModelFragment instance;

		try
		{
			// Needs an accessible no-argument constructor; reflection failures are rethrown
			// unchecked.
			instance = model.newInstance();

			// commit() is asynchronous; until it executes, another call for the same class does
			// not find this instance by tag.
			fm.beginTransaction().add(instance, tag).commit();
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
