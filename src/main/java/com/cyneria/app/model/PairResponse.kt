/*
 * Reply to pairDevice, where every field except ok is nullable and must be checked before use.
 */
package com.cyneria.app.model

data class PairResponse(
    val ok: Boolean,
    val message: String?,
    val device_token: String?,
    val device_id: Int?,
    val elder_id: Int?,
    val elder_name: String?,
    val language: String?
)
