/*
 * Pairs the unpaired app through PairActivity against queued replies. A good code is trimmed
 * before it is sent. The reply's token and name are stored, a welcome toast shows and MainActivity
 * replaces the screen. OkHttp's logger is watched to check that the request path is logged but the
 * token is not. A short code is refused locally, and a 500 or an ok:false reply shows a status
 * message and stores nothing.
 */
package com.cyneria.app

import android.widget.EditText
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PairTest : BackendTestBase() {

    /**
     * No pairing is saved beforehand, so the splash opens PairActivity and the cast holds.
     */
    private fun pairWith(code: String) = (AppStart.launch() as PairActivity).also {
        it.findViewById<EditText>(R.id.edtPairCode).setText(code)
        it.tap(R.id.btnPair)
    }

    @Test
    fun goodCodeStoresPairingAndOpensMain() {
        reply("""{"ok":true,"message":"Paired","device_token":"tok-9","device_id":7,"elder_id":3,
            "elder_name":"Rahima","language":"Bengali"}""")
        val log = StringBuilder()
        // A handler on the java.util.logging logger named after OkHttpClient captures whatever is
        // logged during the pairing call.
        val logger = Logger.getLogger(OkHttpClient::class.java.name)
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { log.appendLine(record.message) }
            override fun flush() {}
            override fun close() {}
        }
        logger.addHandler(handler)

        val screen = pairWith(" CY7K2P ")
        awaitReply()
        logger.removeHandler(handler)
        // The request path must appear in the log, but the token from the reply must not.
        assertTrue(log.contains("pair-device.php") && !log.contains("tok-9"))

        assertEquals("tok-9", prefs.getDeviceToken())
        assertEquals("Rahima", prefs.getElderName())
        assertEquals("Welcome Rahima", ShadowToast.getTextOfLatestToast())
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        assertTrue(screen.isFinishing)
        val body = server.takeRequest().body.readUtf8()
        // The body must hold the trimmed code, the ANDROID_ID that AppStart.splash stored as
        // device_uuid, and some device_name field.
        assertTrue(body, body.contains("\"pairing_code\":\"CY7K2P\"") &&
            body.contains("\"device_uuid\":\"9774d56d682e549c\"") && body.contains("\"device_name\":"))
    }

    @Test
    fun refusedPairingShowsWhyAndStoresNothing() {
        // Five characters fail local validation, so the field shows an error and no request is
        // sent.
        val screen = pairWith("CY7K2")
        assertEquals("Please enter a valid 6-digit pairing code.",
            screen.findViewById<EditText>(R.id.edtPairCode).error.toString())
        assertEquals(0, server.requestCount)

        reply("{}", code = 500)
        screen.findViewById<EditText>(R.id.edtPairCode).setText("CY7K2P")
        screen.tap(R.id.btnPair)
        awaitReply()
        // On an HTTP error the status line names the response code.
        assertEquals("Pairing failed (500). Check your pairing code.", screen.text(R.id.txtStatus))

        reply("""{"ok":false,"message":"Unknown pairing code."}""")
        // The field still holds "CY7K2P" from before, so this tap sends the same code again.
        screen.tap(R.id.btnPair)
        awaitReply()
        assertEquals("Unknown pairing code.", screen.text(R.id.txtStatus))
        assertEquals("", prefs.getDeviceToken())
    }
}
