/*
 * The alarm's extras are copied into an intent for ReminderActivity. That intent is wrapped as
 * both the tap action and a full-screen intent on a high-priority, alarm-category notification.
 * The log id keys the PendingIntent and the notification alike, so a later alarm for the same log
 * replaces the notification already shown instead of adding a second one.
 */
package com.cyneria.app.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.cyneria.app.ReminderActivity

/**
 * Receives a reminder's alarm and posts its notification, which opens ReminderActivity.
 */
class ReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A missing log_id reads as 0, so such alarms share request code and notification id 0.
        val logId = intent.getIntExtra("log_id", 0)
        val title = intent.getStringExtra("title").orEmpty()

        // putExtras copies log_id, title and message, so ReminderActivity reads the keys
        // AlarmScheduler wrote.
        val screen = Intent(context, ReminderActivity::class.java)
            .putExtras(intent)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        val pendingIntent = PendingIntent.getActivity(
            context,
            logId,
            screen,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // NotificationHelper.createChannel must have run first, or the channel does not exist.
        val notification = NotificationCompat.Builder(context, NotificationHelper.CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_popup_reminder)
            .setContentTitle(title)
            .setContentText(intent.getStringExtra("message"))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setContentIntent(pendingIntent)
            .setFullScreenIntent(pendingIntent, true)
            .setAutoCancel(true)
            .build()

        context.getSystemService(NotificationManager::class.java).notify(logId, notification)
    }
}
