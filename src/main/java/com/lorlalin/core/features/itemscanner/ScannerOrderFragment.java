/*
 * Screen that turns camera scans or typed item numbers into order items. Each decoded text goes to
 * the presenter, which pauses the scanner, looks the item up and calls showScannedItem. The shown
 * item is then added to the order when the 5-second timer fires, when the card is swiped up, or
 * when the next item arrives; adding hides the card and resumes scanning. The field
 * currentScannedItem and the single pending Runnable on resumeScannerHandler together track which
 * item is waiting to be added. The presenter is created in onActivityCreated, so view callbacks
 * that reach it need that step done first.
 */
package com.lorlalin.core.features.itemscanner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.login.SignInActivity;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.fragments.dialogs.EditTextBaseDialogFragment;
import com.lorlalin.core.utils.OnSwipeTouchListener;
import com.lorlalin.core.utils.Utils;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ScannerOrderFragment extends Fragment implements ScannerOrderContract.View, View.OnClickListener, BarcodeCallback, ScanAndPayRepository.ViewListener {
    public static final String ARG_RESTAURANT = "arg_restaurant";
    public static final String ARG_MENU_TYPE = "arg_menu_type";
    public static final int REQUEST_CODE_SIGN_IN = 3256;

    /**
     * Delay in milliseconds before a shown item is added automatically.
     */
    public static final int DELAY_SCANNER_RESUME = 5000;

    private TextView scannedItemErrorMessage;
    private CardView scannedItemLayout;
    private TextView scannedItemName;
    private TextView scannedItemPrice;

    private ScannerOrderContract.Presenter presenter;

    private int menuType;

    private com.lorlalin.core.core.api.model.Restaurant restaurant;

    private ScannedItem currentScannedItem;

    private DecoratedBarcodeView scannerView;

    private ScannerActivity mActivity;

    /**
     * The Handler is created with the fragment, on that thread's Looper, and the Runnable adds
     * whatever item is current when it runs.
     */
    private Handler resumeScannerHandler = new Handler();
    private Runnable resumeScannerRunnable = new Runnable() {
        @Override
        public void run() {
            onAddItemToOrder();
        }
    };

    /**
     * Stores the restaurant and menu type as fragment arguments, which survive recreation and are
     * read back in onActivityCreated.
     */
    public static ScannerOrderFragment getInstance(com.lorlalin.core.core.api.model.Restaurant restaurant, int menuType) {

        Bundle args = new Bundle();

        args.putInt(ARG_MENU_TYPE, menuType);
        args.putParcelable(ARG_RESTAURANT, restaurant);

        ScannerOrderFragment fragment = new ScannerOrderFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_overview_order, container, false);

        view.findViewById(R.id.btn_review_order).setOnClickListener(this);
        view.findViewById(R.id.btn_remove_item).setOnClickListener(this);
        view.findViewById(R.id.tv_manual_input).setOnClickListener(this);

        scannedItemLayout = view.findViewById(R.id.item_data);
        scannedItemName = view.findViewById(R.id.tv_item_name);
        scannedItemPrice = view.findViewById(R.id.tv_item_price);

        scannedItemErrorMessage = view.findViewById(R.id.tv_scanned_item_error_msg);

        // The decoder recognizes only QR codes and Code 39.
        Collection<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);

        scannerView = view.findViewById(R.id.scanner);
        scannerView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        // Takes any scanner settings carried by the host activity's launch Intent.
        scannerView.initializeFromIntent(getActivity().getIntent());
        // Continuous decoding calls barcodeResult for every code read, not just the first one.
        scannerView.decodeContinuous(this);

        scannerView.setStatusText("");

        addSwipeListenerToScannedItemLayout();

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires this fragment to be hosted by ScannerActivity, whose addToOrder is
        // used later.
        mActivity = (ScannerActivity) getActivity();

        Bundle args = getArguments();
        // Without arguments, the screen closes, and the presenter is never created.
        if (args == null) {
            if(mActivity != null){
                mActivity.finish();
            }
            return;
        }

        restaurant = args.getParcelable(ARG_RESTAURANT);
        menuType = args.getInt(ARG_MENU_TYPE);

        presenter = new ScannerOrderPresenter(this, TacitApp.getInstance(getActivity()), ((BaseActivity) getActivity()), restaurant, menuType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Camera preview and decoding follow the fragment's lifecycle.
        scannerView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        scannerView.pause();

        // Drops the pending auto-add, so it cannot run while the screen is paused.
        resumeScannerHandler.removeCallbacks(resumeScannerRunnable);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_review_order) {
            onBtnReviewOrderClick();
        } else if (id == R.id.btn_remove_item) {
            onBtnRemoveScannedItemClick();
        } else if (id == R.id.tv_manual_input) {
            onBtnEnterItemManuallyClick();
        }
    }

    @Override
    public void showScannedItem(ScannedItem scannedItem) {
        // Example: item A is showing and B arrives. A is added, which resumes the scanner, so the
        // scanner is paused again. Then B is shown and its own 5-second timer starts.
        if (scannedItem != null) {
            if (currentScannedItem != null) {
                onAddItemToOrder();
                // Adding resumes the scanner; it stays paused while this item is shown.
                pauseScanner();
            }
            currentScannedItem = scannedItem;

            scannedItemErrorMessage.setVisibility(View.GONE);
            scannedItemLayout.setVisibility(View.VISIBLE);

            scannedItemName.setText(scannedItem.getName());
            scannedItemPrice.setText(Utils.formatBillPrice(scannedItem.getPrice()));
            scannedItemPrice.setVisibility(View.VISIBLE);

            // Any previous item was added above, which also removed its pending post, so only
            // this post remains and the item is added once.
            resumeScannerHandler.postDelayed(resumeScannerRunnable, DELAY_SCANNER_RESUME);
        } else {
            // A null result leaves the card and the current item as they were and only hides the
            // price.
            scannedItemPrice.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideScannedItem() {
        scannedItemLayout.setVisibility(View.GONE);

    }

    @Override
    public void showError(String message) {
        // Empty or null messages are ignored, so an error already on screen stays as it is.
        if (!TextUtils.isEmpty(message)) {
            scannedItemErrorMessage.setVisibility(View.VISIBLE);
            scannedItemErrorMessage.setText(message);
        }
    }

    @Override
    public void hideError() {
        scannedItemErrorMessage.setVisibility(View.GONE);
    }

    @Override
    public void showToast(int resId) {
        if (getActivity() != null) {
            Utils.showErrorToast(getActivity(), getString(resId));
        }
    }

    @Override
    public void showToast(String message) {
        if (getActivity() != null) {
            Utils.showErrorToast(getActivity(), message);
        }
    }

    @Override
    public void showProgress() {
        if (getActivity() != null) {
            Utils.showProgressDialog(getActivity());
        }
    }

    @Override
    public void hideProgress() {
        if (getActivity() != null) {
            Utils.hideProgressDialog(getActivity());
        }
    }

    @Override
    public void addOrderMenuItem(OrderMenuItem orderMenuItem) {
        // Hands the converted item, the restaurant, the menu type and the card view to the host
        // activity's addToOrder.
        mActivity.addToOrder(restaurant, menuType, orderMenuItem, scannedItemLayout, true);
    }

    @Override
    public void resumeScanner() {
        // The scanner view exists only once onCreateView has run, hence the null check.
        if (scannerView != null) {
            scannerView.resume();
        }
    }

    @Override
    public void pauseScanner() {
        if (scannerView != null) {
            scannerView.pause();
        }
    }

    @Override
    public void gotoLoginPage() {
        // The result arrives in onActivityResult under REQUEST_CODE_SIGN_IN.
        startActivityForResult(new Intent(getActivity(), SignInActivity.class).putExtra("POPUP_INFO", getString(R.string.msg_sign_in_to_place_order)), REQUEST_CODE_SIGN_IN);
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        // Passes the decoded text through the same presenter path as manual entry.
        onScanBarCode(result.getText());
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {

    }

    void onScanBarCode(String barcode) {
        presenter.onScanBarCode(barcode);
    }

    void onBtnReviewOrderClick() {
        // Cancels the timer, so a card still on screen is not added while the review starts.
        resumeScannerHandler.removeCallbacks(resumeScannerRunnable);
        presenter.onReviewOrder();
    }

    void onBtnEnterItemManuallyClick() {
        // Numeric-only prompt; the typed text is validated and looked up exactly like a scanned
        // barcode.
        EditTextBaseDialogFragment dialog = EditTextBaseDialogFragment.newInstance(getString(R.string.enter_item_number_question), null, null, getString(R.string.ok), null);
        dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.setCustomCallback(new EditTextBaseDialogFragment.Callback() {
            @Override
            public void onPositiveChosen(EditTextBaseDialogFragment fragment) {
                presenter.onScanBarCode(fragment.getText());
                fragment.dismiss();
            }

            @Override
            public void onCancel(EditTextBaseDialogFragment fragment) {

            }
        });
        dialog.show(getChildFragmentManager());
    }

    void onBtnRemoveScannedItemClick() {
        presenter.onRemoveItem(currentScannedItem);
        // Only the pending timer is cancelled here; the presenter hides the card and resumes
        // scanning.
        resumeScannerHandler.removeCallbacks(resumeScannerRunnable);
    }

    /**
     * Hides the card and lets the presenter convert the item, add it and resume scanning. Clearing
     * currentScannedItem stops a later showScannedItem from adding this item again, and removing
     * the callback stops the timer from firing after a swipe or replacement add.
     */
    private void onAddItemToOrder() {
        animateAddScannedItemToOrder();

        presenter.onAddItem(currentScannedItem);
        currentScannedItem = null;
        resumeScannerHandler.removeCallbacks(resumeScannerRunnable);
    }

    private void animateAddScannedItemToOrder() {
        scannedItemLayout.setVisibility(View.GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addSwipeListenerToScannedItemLayout() {
        // Swiping the card upward adds the item at once instead of waiting for the timer.
        scannedItemLayout.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeTop() {
                onAddItemToOrder();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful sign-in, the review that sent the user to sign in is started again.
        if(requestCode == REQUEST_CODE_SIGN_IN && resultCode == Activity.RESULT_OK) {
            presenter.onReviewOrder();
        }
    }
}
