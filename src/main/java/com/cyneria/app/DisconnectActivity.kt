/*
 * Shows the paired elder's name and lets the user unpair this device from the server. onCreate
 * builds the preference store and a Retrofit service and binds the views. Cancel just closes the
 * screen, and Disconnect sends an unpair call with the stored device token as a bearer header.
 * When the response body reports success, local pairing data is cleared, PairActivity is started
 * and the task's activities are finished. Otherwise the server message or a fixed text is shown in
 * a toast.
 */
package com.cyneria.app

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cyneria.app.api.ApiClient
import com.cyneria.app.api.ApiService
import com.cyneria.app.model.UnpairResponse
import com.cyneria.app.storage.PreferenceManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DisconnectActivity : AppCompatActivity() {

    private lateinit var prefs: PreferenceManager

    private lateinit var api: ApiService

    private lateinit var txtElder: TextView
    private lateinit var btnCancel: Button
    private lateinit var btnDisconnect: Button

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_disconnect)

        prefs = PreferenceManager(this)
        api = ApiClient.retrofit.create(ApiService::class.java)

        txtElder = findViewById(R.id.txtElder)
        btnCancel = findViewById(R.id.btnCancel)
        btnDisconnect = findViewById(R.id.btnDisconnect)

        txtElder.text = prefs.getElderName()

        btnCancel.setOnClickListener {
            finish()
        }

        btnDisconnect.setOnClickListener {

            // The token is read when the button is tapped, not in onCreate, so the value stored at
            // that moment is the one sent as the bearer credential.
            val token = "Bearer ${prefs.getDeviceToken()}"

            api.unpairDevice(token)
                .enqueue(object : Callback<UnpairResponse> {

                    override fun onResponse(
                        call: Call<UnpairResponse>,
                        response: Response<UnpairResponse>
                    ) {

                        // A non-2xx code or an empty body falls through to the fixed message
                        // below, so no server text is shown in that case.
                        if (response.isSuccessful && response.body() != null) {

                            val data = response.body()!!

                            if (data.success) {

                                // Pairing is cleared only after the server reports success, so a
                                // refused or failed call leaves the device paired locally.
                                prefs.clearPairing()

                                Toast.makeText(
                                    this@DisconnectActivity,
                                    data.message,
                                    Toast.LENGTH_SHORT
                                ).show()

                                startActivity(
                                    Intent(
                                        this@DisconnectActivity,
                                        PairActivity::class.java
                                    )
                                )

                                // finishAffinity closes this activity and those below it in the
                                // task, including MainActivity, so Back from PairActivity does not
                                // return to the old reminder screen.
                                finishAffinity()

                            } else {

                                Toast.makeText(
                                    this@DisconnectActivity,
                                    data.message,
                                    Toast.LENGTH_LONG
                                ).show()
                            }

                        } else {

                            Toast.makeText(
                                this@DisconnectActivity,
                                "Unable to disconnect device.",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }

                    // Called for transport errors such as no connection. localizedMessage can be
                    // null, which is why there is a fallback text.
                    override fun onFailure(
                        call: Call<UnpairResponse>,
                        t: Throwable
                    ) {

                        Toast.makeText(
                            this@DisconnectActivity,
                            t.localizedMessage ?: "Network Error",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                })
        }
    }
}
