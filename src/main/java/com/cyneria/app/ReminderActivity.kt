/*
 * Shows a reminder screen that can appear over the lock screen and turn the display on. Its text
 * comes from intent extras, with fallbacks for any extra that is missing or blank. The Taken
 * button only shows a toast and closes the screen. Snooze asks AlarmScheduler to reschedule the
 * reminder in 5 minutes when a positive log_id was given, then also closes.
 */
package com.cyneria.app

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.cyneria.app.notification.AlarmScheduler
import com.cyneria.app.storage.PreferenceManager

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ReminderActivity : AppCompatActivity() {

        override fun onCreate(savedInstanceState: Bundle?) {

            super.onCreate(savedInstanceState)

            setShowWhenLocked(true)
            setTurnScreenOn(true)

            setContentView(R.layout.activity_reminder)

            val prefs = PreferenceManager(this)

            val txtElder = findViewById<TextView>(R.id.txtElder)

            val txtTitle = findViewById<TextView>(R.id.txtTitle)

            val txtMessage = findViewById<TextView>(R.id.txtMessage)

            val txtTime = findViewById<TextView>(R.id.txtTime)

            val btnTaken = findViewById<Button>(R.id.btnTaken)

            val btnSnooze = findViewById<Button>(R.id.btnSnooze)
            // If the log_id extra is absent it becomes 0, and the snooze handler then skips
            // rescheduling.
            val logId = intent.getIntExtra("log_id", 0)

            val title = intent.getStringExtra("title").orEmpty()

            val message = intent.getStringExtra("message").orEmpty()

            // If there is no "time" extra, the current time is shown in 12-hour form, for example
            // "07:05 PM".
            val timeText =
                intent.getStringExtra("time")
                    ?: SimpleDateFormat(
                        "hh:mm a",
                        Locale.getDefault()
                    ).format(Date())

            // A blank stored elder name falls back to the app name.
            txtElder.text =
                prefs.getElderName().ifBlank {
                    getString(R.string.app_name)
                }

            txtTitle.text =
                title.ifBlank { "Care Reminder" }

            txtMessage.text =
                message.ifBlank {
                    "It is time for your care task."
                }

            txtTime.text = timeText
            btnTaken.setOnClickListener {
                Toast.makeText(
                    this,
                    "Reminder marked as taken.",
                    Toast.LENGTH_SHORT
                ).show()

                finish()
            }

            btnSnooze.setOnClickListener {
                // The toast and finish() still run when logId is 0, so the user sees "snoozed"
                // even though nothing was scheduled.
                if (logId > 0) {
                    // This passes the raw extras, which may be empty strings, not the fallback
                    // text shown on screen.
                    AlarmScheduler.snoozeReminder(
                        context = this,
                        reminderId = logId,
                        title = title,
                        message = message,
                        minutes = 5
                    )
                }

                Toast.makeText(
                    this,
                    "Reminder snoozed for 5 minutes.",
                    Toast.LENGTH_SHORT
                ).show()

                finish()
            }
        }
    }
