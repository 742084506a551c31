package com.lorlalin.core.features.menu

/**
 * Events the menu emits; the two proposal events carry both the order day and the new day.
 */
sealed class MenuEvent {
    class ProposeChangeDayEvent (val orderDay: String, val newDay: String): MenuEvent()
    class ProposeToClearOrderEvent (val orderDay: String, val newDay: String): MenuEvent()
    class AddToOrderEvent (val trigger: MenuViewModel.AddToOrderTrigger): MenuEvent()
}
