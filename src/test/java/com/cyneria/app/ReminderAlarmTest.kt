/*
 * Follows one reminder from download to snooze. Of the PENDING and CONFIRMED rows, exactly one
 * alarm is set, at 08:30 local time. Firing it posts a notification on a high-importance channel,
 * and its content intent opens a screen with the reminder's title and voice text. Tapping Snooze
 * there must leave one alarm set about five minutes after the tap.
 */
package com.cyneria.app

import android.app.AlarmManager
import android.app.NotificationManager
import android.os.Looper
import java.text.SimpleDateFormat
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReminderAlarmTest : BackendTestBase() {

    @Test
    fun pendingReminderAlarmOpensReminderScreenAndSnoozes() {
        val app = RuntimeEnvironment.getApplication()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val notifications = app.getSystemService(NotificationManager::class.java)
        openMain("PENDING", "CONFIRMED")

        val alarm = alarms.scheduledAlarms.single()
        // The expected time is parsed in the default zone, as AlarmScheduler does, so it matches
        // whatever zone the run uses.
        val at = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2030-01-01 08:30:00")!!.time
        assertEquals(at, alarm.triggerAtMs)

        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val notification = shadowOf(notifications).allNotifications.single()
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel(notification.channelId).importance)

        val screen = AppStart.start(shadowOf(notification.contentIntent).savedIntent)
        assertEquals("Task 1", screen.text(R.id.txtTitle))
        assertEquals("Voice 1", screen.text(R.id.txtMessage))

        val before = System.currentTimeMillis()
        screen.tap(R.id.btnSnooze)
        // snooze_minutes is 5 in BackendTestBase's reply, so the new trigger minus 300000 ms must
        // fall between the clock readings taken before and after the tap.
        val snooze = alarms.scheduledAlarms.single().triggerAtMs - 5 * 60_000
        assertTrue(snooze in before..System.currentTimeMillis())
    }
}
