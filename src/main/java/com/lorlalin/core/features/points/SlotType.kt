/*
 * The two kinds of slot a TreeView node can carry.
 */
package com.lorlalin.core.features.points

enum class SlotType {
    Destination,
    Time
}
