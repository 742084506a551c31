/*
 * Shows a list of ItemNode entries in a RecyclerView, one inflated row per entry with its name and
 * a picture. Assigning collection redraws every row through the observable delegate.
 * onBindViewHolder hands each row its node and the current clickListener, so the listener should
 * be set before rows bind. ViewHolder.bind fills the title, wires the row tap, and has
 * PicassoBinding load the picture from a path built by ImageUtils, with an error drawable as
 * fallback.
 */
package com.lorlalin.core.features.options.list

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.core.R
import com.lorlalin.core.core.extension.inflate
import com.lorlalin.core.features.binding.PicassoBinding
import com.lorlalin.core.features.data.ItemNode
import com.lorlalin.core.utils.ImageUtils
import com.lorlalin.core.utils.ui.widgets.TextView
import kotlin.properties.Delegates

class NavigationAdapter : RecyclerView.Adapter<NavigationAdapter.ViewHolder>() {

    /**
     * Any assignment, even of the same list, calls notifyDataSetChanged; changing a mutable list
     * in place does not, since only the setter is observed.
     */
    internal var collection: List<ItemNode> by Delegates.observable(emptyList())
    { _, _, _ ->
        notifyDataSetChanged()
    }

    /**
     * Defaults to a no-op, and rows keep the listener they were bound with, so rows bound before
     * it is set ignore taps until they are bound again.
     */
    internal var clickListener: (ItemNode) -> Unit = {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
             ViewHolder(parent.inflate(R.layout.list_item_item_top_group))


    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(collection.get(position), clickListener)
    }

    override fun getItemCount(): Int = collection.size


   class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(node: ItemNode, clickListener: (ItemNode) -> Unit) {
            itemView.findViewById<TextView>(R.id.title).text = node.value.name
            // The lambda captures this node, so a recycled view reports the node it was last bound
            // to.
            itemView.setOnClickListener { clickListener(node) }

            itemView.findViewById<ImageView>(R.id.groupPic).also {
                PicassoBinding.loadImage(it,
                    ImageUtils.getImageFullPath(itemView.context, node.value.pic),
                    ContextCompat.getDrawable(itemView.context, R.drawable.error_icn)
                )

            }



        }

        private fun generateColor(index: Int, context: Context): Int {
            val col: Int
            when (index) {
                0 -> col = R.color.red
                1 -> col = R.color.yellow
                2 -> col = R.color.white
                3 -> col = R.color.green
                4 -> col = R.color.blue_campus
                5 -> col = R.color.mgn_accent
                else -> col = R.color.mgn_accent
            }
            return ContextCompat.getColor(context, col)
        }
    }

}
