/*
 * Converts grab-and-go items between the API model and the Room entity. The entity also holds a
 * restaurant id, which the API model lacks. That id must be passed in when writing and is dropped
 * when reading. Arguments are positional, so their order must match each constructor's parameter
 * order.
 */
package com.lorlalin.core.features.data.mappers

import com.lorlalin.core.core.api.model.GrabAndGoItem
import com.lorlalin.core.features.data.local.db.GrabAndGoItemDb

class GrabAndGoItemMapper {
    companion object {
        fun toGrabAndGoItem(grabAndGoItemDb: GrabAndGoItemDb): GrabAndGoItem =
            GrabAndGoItem(
                grabAndGoItemDb.category,
                grabAndGoItemDb.id,
                grabAndGoItemDb.name,
                grabAndGoItemDb.posId,
                grabAndGoItemDb.price,
                grabAndGoItemDb.priceLevel,
                grabAndGoItemDb.scanCode
            )

        /**
         * Maps each stored row and returns an array, because the API model side uses Array rather
         * than List.
         */
        fun toGrabAndGoItems(grabAndGoItems: List<GrabAndGoItemDb>): Array<GrabAndGoItem> =
            grabAndGoItems.map { toGrabAndGoItem(it) }.toTypedArray()

        /**
         * Each item gets the same restaurantId, which goes in as the third constructor argument.
         */
        fun toGrabAndGoItemsDb(
            grabAndGoItems: Array<GrabAndGoItem>,
            restaurantId: Int
        ): List<GrabAndGoItemDb> =
            grabAndGoItems.map {
                GrabAndGoItemDb(
                    it.category,
                    it.id,
                    restaurantId,
                    it.name,
                    it.posId,
                    it.price,
                    it.priceLevel,
                    it.scanCode
                )
            }
    }
}
