/*
 * Keeps one pairing under fixed keys in a private SharedPreferences file. savePairing writes all
 * five values in one asynchronous apply. The getters read the token and the elder name back as
 * empty strings when they are absent.
 */
package com.cyneria.app.storage

import android.content.Context

/**
 * The device's pairing, kept in the app's SharedPreferences. A device counts as paired while a
 * non-blank token is stored.
 */
class PreferenceManager(context: Context) {

    private val prefs = context.getSharedPreferences("cyneria_prefs", Context.MODE_PRIVATE)

    fun savePairing(token: String, deviceId: Int, elderId: Int, elderName: String, language: String) {
        prefs.edit()
            .putString(KEY_TOKEN, token)
            .putInt("device_id", deviceId)
            .putInt("elder_id", elderId)
            .putString(KEY_ELDER_NAME, elderName)
            .putString("language", language)
            .apply()
    }

    fun getDeviceToken(): String = prefs.getString(KEY_TOKEN, null).orEmpty()

    fun isPaired(): Boolean = getDeviceToken().isNotBlank()

    fun getElderName(): String = prefs.getString(KEY_ELDER_NAME, null).orEmpty()

    fun clearPairing() {
        // clear removes every key in cyneria_prefs, not only the five pairing values.
        prefs.edit().clear().apply()
    }

    private companion object {
        const val KEY_TOKEN = "device_token"
        const val KEY_ELDER_NAME = "elder_name"
    }
}
