/*
 * Holds a success flag and a message as one immutable value.
 */
package com.cyneria.app.model

data class UnpairResponse(
    val success: Boolean,
    val message: String
)
