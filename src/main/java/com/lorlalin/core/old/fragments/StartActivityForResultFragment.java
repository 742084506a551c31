/*
 * Runs an Intent for a result from a headless fragment, then forwards that result to an optional
 * action. A caller builds it with newInstance, can chain setAnimType and setTargetFragment, and
 * calls start, which adds the fragment to the activity without a view. onCreate launches the
 * Intent with the stored request code and animation. onActivityResult removes the fragment and
 * hands the request code, result code and data, packed into a Bundle, to the action.
 * ActivityResultAction unpacks that Bundle back into typed arguments for subclasses.
 */
package com.lorlalin.core.old.fragments;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.fragments.actions.BaseFragmentAction;

public class StartActivityForResultFragment extends BaseFragment<BaseActivity> {

    /**
     * onAction is final, so subclasses implement only the typed onActivityResult.
     */
    public static abstract class ActivityResultAction<A extends BaseActivity> extends
            BaseFragmentAction<A, StartActivityForResultFragment> {

        public static final String KEY_REQUEST_CODE = "REQUEST_CODE";
        public static final String KEY_RESULT_CODE = "RESULT_CODE";
        private static final String KEY_DATA = "DATA";

        @Override
        final public void onAction(A baseActivity, Fragment targetFragment,
                StartActivityForResultFragment fragment, Bundle data) {
            onActivityResult(baseActivity, targetFragment, fragment, data.getInt(KEY_REQUEST_CODE),
                    data.getInt(KEY_RESULT_CODE), (Intent) data.getParcelable(KEY_DATA));
        }

        public abstract void onActivityResult(A baseActivity, Fragment targetFragment,
                StartActivityForResultFragment fragment, int requestCode, int resultCode,
                Intent data);

        /**
         * These keys must match the ones read in onAction. The data Intent may be null, since
         * onActivityResult can receive no data.
         */
        public static Bundle createArgs(int requestCode, int resultCode, Intent data) {
            final Bundle args = new Bundle();
            args.putInt(KEY_REQUEST_CODE, requestCode);
            args.putInt(KEY_RESULT_CODE, resultCode);
            args.putParcelable(KEY_DATA, data);
            return args;
        }

    }

    private static final String KEY_INTENT = "INTENT";
    private static final String KEY_REQUEST_CODE = "REQUEST_CODE";
    private static final String KEY_ANIM_TYPE = "ANIM_TYPE";
    private static final int REQUEST_CODE_START_ACTIVITY = 0;

    /**
     * Uses request code 0 and no action, so the result only removes this fragment.
     */
    public static StartActivityForResultFragment newInstance(Intent intent) {
        return newInstance(intent, REQUEST_CODE_START_ACTIVITY, null);
    }

    public static StartActivityForResultFragment newInstance(Intent intent,
            BaseFragmentAction<?, ?> action) {
        return newInstance(intent, REQUEST_CODE_START_ACTIVITY, action);
    }

    public static StartActivityForResultFragment newInstance(Intent intent, int requestCode,
            BaseFragmentAction<?, ?> action) {
        final StartActivityForResultFragment fragment = new StartActivityForResultFragment();

        final Bundle args = new Bundle();
        args.putParcelable(KEY_INTENT, intent);
        args.putInt(KEY_REQUEST_CODE, requestCode);
        fragment.setArguments(args);

        if (action != null)
            fragment.setAction(action);

        return fragment;
    }

    public StartActivityForResultFragment setAnimType(ActivityNav.AnimType animType) {
        // Stores the ordinal, which onCreate turns back into an enum via values(), so reordering
        // AnimType changes how stored arguments decode. It must be called before start so that
        // onCreate sees it.
        getArguments().putInt(KEY_ANIM_TYPE, animType.ordinal());
        return this;
    }

    @Override
    public StartActivityForResultFragment setTargetFragment(Fragment fragment) {
        super.setTargetFragment(fragment);
        return this;
    }

    public void start(FragmentActivity activity) {
        activity.getSupportFragmentManager().beginTransaction().add(this, null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance stops onCreate from running again on a configuration change, so
        // the Intent is launched once per fragment.
        setRetainInstance(true);

        final Bundle args = getArguments();

        final Intent intent = args.getParcelable(KEY_INTENT);
        final int requestCode = args.getInt(KEY_REQUEST_CODE);

        ActivityNav.AnimType animType = ActivityNav.AnimType.Default;
        // Without setAnimType, the Default animation is used.
        if (args.containsKey(KEY_ANIM_TYPE)) {
            animType = ActivityNav.AnimType.values()[args.getInt(KEY_ANIM_TYPE)];
        }

        ActivityNav.applyAnimAndStartActivityForResult(this, intent, requestCode, animType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Removal happens first and uses commitAllowingStateLoss, since the result can arrive
        // after the activity's state has been saved.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this)
                .commitAllowingStateLoss();

        final BaseFragmentAction<?, ?> action = getAction();
        if (action != null)
            action.performAction(getBaseActivity(), getTargetFragment(), this,
                    ActivityResultAction.createArgs(requestCode, resultCode, data));
    }

}
