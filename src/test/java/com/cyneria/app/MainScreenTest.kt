/*
 * Drives MainActivity against queued server replies and reads each row as the texts a user sees.
 * The first test checks the token header, the tidied elder name, and that a 500 on refresh leaves
 * the earlier rows. The second checks that a Taken tap posts the row's log id, and that only a
 * successful reply turns its button into a disabled Confirmed label.
 */
package com.cyneria.app

import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : BackendTestBase() {

    @Test
    fun showsTodaysRemindersAndKeepsThemOnServerError() {
        val main = openMain("PENDING", "NOT_TAKEN")

        assertEquals("Bearer tok-1", server.takeRequest().getHeader("Authorization"))
        // "  rahima   BEGUM " shows trimmed, with runs of spaces cut to one and each word
        // capitalised.
        assertEquals("Rahima Begum", main.text(R.id.txtElder))
        // Each row yields time, title, status with underscores as spaces, then its Taken button's
        // label.
        val shown = listOf("08:30 AM", "Task 1", "PENDING", "✅ TAKEN", "09:30 AM", "Task 2", "NOT TAKEN", "✅ TAKEN")
        assertEquals(shown, rows(main).flatMap(AppStart::texts))

        reply("{}", code = 500)
        main.tap(R.id.btnRefresh)
        awaitReply()
        // Two requests means the refresh was sent, yet its 500 left the list as it was.
        assertEquals(2, server.requestCount)
        assertEquals(shown, rows(main).flatMap(AppStart::texts))
    }

    @Test
    fun takenConfirmsRowOnlyWhenServerAgrees() {
        val main = openMain("PENDING", "PENDING")
        server.takeRequest()

        reply("""{"success":true,"code":"CONFIRMED","message":"Reminder confirmed."}""")
        rows(main)[0].findViewById<Button>(R.id.btnTaken).performClick()
        awaitReply()
        assertEquals("""{"log_id":1,"action":"TAKEN"}""", server.takeRequest().body.readUtf8())
        assertEquals("Reminder confirmed.", ShadowToast.getTextOfLatestToast())

        reply("""{"success":false,"code":"ALREADY_CONFIRMED","message":"Reminder already confirmed."}""")
        rows(main)[1].findViewById<Button>(R.id.btnTaken).performClick()
        awaitReply()
        assertEquals("Reminder already confirmed.", ShadowToast.getTextOfLatestToast())

        // Row 1's success disables its button, while row 2's ALREADY_CONFIRMED refusal only toasts
        // and leaves the button enabled.
        val (confirmed, refused) = rows(main).map { it.findViewById<Button>(R.id.btnTaken) }
        assertEquals("✔ Confirmed", confirmed.text.toString())
        assertFalse(confirmed.isEnabled)
        assertEquals("✅ TAKEN", refused.text.toString())
        assertTrue(refused.isEnabled)
    }
}
