/*
 * Exposes a PredictionAdapter, which works with view holders, through the BaseAdapter and
 * Filterable interfaces. Count, view types, ids and filtering are delegated to it. getView reuses
 * its holders by keeping each one in its item view's tag.
 */
package com.lorlalin.core.features.delivery

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable

class WrapperRecyclerBaseAdapter constructor(private val adapter: PredictionAdapter) : BaseAdapter(), Filterable {

    override fun getCount(): Int = adapter.itemCount

    override fun getFilter(): Filter = adapter.filter

    override fun getItemViewType(position: Int): Int = adapter.getItemViewType(position)

    override fun getItem(position: Int): Any? = null

    override fun getItemId(position: Int): Long = adapter.getItemId(position)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: PredictionAdapter.ViewHolder
        // A holder is created only when no view is recycled, and the tag lets a recycled view lead
        // back to its holder.
        view = if (convertView == null) {
            val type = getItemViewType(position)
            val v = adapter.createViewHolder(parent, type)
            v.itemView.tag = v
            v
        } else {
            convertView.tag as PredictionAdapter.ViewHolder
        }
        adapter.bindViewHolder(view, position)

        return view.itemView
    }

    internal var collection: List<Prediction>
        get() = adapter.collection
        set(value) {
            adapter.collection = value
            // Needed because the wrapped adapter's own notifications do not reach the
            // BaseAdapter's observers.
            notifyDataSetChanged()
        }

    // The listener is handed on to the wrapped adapter; this property keeps its no-op default.
    internal var clickListener: (Prediction) -> Unit = { _: Prediction -> }
        set(value) {
            adapter.clickListener = value
        }
}
