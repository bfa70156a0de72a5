package com.cyneria.app

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyneria.app.storage.PreferenceManager
import com.cyneria.app.api.ApiClient as AppApi
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URI
import java.time.Duration
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The backend is a MockWebServer on one port for the whole run, since api.ApiClient reads its URL
 * once.
 */
abstract class BackendTestBase {

    val server = MockWebServer()

    val prefs get() = PreferenceManager(RuntimeEnvironment.getApplication())

    @Before
    fun startServer() {
        val url = System.getProperty(URL_KEY) ?: "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"
        System.setProperty(URL_KEY, url)
        server.start(InetAddress.getByName("127.0.0.1"), URI(url).port)
    }

    @After
    fun stopServer() = server.shutdown()

    fun reply(body: String, code: Int = 200) = server.enqueue(MockResponse().setResponseCode(code).setBody(body))

    /** Starts the app paired, so that it opens the main screen, which downloads these reminders. */
    fun openMain(vararg statuses: String): Activity {
        prefs.savePairing("tok-1", 5, 3, "  rahima   BEGUM ", "Bengali")
        reply(reminders(*statuses))
        return AppStart.launch().also { awaitReply() }
    }

    /**
     * Waits until OkHttp has run the calls under way, whose callbacks Retrofit then posts to the
     * main looper, and runs them.
     */
    fun awaitReply() {
        val calls = (AppApi.retrofit.callFactory() as OkHttpClient).dispatcher
        val end = System.currentTimeMillis() + 10_000
        while (calls.runningCallsCount() > 0) {
            check(System.currentTimeMillis() < end) { "no reply" }
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    /** The reminder list's rows once laid out, as a user sees them. */
    fun rows(main: Activity): List<View> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val list = main.findViewById<RecyclerView>(R.id.recyclerReminders)
        return (0 until list.childCount).map(list::getChildAt)
    }

    fun reminders(vararg statuses: String) = """{"success":true,"code":"OK","message":"ok","data":{
        "date":"2030-01-01","occurrences_created":${statuses.size},"sync_version":1,
        "elder":{"id":3,"name":"  rahima   BEGUM ","language":"Bengali"},"reminders":[""" +
        statuses.mapIndexed { i, status ->
            """{"log_id":${i + 1},"reminder_id":${i + 10},"scheduled_at":"2030-01-01 0${i + 8}:30:00",
            "time":"0${i + 8}:30 AM","title":"Task ${i + 1}","voice":"Voice ${i + 1}","type":"MEDICINE",
            "status":"$status","confirmation_required":true,"repeat_after_minutes":10,"snooze_minutes":5,
            "escalation_minutes":30,"confirmation_time":null}"""
        }.joinToString(",") + "]}}"

    companion object {
        const val URL_KEY = "cyneria.api.url"
    }
}
