/*
 * Draws a horizontal row of fixed-width bars and colors the first ones in the accent color to show
 * progress. max builds the bars, each 28dp wide with a 4dp gap before every bar but the first.
 * Setting progress then recolors the existing children, so progress only shows after max has run.
 */
package com.lorlalin.core.features.points

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.lorlalin.core.R
import com.lorlalin.core.utils.Utils
import kotlin.properties.Delegates

class ProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
{
    var bars = 0
    /**
     * Every assignment recolors all bars, even when the value does not change.
     */
    internal var progress: Int by Delegates.observable(0) { _, _, _ ->
        notifyDataChanged()
    }

    fun setProgress(value: Int) {
        progress = value
    }
    private var barWidth = 0
    private var marginForStart = 0 // margin in pixels


    init {
        orientation = HORIZONTAL

        barWidth = Utils.dpToPx(context,28f)
        marginForStart = Utils.dpToPx(context, 4f)
    }

    internal fun notifyDataChanged()
    {
        for (index in 0 until childCount)
        {
            val child = getChildAt(index)
            // For example, with four bars and progress 2, bars 0 and 1 turn accent and bars 2 and
            // 3 stay gray.
            child.setBackgroundColor(ContextCompat.getColor(getContext(),
                if (index < progress) R.color.mgn_accent else R.color.gray))
        }
    }

    /**
     * For example, max(3) appends three gray bars, and only the second and third get the start
     * margin. New bars are added after any children already present.
     */
    fun max(numberBars: Int)
    {
        bars = numberBars

        for(index in 0 until bars)
            addView(getBarView(index > 0))
    }

    private fun getBarView(addMarginStart: Boolean): View
    {
        val view = View(getContext())

        val params = LayoutParams(barWidth, LayoutParams.MATCH_PARENT)
        params.setMarginStart(if (addMarginStart) marginForStart else 0)
        view.layoutParams = params
        view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.gray))

        return view
    }
}
