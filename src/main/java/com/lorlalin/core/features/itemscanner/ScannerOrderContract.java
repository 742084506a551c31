/*
 * Defines the two sides of the scan-to-order screen. The presenter receives scans and button
 * actions, and the view shows results and controls the scanner.
 */
package com.lorlalin.core.features.itemscanner;

import com.lorlalin.core.core.api.model.OrderMenuItem;

public interface ScannerOrderContract {
    interface Presenter {

        void onScanBarCode(String barcode);

        void onRemoveItem(ScannedItem item);

        void onAddItem(ScannedItem item);

        void onReviewOrder();
    }

    /**
     * Besides these methods, the view must also implement the callbacks of
     * ScanAndPayRepository.ViewListener.
     */
    interface View extends ScanAndPayRepository.ViewListener {

        void showScannedItem(ScannedItem item);

        void hideScannedItem();

        void resumeScanner();

        void pauseScanner();

        void addOrderMenuItem(OrderMenuItem orderMenuItem);

        void gotoLoginPage();
    }
}
