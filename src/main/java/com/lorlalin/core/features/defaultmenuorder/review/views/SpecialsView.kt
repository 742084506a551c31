/*
 * Shows special menu item groups in a horizontal scrolling list and passes the tapped group on to
 * a listener. Each constructor inflates the layout and attaches a SpecialsAdapter, passing this
 * view in as the adapter's ActionListener. Data goes in through showArray, and adapter taps come
 * back through onItemClick, which passes a non-null group to the listener set with
 * setActionListener.
 */
package com.lorlalin.core.features.defaultmenuorder.review.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.MenuItemGroup
import com.lorlalin.core.features.defaultmenuorder.review.adapter.SpecialsAdapter

public class SpecialsView : ConstraintLayout, SpecialsAdapter.ActionListener {

    private lateinit var list: RecyclerView
    private lateinit var adapter : SpecialsAdapter

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context){

        val rootView = LayoutInflater
            .from(context)
            .inflate(R.layout.view_specials, this, true)

        list = rootView.findViewById(R.id.specials_list)

        // This view is the adapter's listener, so adapter taps reach onItemClick and are then
        // forwarded outward.
        adapter = SpecialsAdapter(context, this)

        // A horizontal list that is not reversed, so the first group appears at the start edge.
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        list.adapter = adapter
    }

    public fun showArray(array : Array<MenuItemGroup>){
        // The whole array is handed to the adapter on each call, not added to the data already
        // shown.
        adapter.setData(array)
    }

    override fun onItemClick(group: MenuItemGroup?) {
        // A null group is dropped, and taps do nothing while no listener has been set.
        group?.let { actionListener?.onGroupClick(it) }
    }

    public interface ActionListener{
        public fun onGroupClick(group : MenuItemGroup)
    }

    private var actionListener : ActionListener? = null
    public fun setActionListener(listener : ActionListener){
        this.actionListener = listener
    }

}
