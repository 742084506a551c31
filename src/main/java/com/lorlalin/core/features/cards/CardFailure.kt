/*
 * Groups the card-feature failures, each one a FeatureFailure. handleFailure shows the login,
 * credentials and badge messages inline, and CardFieldNotValid lists the failing fields.
 */
package com.lorlalin.core.features.cards

import com.lorlalin.core.core.exception.Failure

class CardFailure {
    class NoGiftProgram: Failure.FeatureFailure()
    class InvalidCardNumber: Failure.FeatureFailure()
    class CardAlreadyRegisteredByAnotherUser(var message: String = ""): Failure.FeatureFailure()
    class CardFieldNotValid(val fields: List<FieldFailure>): Failure.FeatureFailure()
    class LoginFailed(var message: String = ""): Failure.FeatureFailure()
    class CredentialsExpired(var message: String = ""): Failure.FeatureFailure()
    class CannotFindBadge(var message: String = ""): Failure.FeatureFailure()
}
