/*
 * Draws an option-group header from the node's ItemView, using a kiosk or a single-list variant
 * chosen by the inherited kiosk flag. Rendering runs each time a node is assigned. The kiosk
 * variant shows a selection summary. The single-list variant shows whether the group is required
 * or optional, plus a description line. On invalid state, the single-list variant shakes the
 * description, flashes the required label red, and can show a max-items message that disappears
 * after a delay. The arrow is hidden in single-list mode, but setExpanded still drives it.
 */
package com.lorlalin.core.features.options.list.adapter

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import com.lorlalin.core.R
import com.lorlalin.core.features.data.ItemNode
import com.lorlalin.core.features.data.ItemView
import com.lorlalin.core.features.data.Level
import com.lorlalin.core.utils.ui.widgets.ExpandableItemIndicator
import com.lorlalin.core.utils.ui.widgets.TextView

open class GroupViewImpl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : GroupView.BaseGroupViewImpl(context, attrs, defStyleAttr) {

  /**
   * When true, the description line repeats the title text instead of the group's description.
   */
  private val displayNameForTitle = resources.getBoolean(R.bool.display_group_name_for_title)

  /**
   * Every findViewById in this class expects the ids supplied by this layout: title, required,
   * description, arrow and errorMsg.
   */
  init {
    inflate(context, R.layout.view_groups_item_details_for_adapter, this)
  }

  override fun setItemNode(item: ItemNode) {
    this.item = item
  }

  override fun render() {
    if (isKiosk) renderForKiosk() else renderForSingleList()
  }

  private fun renderForKiosk() {
    val state = item.value

    findViewById<TextView>(R.id.title).text = state.description

    when {
      // The first matching branch wins, and && binds tighter than ||. A quantitySelected of 1
      // shows the name of the first selected child. That requires at least one child to be
      // selected, because first throws when none match.
      state.selected && state.oneInGroup || item.value.quantitySelected == 1 -> {
        findViewById<TextView>(R.id.required).text = item.children.first { it.value.selected }.value.name
        findViewById<TextView>(R.id.required)
            .setTextColor(ContextCompat.getColor(context, R.color.mgn_group_selected_item))
      }
      // For example, a quantitySelected of 3 formats title_selected_items with 3.
      item.value.quantitySelected > 1                                        -> {
        findViewById<TextView>(R.id.required).text =
            resources.getString(R.string.title_selected_items, item.value.quantitySelected)
        findViewById<TextView>(R.id.required)
            .setTextColor(ContextCompat.getColor(context, R.color.mgn_group_selected_item))
      }
      // This branch is reached only when nothing counts as selected; a positive minimum then marks
      // the group as required.
      state.minQuantity > 0                                                  -> {
        findViewById<TextView>(R.id.required).text = resources.getString(R.string.title_required)
        findViewById<TextView>(R.id.required)
            .setTextColor(ContextCompat.getColor(context, R.color.mgn_group_unselected_item))
      }
      else                                                                   -> {
        // Otherwise the label invites a choice, formatting title_select_up_to with maxQuantity.
        findViewById<TextView>(R.id.required).text =
            resources.getString(R.string.title_select_up_to, state.maxQuantity)
        findViewById<TextView>(R.id.required)
            .setTextColor(ContextCompat.getColor(context, R.color.mgn_group_unselected_item))
      }
    }

    // Kiosk mode always shows the fixed size-selection message here, not the per-state handling
    // used in single-list mode.
    if (state.valid) hideError() else showError()
  }

  private fun renderForSingleList() {
    val state = item.value
    // A blank name falls back to the generic size title. That fallback is also reused for the
    // description when displayNameForTitle is set.
    val nameOrDefault =
      if (state.name.isNotBlank()) {
        state.name
      } else
        resources.getString(R.string.title_menu_item_options_size)

    findViewById<TextView>(R.id.title).text = nameOrDefault

    if (state.minQuantity > 0) {
      // Only this branch sets the label to VISIBLE; the optional branch leaves its visibility as
      // it was.
      findViewById<TextView>(R.id.required).visibility = View.VISIBLE
      findViewById<TextView>(R.id.required).text =
          resources.getString(R.string.title_required).toLowerCase()
    } else {
      findViewById<TextView>(R.id.required).text = resources.getString(R.string.optional)
    }
    findViewById<ExpandableItemIndicator>(R.id.arrow).visibility = View.GONE

    // The Price level takes precedence over displayNameForTitle and the node's description.
    if (state.level == Level.Price) {
      findViewById<TextView>(R.id.description).text =
          resources.getString(R.string.label_please_select_the_size)
      findViewById<TextView>(R.id.description)
          .setTextColor(ContextCompat.getColor(context, R.color.mgn_group_unselected_item))
    } else if (displayNameForTitle) {
      findViewById<TextView>(R.id.description).text = nameOrDefault
    } else {
      findViewById<TextView>(R.id.description).text =
          if (state.description.isNotBlank()) {
            state.description
          } else
            resources.getString(R.string.title_you_can_add_toppings, state.name)
    }

    // An invalid state runs handleError every time it is rendered, so the shake and red flash
    // repeat on each assignment.
    if (state.valid) hideError() else handleError(state)
  }

  /**
   * Forwards the expanded state to the arrow indicator, even though single-list rendering hides
   * that arrow.
   */
  override fun setExpanded(isExpanded: Boolean, animate: Boolean) {
    findViewById<ExpandableItemIndicator>(R.id.arrow).setExpandedState(isExpanded, animate)
  }

  private fun showError() {
    findViewById<TextView>(R.id.errorMsg).text =
        context.getString(R.string.msg_you_have_to_select_size)
    findViewById<TextView>(R.id.errorMsg).visibility = View.VISIBLE
  }

  private fun showError(message: String) {
    findViewById<TextView>(R.id.errorMsg).text = message
    findViewById<TextView>(R.id.errorMsg).visibility = View.VISIBLE
  }

  private fun handleError(itemViewState: ItemView) {
    // The message needs more than one selection and the maximum reached. With max 3 and 3 selected
    // it shows; with max 1 and 1 selected it does not.
    if (itemViewState.quantitySelected > 1 &&
        itemViewState.quantitySelected == itemViewState.maxQuantity) {
      showError(context.getString(R.string.msg_you_can_select_at_most_number_items,
          itemViewState.maxQuantity))

      // Handler() binds to the current thread's looper, so the message is hidden 3000 ms later on
      // that thread.
      Handler().postDelayed({ hideError() }, 3000)
    }

    // The shake and color flash run on any invalid state, whether or not the max message was
    // shown. After 1000 ms the color is reset to the list text color.
    val shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.title_shake)
    findViewById<TextView>(R.id.description).startAnimation(shakeAnimation)
    findViewById<TextView>(R.id.required).setTextColor(ContextCompat.getColor(context, R.color.red))
    Handler().postDelayed({
      findViewById<TextView>(R.id.required)
          .setTextColor(
              ContextCompat.getColor(context, R.color.mgn_group_item_options_list_text))
    }, 1000)
  }

  /**
   * Acts only when the error is visible, so calling it for an already valid state changes nothing.
   */
  private fun hideError() {
    if (findViewById<TextView>(R.id.errorMsg).visibility == View.VISIBLE)
      findViewById<TextView>(R.id.errorMsg).visibility = View.GONE
  }

}
