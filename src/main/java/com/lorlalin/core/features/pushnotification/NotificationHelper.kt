/*
 * Wraps a context to create the default notification channel on construction, and to build and
 * post simple notifications on that channel. On Android O and later a notification posted to a
 * missing channel is not shown, and the init block creates the channel for every instance.
 */
package com.lorlalin.core.features.pushnotification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import com.lorlalin.core.R

class NotificationHelper(ctx: Context) : ContextWrapper(ctx) {

    /**
     * Resolved on first access, which on Android O and later happens in the init block.
     */
    private val manager: NotificationManager by lazy {
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Always the platform chat icon, for both builder branches.
     */
    private val smallIcon: Int
        get() {
            return android.R.drawable.stat_notify_chat
        }

    /**
     * NotificationChannel exists only from Android O, so older versions skip channel setup. The
     * channel uses a green light, hides content on the lock screen and allows a badge.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel = NotificationChannel(
                PRIMARY_CHANNEL,
                getString(R.string.default_notification_channel_id),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            mChannel.lightColor = Color.GREEN
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            mChannel.setShowBadge(true)
            manager.createNotificationChannel(mChannel)
        }
    }

    /**
     * Both branches build the same tappable, auto-cancelling notification on PRIMARY_CHANNEL; on
     * older versions NotificationCompat ignores the channel id.
     */
    fun getNotificationDefault(title: String, body: String, pendingIntent: PendingIntent): Notification =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(applicationContext, PRIMARY_CHANNEL)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(smallIcon)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()

        } else {
            NotificationCompat.Builder(applicationContext, PRIMARY_CHANNEL)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(smallIcon)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
        }

    /**
     * Posting again with the same id replaces the earlier notification.
     */
    fun notify(id: Int, notification: Notification) {
        manager.notify(id, notification)
    }

    /**
     * The channel ids can be read anywhere but assigned only inside this class.
     */
    companion object {
        var PRIMARY_CHANNEL = "default"
            private set
        var SECONDARY_CHANNEL = "second"
            private set
    }


}
