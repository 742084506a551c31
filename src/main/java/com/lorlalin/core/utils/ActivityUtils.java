/*
 * Static helpers for activities. They add or replace a fragment in a container view through a
 * transaction they commit themselves, read two boolean resource flags, and lock the screen to
 * portrait on older API levels.
 */
package com.lorlalin.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorlalin.core.R;
import com.lorlalin.core.features.details.DetailFragment;

/**
 * fragment manipulate utils
 */
public class ActivityUtils {

    public static void addFragmentToActivity(@NonNull FragmentManager fragmentManager,
                                             @NonNull Fragment fragment, int containerId) {
        // commit() schedules the transaction rather than running it at once, so the fragment is
        // not attached when this method returns.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerId, fragment);
        transaction.commit();
    }

    public static boolean isLandingSingleFragment(Context context){
        // The answer comes from a boolean resource, so it can differ by resource qualifier such as
        // screen size.
        return context.getResources().getBoolean(R.bool.isSingleFragment);
    }

    public static boolean isUseCampusesOrBrands(Context context){
        return context.getResources().getBoolean(R.bool.isUseCampusOrBrand);
    }

    public static void replaceFragmentInActivity(FragmentManager fragmentManager, DetailFragment fragment, int containerViewId) {
        // Passing null takes the untagged replace branch.
        replaceFragmentInActivity(fragmentManager, fragment, containerViewId, null);
    }

    public static void replaceFragmentInActivity(FragmentManager fragmentManager, DetailFragment fragment, int containerViewId, String backStackName) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (backStackName == null) {
            transaction.replace(containerViewId, fragment);
        } else {
            // The name is passed as the fragment tag, which findFragmentByTag can look up. No
            // back-stack entry is added.
            transaction.replace(containerViewId, fragment, backStackName);
        }
        transaction.commit();
    }

    public static void setPortraitOrientationForTransfluentActivity(@NonNull Activity activity){
        // Runs only below API 26 (O). From O onward the requested orientation is left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

}
