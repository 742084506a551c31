/*
 * Handles Firebase Cloud Messaging callbacks. Each incoming message becomes a local notification
 * that opens NotificationActivity with the message's restaurant, order and category values. Each
 * new token is registered for a signed-in, non-guest customer, unless the settings mark the app as
 * running from the SDK.
 */
package com.lorlalin.core.features.pushnotification

import android.app.PendingIntent
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.lorlalin.core.R
import com.lorlalin.core.core.app.TacitApp

class MyFirebaseMessagingService : FirebaseMessagingService()
{
    private lateinit var helper: NotificationHelper

    companion object
    {
        private var NOTI_DEFAULT = 1100
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage)
    {
        super.onMessageReceived(remoteMessage)

        var title = resources.getString(R.string.app_label)

        helper = NotificationHelper(this)

        val intent = Intent(this,NotificationActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("restaurantId",remoteMessage.data["restaurantId"])
        intent.putExtra("orderId",remoteMessage.data["orderId"])
        intent.putExtra("category",remoteMessage.data["category"])
        // FLAG_ONE_SHOT lets the intent fire once. FLAG_UPDATE_CURRENT writes these extras into an
        // existing matching intent, and FLAG_IMMUTABLE keeps senders from changing it.
        val pendingIntent = PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // Uses the app label when the message has no notification title, and an empty body when it
        // has no notification body.
        title = remoteMessage.notification?.title ?: title

        val body = remoteMessage.notification?.body ?: ""

        // Every message is posted under the same id, NOTI_DEFAULT.
        helper.notify(NOTI_DEFAULT, helper.getNotificationDefault(title, body, pendingIntent))


    }


    override fun onNewToken(token: String)
    {
        super.onNewToken(token)
        val app = TacitApp.getInstance(applicationContext)
        val settings = app.settings
        if (settings.isFromSdk) {
            return
        }
        // With no customer manager there is nothing to register with, so the token is not used.
        val customerManager = app.customerManager ?: return
        val customer = customerManager.customer
        if (customer != null && !customer.isGuest) {
            customerManager.registerForTheNotification(customer, token)

        }
    }
}
