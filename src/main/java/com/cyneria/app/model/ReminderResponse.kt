package com.cyneria.app.model

// Top-level API response wrapper
data class ReminderResponse(
    val success: Boolean,
    val code: String,
    val message: String,
    val data: ReminderData
)
