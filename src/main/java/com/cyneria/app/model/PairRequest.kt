/*
 * Body of pairDevice, where Gson uses these snake_case names as JSON keys.
 */
package com.cyneria.app.model

data class PairRequest(
    val pairing_code: String,
    val device_uuid: String,
    val device_name: String,
    val android_version: String,
    val app_version: String
)
