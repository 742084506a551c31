package com.lorlalin.core.old.fragments.controllers;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.fragments.BaseFragment;
import com.lorlalin.core.old.fragments.actions.BaseFragmentAction;

import java.util.List;

/**
 * A controller with no UI of its own. It delivers a result to its host, then removes itself from
 * its fragment manager.
 */
public class DataControllerFragment extends BaseFragment<BaseActivity> implements Consts {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only top-level controllers are retained across configuration changes; nested ones follow
        // their parent.
        if (getParentFragment() == null) {
            setRetainInstance(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A target that is no longer added is cleared first, so the saved state does not reference
        // a fragment absent from the manager.
        final Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            if (!targetFragment.isAdded()) {
                setTargetFragment(null);
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        // The activity may already be gone at detach, hence the null check.
        BaseActivity mainInterface = getBaseActivity();
        if (mainInterface != null) {
            mainInterface.updateUIInteractionTime();
        }
        super.onDetach();
    }


    @Deprecated
    protected void performAction(final String actionType, final String actionParam, final Bundle params) {
        performAction(actionType, actionParam, params, true);
    }


    /**
     * Dispatches the action and optionally removes this controller.
     *
     * @param actionType action name.
     * @param actionParam action parameter value.
     * @param params     {@link Bundle} more info.
     * @param isConsumed {@code boolean}. whether if we should remove from hierarchy.
     */
    @Deprecated
    protected void performAction(final String actionType,
                                 final String actionParam, final Bundle params, boolean isConsumed) {

        BaseFragmentAction<?, ?> action = getAction();

        final Fragment tf = getTargetFragment();
        final FragmentActivity activity = getActivity();

        // Order of delivery: the attached action first, then the target fragment if it is an
        // ActionHandler, then the activity.
        if (action != null) {
            action.performAction(getBaseActivity(), getTargetFragment(), this, params);
        } else {

            if (tf instanceof DataControllerFragment.ActionHandler) {
                ((DataControllerFragment.ActionHandler) tf).onDataControllerAction(this, actionType, actionParam, params);

            } else if (activity instanceof DataControllerFragment.ActionHandler) {
                ((DataControllerFragment.ActionHandler) activity).onDataControllerAction(this, actionType, actionParam, params);
            }
        }
        FragmentManager fragmentManager;
        // Removal is skipped once the activity is gone. It uses the target's child manager when the
        // target is also this fragment's parent, otherwise this fragment's own manager.
        if (isConsumed && activity != null) {
            if (tf == null || getParentFragment() != tf) {
                fragmentManager = getFragmentManager();
            } else {
                fragmentManager = tf.getChildFragmentManager();
            }

            if (fragmentManager != null) {
                fragmentManager
                        .beginTransaction().remove(this).commitAllowingStateLoss();
                // Runs the removal at once, so the controller is gone when this call returns.
                fragmentManager.executePendingTransactions();
            }
        }

    }

    public static final String ACTION_CANCELED = "DataControllerFragment.ACTION_CANCELED";

    @Deprecated
    public interface ActionHandler {
        /**
         * This method is invoked when action is performed in DataController
         *
         * @param caller     DataController that performed action
         * @param actionType the type of action call. If you've called
         *                   {@link #performAction(String, String, Bundle)}  or
         *                   {@link #performAction(String, String, Bundle, boolean)} from DataController
         *                   you need to assign "actionType" to this arg.
         * @param actionParam action parameter value
         * @param fragmentParams additional arguments for action if any
         */
        void onDataControllerAction(DataControllerFragment caller,
                                    String actionType, String actionParam,
                                    Bundle fragmentParams);
    }


    @Override
    protected void performAction(Bundle params) {
        super.performAction(params);
        // remove this controller from whichever manager holds it, own or the target's child manager
        FragmentManager fragmentManager = getFragmentManager();
        List<Fragment> activeFragments = fragmentManager.getFragments();
        FragmentTransaction transaction = null;
        // getFragments() may be null. Removal is only committed in a manager that actually holds
        // this fragment.
        if (activeFragments != null && activeFragments.contains(this)) {
            transaction = fragmentManager.beginTransaction();
        } else {
            Fragment fragment = getTargetFragment();
            if (fragment != null) {
                fragmentManager = fragment.getChildFragmentManager();
                activeFragments = fragmentManager.getFragments();
                if (activeFragments != null && activeFragments.contains(this)) {
                    transaction = fragmentManager.beginTransaction();
                }
            }
        }
        if (transaction != null) {
            transaction.remove(this).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public BaseActivity getBaseActivity() {
        // The host activity must be a BaseActivity. This returns null while detached.
        return (BaseActivity) getActivity();
    }


}
