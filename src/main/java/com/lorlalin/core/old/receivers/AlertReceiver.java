/*
 * A broadcast receiver whose onReceive only writes a debug log line, plus a helper that posts a
 * high-priority notification for a given message. The notification uses the app label as its
 * title, and tapping it opens SplashActivity as a launcher entry. The three public constants give
 * callers shared names for intent extras.
 */
package com.lorlalin.core.old.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.lorlalin.core.R;
import com.lorlalin.core.old.activities.SplashActivity;

public class AlertReceiver extends BroadcastReceiver {

    public static final String MESSAGE_EXTRA = "alarm_message";
    public static final String ORDER_ID_EXTRA = "order_id";
    public static final String RESTAURANT_ID_EXTRA = "restaurant_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("TAG", "Received");
    }

    /**
     * Every call posts with notification id 0, so a new message replaces the one already shown
     * instead of stacking. The big-text style lets a long message expand past one line.
     */
    protected void showMessage(Context context, String message){

        NotificationManager notificationManager = (NotificationManager)context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        String appName = context.getString(R.string.app_label);

        Intent i = new Intent(context.getApplicationContext(), SplashActivity.class);
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        // Request code 0 and flags 0 give the PendingIntent the same identity on every call.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, 0);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context.getApplicationContext())
                .setSmallIcon(android.R.drawable.stat_notify_more)
                .setContentTitle(appName)
                .setContentText(message)
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        notificationManager.notify(0, new NotificationCompat.BigTextStyle(notificationBuilder).bigText(message).build());
    }
}
