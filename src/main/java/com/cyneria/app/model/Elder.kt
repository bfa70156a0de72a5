/*
 * Groups an elder's id, name and language, all of them non-null.
 */
package com.cyneria.app.model

data class Elder(
    val id: Int,
    val name: String,
    val language: String
)
