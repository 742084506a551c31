/*
 * Models an incoming push payload and turns it into a system notification. toNotification picks
 * the result by data.category, and gives order reminders a tap action that opens the landing
 * screen.
 */
package com.lorlalin.core.features.pushnotification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.google.gson.annotations.SerializedName
import com.lorlalin.core.R
import com.lorlalin.core.core.app.TacitApp

/**
 * Gson maps the notification block to NotificationHeader; data has no annotation, so it is read
 * under its property name.
 */
data class NotificationEntity(
    @SerializedName("notification")
    var notification: NotificationHeader,
    var data: Data
) {
    fun toNotification(context: Context): Notification {
        // Any other category yields a notification on CHAN1 with no icon, title or content.
        return when (data.category) {
            "order_reminder" -> {
                val app = TacitApp.getInstance(context)

                // CLEAR_TOP brings back an existing landing activity and removes those above it,
                // rather than opening another copy.
                val intent = Intent(context, app.landingActivityClass).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }

                // Every reminder uses request code 0 and an equal intent, so all of them resolve
                // to one PendingIntent, which can fire any number of times.
                val pendingIntent = PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                // The title comes from the header and the text from data.message rather than the
                // header body; auto-cancel removes the notification once it is tapped.
                val notification = NotificationCompat.Builder(
                    context, "CHAN1"
                ).setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(this.notification.title)
                    .setContentText(data.message)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .build()

                notification
            }
            else ->
                NotificationCompat.Builder(
                    context, "CHAN1"
                ).build()
        }
    }
}
