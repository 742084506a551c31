/*
 * Runs a camera barcode scanner that decodes QR and Code 39 continuously and returns the first
 * decoded text to the caller as a RESULT_OK extra. The caller can ask for a bottom button for
 * manual entry. Depending on a second extra, that button either opens a text dialog whose input is
 * returned the same way as a scan, or finishes with the QR_RESULT_MANUALLY result code. The
 * scanner view is paused and resumed with the activity lifecycle. A custom action bar view carries
 * the title and the back control. Any finish applies an optional enter and exit animation pair
 * passed in the launching intent.
 */
package com.lorlalin.core.features.qrcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.PendingTransition;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.old.fragments.dialogs.EditTextBaseDialogFragment;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.FontFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class QRCodeScannerActivity extends AppCompatActivity implements Consts, BarcodeCallback, EditTextBaseDialogFragment.Callback {

    /**
     * When true, the manual-entry button opens a text dialog; when false, it finishes with
     * QR_RESULT_MANUALLY.
     */
    public static final String ADD_MANUAL_ENTER_HANDLING_EXTRA = "add_manual_enter_handling_extra";

    private DecoratedBarcodeView mScannerView;
    private boolean mIsHandleManualEnterExtra;

    private TextView mTitleView;

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the scanner here and resuming it in onResume keeps the camera active only while
        // the activity is in the foreground.
        mScannerView.pause();
        // On the way out, the keyboard that the manual-entry dialog may have shown is hidden and
        // the caller's transition is applied.
        if (isFinishing()) {
            Utils.hideKeyboard(this);
            overridePendingTransition();
        }
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        // With continuous decoding this can fire for decoded barcodes one after another; the first
        // successful one finishes the activity. An exception while building the result shows a
        // toast and leaves the scanner open.
        try {
            finishWithResult(result.getText());
        } catch (Exception e) {
            Toast.makeText(this, R.string.msg_cannot_handle_result, Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {
    }

    /**
     * The decoded or typed text goes back under the "PROMO_CODE" extra with RESULT_OK.
     */
    private void finishWithResult(String resultString) {
        Intent intent = new Intent();
        intent.putExtra("PROMO_CODE", resultString);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_scanner_view);

        if (getIntent() != null) {
            mIsHandleManualEnterExtra = getIntent().getBooleanExtra(ADD_MANUAL_ENTER_HANDLING_EXTRA,
                    false);
        }

        // Only QR and Code 39 decoders are configured, so other barcode types are not reported.
        Collection<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);
        mScannerView = findViewById(R.id.zxing_new);
        mScannerView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        // Applies scanner options carried by the launching intent before continuous decoding
        // starts; the empty status text keeps a prompt from overlaying the preview.
        mScannerView.initializeFromIntent(getIntent());
        mScannerView.setStatusText("");
        mScannerView.decodeContinuous(this);

        setActionBarStyle();
        FrameLayout rootLayout = (FrameLayout) findViewById(R.id.root);

        // The manual-entry button is added only when the caller passes ALLOW_MANUAL_ENTRY as true.
        if (getIntent().getBooleanExtra("ALLOW_MANUAL_ENTRY", false)) {
            Button manualButton = new com.lorlalin.core.utils.ui.widgets.Button(this);
            // This dimension is used as the button's text size in pixels.
            int dimBetweenButtons = getResources().getDimensionPixelSize(R.dimen.button_text_size);

            manualButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimBetweenButtons);
            manualButton.setTextColor(getResources().getColor(R.color.white));
            manualButton.setText(getString(R.string.lbl_enter_manually));
            manualButton.setBackgroundResource(R.color.mgn_accent);
            manualButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIsHandleManualEnterExtra) {
                        EditTextBaseDialogFragment dialog = EditTextBaseDialogFragment.newInstance(
                                getString(R.string.msg_scan_coupon_question), null,
                                null, getString(R.string.ok), null);
                        dialog.setInputType(InputType.TYPE_CLASS_TEXT);
                        dialog.show(getSupportFragmentManager());
                    } else {
                        setResult(QR_RESULT_MANUALLY);
                        finish();
                    }
                }
            });

            // The button spans the full width, takes its height from the social_button_height
            // dimension and is pinned to the bottom of the root frame, over the scanner.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.social_button_height));
            lp.gravity = Gravity.BOTTOM;

            rootLayout.addView(manualButton, lp);
        }
    }

    @Override
    public void finish() {
        // Every finish path, including the back control and a scan result, applies the caller's
        // transition afterwards.
        super.finish();
        overridePendingTransition();
    }

    /**
     * Reads an optional PendingTransition parcelable from the launching intent; without it the
     * default animations stay.
     */
    private void overridePendingTransition() {
        PendingTransition ptd = null;
        Intent intent = getIntent();
        if (intent.hasExtra("PENDING_TRANSITION")) {
            ptd = intent.getParcelableExtra("PENDING_TRANSITION");
            overridePendingTransition(ptd.getEnterAnim(), ptd.getExitAnim());
        }
    }

    protected void setActionBarStyle() {
        ActionBar actionBar = getSupportActionBar();
        // All custom bar setup is skipped when the theme provides no action bar, which leaves
        // mTitleView null.
        if (actionBar != null) {
            @SuppressWarnings("deprecation")
            Drawable drawable = getResources().getDrawable(R.drawable.ic_main_nav_bg_red_2x);
            actionBar.setBackgroundDrawable(drawable);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            // Both values equal MATCH_PARENT, so the custom title view fills the action bar.
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(-1, -1);

            View view = getLayoutInflater().inflate(R.layout.action_bar_title_custom, null);
            actionBar.setCustomView(view, params);
            actionBar.setDisplayShowCustomEnabled(true);


            View buttonBack = findViewById(R.id.back);
            buttonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            mTitleView = (TextView) view.findViewById(R.id.title_custom_ab);
            mTitleView.setTypeface(FontFactory.getInstance().getTypeface(this, FontFactory.FONT_MAIN_TEXT));
            mTitleView.setText(R.string.title_scan_promo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScannerView.resume();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Once the custom title view exists, titles go to it instead of the framework title, which
        // is hidden.
        if (mTitleView != null) {
            mTitleView.setText(title);
            return;
        }
        super.setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        if (mTitleView != null) {
            mTitleView.setText(getString(titleId));
            return;
        }
        super.setTitle(titleId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without adding items yields an empty options menu.
        return true;
    }

    @Override
    public void onPositiveChosen(EditTextBaseDialogFragment fragment) {
        // Text typed in the manual-entry dialog is returned the same way as a scanned code.
        finishWithResult(fragment.getText());
    }

    @Override
    public void onCancel(EditTextBaseDialogFragment fragment) {

    }
}
