/*
 * Lists the form field problems as subclasses of one sealed type: empty, too-short or mismatched
 * employee credentials, and empty card holder details.
 */
package com.lorlalin.core.features.cards

/**
 * The subclasses are plain classes, not objects, so two failures of the same kind are never equal
 * and must be told apart by type.
 */
sealed class FieldFailure {
    class EmployeePasswordEmptyFailure : FieldFailure()
    class EmployeePasswordLengthFailure : FieldFailure()

    class EmployeePasswordConfirmEmptyFailure : FieldFailure()
    class EmployeePasswordConfirmLengthFailure : FieldFailure()

    class EmployeePasswordNotEqualFailure : FieldFailure()

    class EmployeeBadgeEmptyFailure : FieldFailure()

    class EmployeeNameEmptyFailure : FieldFailure()

    class CardHolderGenderEmptyFailure : FieldFailure()
    class CardHolderEmailEmptyFailure : FieldFailure()
    class CardHolderPostalEmptyCodeFailure : FieldFailure()
    class CardHolderFirstNameEmptyFailure : FieldFailure()
    class CardHolderLastNameEmptyFailure : FieldFailure()
    class CardHolderPhoneEmptyFailure : FieldFailure()
}
