/*
 * Binds a list of ListItemView entries to rows inflated from the header layout and highlights the
 * row equal to selectedGroup. Assigning either collection or selectedGroup rebinds every row
 * through notifyDataSetChanged; only reassignment triggers this, not changes made to the list's
 * contents. A row click only passes the item to clickListener. The adapter never changes
 * selectedGroup itself, so the owner must set it to move the highlight.
 */
package com.lorlalin.core.features.defaultmenuorder.adapter

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.lorlalin.core.R
import com.lorlalin.core.core.extension.inflate
import com.lorlalin.core.core.extension.loadFromUrlAsCircle
import com.lorlalin.core.features.defaultmenuorder.ListItemView
import com.lorlalin.core.features.defaultmenuorder.ListItemViewType
import com.lorlalin.core.utils.ImageUtils
import kotlin.properties.Delegates
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_list_default_menu_order_header.*

internal class HeaderAdapter: RecyclerView.Adapter<HeaderAdapter.ViewHolder>() {

    // Defaults to a no-op, so clicks before the owner assigns a listener do nothing.
    internal var clickListener: (ListItemView) -> Unit = { _ -> }

    internal var collection: List<ListItemView> by Delegates.observable(emptyList()) { _, _, _ ->
        notifyDataSetChanged()
    }

    // Null means no row is highlighted. Every assignment rebinds all rows, even one that sets the
    // same value again.
    internal var selectedGroup: ListItemView? by Delegates.observable(null) { _,_,_ ->
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(parent.inflate(R.layout.item_list_default_menu_order_header))

    override fun getItemCount() = collection.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(collection[position], selectedGroup, clickListener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View?
            get() = itemView

        fun bind(item: ListItemView, selectedGroup: ListItemView?, clickListener: (ListItemView) -> Unit) {
            val context = itemView.context
            // Compared with equals, so a different instance that compares equal also counts as
            // selected.
            val isSelected = selectedGroup == item

            title.text = item.title
            title.setTextColor(ContextCompat.getColor(context, if (isSelected) R.color.mgn_accent else android.R.color.white))

            itemView.setOnClickListener { clickListener(item) }

            // History rows ignore pic and keep their light blue card even when selected, so only
            // the title color shows that they are selected.
            if (item.type == ListItemViewType.HISTORY) {
                // A recycled view may still have a Picasso load pending from an earlier item,
                // which would overwrite the fixed icon when it completes.
                Picasso.get().cancelRequest(pic)
                pic.setImageResource(R.drawable.ic_history)
                card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.mgn_blue_light))
            } else {
                // A null path becomes an empty string, so null and empty paths both take the
                // placeholder branch.
                val picUrl = ImageUtils.getImageFullPath(context, item.pic) ?: ""
                val placeholder = R.drawable.circle_header_place_holder
                if (picUrl.isNotEmpty()) {
                    pic.loadFromUrlAsCircle(picUrl, placeholder)
                } else {
                    Picasso.get().cancelRequest(pic)
                    pic.setImageResource(placeholder)
                }
                // Unlike history rows, the card here turns accent when selected and transparent
                // otherwise.
                card.setCardBackgroundColor(ContextCompat.getColor(context, if (isSelected) R.color.mgn_accent else android.R.color.transparent))
            }
        }
    }
}
