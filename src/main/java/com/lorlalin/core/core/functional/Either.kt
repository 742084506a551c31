package com.lorlalin.core.core.functional

/**
 * Either a failure value (Left) or a success value (Right).
 */
sealed class Either<out L, out R> {
    data class Left<out L>(val a: L) : Either<L, Nothing>()
    data class Right<out R>(val b: R) : Either<Nothing, R>()

    /**
     * Runs fnL on a Left or fnR on a Right and returns what it returns.
     */
    fun <T> either(fnL: (L) -> T, fnR: (R) -> T): T =
        when (this) {
            is Left -> fnL(a)
            is Right -> fnR(b)
        }
}
