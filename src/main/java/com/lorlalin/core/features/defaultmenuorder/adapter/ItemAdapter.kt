/*
 * Shows a flat list that mixes group headings and menu entries, choosing each row's layout from
 * the item's type. getItemViewType reports the numeric code of the item's type. onCreateViewHolder
 * inflates the group layout only for the HEADER code and the item layout for every other code.
 * onBindViewHolder casts the holder using the same test, so the two checks must stay in step.
 * Reassigning collection rebinds all rows.
 */
package com.lorlalin.core.features.defaultmenuorder.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.core.R
import com.lorlalin.core.core.extension.inflate
import com.lorlalin.core.core.extension.loadFromUrl
import com.lorlalin.core.core.extension.setOnSingleClickListener
import com.lorlalin.core.features.defaultmenuorder.ListItemView
import com.lorlalin.core.features.defaultmenuorder.ListItemViewType
import com.lorlalin.core.utils.ImageUtils
import com.squareup.picasso.Picasso
import kotlin.properties.Delegates
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_list_default_menu_order_group.*
import kotlinx.android.synthetic.main.item_list_default_menu_order_item.*

internal class ItemAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Stays a no-op until assigned. Only ItemViewHolder rows call it, so group rows are not
    // clickable.
    internal var clickListener: (ListItemView) -> Unit = { _ -> }

    internal var collection: List<ListItemView> by Delegates.observable(emptyList()) { _, _, _ ->
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ListItemViewType.HEADER.type) {
            GroupViewHolder(parent.inflate(R.layout.item_list_default_menu_order_group))
        } else {
            ItemViewHolder(parent.inflate(R.layout.item_list_default_menu_order_item))
        }

    }

    override fun getItemCount() = collection.size

    // An item whose type is HEADER returns HEADER.type and gets a group row. Any other type,
    // HISTORY included, gets an entry row.
    override fun getItemViewType(position: Int) = collection[position].type.type

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Tests the holder's own view type, which is the value RecyclerView got from
        // getItemViewType when it created this holder.
        if (viewHolder.itemViewType == ListItemViewType.HEADER.type) {
           (viewHolder as GroupViewHolder).bind(collection[position])
        } else {
            (viewHolder as ItemViewHolder).bind(collection[position], clickListener)
        }

    }


    class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View?
            get() = itemView

        fun bind(itemView: ListItemView) {
            groupName.text = itemView.title
        }
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
    override val containerView: View?
        get() = itemView

    fun bind(itemView: ListItemView, clickListener: (ListItemView) -> Unit) {
        // The parameter named itemView is the data item and shadows the holder's view, so the
        // context comes from this.itemView.
        val context = this.itemView.context
        // The listener captures this bind's item and replaces whatever listener the recycled view
        // held before.
        clickView.setOnSingleClickListener { clickListener(itemView) }

        title.text = itemView.title
        description.text = itemView.description
        price.text = itemView.price

        // Uses the D2X path helper, unlike the header rows. A null result becomes empty and
        // selects the placeholder branch. That branch first cancels any pending Picasso load for
        // the recycled view, so the load cannot replace the placeholder.
        val picUrl = ImageUtils.getImageD2XFullPath(context, itemView.pic) ?: ""
        val placeholder = R.drawable.item_list_placeholder
        if (picUrl.isNotEmpty()) {
            pic.loadFromUrl(picUrl, placeholder)
        } else {
            Picasso.get().cancelRequest(pic)
            pic.setImageResource(placeholder)
        }

        // Set in both directions because a recycled view may still show the badge from an earlier
        // sold-out item.
        soldOut.visibility = if (itemView.soldOut) View.VISIBLE else View.GONE
    }
}
}
