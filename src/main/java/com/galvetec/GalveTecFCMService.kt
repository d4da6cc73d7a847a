/*
 * Receives Firebase Cloud Messaging callbacks: a new registration token is stored through
 * PrefData, and each incoming message becomes a local notification. onMessageReceived passes the
 * message to sendNotification, which takes the notification title and body and hands them to
 * showNotification. showNotification raises a persisted "notification_count" counter by one and
 * builds a notification that opens Home. It posts it on the "New_Events" channel, creating that
 * channel first on API 26 and above. Every message is posted under the same notification id, so a
 * newer one replaces the one on screen.
 */
package com.galvetec

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.galvetec.activities.home.Home
import com.galvetec.utils.PrefData

@Suppress("DEPRECATION")
class GalveTecFCMService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)

        // A failure to store the token is logged and swallowed, so the callback itself never
        // throws from here.
        try {
            PrefData.saveDeviceToken(this, token)

        } catch (t: Throwable) {
            Log.e(TAG, "Token refresh error", t)
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        sendNotification(message)
    }

    private fun sendNotification(message: RemoteMessage) {
        // For a data-only message both fields are null, so showNotification gets empty strings and
        // the title falls back to the app name.
        val notificationMessages = message.notification?.body
        val title = message.notification?.title
        val data = message.data


        val id = 1

        val senderId = ""
        val senderName = ""
        val senderImage = ""
        val nType = ""

        showNotification(id, title ?: "", notificationMessages ?: "", nType, senderId, senderName, senderImage)
        if (data.isNotEmpty()) {
            data["id"]?.toInt()
        }
    }

    private fun showNotification(
        id: Int,
        title: String,
        notificationMessages: String,
        nType: String,
        senderId: String,
        senderName: String,
        senderImage: String
    ) {
        // The stored count is raised by one for each notification shown, so a stored 4 becomes 5.
        // It is written back before the build, and setNumber then shows it as the badge number.
        val iBadgeCount =
            PrefData.getIntPrefs(
                this,
                "notification_count"
            ) + 1
        PrefData.setIntPrefs(
            this,
            "notification_count",
            iBadgeCount
        )

        val intent = Intent(applicationContext, Home::class.java)
        intent.putExtra("id", id)
        intent.putExtra("type", nType)
        // With CLEAR_TOP, if Home is already in the task, the activities above it are finished and
        // Home receives this intent.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and its extras are
        // replaced by the latest id and type.
        val pendingIntent = PendingIntent
            .getActivity(
                applicationContext, 0 /* Request code */,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

        val manager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val builder =
            NotificationCompat.Builder(this, "New_Events")
        builder.setSmallIcon(getNotificationIcon(builder))
            .setContentTitle(if (title.isNotEmpty()) title else getString(R.string.app_name))
            .setContentText(notificationMessages)
            .setAutoCancel(true)
            .setNumber(iBadgeCount)
            .setContentIntent(pendingIntent)
            .setWhen(System.currentTimeMillis())
        // Channels exist only from API 26, and the builder's "New_Events" id must match the
        // channel created here for the notification to appear.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val id = "New_Events"
            val name: CharSequence = "New_Events"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(id, name, importance)
            mChannel.setShowBadge(true)
            manager.createNotificationChannel(mChannel)
        }

        manager.notify(101, builder.build())
    }

    private fun getNotificationIcon(notificationBuilder: NotificationCompat.Builder): Int {
        // The accent colour is set only from API 21, and the launcher mipmap is returned as the
        // icon on every version.
        val useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        if (useWhiteIcon) {
            notificationBuilder.setColor(0x2DC9D7)
        }
        return R.mipmap.ic_launcher
    }
}
