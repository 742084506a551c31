/*
 * Describes one form field: its hint, its text, and whether it is shown.
 */
package com.lorlalin.core.features.cards

data class FieldData(
    val hint: String = "",
    val text: String,
    val state: FieldState = FieldState.NORMAL
)
