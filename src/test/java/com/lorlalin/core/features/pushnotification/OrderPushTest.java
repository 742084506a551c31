/*
 * Checks how a push naming an order becomes a notification and then a back stack. The first test
 * places an order and hands its id to the messaging service as data. It then follows the posted
 * notification's intent into NotificationActivity. The activities that trampoline started are read
 * back in order: landing, order history, then the receipt for that same order. The second test
 * sends two pushes and expects one notification whose intent carries the later push's restaurant
 * and order.
 */
package com.lorlalin.core.features.pushnotification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.history.OrderHistoryJobTest;
import com.lorlalin.core.old.activities.OrderHistoryActivity;
import com.lorlalin.core.old.activities.ReceiptActivity;
import com.lorlalin.core.sdk.SdkCardFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.lorlalin.core.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J27: a push naming an order posts a notification that opens the receipt with landing and the order history behind it. */
@RunWith(RobolectricTestRunner.class)
public class OrderPushTest {

    @Test
    public void orderPushOpensItsReceiptOverHistoryAndLanding() {
        SdkCardFlow flow = new SdkCardFlow(true);
        TacitApp app = TacitApp.getInstance(flow.host);
        // A real order id is needed so the receipt opened at the end can be matched against it.
        TableOrder placed = OrderHistoryJobTest.placeOrder(app);

        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The push carries only data entries, with the placed order's id as text under orderId.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("restaurantId", "1")
                .addData("orderId", String.valueOf(placed.getId())).addData("category", "order_reminder").build());
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // The content intent is a PendingIntent; its shadow gives the intent it wraps, which must
        // target the trampoline activity.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());

        Activity trampoline = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        // The trampoline starts its targets and then finishes, so waiting for it to finish means
        // every start has been recorded.
        waitFor(trampoline::isFinishing);
        List<Intent> stack = new ArrayList<>(); // the shadow hands back the latest start first
        // Inserting each at the front reverses the shadow's order, so index 0 holds the first
        // activity started, the bottom of the stack.
        for (Intent i; (i = shadowOf(trampoline).getNextStartedActivity()) != null; ) stack.add(0, i);
        assertEquals(3, stack.size());
        assertEquals(app.getLandingActivityClass().getName(), stack.get(0).getComponent().getClassName());
        assertEquals(OrderHistoryActivity.class.getName(), stack.get(1).getComponent().getClassName());
        assertEquals(ReceiptActivity.class.getName(), stack.get(2).getComponent().getClassName());
        // The receipt gets the order as a parcelable under TABLE_ORDER; only its id is compared.
        TableOrder shown = stack.get(2).getParcelableExtra("TABLE_ORDER");
        assertEquals(placed.getId(), shown.getId());
        // Setting up the receipt from that very intent shows it can be created from what the
        // notification passes without throwing.
        Robolectric.buildActivity(ReceiptActivity.class, stack.get(2)).setup();
    }

    @Test
    public void laterPushOpensItsOwnOrder() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("restaurantId", "1")
                .addData("orderId", "501").addData("category", "order_reminder").build());
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("restaurantId", "4")
                .addData("orderId", "502").addData("category", "order_reminder").build());
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Both pushes fold into one notification, the second replacing the first.
        assertEquals(1, posted.size());
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        // The remaining intent carries the second push's restaurant and order, so the later push
        // wins.
        assertEquals("4", open.getStringExtra("restaurantId"));
        assertEquals("502", open.getStringExtra("orderId"));
    }
}
