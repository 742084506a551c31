/*
 * Checks table entry on a dine-in order screen when the QR scanner is skipped for manual entry.
 * The test signs the customer in, loads restaurant 1, empties the order and hosts
 * DineInOrderActivity. A TableNumController created by that activity starts the scanner, whose
 * manual-entry choice returns its result to the host. Three codes are then typed into the entry
 * dialog. A blank one is refused with the format message. An unknown one is refused with the
 * backend's message and no check-in. A lower-case known one seats the table under its upper-case
 * code.
 */
package com.lorlalin.core.old.fragments.controllers;

import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.lorlalin.core.R;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.dinein.DineInOrderActivity;
import com.lorlalin.core.features.order.CheckoutFlow;
import com.lorlalin.core.features.qrcodescanner.QRCodeScannerActivity;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.fragments.dialogs.EditTextDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.lorlalin.core.TestBackend.result;
import static com.lorlalin.core.TestBackend.waitFor;
import static com.lorlalin.core.features.menu.MenuFlow.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TableNumControllerTest {

    @Test
    public void manualEntryInsteadOfTheCameraRejectsMalformedAndUnknownTablesThenSeats() {
        TestBackend.connectServices("table-code");
        Application context = RuntimeEnvironment.getApplication();
        TacitApp app = TacitApp.getInstance(context);
        // result passes a listener to the call and returns what that listener receives, so the
        // customer is loaded before the sign-in below.
        TestBackend.<Customer>result(l -> app.getCustomerManager().getLoadedCustomer(l));
        CheckoutFlow.signInPatWithCard(app);
        Restaurant chelsea = result(l -> app.getRestaurantManager().loadRestaurantDetails(1, l));
        // The order manager belongs to the app instance returned by getInstance, so the order is
        // cleared before the host is built.
        app.getOrderManager().clearOrder();
        DineInOrderActivity host = Robolectric.buildActivity(DineInOrderActivity.class, new Intent(context, DineInOrderActivity.class)
                .putExtra("restaurant", (Parcelable) chelsea).putExtra("menuType", 3)).setup().get();

        // The scanner offers manual entry; without a camera the user takes it.
        TableNumController controller = host.createDataController(TableNumController.class);
        BaseActivity.TableNumReceivedAction seat = new BaseActivity.TableNumReceivedAction();
        seat.setParam("restaurant", chelsea);
        // The seat action, carrying the restaurant, is what the controller is given for the table
        // number that comes back.
        controller.scanQRCode(chelsea, true, ActivityNav.AnimType.SlideFromBottomToTop, seat);
        Intent scan = shadowOf(host).getNextStartedActivity();
        assertEquals(QRCodeScannerActivity.class.getName(), scan.getComponent().getClassName());
        QRCodeScannerActivity scanner = Robolectric.buildActivity(QRCodeScannerActivity.class, scan).setup().get();
        ViewGroup root = scanner.findViewById(R.id.root);
        // The manual-entry control is taken to be the root's last child; reordering the scanner
        // layout would make this click hit another view.
        root.getChildAt(root.getChildCount() - 1).performClick();
        assertTrue(scanner.isFinishing());
        // Robolectric does not pass results between activities by itself, so the scanner's code
        // and intent are handed to the host. idle then runs the posted work that shows the entry
        // dialog.
        shadowOf(host).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        idle();

        // Two spaces make a blank code; the message is checked without waitFor, so it must show
        // once the main looper is idle.
        enterTable(host, "  ");
        assertEquals(host.getString(R.string.msg_incorrect_table_format), alertText(host));

        // Each attempt needs a fresh entry dialog, so seating is started again before typing.
        host.createTableSeating(ActivityNav.AnimType.SlideFromBottomToTop);
        enterTable(host, "T9");
        // The refusal of an unknown code arrives later, so the test polls until a message dialog
        // has text.
        waitFor(() -> alertText(host) != null);
        assertEquals("Table T9 is not at this restaurant", alertText(host));
        assertTrue(!app.getOrderManager().isCheckedIn(chelsea));

        host.createTableSeating(ActivityNav.AnimType.SlideFromBottomToTop);
        // Typed in lower case, the code is stored as "T3", and the new seating's number is "1".
        enterTable(host, "t3");
        waitFor(() -> host.getTableOrder() != null);
        assertEquals("T3", host.getTableOrder().getTable());
        assertEquals("1", app.getOrderManager().getSeatingNum());
    }

    /**
     * Dismisses every dialog but the entry dialog first, so an earlier message can't be read again
     * by alertText. It then types into the last EditTextDialogFragment found and presses its
     * positive button.
     */
    private static void enterTable(BaseActivity host, String table) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && !(f instanceof EditTextDialogFragment)) ((DialogFragment) f).dismiss();
        }
        // Lets the dismissals finish before the fragments are listed again.
        idle();
        EditTextDialogFragment dialog = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof EditTextDialogFragment) dialog = (EditTextDialogFragment) f;
        }
        ((EditText) dialog.getDialog().findViewById(R.id.edit_text)).setText(table);
        dialog.getDialog().findViewById(R.id.dlg_btn_positive).performClick();
        idle();
    }

    /**
     * Returns the non-empty message of the first showing dialog fragment other than the entry
     * dialog, or null while there is none; waitFor polls on that null.
     */
    private static String alertText(BaseActivity host) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && !(f instanceof EditTextDialogFragment) && ((DialogFragment) f).getDialog() != null) {
                TextView msg = ((DialogFragment) f).getDialog().findViewById(R.id.dlg_msg);
                if (msg != null && msg.getText().length() > 0) return msg.getText().toString();
            }
        }
        return null;
    }

}
