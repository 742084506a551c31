/*
 * Declares a notification action that is run by calling it, with OpenAppAction as its one
 * implementation.
 */
package com.lorlalin.core.features.pushnotification

interface NotificationAction
{
    operator fun invoke()

    class OpenAppAction : NotificationAction
    {

        override fun invoke() {
            TODO("not implemented")
        }
    }
}
