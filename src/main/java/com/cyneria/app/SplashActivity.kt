package com.cyneria.app

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.appcompat.app.AppCompatActivity

import com.cyneria.app.storage.PreferenceManager

class SplashActivity : AppCompatActivity() {

    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Routes after 2000 ms on the main thread: paired devices go to MainActivity, others to
        // PairActivity, unless the splash is destroyed first.
        handler.postDelayed({

            val prefs = PreferenceManager(this)

            if (prefs.isPaired()) {
                startActivity(Intent(this, MainActivity::class.java))
            } else {
                startActivity(Intent(this, PairActivity::class.java))
            }

            // Finishing keeps Back from returning to the splash.
            finish()

        }, 2000)
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
