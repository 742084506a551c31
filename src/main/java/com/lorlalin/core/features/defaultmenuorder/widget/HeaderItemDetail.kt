/*
 * Custom ConstraintLayout that inflates a header layout into itself and fills its text and image
 * views from a ListItemView. Assigning item calls render through the observable delegate. A null
 * item leaves the views as they are. The picture loads from a URL built by ImageUtils and falls
 * back to a placeholder drawable.
 */
package com.lorlalin.core.features.defaultmenuorder.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorlalin.core.R
import com.lorlalin.core.core.extension.loadFromUrl
import com.lorlalin.core.features.defaultmenuorder.ListItemView
import com.lorlalin.core.utils.ImageUtils
import com.lorlalin.core.utils.ui.widgets.TextView
import com.squareup.picasso.Picasso

import kotlin.properties.Delegates

class HeaderItemDetail @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // Re-renders the header whenever a new item is assigned
    var item: ListItemView? by Delegates.observable(null) { _, _, _ -> render() }

    init {
        // This inflates with this view as the root, so the layout's children become children of
        // this view. Every findViewById call in render depends on that having happened first.
        View.inflate(context, R.layout.view_header_item_details, this)

    }

    private fun render() {
        item?.let {
                findViewById<TextView>(R.id.title).text = it.title
            findViewById<TextView>(R.id.description).text = it.description
            findViewById<TextView>(R.id.price).text = it.price
            findViewById<TextView>(R.id.cals).text = it.calories
                // Points of zero or less set the text to an empty string, so text left from an
                // earlier item does not stay on screen.
                if (it.points > 0)
                    findViewById<TextView>(R.id.points).text =
                        context.resources.getString(R.string.title_points, it.points)
                else
                    findViewById<TextView>(R.id.points).text = ""


                var picture =
                    ImageUtils.getImageD2XFullPath(context, it.pic).orEmpty()
                val picPlaceHolder = R.drawable.item_list_placeholder
                if (picture.isNotEmpty())
                findViewById<ImageView>(R.id.picture).loadFromUrl(picture, picPlaceHolder)
            else {
                    // Cancels any pending Picasso request aimed at this ImageView, so an earlier
                    // load cannot replace the placeholder after it is set.
                    Picasso.get().cancelRequest(findViewById<ImageView>(R.id.picture))
                    findViewById<ImageView>(R.id.picture).setImageResource(picPlaceHolder)
                }
            }
        }

    }
