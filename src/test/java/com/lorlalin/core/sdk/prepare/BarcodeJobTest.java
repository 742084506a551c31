/*
 * Runs the barcode job for a customer who has no saved card. The SDK first sends the customer to
 * the card entry screen, where the test types a card and saves it. Once prepare receives that
 * result, it shows a BarcodeDialog. The test then decodes the dialog's image with ZXing and
 * expects Code 128 carrying the same text the dialog shows. SdkCardFlow supplies the host and
 * prepare activities, and dialog() finds the barcode fragment among prepare's fragments, giving
 * null until it has been added.
 */
package com.lorlalin.core.sdk.prepare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.menu.MenuFlow;
import com.lorlalin.core.old.activities.cardio.DataEntryActivity;
import com.lorlalin.core.old.fragments.dialogs.BarcodeDialog;
import com.lorlalin.core.sdk.SdkCardFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static com.lorlalin.core.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BarcodeJobTest {

    @Test
    public void withoutSavedCardTheEntryScreenSavesOneThenTheCustomerBarcodeShows() throws Exception {
        SdkCardFlow flow = new SdkCardFlow(false);
        flow.present(sdk -> sdk.presentBarcode(flow.host, 1, 4));
        DataEntryActivity entry = MenuFlow.next(flow.prepare, DataEntryActivity.class);
        // The form is the first child of the first child of the content root; its first five
        // children are the EditTexts filled in order, and its last child is a row whose second
        // child is the save control.
        ViewGroup form = (ViewGroup) ((ViewGroup) ((ViewGroup) entry.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Card number, expiry, code, postal code and name, in form order; the expiry is month 12
        // followed by the last two digits of the year two years ahead.
        String[] keys = {"4111111111111111", "12" + (Calendar.getInstance().get(Calendar.YEAR) + 2) % 100, "123", "10011", "Pat Rivera"};
        for (int i = 0; i < keys.length; i++) ((EditText) form.getChildAt(i)).getText().append(keys[i]);
        ((ViewGroup) form.getChildAt(form.getChildCount() - 1)).getChildAt(1).performClick();
        waitFor(entry::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
        assertTrue(TacitApp.getInstance(entry).getCustomerManager().getCustomer().hasCardInVaultFlag());

        // Prepare moves on to the barcode only after it gets the entry screen's OK result, which
        // the test has to deliver to it.
        shadowOf(flow.prepare).receiveResult(entry.getIntent(), Activity.RESULT_OK, shadowOf(entry).getResultIntent());
        // The dialog is added later and its text filled after that, so the wait needs the
        // fragment, its Dialog and a non-empty barcode text.
        waitFor(() -> dialog(flow.prepare) != null && dialog(flow.prepare).getDialog() != null
                && ((TextView) dialog(flow.prepare).getDialog().findViewById(R.id.barcode)).length() > 0);
        Customer pat = TacitApp.getInstance(entry).getCustomerManager().getCustomer();
        String code = String.valueOf(pat.getId()); // pat has no customer code: the barcode carries the customer id
        assertEquals(code, ((TextView) dialog(flow.prepare).getDialog().findViewById(R.id.barcode)).getText().toString());
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) dialog(flow.prepare).getDialog().findViewById(R.id.barcode_img)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Decoding the rendered bitmap's ARGB pixels checks the image itself, not just the label
        // shown beside it.
        Result read = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))));
        assertEquals(BarcodeFormat.CODE_128, read.getBarcodeFormat());
        assertEquals(code, read.getText());

        // Done closes the dialog and finishes prepare with RESULT_CANCELED, the result this job
        // hands back to the host.
        dialog(flow.prepare).getDialog().findViewById(R.id.btn_done).performClick();
        assertTrue(flow.prepare.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(flow.prepare).getResultCode());
    }

    private static BarcodeDialog dialog(Activity prepare) {
        for (Fragment f : ((PrepareSDKActivity) prepare).getSupportFragmentManager().getFragments()) {
            if (f instanceof BarcodeDialog) return (BarcodeDialog) f;
        }
        return null;
    }
}
