/*
 * Moves mSheet with 200 ms translation animations. display makes the sheet visible one
 * sheet-height below its place and animates it up. hide animates it down by its height and then
 * sets it GONE.
 */
package com.lorlalin.core.old.fragments.dialogs.time_picker.dialog;

import android.view.View;

/**
 * Slides a sheet view up from the bottom edge, and back down.
 */
public class BottomSheetHelper {

    private static final long DURATION_MS = 200;

    private final View mSheet;

    public BottomSheetHelper(View sheet) {
        mSheet = sheet;
    }

    public void display() {
        mSheet.setVisibility(View.VISIBLE);
        // getHeight is 0 before the view is laid out, so in that case the sheet appears in place
        // without sliding.
        mSheet.setTranslationY(mSheet.getHeight());
        mSheet.animate().translationY(0).setDuration(DURATION_MS).start();
    }

    public void hide() {
        mSheet.animate().translationY(mSheet.getHeight()).setDuration(DURATION_MS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Set only when the slide ends, so the downward motion stays visible.
                        mSheet.setVisibility(View.GONE);
                    }
                }).start();
    }
}
