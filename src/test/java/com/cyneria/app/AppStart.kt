package com.cyneria.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's start here, where Robolectric is its host: README's start command runs it. It opens
 * the manifest's LAUNCHER activity as a launcher does and prints the screen shown after the splash.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val screen = launch()
        println(screen.javaClass.name)
        texts(screen.window.decorView).forEach(::println)
    }

    companion object {

        /** Starts the LAUNCHER activity and returns the screen that the splash opens after 2 s. */
        fun launch(): Activity = next(splash())!!

        fun splash(): Activity {
            val app = RuntimeEnvironment.getApplication()
            // A device has an ANDROID_ID; Robolectric has none until one is put.
            Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
            val splash = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            return splash
        }

        /** Opens the activity that [from] started last, as the system would. */
        fun next(from: Activity): Activity? = shadowOf(from).nextStartedActivity?.let(::start)

        fun start(intent: Intent): Activity {
            val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            return Robolectric.buildActivity(type, intent).setup().get()
        }

        fun texts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            view is TextView -> listOf(view.text.ifEmpty { view.hint ?: "" }.toString()).filter { it.isNotEmpty() }
            else -> emptyList()
        }
    }
}
