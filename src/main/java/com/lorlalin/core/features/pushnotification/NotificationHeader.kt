/*
 * Holds the title and body of a push payload's notification block.
 */
package com.lorlalin.core.features.pushnotification

data class NotificationHeader(
    var body: String,
    var title: String
)
