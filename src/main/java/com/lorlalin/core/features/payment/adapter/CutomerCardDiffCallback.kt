package com.lorlalin.core.features.payment.adapter

import androidx.recyclerview.widget.DiffUtil
import com.lorlalin.core.core.api.model.CustomerCard

/**
 * Cards are the same card when their ids match; their contents match when their content hashes do.
 */
class CutomerCardDiffCallback : DiffUtil.ItemCallback<CustomerCard>() {
    override fun areItemsTheSame(oldItem: CustomerCard, newItem: CustomerCard): Boolean {
        return oldItem.cardId == newItem.cardId
    }

    override fun areContentsTheSame(oldItem: CustomerCard, newItem: CustomerCard): Boolean {
        // CustomerCard hashes its content but keeps identity equality.
        return oldItem.hashCode() == newItem.hashCode()
    }
}
