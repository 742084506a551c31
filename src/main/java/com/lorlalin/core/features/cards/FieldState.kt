/*
 * Names three states a form field can take: normal, wrong, hidden.
 */
package com.lorlalin.core.features.cards

enum class FieldState {
    NORMAL, WRONG, HIDDEN
}
