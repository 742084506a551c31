/*
 * Inflates the curbside layout into itself and exposes its car plate and car make fields.
 * getCarInfo returns both typed texts as a pair, plate first.
 */
package com.lorlalin.core.features.defaultmenuorder.review.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.core.R
import kotlin.jvm.JvmOverloads

class CurbsideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {


    init {
        View.inflate(context, R.layout.view_order_curbside, this as ViewGroup)
    }

    /**
     * The lazy lookup runs on first access, after init has inflated the layout, so findViewById
     * can find the field.
     */
    val carPlate: EditText by lazy { findViewById<EditText>(R.id.car_plate) }
    val carMake: EditText by lazy { findViewById<EditText>(R.id.car_make) }

    fun getCarInfo():Pair<String,String> = Pair(carPlate.text.toString(), carMake.text.toString())

}
