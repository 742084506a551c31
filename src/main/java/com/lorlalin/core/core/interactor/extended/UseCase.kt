package com.lorlalin.core.core.interactor.extended

/**
 * A synchronous use case. invoke runs execute and wraps its value in Success, or an exception it
 * throws in Error.
 */
abstract class UseCase<in P, R> {

    operator fun invoke(parameters: P): Result<R> =
        try {
            Result.Success(execute(parameters))
        } catch (e: Exception) {
            Result.Error(e)
        }

    protected abstract fun execute(parameters: P): R
}
