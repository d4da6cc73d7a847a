/*
 * Posts a notification as soon as this screen is created, after inflating its layout.
 * showNotification builds a notification that opens Home with the given id and type as extras. It
 * uses a fixed "GalveTec" title and a badge number of 2 on a "Welcome" channel. It creates that
 * channel on API 26 and above with high importance and badges shown. getNotificationIcon supplies
 * the location drawable as the small icon and also sets the accent colour from API 21.
 */
package com.galvetec.activities

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import com.galvetec.R
import com.galvetec.activities.home.Home

@Suppress("DEPRECATION")
class BadgeCheckActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_badge_check)
        showNotification(1, "dhdhdhdh", "ddllddl", "", "", "", "")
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

        // The id and nType arguments travel to Home as the "id" and "type" extras, and the shown
        // title does not come from the arguments.
        val intent = Intent(applicationContext, Home::class.java)
        intent.putExtra("id", id)
        intent.putExtra("type", nType)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent for Home,
        // replacing its extras each time.
        val pendingIntent = PendingIntent
                .getActivity(applicationContext, 0 /* Request code */,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT)

        val manager = this.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val builder = NotificationCompat.Builder(this, "Welcome")
        builder.setSmallIcon(getNotificationIcon(builder))
                .setContentTitle("GalveTec")
                .setAutoCancel(true)
                .setNumber(2)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
        // The "Welcome" channel must exist before posting, because the builder was created with
        // that channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val id = "Welcome"
            val name = "Welcome"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(id, name, importance)
            mChannel.setShowBadge(true)
            manager.createNotificationChannel(mChannel)
            // Id 101 is also used by GalveTecFCMService, so either notification replaces the
            // other, whatever the channel.
            manager.notify(101, builder.build())
        }
    }

    private fun getNotificationIcon(notificationBuilder: NotificationCompat.Builder): Int {
        val useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        if (useWhiteIcon) {
            notificationBuilder.setColor(0x2DC9D7)
        }
        return R.drawable.location
    }
}
