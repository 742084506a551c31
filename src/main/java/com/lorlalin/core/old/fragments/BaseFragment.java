/*
 * Base for fragments that keep typed parameters and an optional action in their arguments, and
 * that route activity results to nested children. Parameters sit in a nested bundle inside the
 * arguments, created on first use, so they persist with the arguments. A child's
 * startActivityForResult is handed to its BaseFragment parent. The parent records the child's
 * index in its child FragmentManager, starts the activity itself, and in onActivityResult passes
 * the result to the child at that index before clearing it. The index is kept across recreation
 * through instance state. performAction runs the stored action with the host activity, the target
 * fragment and this fragment.
 */
package com.lorlalin.core.old.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.fragments.actions.BaseFragmentAction;
import com.lorlalin.core.old.fragments.controllers.DataControllerFragment;

import java.util.UUID;

public abstract class BaseFragment<T extends BaseActivity> extends Fragment implements Consts, ActivityNav.ActivityStarter {

    private static final String KEY_FRAGMENT_INDEX = "BaseFragment.FRAGMENT_INDEX";

    private static final String KEY_PARAMS = "BaseFragment.PARAMS";
    private static final String KEY_ACTION = "BaseFragment.ACTION";

    // index of the child fragment waiting for an activity result, -1 if none
    private int mFragmentIndex = -1;

    /**
     * Every instance starts with an empty arguments bundle, so getParams, getAction and setAction
     * find a bundle unless a caller replaces it with null.
     */
    public BaseFragment() {
        setArguments(new Bundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores a pending child index so a result that arrives after recreation still reaches
        // the right child.
        if(savedInstanceState != null){
            mFragmentIndex = savedInstanceState.getInt(KEY_FRAGMENT_INDEX, -1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // -1 is not written; onCreate's default of -1 covers its absence.
        if(mFragmentIndex != -1){
            outState.putInt(KEY_FRAGMENT_INDEX, mFragmentIndex);
        }
    }

    @SuppressWarnings("unchecked")
    public T getBaseActivity() {
        // Unchecked cast: T must match the real host type, and before attach getActivity returns
        // null.
        return (T) getActivity();
    }

    public Intent createIntent(Class<?> cls) {
        return getBaseActivity().createIntent(cls);
    }

    public void overridePendingTransition(int enterAnim, int exitAnim) {
        getBaseActivity().overridePendingTransition(enterAnim, exitAnim);
    }

    public void onCallback() {
    }

    public void setTitle(String title) {
    }

    /**
     * Each setParam overload returns this for chaining, e.g. setParam("id", 5).setParam("title",
     * "x").
     */
    public BaseFragment setParam(String key, String value) {
        getParams().putString(key, value);
        return this;
    }

    public String getStringParam(String key) {
        return getParams().getString(key);
    }

    public BaseFragment setParam(String key, boolean value) {
        getParams().putBoolean(key, value);
        return this;
    }

    /**
     * Missing keys yield Bundle defaults: false here, 0 for int, 0.0 for double and null for
     * String or Parcelable.
     */
    public boolean getBoolParam(String key) {
        return getParams().getBoolean(key);
    }

    public BaseFragment setParam(String key, int value) {
        getParams().putInt(key, value);
        return this;
    }

    public int getIntParam(String key) {
        return getParams().getInt(key);
    }

    public BaseFragment setParam(String key, double value) {
        getParams().putDouble(key, value);
        return this;
    }

    public double getDoubleParam(String key) {
        return getParams().getDouble(key);
    }

    /**
     * Param can be mutable, do not modify it
     */
    public BaseFragment setParam(String key, Parcelable value) {
        getParams().putParcelable(key, value);
        return this;
    }

    public <P extends Parcelable> P getParcelableParam(String key) {
        return getParams().getParcelable(key);
    }

    private Bundle getParams() {
        // Created on first access and stored back into the arguments, so later puts land in the
        // same bundle.
        Bundle params = getArguments().getBundle(KEY_PARAMS);
        if (params == null) {
            params = new Bundle();
            getArguments().putBundle(KEY_PARAMS, params);
        }
        return params;
    }

    public BaseFragment setTargetFragment(Fragment fragment) {
        // Request code 0 is used, so only the target reference matters to callers of this
        // overload.
        setTargetFragment(fragment, 0);
        return this;
    }

    public BaseFragmentAction<?, ?> getAction() {
        return getArguments().getParcelable(KEY_ACTION);
    }

    public BaseFragment setAction(BaseFragmentAction<?, ?> action) {
        getArguments().putParcelable(KEY_ACTION, action);
        return this;
    }

    protected void performAction(Bundle result) {
        T activity = getBaseActivity();
        // With no host activity nothing runs, not even the interaction-time update.
        if (activity != null) {
            activity.updateUIInteractionTime();
            BaseFragmentAction<?, ?> action = getAction();
            if (action != null) {
                action.performAction(activity, getTargetFragment(), this, result);
            }
        }
    }


    protected <C extends DataControllerFragment> C createDataController(Class<C> clazz) {
        // A random UUID tag lets several controllers of the same class coexist under one
        // FragmentManager.
        String tag = UUID.randomUUID().toString();
        FragmentManager fm = getFragmentManager();
        try {
            // Needs an accessible no-arg constructor; reflection failures are rethrown as
            // RuntimeException.
            C controller = clazz.newInstance();
            controller.setTargetFragment(this);
            // commitAllowingStateLoss lets this run even after state is saved, and
            // executePendingTransactions adds the controller synchronously, so it is attached
            // before being returned.
            fm.beginTransaction().add(controller, tag).commitAllowingStateLoss();
            fm.executePendingTransactions();
            return controller;
        } catch (java.lang.InstantiationException e) { // specified class instantiation error
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public void startActivityForResult(Intent intent, int requestCode, BaseFragment childFragment) {
        // Records where the child sits, e.g. the third child gives 2; the child list must keep
        // that order until the result returns.
        mFragmentIndex = getChildFragmentManager().getFragments().indexOf(childFragment);
        if(mFragmentIndex == -1){
            throw new RuntimeException("Child fragment is not attached to FragmentManager");
        }
        // Calls Fragment's two-argument method rather than the override below, so the request
        // stops here and the result comes back to this fragment.
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        Fragment parent = getParentFragment();
        if(parent == null){
            super.startActivityForResult(intent, requestCode);
        } else {
            // Only a BaseFragment parent can track the child index; any other parent type throws.
            if(parent instanceof BaseFragment){
                ((BaseFragment) parent).startActivityForResult(intent, requestCode, this);
            } else {
                throw new RuntimeException("Nested fragments don't support startActivityForResult call");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every incoming result refreshes the host's interaction time, whether it is handled here
        // or forwarded.
        BaseActivity.updateUIInteractionTime(
                getActivity());
        if(mFragmentIndex == -1){
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            FragmentManager fragmentManager = getChildFragmentManager();
            int index = mFragmentIndex;
            // Reset before forwarding so a later result meant for this fragment itself is not
            // routed to the child again.
            mFragmentIndex = -1;

            Fragment childFragment = fragmentManager.getFragments().get(index);
            childFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
