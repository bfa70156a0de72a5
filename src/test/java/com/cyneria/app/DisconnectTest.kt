/*
 * Checks that settings, opened from the paired main screen, shows the stored elder name and drops
 * the pairing only on a successful reply. A refusal keeps the token and toasts the server's
 * message. Success empties the token, starts PairActivity and finishes the screen.
 */
package com.cyneria.app

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DisconnectTest : BackendTestBase() {

    @Test
    fun disconnectClearsPairingOnlyWhenServerAgrees() {
        val main = openMain()
        main.tap(R.id.btnSettings)
        val settings = AppStart.next(main) as DisconnectActivity
        // Settings shows the name exactly as stored, spaces and case included.
        assertEquals("  rahima   BEGUM ", settings.text(R.id.txtElder))

        reply("""{"success":false,"message":"Try again later."}""")
        settings.tap(R.id.btnDisconnect)
        awaitReply()
        assertEquals("Try again later.", ShadowToast.getTextOfLatestToast())
        assertEquals("tok-1", prefs.getDeviceToken())

        reply("""{"success":true,"message":"Device disconnected."}""")
        settings.tap(R.id.btnDisconnect)
        awaitReply()
        assertEquals("Device disconnected.", ShadowToast.getTextOfLatestToast())
        assertEquals("", prefs.getDeviceToken())
        assertTrue(AppStart.next(settings) is PairActivity)
        assertTrue(settings.isFinishing)
        // openMain's reminder download is the first recorded request, so the next one taken is the
        // refused disconnect.
        server.takeRequest()
        assertEquals("Bearer tok-1", server.takeRequest().getHeader("Authorization"))
    }
}
