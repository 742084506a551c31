/*
 * Shows an alert saying the installed app version is too old, either in general or for a given
 * restaurant and menu flow. Tapping the positive button opens the app store.
 */
package com.lorlalin.core.old.fragments.controllers;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.AppVer;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.utils.Utils;

public class AppVerController extends DataControllerFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showObsoleteAppVerAlert() {
        AlertFragment.newInstance(getString(R.string.msg_old_app_version))
                .setPositiveButtonText(R.string.dialog_updatee_btn)
                .setTargetFragment(this)
                .setAction(new ObsoleteAppVerAction())
                .show(getActivity());
    }

    public void showObsoleteAppVerAlert(Restaurant rest, int menuFlowType) {
        // The restaurant name, the formatted flow label and the minimum version fill the format
        // string in that order.
        AppVer appVer = Utils.getMinAppVer(rest, menuFlowType);
        String order = Utils.formatMenuType(getActivity(), menuFlowType);
        AlertFragment.newInstance(String.format(getString(R.string.msg_old_app_version_for_flow),
                rest.getName(), order, appVer.format()))
                .setPositiveButtonText(R.string.dialog_updatee_btn)
                .setTargetFragment(this)
                .setAction(new ObsoleteAppVerAction())
                .show(getActivity());
    }

    /**
     * A static nested class with an implicit no-argument constructor, so it holds no reference to
     * the controller fragment. Any button other than the positive one does nothing here.
     */
    public static class ObsoleteAppVerAction extends AlertFragment.ClickAction<BaseActivity> {

        @Override
        public void onClick(BaseActivity mActivity, AlertFragment alertFragment, int whichButton) {
            if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                ActivityNav.gotoAppStore(mActivity);
            }
        }
    }
}
