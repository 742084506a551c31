/*
 * Checks choosing a pick-up time slot from the basket and what happens to an unknown slot. In the
 * first test, a slot whose ordering time has passed is disabled in the picker. The chosen slot
 * then shows in the basket and the summary and becomes the placed order's pick-up time. In the
 * second, a slot id the restaurant no longer lists shows a message and disables Place Order.
 * CheckoutFlow signs Pat in with a card and fills restaurant 1's basket under menu type 4; the
 * MenuFlow helpers drive the screens.
 */
package com.lorlalin.core.features.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.points.PointActivity;
import com.lorlalin.core.old.activities.ChooseOffersActivity;
import com.lorlalin.core.old.activities.ReceiptActivity;
import com.lorlalin.core.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

import static com.lorlalin.core.TestBackend.waitFor;
import static com.lorlalin.core.features.menu.MenuFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18 time slots: restaurant 1's night desk has a 12:15 AM slot (last orders at midnight, always passed) and an 11:59 PM one. */
@RunWith(RobolectricTestRunner.class)
public class TimeSlotChoiceTest {

    @Test
    public void passedSlotCannotBeChosenAndTheChosenSlotIsOrdered() throws InterruptedException {
        TacitApp app = startApp();
        CheckoutFlow.signInPatWithCard(app);
        Restaurant chelsea = CheckoutFlow.fillBasket(app, 4, new int[]{1002, 1});
        // The 11:59 PM slot takes orders until 11:58 PM: in the restaurant's last minutes of a day, wait for the next day.
        ZonedDateTime now = ZonedDateTime.now(chelsea.getTimeZone().toZoneId());
        // The wait runs to the next local midnight plus one second: at 23:58:30 it sleeps 90,000 +
        // 1,000 = 91,000 ms.
        if (now.getHour() == 23 && now.getMinute() >= 57) Thread.sleep(Duration.between(now, now.plusDays(1).truncatedTo(ChronoUnit.DAYS)).toMillis() + 1000);
        app.getOrderManager().setOrderTimeSlotId(1); // the lobby's 12:00 slot, as picked on the menu when the item was added
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
                .putExtra("restaurant", (Parcelable) chelsea).putExtra("menuType", 4);
        OrderActivity basket = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        // The basket loads its slot asynchronously; the change button is pressed only once 12:00
        // PM shows.
        waitFor(() -> texts(basket).contains("12:00 PM"));

        basket.findViewById(R.id.change_time_btn).performClick();
        // The time picker opened by the change-time button.
        PointActivity picker = next(basket, PointActivity.class);
        waitFor(() -> texts(picker).contains("Night desk pick-up"));
        click(picker, "Night desk pick-up");
        assertFalse(find(picker, "12:15 AM").isEnabled());
        View open = find(picker, "11:59 PM");
        assertTrue(open.isEnabled());
        open.performClick();
        picker.findViewById(R.id.confirm).performClick();
        // Lets the confirm click's posted work run before checking that the picker is closing.
        idle();
        assertTrue(picker.isFinishing());
        // The two screens were built separately, so the picker's result is handed to the basket by
        // hand, with the picker's intent as the request.
        shadowOf(basket).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> texts(basket).contains("11:59 PM"));

        basket.findViewById(R.id.order_activity_place_order_btn).performClick();
        Activity offers = next(basket, ChooseOffersActivity.class);
        // Answering the offers screen with RESULT_OK and no data lets the basket go on to the
        // summary.
        shadowOf(basket).receiveResult(offers.getIntent(), Activity.RESULT_OK, null);
        OrderSummaryActivity summary = next(basket, OrderSummaryActivity.class);
        // The summary shows a "flag_progress" fragment while loading; its removal means the text
        // is ready.
        waitFor(() -> summary.getSupportFragmentManager().findFragmentByTag("flag_progress") == null);
        // The screen's texts are the failure message, so a miss shows what was shown.
        assertTrue(texts(summary).toString(), texts(summary).toString().contains("11:59 PM"));
        find(summary, "Place Order").performClick();
        TableOrder placed = next(summary, ReceiptActivity.class).getIntent().getParcelableExtra("TABLE_ORDER");
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm", Locale.US);
        clock.setTimeZone(chelsea.getTimeZone());
        // The pick-up time is formatted in the restaurant's zone, so 23:59 holds whatever the test
        // machine's default zone is.
        assertEquals("23:59", clock.format(Utils.parseDate(placed.getPickUpTime())));
    }

    @Test
    public void slotNoLongerListedIsReportedAndBlocksPlaceOrder() {
        TacitApp app = startApp();
        CheckoutFlow.signInPatWithCard(app);
        Restaurant chelsea = CheckoutFlow.fillBasket(app, 4, new int[]{1002, 1});
        app.getOrderManager().setOrderTimeSlotId(999); // picked on the menu, since gone from the restaurant's slots
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
                .putExtra("restaurant", (Parcelable) chelsea).putExtra("menuType", 4);
        OrderActivity basket = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        waitFor(() -> texts(basket).contains(basket.getString(R.string.msg_current_slot_not_found)));
        // The button stays disabled while the chosen slot is not found.
        assertFalse(basket.findViewById(R.id.order_activity_place_order_btn).isEnabled());
    }
}
