/*
 * Shows the chosen restaurant with its preparation time, pickup time and car and walking distance,
 * plus links to change the restaurant or the pickup time. All constructors inflate the layout and
 * bind the child views, so every setter works once the view is built. Setting a preparation or
 * distance value also makes its whole section visible, so to hide a section call its visibility
 * setter after any value setter. Taps on the two change labels go to the ActionListener, if one is
 * set.
 */
package com.lorlalin.core.features.defaultmenuorder.review.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.core.R
import com.lorlalin.core.core.extension.setOnSingleClickListener

class RestaurantAndTimeView : ConstraintLayout {

    constructor(context: Context) : super(context){
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private lateinit var restaurantNameView: TextView
    private lateinit var prepTimeView: TextView
    private lateinit var pickupTimeView: TextView
    private lateinit var destinationByCarView: TextView
    private lateinit var destinationByWalkView: TextView
    private lateinit var prepTimeLayout: View
    private lateinit var destinationTimeLayout: View
    private lateinit var changeRestaurantView : View
    private lateinit var changePickupTimeView : View

    /**
     * Binds every child view once, and hooks both change labels to the listener field, which is
     * read only when a tap happens.
     */
    private fun initView(context: Context){

        val rootView = LayoutInflater
            .from(context)
            .inflate(R.layout.view_order_restaurant_and_time, this, true)

        restaurantNameView = rootView.findViewById(R.id.label_restaurant_name)
        prepTimeView = rootView.findViewById(R.id.label_prep_time_value)
        pickupTimeView = rootView.findViewById(R.id.label_pickup_time_value)
        destinationByCarView = rootView.findViewById(R.id.label_distance_by_car)
        destinationByWalkView = rootView.findViewById(R.id.label_distance_by_walk)
        prepTimeLayout = rootView.findViewById(R.id.prep_time_layout)
        destinationTimeLayout = rootView.findViewById(R.id.distance_layout)
        changeRestaurantView = rootView.findViewById(R.id.label_change_restaurant)
        // The restaurant label uses setOnSingleClickListener and the pickup time label uses the
        // plain setOnClickListener, so the two may differ in how they handle rapid repeated taps.
        changeRestaurantView.setOnSingleClickListener {
            actionListener?.onRestaurantChange()
        }
        changePickupTimeView = rootView.findViewById(R.id.label_change_pickup_time)
        changePickupTimeView.setOnClickListener {
            actionListener?.onPickupTimeChange()
        }
    }

    fun setRestaurantName(name : String){
        restaurantNameView.setText(name)
    }

    /**
     * A null pickup time shows empty text and does not hide anything.
     */
    public fun setPickupTime(pickupTime : String?){
        pickupTimeView.text = pickupTime
    }

    public fun setPreparationTime(prepTime: String?){
        prepTimeView.text = prepTime
        // Any call shows the preparation section, even when prepTime is null, so the section then
        // appears with no value.
        setPreparationLayoutVisibility(true)
    }

    public fun setDestinationTime(byCar: String, byWalk : String){

        destinationByCarView.text = byCar
        // INVISIBLE hides the walking text but keeps its space, so the layout does not shift; for
        // example, byWalk "" hides the label, while "5 min" shows it.
        destinationByWalkView.visibility = if (byWalk.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        destinationByWalkView.text = byWalk

        // The distance section is always shown here, even if byCar is empty.
        setDestinationLayoutVisibility(true)
    }

    public fun setPreparationLayoutVisibility(isVisible : Boolean){
        prepTimeLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    public fun setDestinationLayoutVisibility(isVisible: Boolean){
        destinationTimeLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    public fun setActionListener(actionListener: ActionListener){
        this.actionListener = actionListener
    }

    public fun setChangeRestaurantLabelVisibility(isVisible : Boolean){
        changeRestaurantView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }


    public fun setChangePickUpTimeLabelVisibility(isVisible : Boolean){
        changePickupTimeView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Stays null until setActionListener is called, and both change labels do nothing until then.
     */
    private var actionListener : ActionListener? = null
    public interface ActionListener{
        public fun onRestaurantChange()
        public fun onPickupTimeChange()
    }

}
