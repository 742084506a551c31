/*
 * Lists restaurants, each with a shortened name, the first address line and a logo, and passes the
 * tapped Restaurant to clickListener. Assigning a new collection redraws all rows. Every bind
 * reads the name cut string from the app Settings. Every bind also resets the row image before a
 * logo load starts, because the views are recycled.
 */
package com.lorlalin.core.features.delivery

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.app.Settings
import com.lorlalin.core.core.app.TacitApp
import com.lorlalin.core.core.extension.inflate
import com.lorlalin.core.core.extension.loadFromUrl
import com.lorlalin.core.utils.ImageUtils
import com.lorlalin.core.utils.Utils
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.list_item_restaurant_new.view.*
import kotlin.properties.Delegates

class RestaurantAdapter: RecyclerView.Adapter<RestaurantAdapter.ViewHolder>() {

    /**
     * Each assignment calls notifyDataSetChanged, so the whole list rebinds even when only one
     * restaurant changed.
     */
    internal var collection: List<Restaurant> by Delegates.observable(listOf()) { _, _, _ ->
        notifyDataSetChanged()
    }
    internal var clickListener: (Restaurant) -> Unit = { }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(restaurant: Restaurant, clickListener: (Restaurant) -> Unit) {
            with(itemView) {

                // Settings are read on every bind, so a changed cut string takes effect on rows
                // bound after the change.
                val tacitApp : TacitApp = TacitApp.getInstance(context)
                val settings : Settings = tacitApp.getSettings()
                val separatorString = settings.getRestaurantNameCutString()

                title_tv.text = Utils.getCutOffRestaurantName(restaurant.name, separatorString)

                // A missing address or addressLine1 shows an empty string, so the recycled row
                // never keeps the previous restaurant's address.
                address_tv.text = restaurant.address?.addressLine1 ?: ""

                setOnClickListener { clickListener(restaurant) }

                // The logo is loaded only when landing page logo assets exist. Otherwise
                // restaurant_iv shows the placeholder during this bind.
                Picasso.get().cancelRequest(restaurant_iv)
                // This comes after the cancel above, so a pending load for the row's previous
                // restaurant can't replace the placeholder.
                restaurant_iv.setImageResource(R.drawable.restaurant_placeholder)
                restaurant.landingPageLogoDigitalAssets?.let {

                    val landingPageLogoDigitalsAssetD2X =
                        ImageUtils.getImageD2XFullPath(
                            context,
                            it
                        )

                    // The placeholder is passed again as loadFromUrl's second argument.
                    restaurant_iv.loadFromUrl(landingPageLogoDigitalsAssetD2X, R.drawable.restaurant_placeholder)

                }
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return ViewHolder(parent.inflate(R.layout.list_item_restaurant_new))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(collection[position], clickListener)
    }

    override fun getItemCount() = collection.size

}
