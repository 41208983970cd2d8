/*
 * Builds and posts one notification per call. It makes a tap intent, then a builder with big-text
 * style and the default notification sound, then creates the channel on Android O and later before
 * notify.
 */
package com.talnenia.connect.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat

import com.talnenia.connect.utils.LogoUtils
import com.talnenia.connect.views.homepage.HomepageActivity

/**
 * Shows a push's notification payload on channel "1"; a tap opens the student home.
 */
class NotificationHelper(private val context: Context) {

    fun showNotification(title: String, body: String) {
        val intent = Intent(context, HomepageActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_ONE_SHOT lets this PendingIntent be sent once. setAutoCancel also removes the
        // notification when it is tapped.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT)

        val builder = NotificationCompat.Builder(context, "1")
            .setSmallIcon(LogoUtils().getAppLogoImage())
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(pendingIntent)

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists changes nothing, so repeating this on every call
        // is harmless. Below O there are no channels, and the builder's channel id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel("1", "Spike Bot", NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // Masking with 0x7FFFFFFF keeps the low 31 bits of the millisecond clock, so the id is a
        // non-negative Int. Notifications posted in different milliseconds therefore do not
        // replace each other. For example, 0x180000005 becomes 5.
        notificationManager.notify((System.currentTimeMillis() and 0x7FFFFFFF).toInt(), builder.build())
    }
}
