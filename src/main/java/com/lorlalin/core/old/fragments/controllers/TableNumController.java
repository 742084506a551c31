/*
 * Obtains a table, and optionally a seat, number for check-in by QR scan, text dialog or
 * restaurant-lock dialog, and passes it to the callback registered with setAction.
 * requestTableNumber picks scan or dialog from the restaurant's entry type, and TableNumberAction
 * parses dialog input by that type. Both dialog and scanner paths end in performAction with a
 * bundle that TableNumReceivedAction unpacks. mRestaurant is kept across the request and saved
 * with instance state, while the static isRoomNumber links dialog setup to parsing.
 */
package com.lorlalin.core.old.fragments.controllers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.fragments.actions.BaseFragmentAction;
import com.lorlalin.core.old.fragments.dialogs.EditTextDialogFragment;
import com.lorlalin.core.old.fragments.dialogs.RestaurantLockFragment;
import com.lorlalin.core.utils.Utils;

public class TableNumController extends DataControllerFragment {

    /**
     * Static, so it is shared by all instances; enterTableNumberManually sets it and
     * TableNumberAction reads it to skip table/seat splitting.
     */
    public static boolean isRoomNumber = false;
    private static final String KEY_RESTAURANT = "RESTAURANT";
    private static final int REQUEST_CODE_BARCODE_FOR_CHECKIN = 6;
    // Result codes returned by the QR code scanner
    private static final int RESTAURANT_QR_CODE_NOT_DETECTED = -1002;
    private static final int RESTAURANT_QR_CODE_INVALID = -1003;
    private static final int RESTAURANT_QR_CODE_MANUAL_ENTRY = -1004;
    private Restaurant mRestaurant;

    /**
     * Parses the text from EditTextDialogFragment into table and seat according to the
     * restaurant's entry type; RestaurantLockAction overrides the two protected hooks.
     */
    public static class TableNumberAction extends BaseFragmentAction<BaseActivity, EditTextDialogFragment> {

        protected String getTableNum(EditTextDialogFragment dialog) {
            return dialog.getText();
        }       

        protected Bundle createArgs(EditTextDialogFragment dialog, int resId, String table,String seatingNumber) {
            return TableNumReceivedAction.createArgs(resId, table,seatingNumber);
        }

        @Override
        public void onAction(BaseActivity activity, Fragment targetFragment, EditTextDialogFragment dialog, Bundle in) {
            // Any button other than positive, or a missing WHICH key, ends without a callback.
            if (in.getInt("WHICH") != DialogInterface.BUTTON_POSITIVE) return;

            String table = getTableNum(dialog);
            String seating = null;
            if (TextUtils.isEmpty(table)) {
                activity.showAlert(null, activity.getString(R.string.msg_incorrect_table_format));
                return;
            }

            // The cast holds because the dialog is opened with setTargetFragment(this); a null
            // restaurant sends id 0.
            TableNumController fragment = (TableNumController) targetFragment;
            Restaurant restaurant = fragment.mRestaurant;
            int resId = restaurant == null ? 0 : restaurant.getId();

            // In these cases the whole entry is sent as the table number and the seat stays null.
            if(restaurant == null || restaurant.getCheckTableNumOnlyFlag() || isRoomNumber) {
                // nothing to process
            } else if(restaurant.getTableNumEntryType().equals(Restaurant.TableNumEntryType.TableSeat)) {
                // The last two characters are the seat number
                if(table.length() < 3) {
                    activity.showAlert(null,activity.getString(R.string.msg_incorrect_table_format));
                    return;
                }
                // Example: "1203" splits into table "12" and seat "03"; fewer than three
                // characters would leave no table part, so such input is rejected above.
                seating = table.substring(table.length()-2);
                table = table.substring(0, table.length()-2);
            } else if(restaurant.getTableNumEntryType().equals(Restaurant.TableNumEntryType.TableCode)) {
                // Whitespace-only text passes the earlier isEmpty test but is rejected here; this
                // type always sends seat "1".
                if(table == null || table.trim().isEmpty()) {
                    activity.showAlert(null,activity.getString(R.string.msg_incorrect_table_format));
                    return;
                }
                seating = "1";
            } else if(restaurant.getTableNumEntryType().equals(Restaurant.TableNumEntryType.QRCode)) {
                // Same split as TableSeat: "A705" gives table "A7" and seat "05".
                if(table.length() < 3) {
                    activity.showAlert(null,activity.getString(R.string.msg_incorrect_table_format));
                    return;
                }
                seating = table.substring(table.length()-2);
                table = table.substring(0, table.length()-2);
            } else {
                // Any other entry type, Table included, sends a null table number and a null seat.
                table = null;
            }

            Bundle out = createArgs(dialog, resId, table,seating);
            fragment.performAction(out);
        }
    }

    /**
     * Action for the restaurant-lock dialog: reads the table number and restaurant id from
     * RestaurantLockFragment, so it works only with that dialog class, which lockRestaurant
     * creates.
     */
    public static class RestaurantLockAction extends TableNumberAction {

        @Override
        protected String getTableNum(EditTextDialogFragment dialog) {
            return ((RestaurantLockFragment) dialog).getTableNum();
        }

        @Override
        protected Bundle createArgs(EditTextDialogFragment dialog, int resId, String table,String seatingNumber) {
            // If the dialog's id is not numeric, the exception is printed and the id from the
            // controller's restaurant, or 0, is kept.
            try {
                resId = Integer.parseInt(((RestaurantLockFragment) dialog).getID());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return super.createArgs(dialog, resId, table, seatingNumber);
        }
    }

    /**
     * Callback base for consumers: the bundle overload is final and unpacks RESTAURANT_ID,
     * TABLE_NUM and SEATING_NUM into the typed overload; a missing id becomes -1.
     */
    public static abstract class TableNumReceivedAction
            extends BaseFragmentAction<BaseActivity, TableNumController> {
        public abstract void onAction(BaseActivity activity, Fragment targetFragment, TableNumController controller, int resId, String tableNum,String seatingNo);

        @Override
        public final void onAction(BaseActivity activity, Fragment targetFragment, TableNumController controller, Bundle inParams) {

            int resId = inParams.getInt("RESTAURANT_ID", -1);
            String tableNum = inParams.getString("TABLE_NUM");
            String seatingNo = inParams.getString("SEATING_NUM");
            onAction(activity, targetFragment, controller, resId, tableNum, seatingNo);
        }

        /**
         * Keys here must match those read in onAction above; table and seat may be null.
         */
        static Bundle createArgs(int resId, String tableNum, String seatingNo) {
            Bundle args = new Bundle();
            args.putInt("RESTAURANT_ID", resId);
            args.putString("TABLE_NUM", tableNum);
            args.putString("SEATING_NUM", seatingNo);
            return args;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the restaurant so a dialog or scanner result still sees it after the fragment
        // is recreated.
        if(savedInstanceState != null) {
            mRestaurant = savedInstanceState.getParcelable(KEY_RESTAURANT);
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_RESTAURANT, mRestaurant);
    }
    

    /**
     * Table, TableSeat and TableCode open the text dialog; QRCode and any other type open the
     * scanner. The restaurant must be non-null, since its entry type is read first.
     */
    public void requestTableNumber(Restaurant restaurant, boolean quickOrder, BaseFragmentAction<BaseActivity, TableNumController> callback) {
        Restaurant.TableNumEntryType  entryType = restaurant.getTableNumEntryType();
        switch (entryType) {
            case Table:
                enterTableNumberManually(restaurant, callback);
                break;

            case QRCode:
                scanQRCode(restaurant, quickOrder,ActivityNav.AnimType.SlideFromBottomToTop, callback);
                break;

            case TableSeat:
                enterTableNumberManually(restaurant, callback);
                break;

            case TableCode:
                enterTableNumberManually(restaurant, callback);
                break;
            default:
                scanQRCode(restaurant, quickOrder,ActivityNav.AnimType.SlideFromBottomToTop,callback);
                break;
        }
    }
    
    public void scanQRCode(Restaurant restaurant, boolean quickOrder,ActivityNav.AnimType AnimType, BaseFragmentAction<BaseActivity, TableNumController> callback) {
        mRestaurant = restaurant;
        setAction(callback);
        ActivityNav.gotoQRCodeScanner2(this, REQUEST_CODE_BARCODE_FOR_CHECKIN, quickOrder,AnimType);
    }
    
    public void enterTableNumberManually(Restaurant restaurant, BaseFragmentAction<BaseActivity, TableNumController> callback) {
        mRestaurant = restaurant;
        setAction(callback);
        String tableDefaultMessage = getResources().getString(R.string.dialog_table_seat_code_msg);
        // Reset before each dialog so an earlier room-number setting does not carry over; it may
        // be set again below.
        isRoomNumber = false;
        // Uses the restaurant's dine-in message if non-empty, else the default. When quick
        // ordering is on and in-restaurant ordering off, the quick-order message replaces it if
        // non-empty and quick orders need check-in for dine-in.
        String message = !TextUtils.isEmpty(restaurant.getDineInOrderMessage()) ? restaurant.getDineInOrderMessage() : tableDefaultMessage;
        if(!restaurant.getPreferences().getInRestaurantOrderFlag() && restaurant.getPreferences().getQuickOrderFlag()) {
            message = (restaurant.getQuickOrderMessage() != null && !TextUtils.isEmpty(restaurant.getQuickOrderMessage()) && restaurant.isQuickOrdersRequireCheckIn(MENU_TYPE_DINE_IN) ? restaurant.getQuickOrderMessage() : message);
        }
        // The same quick-order-only condition marks the entry as a room number, so
        // TableNumberAction passes it unsplit.
        if(restaurant.getPreferences().getQuickOrderFlag() && !restaurant.getPreferences().getInRestaurantOrderFlag()) isRoomNumber=true;
        EditTextDialogFragment.newInstance(message, null, null, getString(R.string.ok), null, false)
                              .setDisplayCloseIcon(true)
                              .setAction(this, new TableNumberAction())
                              .setParam("BaseDialogFragment.TRACKABLE_NAME", "ManualCheckIn")
                              .setTargetFragment(this)
                              .show(getActivity());
    }

    /**
     * Unlike the other entry points, this does not set mRestaurant, so RestaurantLockAction falls
     * back to whatever restaurant is stored when the dialog id cannot be parsed.
     */
    public void lockRestaurant(BaseFragmentAction<BaseActivity, TableNumController> callback) {
        setAction(callback);     
        RestaurantLockFragment.newInstance(getResources())
                              .setAction(new RestaurantLockAction())
                              .setTargetFragment(this)
                              .show(getActivity());
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_BARCODE_FOR_CHECKIN) {
            BaseActivity act = getBaseActivity();
            switch(resultCode) {
            case Activity.RESULT_OK:
                mRestaurant = null;
                performAction(data.getExtras());
                break;
            // The alert text is formatted first with the app name, then with the scanned code from
            // the QR_CODE extra.
            case RESTAURANT_QR_CODE_INVALID:   
                mRestaurant = null;
                act.showAlert(null,         
                              String.format(Utils.formatWithAppName(act,
                                                  act.getString(R.string.msg_invalid_qr_code)),
                                            data.getStringExtra("QR_CODE")));
                break;
            case RESTAURANT_QR_CODE_NOT_DETECTED:
                mRestaurant = null;
                act.showToast(R.string.label_no_camera);
                break;
            // Manual entry keeps mRestaurant and reuses it with the stored callback for the
            // dialog.
            case RESTAURANT_QR_CODE_MANUAL_ENTRY: {
                BaseFragmentAction<BaseActivity, TableNumController> callback = (BaseFragmentAction<BaseActivity, TableNumController>)getAction();
                enterTableNumberManually(mRestaurant, callback);
                break;
            }
            default:
                mRestaurant = null;
            }
        } else {
            // Other request codes drop the stored restaurant and go to the superclass.
            mRestaurant = null;
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

   
}
