/*
 * Alert whose positive button opens the system Settings screen; any button press dismisses it.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.Settings;

import com.lorlalin.core.R;

public class SettingsDialogFragment extends AlertFragment {

    public static SettingsDialogFragment newInstance(String title, String message, Resources resources) {
        SettingsDialogFragment dialogFragment = new SettingsDialogFragment();
        init(dialogFragment, title, message);

        dialogFragment.setPositiveButtonText(resources.getString(R.string.button_settings));
        dialogFragment.setNegativeButtonText(resources.getString(R.string.button_cancel));

        return dialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Only the positive button starts Settings; the dismiss below runs for every button.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
        dismiss();
    }
}
