/*
 * Feature failures for item selection: groups not fully selected, carrying those groups, and a
 * missing price level.
 */
package com.lorlalin.core.features.data

import com.lorlalin.core.core.exception.Failure

/*
  Special Failure Classes
 */
class ItemSelectionFailure {
    class GroupNotCompletelySelected(val failedGroups: List<ItemNode>) : Failure.FeatureFailure()

    object NoPriceLevel : Failure.FeatureFailure()
}
