/*
 * Shows an order item's choices as a row of small text chips in a FlowLayout. The chips are size,
 * nested size options, common options, a warning for invalid options, special instructions and the
 * membership code. Chips are addressed by a running index: an existing child at that index is
 * reused and made visible, otherwise a new one is appended, and after a pass the children past the
 * last used index are hidden. Nested options are handled recursively with the same index, so their
 * chips follow their parent's chip. Each chip carries an ItemInfo tag, which the shared click
 * listener hands to OnItemClickListener.
 */
package com.lorlalin.core.utils.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemOption;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Price;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.features.options.PageEnum.PageType;
import com.lorlalin.core.features.order.BaseOrderActivity;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.widgets.FlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrderOptionsDisplayer implements Consts {

	private OnItemClickListener mListener;
	private BaseOrderActivity mOrderActivity;

	/**
	 * Pixel spacings used for margins, padding and icon bounds. On small screens they shrink: m2dp
	 * becomes 1dp, m5dp 2dp, m10dp 4dp and m17dp 8dp.
	 */
	private int m1dp;
	private int m2dp;
	private int m5dp;
	private int m10dp;
	private int m17dp;

	/**
	 * Both flags start true and are read on every pass, so a change applies from the next
	 * displayOptions call.
	 */
	private boolean mDisplaySize;
	private boolean mDisplayCompoundIcons;

	/**
	 * Stored as a chip's view tag and overwritten in place when the chip is reused, so it always
	 * describes the latest pass.
	 */
	public static class ItemInfo {
		public MenuItem menuItem;
		public OrderMenuItem orderItem;
		public PageType pageType;
		public Integer optionNum;
		public boolean displaySizeOptions;
	}

	public interface OnItemClickListener {
		void onItemClick(ItemInfo itemInfo);
	}

	public OrderOptionsDisplayer(BaseOrderActivity orderActivity, OnItemClickListener onItemClickListener) {
		mOrderActivity = orderActivity;
		mListener = onItemClickListener;
		if ((mOrderActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			m1dp = Utils.dpToPx(mOrderActivity, 1);
			m2dp = m1dp;
			m5dp = Utils.dpToPx(mOrderActivity, 2);
			m10dp = Utils.dpToPx(mOrderActivity, 4);
			m17dp = Utils.dpToPx(mOrderActivity, 8);
		} else {
			m1dp = Utils.dpToPx(mOrderActivity, 1);
			m2dp = Utils.dpToPx(mOrderActivity, 2);
			m5dp = Utils.dpToPx(mOrderActivity, 5);
			m10dp = Utils.dpToPx(mOrderActivity, 10);
			m17dp = Utils.dpToPx(mOrderActivity, 17);
		}

		mDisplaySize = true;
		mDisplayCompoundIcons = true;
	}

	public void setDisplaySize(boolean displaySize) {
		mDisplaySize = displaySize;
	}

	public void setDisplayCompoundIcons(boolean displayCompoundIcons) {
		mDisplayCompoundIcons = displayCompoundIcons;
	}

	/**
	 * The count starts at 0 for the first chip. If nothing was shown, the whole container is
	 * hidden; otherwise children left over from an earlier, longer pass are hidden.
	 */
	public void displayOptions(final OrderMenuItem orderItem, FlowLayout container) {
		int numItemsShow = 0;

		numItemsShow = displayOptions(orderItem, container, numItemsShow);

		if (numItemsShow == 0) {
			container.setVisibility(View.GONE);
		} else {
			cleanTextItemsTail(container, numItemsShow);
			container.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns the next free chip index, so that recursive calls and the caller continue numbering
	 * where this call stopped.
	 */
	private int displayOptions(final OrderMenuItem orderItem, FlowLayout container, int numItemsShow) {
		final Resources res = mOrderActivity.getResources();
		MenuItem menuItem = orderItem.getMenuItem();
		Price price = orderItem.getPrice();
		String specialInstructions = orderItem.getSpecialInstructions();
		// A size chip appears only when the menu item has more than one price. Without a chosen
		// price, it shows the size-with-star label instead of a size and amount.
		if (mDisplaySize && menuItem != null && menuItem.getPrices().size() > 1) {
			String info = null;
			if (price == null) {
				info = res.getString(R.string.lbl_size_with_star);
			} else {
				info = String.format(Locale.US, res.getString(R.string.label_for_formatted), price.getSize(), Utils.formatBillPrice(price.getAmount()));
			}
			if (mOrderActivity.getRestaurant().getPreferences().getDisplayCalCountFlag() && price != null && price.getCalCount() != null) {
				info += "( " + price.getCalCount() + " )";
			}
			// The current index is passed in and then incremented, so each chip claims exactly one
			// slot.
			TextView textView = getTextItem(container, numItemsShow++, mDisplayCompoundIcons ? R.drawable.arrow_expand_detail : 0);
			setupTextItem(textView, info, menuItem, orderItem, PageType.Size, null, false);
		}

		List<Pair<OrderMenuItem, String>> nestedSizeOptionsPairList = null;
		if (price != null) {
			final List<MenuItemOption> menuItemOptions = price.getOptions();
			final List<OrderMenuItem> nestedSizeOptions = orderItem.getSizeOptions();
			// Nested size options are paired only when the price defines option groups and the
			// order item has size options.
			if (!menuItemOptions.isEmpty() && !nestedSizeOptions.isEmpty()) {
				nestedSizeOptionsPairList = getOptionNamePairs(nestedSizeOptions, menuItemOptions);
			}
		}

		if (nestedSizeOptionsPairList != null) {
			int optionNum = 0;
			for (Pair<OrderMenuItem, String> pair : nestedSizeOptionsPairList) {
				// A null pair is a group with nothing chosen. optionNum still advances so it keeps
				// matching the group's position: with groups A, B and C and only C chosen, C's
				// chip gets optionNum 2.
				if (pair == null) {
					optionNum++;
					continue;
				}

				OrderMenuItem optionItem = pair.first;
				String optionName = pair.second;
				// Items named "**keypad food" show the order's special instructions in place of
				// that name.
				if ("**keypad food".equalsIgnoreCase(optionName)) {
					optionName = specialInstructions;
				}

				TextView textView = getTextItem(container, numItemsShow++, (menuItem == null ? 0 : R.drawable.arrow_expand_detail));
				setupTextItem(textView, optionName, menuItem, orderItem, PageType.Option, optionNum, true);

				// The recursion places the nested option's chips right after this chip and returns
				// the advanced index.
				if (!optionItem.getAllOptions().isEmpty()) {
					numItemsShow = displayOptions(optionItem, container, numItemsShow);
				}

				optionNum++;
			}
		}

		List<OrderMenuItem> orderOptions = orderItem.getCommonOptions();
		List<Pair<OrderMenuItem, String>> optionPairList = null;
		// Without a menu item there are no groups, so each common option becomes its own pair and
		// optionNum is simply its position in the list.
		if (menuItem == null) {
			if (orderOptions.size() > 0) {
				optionPairList = new ArrayList<Pair<OrderMenuItem, String>>();
				for (OrderMenuItem orderMenuItem : orderOptions) {
					optionPairList.add(Pair.create(orderMenuItem, orderMenuItem.getFormattedName(true)));
				}
			}
		} else {
			List<MenuItemOption> menuItemOptions = menuItem.getOptions();
			if (menuItemOptions.size() > 0) {
				optionPairList = getOptionNamePairs(orderOptions, menuItemOptions);
			}
		}

		if (optionPairList != null) {
			int optionNum = 0;
			for (Pair<OrderMenuItem, String> pair : optionPairList) {
				if (pair == null) {
					optionNum++;
					continue;
				}

				OrderMenuItem optionItem = pair.first;
				String optionName = pair.second;
				if ("**keypad food".equalsIgnoreCase(optionName)) {
					optionName = specialInstructions;
				}

				TextView textView = getTextItem(container, numItemsShow++, (menuItem == null ? 0 : R.drawable.arrow_expand_detail));
				setupTextItem(textView, optionName, menuItem, orderItem, PageType.Option, optionNum, false);

				if (!optionItem.getAllOptions().isEmpty()) {
					numItemsShow = displayOptions(optionItem, container, numItemsShow);
				}

				optionNum++;
			}

			// The warning chip is checked only when there are option pairs to show, and it always
			// opens option page 0.
			if (orderOptions != null && isContainsNotValidOptions(orderOptions)) {
				TextView textView = getTextNotValidItem(container, numItemsShow++, (menuItem == null ? 0 : R.drawable.arrow_expand_detail));
				setupTextItem(textView, mOrderActivity.getString(R.string.title_update_my_options), menuItem, orderItem, PageType.Option, 0, false);
			}
		}

		// Special instructions get a chip only for items without a menu item or with a
		// customizable one. The chip shows the instructions themselves when there is no menu item,
		// and a generic label otherwise.
		if (!TextUtils.isEmpty(specialInstructions) && (menuItem == null || menuItem.isCustomizable())) {
			TextView textView = getTextItem(container, numItemsShow++, R.drawable.ic_special_instructions_white);
			String text = (menuItem == null ? specialInstructions : res.getString(R.string.label_special_instructions));
			setupTextItem(textView, text, menuItem, orderItem, PageType.SpecialInstruction, null, false);
		}

		String memberCode = orderItem.getMembershipCode();
		if (!TextUtils.isEmpty(memberCode)) {
			TextView textView = getTextItem(container, numItemsShow++, R.drawable.ic_special_instructions_white);
			String text = memberCode;
			setupTextItem(textView, text, menuItem, orderItem, PageType.MembershipCode, null, false);
		}
		return numItemsShow;
	}

	/**
	 * Returns true at the first invalid option, checking each option and then all of its nested
	 * options; an empty list gives false.
	 */
	private boolean isContainsNotValidOptions(List<OrderMenuItem> childOptions) {
		for (OrderMenuItem menuItem : childOptions) {
			if (!menuItem.isValidOption())
				return true;

			List<OrderMenuItem> nestedOptions = menuItem.getAllNestedOptions();
			for (OrderMenuItem item : nestedOptions) {
				if (!item.isValidOption())
					return true;

			}
		}
		return false;
	}

	/**
	 * Produces one entry per menu option group, in group order. For each order option, the first
	 * group item with the same id adds that option's quantity. The name is the last matched item's
	 * name, or "quantity groupName" when the total is above 1: two matched options of quantity 1
	 * in group "Toppings" give "2 Toppings". A total of 0, including no match, gives null.
	 */
	private List<Pair<OrderMenuItem, String>> getOptionNamePairs(List<OrderMenuItem> orderOptions, List<MenuItemOption> menuItemOptions) {
		List<Pair<OrderMenuItem, String>> optionPairList = new ArrayList<Pair<OrderMenuItem, String>>();
		for (MenuItemOption option : menuItemOptions) {

			int quantity = 0;
			OrderMenuItem orderMenuItem = null;
			String optionName = null;

			for (OrderMenuItem item : orderOptions) {
				for (MenuItem menuItem : option.getItems()) {
					if (item.getMenuItemId() == menuItem.getId()) {
						optionName = menuItem.getName();
						quantity += item.getOrderItemQuantity();
						orderMenuItem = item;
						// Stops scanning this group's items only; the loop moves on to the next
						// order option, so several order options can add to one group.
						break;
					}
				}
			}

			if (quantity == 0) {
				optionPairList.add(null);
				continue;
			}

			if (quantity > 1) {
				optionName = quantity + " " + option.getName();
			}
			optionPairList.add(Pair.create(orderMenuItem, optionName));

		}
		return optionPairList;
	}

	/**
	 * The tag is created or updated only when a listener exists; without one, chips carry no
	 * ItemInfo.
	 */
	private void setupTextItem(TextView textView, String text, MenuItem menuItem, OrderMenuItem orderItem, PageType pageType, Integer optionNum, boolean displaySizeOptions) {
		textView.setText(text);

		if (mListener != null) {
			ItemInfo itemInfo = (ItemInfo) textView.getTag();
			if (itemInfo == null) {
				itemInfo = new ItemInfo();
				textView.setTag(itemInfo);
			}
			itemInfo.menuItem = menuItem;
			itemInfo.orderItem = orderItem;
			itemInfo.pageType = pageType;
			itemInfo.optionNum = optionNum;
			itemInfo.displaySizeOptions = displaySizeOptions;
		}
	}

	/**
	 * Children are hidden, not removed, so a later pass can reuse them by index.
	 */
	private void cleanTextItemsTail(FlowLayout container, int tailStartIndex) {
		for (int i = tailStartIndex, sz = container.getChildCount(); i < sz; i++) {
			container.getChildAt(i).setVisibility(View.GONE);
		}
	}

	/**
	 * Same as getTextItem, except that the text and icon use the dark red color instead of the
	 * normal text color.
	 */
	private TextView getTextNotValidItem(FlowLayout container, int textItemNum, int iconResId) {
		final Resources res = mOrderActivity.getResources();
		TextView textView;
		final int notValidColorResId = android.R.color.holo_red_dark;
		final int notValidColor = ContextCompat.getColor(mOrderActivity, notValidColorResId);
		// Indices are claimed one by one, so a missing child always has an index equal to the
		// child count, and addView appends it exactly there.
		if (textItemNum >= container.getChildCount()) {
			// add detail item
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.setMargins(m2dp, m5dp, m2dp, m5dp);
			// The height is the dimension resource plus 20 raw pixels, not dp.
			llp.height = (int) res.getDimension(R.dimen.items_detail_discription_fragment_coptions_height) + 20;
			textView = new TextView(mOrderActivity);
			textView.setLayoutParams(llp);
			textView.setPadding(0, m5dp, m5dp, m5dp);
			textView.setTextColor(notValidColor);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.option_bubble_text_size));
			textView.setBackgroundResource(R.drawable.options_border_order_screen);
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setTypeface(FontFactory.getInstance().getTypeface(mOrderActivity, FontFactory.FONT_MAIN_TEXT_LIGHT));

			// The click listener is attached only when the view is created, so a reused chip keeps
			// whatever it got at creation.
			if (mListener != null && !mOrderActivity.getAppSettings().isDisplayItemDetailsOnAdd()) {
				textView.setOnClickListener(mOnClickListener);
			}

			container.addView(textView, llp);
		} else {
			textView = (TextView) container.getChildAt(textItemNum);
			textView.setVisibility(View.VISIBLE);
			textView.setTextColor(notValidColor);
		}

		if (mDisplayCompoundIcons && iconResId != 0) {
			Drawable icon = res.getDrawable(iconResId);
			icon.mutate().setColorFilter(new PorterDuffColorFilter(notValidColor, PorterDuff.Mode.SRC_IN));
			// The bounds are left m5dp, top m1dp, right m17dp, bottom 2×m5dp: on normal screens
			// the icon is 12dp wide and 9dp tall, and on small screens 6dp by 3dp.
			icon.setBounds(m5dp, m1dp, m17dp, m5dp * 2);
			textView.setCompoundDrawables(null, null, icon, null);
		} else {
			// Clearing the icon keeps a reused chip from showing an icon left over from its
			// earlier use.
			textView.setCompoundDrawables(null, null, null, null);
		}

		return textView;
	}

	private TextView getTextItem(FlowLayout container, int textItemNum, int iconResId) {
		final int textColor = ContextCompat.getColor(mOrderActivity, R.color.lighter_text_color);
		final Resources res = mOrderActivity.getResources();

		TextView textView;
		if (textItemNum >= container.getChildCount()) {
			// add detail item
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.setMargins(m2dp, m5dp, m2dp, m5dp);
			llp.height = (int) res.getDimension(R.dimen.items_detail_discription_fragment_coptions_height) + 20;
			textView = new TextView(mOrderActivity);
			textView.setLayoutParams(llp);
			textView.setPadding(0, m5dp, m5dp, m5dp);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.option_bubble_text_size));
			textView.setBackgroundResource(R.drawable.options_border_order_screen);
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setTypeface(FontFactory.getInstance().getTypeface(mOrderActivity, FontFactory.FONT_MAIN_TEXT_LIGHT));

			if (mListener != null && !mOrderActivity.getAppSettings().isDisplayItemDetailsOnAdd()) {

				textView.setOnClickListener(mOnClickListener);
			}

			container.addView(textView, llp);
		} else {
			textView = (TextView) container.getChildAt(textItemNum);
			textView.setVisibility(View.VISIBLE);
		}
		// The color is set on both paths so that a reused chip that last showed the red warning
		// goes back to the normal color.
		textView.setTextColor(textColor);
		if (mDisplayCompoundIcons && iconResId != 0) {
			Drawable icon = res.getDrawable(iconResId);
			icon.mutate().setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN));
			icon.setBounds(m5dp, m1dp, m17dp, m5dp * 2);
			textView.setCompoundDrawables(null, null, icon, null);
		} else {
			textView.setCompoundDrawables(null, null, null, null);
		}

		return textView;
	}

	/**
	 * One listener is shared by all chips. It is a field initializer, so it is set before the
	 * constructor body runs and before any chip is created; it relies on the ItemInfo tag that
	 * setupTextItem leaves on the view.
	 */
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ItemInfo itemInfo = (ItemInfo) view.getTag();
			mListener.onItemClick(itemInfo);
		}
	};
}
