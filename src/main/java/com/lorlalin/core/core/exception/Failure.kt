package com.lorlalin.core.core.exception

/**
 * Why a use case or repository could not deliver its data. Features add their own cases by
 * extending FeatureFailure. Not sealed: callers handle only the cases they care about in `when`
 * statements.
 */
abstract class Failure {
    class CacheError : Failure()
    class ServerError : Failure()
    class ServiceConnection : Failure()
    class NeedSecureFlowError : Failure()
    class InitExternalPaymentManagerError : Failure()

    abstract class FeatureFailure : Failure()
}
