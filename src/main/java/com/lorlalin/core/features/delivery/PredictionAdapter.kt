/*
 * Shows a list of Prediction rows, each with its name, and hands the tapped Prediction to
 * clickListener. Assigning a new collection redraws every row. The filter object gives Android's
 * Filter API the same collection unchanged and turns a picked Prediction into its name.
 */
package com.lorlalin.core.features.delivery

import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.core.R
import com.lorlalin.core.core.extension.inflate
import kotlinx.android.synthetic.main.list_item_autocomplete.view.*
import kotlin.properties.Delegates

class PredictionAdapter: RecyclerView.Adapter<PredictionAdapter.ViewHolder>() {

    /**
     * Each assignment redraws all rows through notifyDataSetChanged, even when the new list equals
     * the old one.
     */
    internal var collection: List<Prediction> by Delegates.observable(emptyList()) { _, _, _ ->
        notifyDataSetChanged()
    }
    /**
     * Defaults to a no-op, so rows can be bound before a listener is set; bind reads it at bind
     * time, so replacing it only affects rows bound afterwards.
     */
    internal var clickListener: (Prediction) -> Unit = { }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(prediction: Prediction, clickListener: (Prediction) -> Unit) {
            with(itemView) {
                itemName.text = prediction.name
                // The lambda captures this row's prediction, so a tap reports the item bound here
                // even after the holder is recycled and bound again.
                setOnClickListener { clickListener(prediction) }
            }
        }
    }

    internal val filter: Filter = object : Filter() {

        // Returns the whole collection without filtering it
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filterResults = FilterResults()
            filterResults.values = collection
            filterResults.count = collection.size
            return filterResults
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // Null or zero-count results skip the refresh, so an empty collection never triggers
            // notifyDataSetChanged here.
            if (results != null && results.count > 0) {
                notifyDataSetChanged()
            }
        }

        override fun convertResultToString(resultValue: Any?): CharSequence {
            // A Prediction named "Main St" becomes the text "Main St"; any other value goes to
            // Filter's default, which gives an empty string for null and toString otherwise.
            return if (resultValue is Prediction) {
                resultValue.name
            } else {
                super.convertResultToString(resultValue)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.list_item_autocomplete))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(collection[position], clickListener)
    }

    override fun getItemCount() = collection.size

    override fun getItemId(position: Int): Long {
        // indexOf returns the first equal element, so distinct predictions get their position as
        // the id, while two equal predictions share the first one's index.
        return collection.indexOf(collection[position]).toLong()
    }
}
