/*
 * Turns a reminder into an exact wake-up alarm whose broadcast goes to ReminderReceiver.
 * scheduleReminder takes the trigger time from the backend's time string, and snoozeReminder
 * counts minutes from now. Both pass epoch milliseconds to setAlarm, which packs log_id, title and
 * message into the intent that ReminderReceiver reads back.
 */
package com.cyneria.app.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object AlarmScheduler {

    /**
     * scheduledAt is the backend's local "yyyy-MM-dd HH:mm:ss"; a value that does not parse sets
     * no alarm. The log id is the request code, so scheduling it again replaces its alarm.
     */
    fun scheduleReminder(context: Context, logId: Int, title: String, voice: String, scheduledAt: String) {
        val time = try {
            // The pattern is read in the device's default time zone, so "2030-01-01 08:30:00"
            // means 08:30 local time on that day.
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(scheduledAt)
        } catch (e: ParseException) {
            null
        } ?: return

        setAlarm(context, logId, title, voice, time.time)
    }

    fun snoozeReminder(context: Context, reminderId: Int, title: String, message: String, minutes: Int) {
        // The Long literal keeps the product in Long arithmetic, so 5 minutes adds 300000 ms to
        // now.
        setAlarm(context, reminderId, title, message, System.currentTimeMillis() + minutes * 60_000L)
    }

    private fun setAlarm(context: Context, logId: Int, title: String, message: String, triggerAt: Long) {
        val intent = Intent(context, ReminderReceiver::class.java)
            .putExtra("log_id", logId)
            .putExtra("title", title)
            .putExtra("message", message)

        // FLAG_UPDATE_CURRENT puts this call's extras into any PendingIntent already held under
        // the same request code, so the latest title and message win.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            logId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        context.getSystemService(AlarmManager::class.java)
            .setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)
    }
}
