/*
 * Carries the program form's card-holder and employee values, one string per field, into addCard.
 */
package com.lorlalin.core.features.cards

data class CardHolderInfo(
    val employeeBadge: String,
    val employeeName: String,
    val employeePassword: String,
    val employeePasswordConfirm: String,
    val gender: String,
    val postalCode: String,
    val email: String,
    val firstName: String,
    val lastName: String,
    val language: String,
    val phone: String
)
