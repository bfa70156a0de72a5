/*
 * Home screen for a paired device, showing a live clock and greeting, the elder's name and today's
 * reminders in a list. onCreate wires the views, the adapter over the shared reminders list and
 * the refresh and settings buttons. It fetches reminders only when paired and, on Android 13 and
 * later, asks for notification permission. A fetch replaces the list contents and passes every
 * reminder not yet confirmed to AlarmScheduler. Tapping Taken sends a confirmation and marks that
 * same Reminder object confirmed so its row redraws. The clock runnable runs only between onResume
 * and onPause.
 */
package com.cyneria.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyneria.app.adapter.ReminderAdapter
import com.cyneria.app.api.ApiClient
import com.cyneria.app.api.ApiService
import com.cyneria.app.model.ConfirmReminderRequest
import com.cyneria.app.model.ConfirmReminderResponse
import com.cyneria.app.model.Reminder
import com.cyneria.app.model.ReminderResponse
import com.cyneria.app.notification.AlarmScheduler
import com.cyneria.app.notification.NotificationHelper
import com.cyneria.app.storage.PreferenceManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : AppCompatActivity(), ReminderAdapter.OnReminderClickListener {

    private lateinit var prefs: PreferenceManager
    private lateinit var api: ApiService

    /**
     * Bound to the main looper so the clock runnable runs on the UI thread and may update views.
     */
    private val handler = Handler(Looper.getMainLooper())

    private lateinit var recycler: RecyclerView
    lateinit var adapter: ReminderAdapter

    /**
     * This same list instance is handed to the adapter and is only changed in place, so the
     * adapter sees new contents after notifyDataSetChanged.
     */
    private val reminders = mutableListOf<Reminder>()

    private lateinit var txtClock: TextView
    private lateinit var txtDate: TextView
    private lateinit var txtGreeting: TextView
    private lateinit var txtSummary: TextView
    private lateinit var txtProgress: TextView
    private lateinit var txtEmpty: TextView
    private lateinit var txtElder: TextView
    private lateinit var progressToday: ProgressBar

    /**
     * Each tick reposts itself, forming a loop that continues until onPause removes the pending
     * callback.
     */
    private val runnable = object : Runnable {
        override fun run() {

            val now = Date()

            val time = SimpleDateFormat(
                "hh:mm:ss a",
                Locale.getDefault()
            ).format(now)

            val date = SimpleDateFormat(
                "EEEE, dd MMMM yyyy",
                Locale.getDefault()
            ).format(now)

            txtClock.text = time
            txtDate.text = date

            // Ranges use the 24-hour hour, so 16 gives Afternoon, 17 gives Evening, and 21 through
            // 4 give Night.
            val hour = Calendar.getInstance()[Calendar.HOUR_OF_DAY]

            txtGreeting.text = when (hour) {
                in 5..11 -> "🌅 Good Morning"
                in 12..16 -> "☀️ Good Afternoon"
                in 17..20 -> "🌇 Good Evening"
                else -> "🌙 Good Night"
            }

            handler.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        // Runs before any fetch below can hand reminders to AlarmScheduler.
        NotificationHelper.createChannel(this)

        prefs = PreferenceManager(this)
        api = ApiClient.retrofit.create(ApiService::class.java)

        txtClock = findViewById(R.id.txtClock)
        txtDate = findViewById(R.id.txtDate)
        txtGreeting = findViewById(R.id.txtGreeting)
        txtElder = findViewById(R.id.txtElder)
        txtSummary = findViewById(R.id.txtSummary)
        txtProgress = findViewById(R.id.txtProgress)
        txtEmpty = findViewById(R.id.txtEmpty)

        progressToday = findViewById(R.id.progressToday)

        recycler = findViewById(R.id.recyclerReminders)

        adapter = ReminderAdapter(reminders, this)

        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter

        findViewById<Button>(R.id.btnRefresh).setOnClickListener {
            downloadTodaysReminders()
        }

        findViewById<Button>(R.id.btnSettings).setOnClickListener {

            startActivity(
                Intent(
                    this,
                    DisconnectActivity::class.java
                )
            )
        }

        // An unpaired device has no token, so the list stays empty until Refresh is tapped after
        // pairing.
        if (prefs.isPaired()) {
            downloadTodaysReminders()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) {

            // 1001 is the request code that comes back with the permission result.
            requestPermissions(
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                1001
            )
        }
    }

    override fun onResume() {
        super.onResume()
        handler.post(runnable)
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(runnable)
    }

    private fun downloadTodaysReminders() {

        val token = prefs.getDeviceToken()

        // A blank token means the device is not paired, and returning here avoids sending a header
        // with nothing after "Bearer".
        if (token.isBlank()) return

        api.getTodaysReminders("Bearer $token")
            .enqueue(object : Callback<ReminderResponse> {

                override fun onResponse(
                    call: Call<ReminderResponse>,
                    response: Response<ReminderResponse>
                ) {

                    // Retrofit gives a null body for non-2xx responses, and in that case the
                    // screen keeps its previous data.
                    val data = response.body() ?: return

                    txtElder.text = formatName(data.data.elder.name)

                    Log.d("CYNERIA", "Reminder count = ${data.data.reminders.size}")

                    for (r in data.data.reminders) {

                        Log.d(
                            "CYNERIA",
                            "log_id=${r.log_id}, reminder_id=${r.reminder_id}, time=${r.scheduled_at}"
                        )
                    }

                    // Clearing and refilling keeps the list object that the adapter holds, whereas
                    // reassigning the list would leave the adapter showing stale data.
                    reminders.clear()

                    reminders.addAll(
                        data.data.reminders
                    )

                    adapter.notifyDataSetChanged()

                    // The comparison ignores case, so "confirmed" also counts as done, and only
                    // the remaining reminders get alarms.
                    val pendingReminders = reminders.filter {
                        !it.status.equals(
                            "CONFIRMED",
                            ignoreCase = true
                        )
                    }

                    // This runs on every successful refresh, so each tap of Refresh passes the
                    // same pending reminders to the scheduler again.
                    pendingReminders.forEach { reminder ->

                        AlarmScheduler.scheduleReminder(
                            this@MainActivity,
                            reminder.log_id,
                            reminder.title,
                            reminder.voice,
                            reminder.scheduled_at
                        )
                    }
                }

                // Failures are only logged, and the list and labels stay as they were, with no
                // message to the user.
                override fun onFailure(
                    call: Call<ReminderResponse>,
                    t: Throwable
                ) {

                    Log.e(
                        "CYNERIA",
                        "API Error: ${t.localizedMessage}"
                    )
                }
            })
    }

    /**
     * The adapter passes the Reminder object from the shared list, so changing its status below
     * changes the row it draws.
     */
    override fun onTakenClicked(reminder: Reminder) {

        val request = ConfirmReminderRequest(
            reminder.log_id,
            "TAKEN"
        )

        api.confirmReminder(
            "Bearer ${prefs.getDeviceToken()}",
            request
        ).enqueue(object : Callback<ConfirmReminderResponse> {

            override fun onResponse(
                call: Call<ConfirmReminderResponse>,
                response: Response<ConfirmReminderResponse>
            ) {

                val data = response.body()

                if (
                    response.isSuccessful &&
                    data != null &&
                    data.success
                ) {

                    // Uses the value the refresh filter skips, so this reminder counts as done
                    // until the next fetch replaces the list with server data.
                    reminder.status = "CONFIRMED"

                    adapter.notifyDataSetChanged()

                    Toast.makeText(
                        this@MainActivity,
                        data.message,
                        Toast.LENGTH_SHORT
                    ).show()

                } else {

                    // data is null on a non-2xx response, so the fixed text is shown instead of a
                    // server message.
                    Toast.makeText(
                        this@MainActivity,
                        data?.message ?: "Confirmation failed.",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            override fun onFailure(
                call: Call<ConfirmReminderResponse>,
                t: Throwable
            ) {

                Toast.makeText(
                    this@MainActivity,
                    t.localizedMessage ?: "Network error.",
                    Toast.LENGTH_LONG
                ).show()
            }
        })
    }

    /**
     * Title-cases each word. For example, "  mARY   ann " is trimmed, lowercased to "mary   ann",
     * split on whitespace runs into ["mary", "ann"] and joined as "Mary Ann". An empty name splits
     * into [""], and the isNotEmpty check keeps that word as it is.
     */
    private fun formatName(name: String): String {

        return name
            .trim()
            .lowercase(Locale.getDefault())
            .split("\\s+".toRegex())
            .joinToString(" ") { word ->

                if (word.isNotEmpty()) {
                    word[0].titlecase(Locale.getDefault()) + word.substring(1)
                } else {
                    word
                }
            }
    }
}
