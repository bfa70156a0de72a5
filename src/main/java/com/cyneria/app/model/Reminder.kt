package com.cyneria.app.model

// Single reminder object from the API
data class Reminder(
    val log_id: Int,
    val reminder_id: Int,
    val scheduled_at: String,
    val time: String,
    val title: String,
    val voice: String,
    val type: String,
    var status: String,
    val confirmation_required: Boolean,
    val repeat_after_minutes: Int,
    val snooze_minutes: Int,
    val escalation_minutes: Int,
    var confirmation_time: String?
)
