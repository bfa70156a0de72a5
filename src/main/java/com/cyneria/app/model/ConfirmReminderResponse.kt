/*
 * Reply to confirmReminder, where code is nullable and may be absent.
 */
package com.cyneria.app.model

data class ConfirmReminderResponse(
    val success: Boolean,
    val code: String?,
    val message: String
)
