/*
 * Closed set of three commands: cancel, validate, or return an OrderMenuItem; exhaustive when
 * needs no else.
 */
package com.lorlalin.core.features.options.list

import com.lorlalin.core.core.api.model.OrderMenuItem

sealed class ViewCommand {
    object CancelViewCommand : ViewCommand()
    object ValidateViewCommand : ViewCommand()
    data class ReturnViewCommand(val orderMenuItem: OrderMenuItem) : ViewCommand()
}
