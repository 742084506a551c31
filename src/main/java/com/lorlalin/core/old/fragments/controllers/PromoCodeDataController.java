/*
 * Collects a promo code, either by launching the QR code scanner or through a text dialog, and
 * hands it to the callback registered with setAction. scanQRCode and enterPromoCodeManually both
 * store the restaurant and callback first. The scanner's result arrives in onActivityResult and
 * the dialog's in PromoCodeAction, and both routes end in performAction with a bundle that
 * PromoCodeReceivedAction unpacks into typed arguments. Most scanner results clear mRestaurant.
 */
package com.lorlalin.core.old.fragments.controllers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.activities.BaseRestaurantActivity;
import com.lorlalin.core.old.fragments.actions.BaseFragmentAction;
import com.lorlalin.core.old.fragments.dialogs.EditTextDialogFragment;

public class PromoCodeDataController extends DataControllerFragment {
    /**
     * Request code the scanner launch uses; onActivityResult handles only results carrying it and
     * passes others to the superclass.
     */
    private static final int REQUEST_CODE_BARCODE_FOR_CHECKIN = 6;
    // Result codes returned by the QR code scanner
    private static final int PROMO_CODE_QR_CODE_NOT_DETECTED = -1002;
    private static final int PROMO_CODE_INVALID_QR_CODE = -1003;
    private static final int PROMO_CODE_MANUAL_ENTRY = -1004;
    private Restaurant mRestaurant;

    /**
     * Dialog-side action that turns the text entered in EditTextDialogFragment into the promo-code
     * bundle; getTableNum and createArgs are protected hooks a subclass can override.
     */
    public static class PromoCodeAction extends BaseFragmentAction<BaseActivity, EditTextDialogFragment> {

        protected String getTableNum(EditTextDialogFragment dialog) {
            return dialog.getText();
        }

        protected Bundle createArgs(EditTextDialogFragment dialog, String resId, String table) {
            return PromoCodeReceivedAction.createArgs(resId, table);
        }

        @Override
        public void onAction(BaseActivity activity, Fragment targetFragment, EditTextDialogFragment dialog, Bundle in) {
            Log.e("1","1");
            // Any button other than positive ends here without a callback. So does a missing WHICH
            // key, since getInt then gives 0, not BUTTON_POSITIVE.
            if (in.getInt("WHICH") != DialogInterface.BUTTON_POSITIVE) return;

            String table = getTableNum(dialog);
            if (TextUtils.isEmpty(table)) {
                    activity.showAlert(null, activity.getString(R.string.msg_incorrect_promo_code_format));
                return;
            }
            // The cast holds because enterPromoCodeManually opens the dialog with
            // setTargetFragment(this); a null restaurant sends the id "0".
            PromoCodeDataController fragment = (PromoCodeDataController) targetFragment;
            Restaurant restaurant = fragment.mRestaurant;
            Bundle out = createArgs(dialog, String.valueOf((restaurant == null ? 0 : restaurant.getId())), table);
            fragment.performAction(out);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public <T extends BaseRestaurantActivity> void scanQRCode(Restaurant restaurant, boolean quickOrder, ActivityNav.AnimType AnimType, BaseFragmentAction<T, PromoCodeDataController> callback) {
        mRestaurant = restaurant;
        setAction(callback);
        ActivityNav.gotoQRCodeScanner2(this, REQUEST_CODE_BARCODE_FOR_CHECKIN, quickOrder,AnimType);
    }

    public void enterPromoCodeManually(Restaurant restaurant, BaseFragmentAction<BaseActivity, PromoCodeDataController> callback) {
        mRestaurant = restaurant;
        setAction(callback);
        EditTextDialogFragment.newInstance(getResources().getString(R.string.dialog_add_promo_code_msg),
                null ,null ,getString(R.string.ok), null, false)
                .setDisplayCloseIcon(true)
                .setAction(this, new PromoCodeAction())
                .setParam("BaseDialogFragment.TRACKABLE_NAME", "ManualCheckIn")
                .setTargetFragment(this)
                .show(getActivity());
    }


    /**
     * Callback base for code consumers: the bundle overload is final and unpacks RESTAURANT_ID and
     * PROMO_CODE, so subclasses implement only the typed overload.
     */
    public static abstract class PromoCodeReceivedAction<T extends BaseRestaurantActivity>
            extends BaseFragmentAction<T, PromoCodeDataController> {
        public abstract void onAction(T activity, Fragment targetFragment, PromoCodeDataController controller, String resId, String promoCode);

        @Override
        public final void onAction(T activity, Fragment targetFragment, PromoCodeDataController controller, Bundle inParams) {
            Log.e("2","2");
            // The id string round-trips through an int, so a missing key gives "-1" and "007"
            // arrives as "7".
            int resId = Integer.valueOf(inParams.getString("RESTAURANT_ID","-1"));
            String promoCodeNumber = inParams.getString("PROMO_CODE");
            onAction(activity, targetFragment, controller, String.valueOf(resId), promoCodeNumber);
        }

        /**
         * Key names here must match those read in onAction above.
         */
        static Bundle createArgs(String resId, String tableName) {
            Bundle args = new Bundle();
            args.putString("RESTAURANT_ID", resId);
            args.putString("PROMO_CODE", tableName);
            return args;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_BARCODE_FOR_CHECKIN) {
            BaseActivity act = getBaseActivity();
            switch (resultCode) {
                case Activity.RESULT_OK: {
                    // Scanner success forwards its extras unchanged to the callback.
                    mRestaurant = null;
                    performAction(data.getExtras());
                    break;
                }
                case PROMO_CODE_QR_CODE_NOT_DETECTED: {
                    mRestaurant = null;
                    act.showToast(R.string.label_no_camera);
                    break;
                }
                case PROMO_CODE_INVALID_QR_CODE: {
                    mRestaurant = null;
                    act.showAlert(null,
                            act.getString(R.string.msg_incorrect_promo_code_format));
                    break;
                }

                // The scanner asked for manual entry, so mRestaurant is kept and reused with the
                // stored callback to open the text dialog.
                case PROMO_CODE_MANUAL_ENTRY: {
                    BaseFragmentAction<BaseActivity, PromoCodeDataController> action = (BaseFragmentAction<BaseActivity, PromoCodeDataController>) getAction();
                    enterPromoCodeManually(mRestaurant, action);
                    break;
                }
                default: {
                    mRestaurant = null;
                }
            }
        } else {
            // Results for other request codes drop the stored restaurant and go to the superclass.
            mRestaurant = null;
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
