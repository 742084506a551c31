/*
 * Shows item details in a dialog by hosting an ItemDetailsAsListFragmentSingle as a child
 * fragment. newInstance stores ids and texts in the arguments bundle, and onViewCreated reads them
 * back for the child. setListener must be called before the view is created, because onViewCreated
 * hands dialogListener to the child and an unset lateinit property throws when read.
 * onActivityCreated wraps the window callback, and onResume sizes the dialog window from the
 * display, using one rule in kiosk mode and another otherwise.
 */
package com.lorlalin.core.features.options.list

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

import com.lorlalin.core.R
import com.lorlalin.core.utils.Utils

class ItemDetailsAsListFragment : DialogFragment() {

  private lateinit var itemDetailsAsListFragmentSingle: ItemDetailsAsListFragmentSingle

  private lateinit var dialogListener: ItemDetailsAsListFragmentSingle.ItemDetailsAsListDialogInterface

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.item_details_as_list_dialog, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val restaurantID = getArgumentInt(EXTRA_RESTAURANT_ID)
    val menuID = getArgumentInt(EXTRA_MENU_ID)
    val menuItemID = getArgumentInt(EXTRA_MENU_ITEM_ID)
    val title = getArgumentString(EXTRA_TITLE)
    val description = getArgumentString(EXTRA_DESCRIPTION)
    val pic = getArgumentString(EXTRA_PIC)
    val orderMenuItemId = getArgumentString(EXTRA_ORDER_MENU_ITEM_ID)

    // Any argument that was never stored reaches the child as -1 for ids or as an empty string for
    // texts.
    itemDetailsAsListFragmentSingle = ItemDetailsAsListFragmentSingle.newInstance(
      restaurantID,
      menuID,
      menuItemID,
      title,
      description,
      pic,
      orderMenuItemId,
      false
    )
    itemDetailsAsListFragmentSingle.setListener(dialogListener)

    // commitAllowingStateLoss lets the replace go ahead even after the host's state has been
    // saved, but the change may then be lost when state is restored.
    childFragmentManager.beginTransaction()
      .replace(R.id.container, itemDetailsAsListFragmentSingle)
      .commitAllowingStateLoss()
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // If the dialog or its window is absent, the callback is left unwrapped.
    dialog?.window?.let { window ->
      val userInteractionAwareCallback = UserInteractionAwareCallback(window.callback, activity)
      window.callback = userInteractionAwareCallback
    }
  }

  override fun onResume() {
    super.onResume()
    // In kiosk mode the width is the display width minus a start margin in dp, converted with
    // Utils.dpToPx; the margin falls back to 200 when the context is gone. The height is the
    // display height times the menu_dialog_width_percent value read as a float, for example 1000
    // px times 0.8 giving 800 px.
    if (resources.getBoolean(R.bool.kiosk_mode)) {
      val percent = TypedValue()
      resources.getValue(R.dimen.menu_dialog_width_percent, percent, true)
      val p: Float = percent.float
      val widthMarginPx = activity.run {
        val width = Utils.getDisplayWidth(this)
        val widthMargin = context?.resources?.getInteger(R.integer.menu_dialog_margin_start)?.toFloat() ?: 200F
        width - Utils.dpToPx(this, widthMargin)
      }
      val heightMarginPx = (Utils.getDisplayHeight(activity) * p).toInt()
      dialog?.window?.setLayout(widthMarginPx, heightMarginPx)
    } else {
      // Otherwise the width is the display width minus 20 dp, and the height is 90% of the display
      // height, truncated: 2000 px gives 1800. Here the !! requires a dialog window, where the
      // kiosk branch skips when there is none.
      val marginPx = Utils.dpToPx(activity, 20F)
      val width = Utils.getDisplayWidth(activity) - marginPx
      val height = Utils.getDisplayHeight(activity)
      dialog?.window!!.setLayout(width, (height * 0.9).toInt())
    }
  }

  fun setListener(listener: ItemDetailsAsListFragmentSingle.ItemDetailsAsListDialogInterface) {
    this.dialogListener = listener
  }

  private fun getArgumentInt(key: String): Int {
    // A missing bundle or key gives -1, the same value the id-only newInstance stores.
    return arguments?.getInt(key, -1) ?: -1
  }

  private fun getArgumentString(key: String): String {
    // A missing bundle or key gives an empty string.
    return arguments?.getString(key, "") ?: ""
  }

  companion object {

    const val EXTRA_RESTAURANT_ID = "extra_restaurant_id"
    const val EXTRA_MENU_ID = "extra_menu_id"
    const val EXTRA_MENU_ITEM_ID = "extra_menu_item_id"
    const val EXTRA_TITLE = "extra_title"
    const val EXTRA_DESCRIPTION = "extra_description"
    const val EXTRA_PIC = "extra_pic"
    const val EXTRA_ORDER_MENU_ITEM_ID = "extra_order_menu_item_id"

    /**
     * orderMenuItemId defaults to empty.
     */
    fun newInstance(
      restaurantId: Int,
      menuId: Int,
      menuItemId: Int,
      title: String,
      description: String,
      pic: String,
      orderMenuItemId: String = ""
    ): ItemDetailsAsListFragment {
      val itemDetailsAsListDialog = ItemDetailsAsListFragment()

      val args = Bundle()
      args.putInt(EXTRA_RESTAURANT_ID, restaurantId)
      args.putInt(EXTRA_MENU_ID, menuId)
      args.putInt(EXTRA_MENU_ITEM_ID, menuItemId)
      args.putString(EXTRA_ORDER_MENU_ITEM_ID, orderMenuItemId)
      args.putString(EXTRA_TITLE, title)
      args.putString(EXTRA_DESCRIPTION, description)
      args.putString(EXTRA_PIC, pic)

      itemDetailsAsListDialog.arguments = args

      return itemDetailsAsListDialog
    }

    /**
     * Used when the item is known only by its order id string: all three numeric ids are set to
     * -1.
     */
    fun newInstance(
      orderExternalMenuItemId: String,
      title: String,
      description: String,
      pic: String
    ): ItemDetailsAsListFragment {
      val invalidId = -1
      return newInstance(
        invalidId,
        invalidId,
        invalidId,
        title,
        description,
        pic,
        orderExternalMenuItemId
      )
    }
  }
}
