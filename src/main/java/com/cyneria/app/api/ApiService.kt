/*
 * Declares the backend endpoints as Retrofit calls, and each returns a Call that does nothing
 * until the caller enqueues or executes it. Pairing needs no credentials, while the other three
 * send an Authorization header whose whole value the caller must build.
 */
package com.cyneria.app.api

import com.cyneria.app.model.ConfirmReminderRequest
import com.cyneria.app.model.ConfirmReminderResponse
import com.cyneria.app.model.PairRequest
import com.cyneria.app.model.PairResponse
import com.cyneria.app.model.ReminderResponse
import com.cyneria.app.model.UnpairResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface ApiService {

    @POST("pair-device.php")
    @Headers("Content-Type: application/json")
    fun pairDevice(
        @Body request: PairRequest
    ): Call<PairResponse>

    @GET("get-todays-reminders.php")
    fun getTodaysReminders(
        @Header("Authorization") authorization: String
    ): Call<ReminderResponse>

    @POST("confirm-reminder.php")
    @Headers("Content-Type: application/json")
    fun confirmReminder(
        @Header("Authorization") authorization: String,
        @Body request: ConfirmReminderRequest
    ): Call<ConfirmReminderResponse>

    /**
     * Unpairing sends only the header and no body.
     */
    @POST("unpair-device.php")
    fun unpairDevice(
        @Header("Authorization") authorization: String
    ): Call<UnpairResponse>
}
