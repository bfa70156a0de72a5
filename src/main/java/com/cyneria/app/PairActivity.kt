/*
 * Collects a pairing code, sends it with this device's details to the server through Retrofit, and
 * on success stores the returned pairing data and opens MainActivity. A button tap trims the text,
 * runs validateInput, and only then calls pairDevice, which turns on the loading state and
 * enqueues the request. The callback turns the loading state off and then handles four outcomes in
 * order: HTTP error, empty body, a server-reported failure, and success.
 */
package com.cyneria.app

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.cyneria.app.api.ApiClient
import com.cyneria.app.api.ApiService
import com.cyneria.app.model.PairRequest
import com.cyneria.app.model.PairResponse
import com.cyneria.app.storage.PreferenceManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PairActivity : AppCompatActivity() {

    /**
     * These views and helpers are assigned in onCreate, so no method may touch them before
     * onCreate has run.
     */
    private lateinit var edtPairCode: EditText
    private lateinit var btnPair: Button
    private lateinit var progressBar: ProgressBar
    private lateinit var txtStatus: TextView

    private lateinit var prefs: PreferenceManager
    private lateinit var apiService: ApiService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pair)

        // Init views
        edtPairCode = findViewById(R.id.edtPairCode)
        btnPair = findViewById(R.id.btnPair)
        progressBar = findViewById(R.id.progressBar)
        txtStatus = findViewById(R.id.txtStatus)

        // Init preference + API
        prefs = PreferenceManager(this)
        apiService = ApiClient.retrofit.create(ApiService::class.java)

        // Button click
        btnPair.setOnClickListener {
            // The input is trimmed first, so " 123456 " is treated as the six-character "123456".
            val code = edtPairCode.text.toString().trim()

            if (!validateInput(code)) return@setOnClickListener

            pairDevice(code)
        }
    }

    private fun validateInput(code: String): Boolean {
        // Only the length is checked: "12ab56" passes and "12345" fails.
        if (code.length != 6) {
            edtPairCode.error = "Please enter a valid 6-digit pairing code."
            edtPairCode.requestFocus()
            return false
        }
        return true
    }

    private fun pairDevice(pairingCode: String) {
        showLoading(true)

        // The ANDROID_ID value is sent as the device uuid.
        val deviceUuid = Settings.Secure.getString(
            contentResolver,
            Settings.Secure.ANDROID_ID
        )

        val request = PairRequest(
            pairing_code = pairingCode,
            device_uuid = deviceUuid,
            device_name = Build.MODEL,
            android_version = Build.VERSION.RELEASE,
            app_version = "1.0.0"
        )

        // The request runs off the main thread, and Retrofit on Android delivers these callbacks
        // on the main thread, so they can update views directly.
        apiService.pairDevice(request).enqueue(object : Callback<PairResponse> {

            override fun onResponse(
                call: Call<PairResponse>,
                response: Response<PairResponse>
            ) {
                showLoading(false)

                // A non-2xx reply, for example 404, shows "Pairing failed (404)…" and skips the
                // body checks.
                if (!response.isSuccessful) {
                    txtStatus.text = "Pairing failed (${response.code()}). Check your pairing code."
                    return
                }

                val body = response.body()

                if (body == null) {
                    txtStatus.text = "Invalid response from server."
                    return
                }

                // After this check, any field missing from the body is stored with a default: an
                // empty token or name, an ID of 0, or the language "Bengali".
                if (!body.ok) {
                    txtStatus.text = body.message ?: "Pairing failed."
                    return
                }

                // Success: save pairing info
                prefs.savePairing(
                    token = body.device_token.orEmpty(),
                    deviceId = body.device_id ?: 0,
                    elderId = body.elder_id ?: 0,
                    elderName = body.elder_name.orEmpty(),
                    language = body.language ?: "Bengali"
                )

                Toast.makeText(
                    this@PairActivity,
                    "Welcome ${body.elder_name}",
                    Toast.LENGTH_LONG
                ).show()

                // finish() takes this screen off the back stack, so Back from MainActivity does
                // not return to pairing.
                startActivity(Intent(this@PairActivity, MainActivity::class.java))
                finish()
            }

            // This handles failures where no HTTP reply was processed. The host match is
            // case-sensitive, but the "timeout" match ignores case, so a message of "timeout"
            // shows "Connection timed out.". Any other error shows its localized message or a
            // generic fallback.
            override fun onFailure(call: Call<PairResponse>, t: Throwable) {
                showLoading(false)

                txtStatus.text = when {
                    t.message?.contains("Unable to resolve host") == true ->
                        "No Internet connection."
                    t.message?.contains("timeout", true) == true ->
                        "Connection timed out."
                    else ->
                        t.localizedMessage ?: "Unable to connect to server."
                }
            }
        })
    }

    /**
     * While a request is in flight the button is disabled, so repeated taps cannot enqueue a
     * second pairing call until a callback restores it.
     */
    private fun showLoading(show: Boolean) {
        if (show) {
            progressBar.visibility = View.VISIBLE
            btnPair.isEnabled = false
        } else {
            progressBar.visibility = View.GONE
            btnPair.isEnabled = true
        }
    }
}
