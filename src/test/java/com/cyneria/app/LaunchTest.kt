/*
 * Checks where the splash leads for each pairing state, and that the ApiClient activity in this
 * package turns system-bar insets into padding.
 */
package com.cyneria.app

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest : BackendTestBase() {

    @Test
    fun splashRoutesByStoredPairing() {
        val splash = AppStart.splash()
        assertTrue(splash.isFinishing)
        assertTrue(AppStart.next(splash) is PairActivity)
        // openMain stores a pairing and queues a reminder reply first, so the same splash path now
        // reaches MainActivity.
        assertTrue(openMain() is MainActivity)
    }

    @Test
    fun apiClientScreenIsPaddedBySystemBars() {
        val activity = Robolectric.buildActivity(ApiClient::class.java).setup().get()
        val main = activity.findViewById<View>(R.id.main)
        val insets = WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(1, 2, 3, 4))
            .build()

        // System-bar insets of 1, 2, 3 and 4 must come out as the left, top, right and bottom
        // padding of R.id.main.
        ViewCompat.dispatchApplyWindowInsets(main, insets)

        assertEquals(listOf(1, 2, 3, 4), listOf(main.paddingLeft, main.paddingTop, main.paddingRight, main.paddingBottom))
    }
}
