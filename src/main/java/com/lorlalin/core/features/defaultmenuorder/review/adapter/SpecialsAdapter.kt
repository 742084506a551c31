/*
 * Shows an array of MenuItemGroup entries in a RecyclerView, one row per group with a localized
 * title and a circle-cropped image, and reports row taps to a caller-supplied ActionListener.
 * setData replaces the array and redraws every row, while getItemCount, onBindViewHolder and the
 * click handler all read that same array. The image path comes from the group's first digital
 * asset and is loaded by Picasso. A missing asset, a null path or a failed load shows the
 * placeholder drawable instead.
 */
package com.lorlalin.core.features.defaultmenuorder.review.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.MenuItemGroup
import com.lorlalin.core.utils.ImageUtils
import com.lorlalin.core.utils.Utils
import com.lorlalin.core.utils.ui.picasso.transormations.CropCircleTransformation
import com.lorlalin.core.utils.ui.widgets.TextView

class SpecialsAdapter(private val mContext: Context, private val actionListener: ActionListener): RecyclerView.Adapter<SpecialsAdapter.ViewHolder>() {

    /**
     * Stays null until setData gives an array, and may be reset to null later.
     */
    private var groupList: Array<MenuItemGroup>? = null

    fun setData(groupList: Array<MenuItemGroup>?) {
        this.groupList = groupList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpecialsAdapter.ViewHolder {
        // create a new view
        val v = LayoutInflater.from(parent.context).inflate(R.layout.list_item_specials, parent, false)

        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: SpecialsAdapter.ViewHolder, position: Int) {
        val group = groupList!![position]

        holder.mTitle.text = group.getName(Utils.isDeviceLanguageFrench())

        val assets = group.digitalAssets
        if (assets.size > 0) {
            // Only the first asset is used, and its path is looked up twice: once for the null
            // check and once for the load.
            if (ImageUtils.getImageFullPath(mContext, assets[0]) != null) {
                Picasso.get().load(ImageUtils.getImageFullPath(mContext, assets[0])).transform(CropCircleTransformation())
                    .into(holder.mIcon, object : Callback {
                        override fun onSuccess() {

                        }

                        // A failed load falls back to the same placeholder used when no image
                        // exists.
                        override fun onError(e: Exception) {
                            showErrorImage(holder)
                        }
                    })
            } else {
                showErrorImage(holder)
            }
        }
        else
        {
            showErrorImage(holder)
        }
    }

    /**
     * The placeholder gets the same circle crop, so fallback rows match loaded rows in shape.
     */
    protected fun showErrorImage(holder: SpecialsAdapter.ViewHolder) {
        Picasso.get().load(R.drawable.circle_header_place_holder).transform(CropCircleTransformation())
            .into(holder.mIcon)
    }

    override fun getItemCount(): Int {
        // Reporting zero rows while the array is null means onBindViewHolder is never asked to
        // bind, so its non-null assertion holds.
        return if (groupList == null) 0 else groupList!!.size
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
       internal var mTitle: TextView
       internal var mIcon: ImageView
       internal var mLayout: ViewGroup

        init {
            mTitle = v.findViewById<View>(R.id.pairings_tv) as TextView
            mIcon = v.findViewById<View>(R.id.pairings_iv) as ImageView
            mLayout = v.findViewById<View>(R.id.group_ll) as ViewGroup
            mLayout.setOnClickListener {
                // The position is read when the tap happens rather than at bind time. NO_POSITION
                // taps are dropped, and getOrNull passes null if the array is shorter or null.
                val pos = adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    actionListener.onItemClick(groupList?.getOrNull(pos))
                }
            }
        }
    }

    interface ActionListener {
        fun onItemClick(group: MenuItemGroup?)
    }
}
