package com.cyneria.app.model

// The "data" block inside the response
data class ReminderData(
    val date: String,
    val occurrences_created: Int,
    val sync_version: Long,
    val elder: Elder,
    val reminders: List<Reminder>
)
