/*
 * Turns an order's raw status string into one of four display categories (pending, accepted,
 * declined, ready) and turns that category into a timeline icon and a color resource. It also maps
 * the raw status straight to a title string resource. getStatus passes the wrapped order's status
 * and pick-up time to the static getOrderFormatId, and getTimeLineIconRes and getColor switch on
 * that result. Every call reads the order and the clock afresh, so results follow the order's
 * current state and the current time.
 */
package com.lorlalin.core.utils.ui;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.OrderStatusAble;
import com.lorlalin.core.utils.Utils;

import java.util.Date;

public class OrderStatusFormatter {

    /**
     * Category codes produced by getOrderFormatId; the icon and color switches cover exactly these
     * four values.
     */
    public static final int PENDING = 0;
    public static final int ACCEPTED = 1;
    public static final int DECLINED = 2;
    public static final int READY = 3;

    private OrderStatusAble mTableOrder;

    public OrderStatusFormatter(OrderStatusAble mTableOrder) {
        this.mTableOrder = mTableOrder;
    }

    @DrawableRes
    public int getTimeLineIconRes() {
        switch (getStatus()) {
            case PENDING:
                return R.drawable.ic_status_submitted;
            case ACCEPTED:
                return R.drawable.ic_status_accepted;
            case DECLINED:
                return R.drawable.ic_status_declined;
            case READY:
                return R.drawable.ic_status_ready;
            default:
                throw new IllegalArgumentException("status not found");

        }
    }

    @ColorRes
    public int getColor() {
        // ACCEPTED and READY share green, so only the icon tells them apart.
        switch (getStatus()) {
            case PENDING:
                return R.color.yellow;
            case ACCEPTED:
                return R.color.green;
            case DECLINED:
                return R.color.red;
            case READY:
                return R.color.green;
            default:
                throw new IllegalArgumentException("status not found");

        }
    }

    /**
     * Depends on the current time, so an accepted order can turn READY later without the order
     * itself changing.
     */
    public int getStatus() {
        return getOrderFormatId(getExactStatus(), mTableOrder.getPickUpTime());
    }

    public String getExactStatus() {
        return mTableOrder.getOrderStatus();
    }

    @StringRes
    public int getStringResource() {
        String status = getExactStatus();
        // Starts from the submitted title, so both "SubmittedSuccess" and any unrecognized status
        // produce it; a null status throws NullPointerException, as any String switch does.
        int str = R.string.title_order_status_submitted;
        switch (status) {
            case "SubmittedSuccess":
                break;
            case "PaymentProcessed":
                str = R.string.title_order_status_payment_processed;
                break;
            case "OrderProcessed":
                str = R.string.title_order_status_order_processed;
                break;
            case "PaidSuccess":
                str = R.string.title_order_status_paid_success;
                break;
            case "PaidFailed":
                str = R.string.title_order_status_paid_failed;
                break;
            case "POSFailure":
                str = R.string.title_order_status_pos_failure;
                break;
            case "Declined":
                str = R.string.title_order_status_declined;
                break;
            case "Refunded":
                str = R.string.title_order_status_refunded;
                break;
            case "Canceled":
                str = R.string.title_order_status_canceled;
                break;
            case "CustomerCanceled":
                str = R.string.title_order_status_customer_canceled;
                break;
            case "Closed":
                str = R.string.title_order_status_closed;
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * Unknown statuses fall to PENDING; for example "Refunded" gives DECLINED and "Closed" gives
     * ACCEPTED. The pick-up time matters only for ACCEPTED, and because of short-circuit
     * evaluation Utils.parseDate runs only for an accepted order with a non-empty time.
     */
    public static int getOrderFormatId(String status, String pickUpTime) {
        int str;
        switch (status) {
            case "SubmittedSuccess":
                str = ACCEPTED;
                break;
            case "PaymentProcessed":
                str = ACCEPTED;
                break;
            case "OrderProcessed":
                str = ACCEPTED;
                break;
            case "PaidSuccess":
                str = ACCEPTED;
                break;
            case "PaidFailed":
            case "POSFailure":
            case "Declined":
                str = DECLINED;
                break;
            case "Refunded":
            case "Canceled":
            case "CustomerCanceled":
                str = DECLINED;
                break;
            case "Closed":
                str = ACCEPTED;
                break;
            default:
                str = PENDING;
                break;
        }
        // an accepted order without a pick-up time, or past it, counts as ready
        if (str == ACCEPTED && (pickUpTime == null || pickUpTime.isEmpty()
                || new Date().getTime() > Utils.parseDate(pickUpTime).getTime())) {
            // For example, "PaidSuccess" with a pick-up time already past becomes READY, while one
            // with a future time stays ACCEPTED.
            str = READY;
        }
        return str;
    }
}
