package com.cyneria.app.api

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    // The system property cyneria.api.url points the app at another backend, such as stubs/.
    private val BASE_URL = System.getProperty("cyneria.api.url") ?: "https://backend.example/cyneria/api/v1/"

    private val logging = HttpLoggingInterceptor().apply {
        // HEADERS level writes each call's request and response lines and headers, no bodies: the
        // pairing response body carries the device token.
        level = HttpLoggingInterceptor.Level.HEADERS
        // Keep the device token out of the logs
        redactHeader("Authorization")
    }

    private val client = OkHttpClient.Builder()
        .addInterceptor(logging)
        .build()

    /**
     * Built on first access and shared. BASE_URL ends in "/" so relative paths resolve under v1.
     */
    val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
