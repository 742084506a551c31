/*
 * Bundles a program's title and button label with one FieldData per form field, with the employee
 * fields first and then the card holder fields.
 */
package com.lorlalin.core.features.cards

data class ProgramView(
    val title: String,
    val buttonLabel: String,

    val employeeBadge: FieldData,
    val employeeName: FieldData,
    val employeePassword: FieldData,
    val employeePasswordConfirm: FieldData,

    val gender: FieldData,
    val postalCode: FieldData,
    val email: FieldData,
    val firstName: FieldData,
    val lastName: FieldData,
    val language: FieldData,
    val phone: FieldData
)
