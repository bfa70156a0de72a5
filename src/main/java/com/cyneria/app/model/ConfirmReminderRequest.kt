/*
 * Body of confirmReminder, where action is TAKEN unless a caller passes another value.
 */
package com.cyneria.app.model

data class ConfirmReminderRequest(
    val log_id: Int,
    val action: String = "TAKEN"
)
