/*
 * Renders the description tab of a menu item screen. It shows the description text, a comma-joined
 * ingredients line, a list of icon badges, and a flow of tappable option bubbles for size, the
 * selected price's options, the item's common options, special instructions and membership code.
 * The constructor inflates the layout once and keeps its views, and init then clears and rebuilds
 * the badges and bubbles from a restaurant, menu item and order item. Each bubble is styled
 * through setStandardParamToTextView plus a black or accent-tinted arrow. Its click goes through
 * gotoMenuItemOptions to the options screen with a page type and, for options, an index. The host
 * context is cast to Activity, BaseActivity and OrderHolder, so it must be all three.
 */
package com.lorlalin.core.utils.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Badge;
import com.lorlalin.core.core.api.model.Ingredients;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemOption;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Price;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantDiscount;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.features.options.PageEnum;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.activities.MenuItemDetailActivity;
import com.lorlalin.core.old.fragments.OrderHolder;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.FontFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Implements Consts for REQUEST_CODE_EDIT_OPTION, the request code both navigation calls in
 * gotoMenuItemOptions pass.
 */
public class ItemDetailDescriptionView extends FrameLayout implements Consts{

	/**
	 * Tint for the text and arrow of bubbles that mark a required choice not yet made; optional or
	 * satisfied bubbles use the options text color instead.
	 */
	private int mAccentColor;
	private TextView mDescriptionView;
	private TextView mOptionsText;
	private TextView mContainsView;
	private RelativeLayout mContainsLayout;
	private ViewGroup mBadgeLayout;
	private ViewGroup mBadgeList;
	private RelativeLayout mOptionsLayout;
	private FlowLayout mOptionsFlowLayout;
	private MenuItem mMenuItem;
	private CharSequence mDefaultOptionsText;

	public ItemDetailDescriptionView(Context context, @ColorInt int accentColor)
	{
		super(context);
		
		// Inflated against this view without attaching, so the root keeps the layout params from
		// its XML; addView at the end of the constructor attaches it.
		View rootView = LayoutInflater.from(context).inflate(R.layout.fragment_item_detail_desc, this, false);

		mAccentColor = accentColor;
		
		mDescriptionView = (TextView) rootView.findViewById(R.id.descriptionTextView);
		mOptionsText = (TextView) rootView.findViewById(R.id.options_text);
		// Captured right after inflation, before init ever changes it, so init can put the
		// layout's own header text back.
		mDefaultOptionsText = mOptionsText.getText();
		mContainsView = (TextView) rootView.findViewById(R.id.containsTextView);
		mContainsLayout = (RelativeLayout) rootView.findViewById(R.id.containsLayout);
		mBadgeLayout = (ViewGroup) rootView.findViewById(R.id.badge_layout);
		mBadgeList = (ViewGroup) rootView.findViewById(R.id.badge_list);
		mOptionsLayout = (RelativeLayout) rootView.findViewById(R.id.options_layout);
		mOptionsFlowLayout = (FlowLayout) rootView.findViewById(R.id.optionsFlowLayout);

		addView(rootView);
	}

	public void init(final Restaurant restaurant,final int menuType,MenuItem menuItem,  final OrderMenuItem orderItem, final boolean isSingleMenuItem, final boolean updatingOrderItem,boolean detail)
	{
        final Context context = getContext();
        final Resources res = getResources();

		mMenuItem = menuItem;

		// Cleared at the start so a repeated init rebuilds the bubbles instead of appending to the
		// previous set.
		mOptionsFlowLayout.removeAllViews();
		mDescriptionView.setText(mMenuItem.getDescription());

		if (mMenuItem.getIngredients() != null && !mMenuItem.getIngredients().isEmpty())
		{
			StringBuilder ingredients = new StringBuilder();

			// The separator starts empty so only later names get ", ". For example, names "Tomato
			// " and "Basil" become "Tomato, Basil." after trimming and the closing period.
			String separator = "";							
			for (Ingredients ingredient : mMenuItem.getIngredients())
			{
				ingredients.append(separator).append(ingredient.getName().trim());
				separator = ", ";							
			}

			ingredients.append(".");
			mContainsLayout.setVisibility(View.VISIBLE);
			mContainsView.setText(ingredients.toString());
		}
		else
		{
			mContainsLayout.setVisibility(View.GONE);
		}

		// Each pair is an icon and its caption, and list order is display order: prep time first,
		// then the discount, then the item's own badges.
		List<Pair<Drawable, String>> badges = new ArrayList<>();
		final int prepMinutes = menuItem.getPrepTimeInMinutes();
		if(prepMinutes > 0)
		{
			Drawable prepIcon = ContextCompat.getDrawable(context, R.drawable.badge_timer_red);
			badges.add(new Pair<>(prepIcon, res.getString(R.string.msg_prepare_time, prepMinutes)));
		}

		// The discount badge needs a discount for this menu type that applies per item rather than
		// to the whole order, and an item flagged as discounted; its caption is the discount name.
		RestaurantDiscount restaurantDiscount = restaurant.getDiscount(menuType);
		if (restaurantDiscount != null && !restaurantDiscount.isOrderDiscount() && mMenuItem.hasDiscount())
		{
			Drawable discountIcon = ContextCompat.getDrawable(context, R.drawable.badge_discount);
			badges.add(new Pair<>(discountIcon, restaurantDiscount.getName()));
		}

		for (Badge badge : mMenuItem.getBadges())
		{
			String name = badge.getName();
	
			// remove image extension if found
			int pos = name.indexOf(".");
			if(pos != -1)
			{
				name = name.substring(0, pos);
			}
			// Badge names map to drawable resources by name after the text is cut at the first
			// dot, so "vegan.png" looks up "vegan". A name with no matching drawable gives 0, and
			// that badge is dropped.
			int resourceId = res.getIdentifier(name, "drawable", context.getPackageName());

			if(resourceId != 0)
			{
				Drawable badgeIcon = ContextCompat.getDrawable(context, resourceId);
				badges.add(new Pair<>(badgeIcon, badge.getLabel()));
			}
		}

		// Emptied before the check so rows from an earlier init never remain, even when the
		// section ends up hidden.
		mBadgeList.removeAllViews();

		if(badges.isEmpty())
		{
			mBadgeLayout.setVisibility(View.GONE);
		}
		else
		{
			// Inflating rows needs the context to be an Activity; each row is built unattached and
			// then added to the list.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			mBadgeLayout.setVisibility(VISIBLE);
			for(Pair<Drawable, String> badge : badges)
			{
				View tableRow = inflater.inflate(R.layout.layout_badge, mBadgeList, false);
				
				ImageView iv = tableRow.findViewById(R.id.badget_icon);
                iv.setBackground(badge.first);

                TextView text = tableRow.findViewById(R.id.badget_desc);
                text.setText(badge.second);

				mBadgeList.addView(tableRow);
			}
		}
		
		// optionsExist decides whether the options section shows at all. sizeExists keeps the
		// layout's own header and is cleared once common options or special instructions are
		// added.
		boolean optionsExist = false;
		boolean sizeExists = false;
		// option tags keep counting across the size options and the common options
		int count = 0;

		// The size bubble and the selected price's options are built only when the item has more
		// than one price.
		if(mMenuItem.getPrices().size() > 1)
		{
			final TextView size = new TextView(context);

			// Bubble height is the option height dimension plus 20 pixels, with 2dp side margins
			// and 5dp top and bottom; the later sections build the same params.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ((int)res.getDimension(R.dimen.items_detail_discription_fragment_coptions_height)+20));
			layoutParams.setMargins(Utils.dpToPx(context, 2), Utils.dpToPx(context, 5), Utils.dpToPx(context,2), Utils.dpToPx(context, 5));

			// For a real order item, the bubble shows the chosen size and price, or an
			// accent-colored required prompt when no price is chosen yet; a single menu item gets
			// only a plain size label.
			if(!isSingleMenuItem)
			{
				Price price = orderItem.getPrice();
				if (price != null)
				{
					String calCount = "";
					// Calories are appended as " ( n )" only when the restaurant enables the
					// calorie flag and the price has a count, so 350 gives " ( 350 )".
					if(restaurant.getPreferences().getDisplayCalCountFlag())
						calCount =  price.getCalCount() == null ? "" : (" ( " +price.getCalCount() + " )");
					setStandardParamToTextView(size,String.format(Locale.US, getContext().getString(R.string.label_for_formatted),price.getSize(),Utils.formatShortPrice(price.getAmount())) + calCount, res, R.color.options_text_color, layoutParams );
					addBlackArrowToTextView(context, size);
					sizeExists = true;
					optionsExist = true;
				}
				else
				{
					// No price is chosen yet, so the label is drawn in the accent color with the
					// tinted arrow to mark a required step.
					String labelSize = context.getString(R.string.lbl_size_with_star);
					size.setText(labelSize);
					size.setTextColor(mAccentColor);
					setStandardParamToTextView(size, layoutParams, labelSize, res, mAccentColor);
					addArrowRedToTextView(context, size);
					optionsExist = true;
					sizeExists = true;
				}
			}
			else
			{
				setStandardParamToTextView(size, context.getString(R.string.lbl_size), res, R.color.options_text_color, layoutParams);
				size.setTextColor(ContextCompat.getColor(context, R.color.options_text_color));
				addBlackArrowToTextView(context, size);
				optionsExist = true;
				sizeExists = true;
			}
			
			// The size page needs no option index, so null is passed.
			size.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
						gotoMenuItemOptions(PageEnum.PageType.Size, restaurant, menuType, null, orderItem, isSingleMenuItem, (BaseActivity)context, updatingOrderItem);
				}
			});

			mOptionsFlowLayout.addView(size);
			// The selected price may carry its own option groups; they follow the size bubble, and
			// only when detail is true.
			Price price = orderItem.getPrice();

			if (price != null)
			{
				List<MenuItemOption> options = price.getOptions();
				if (detail && options.size() > 0)
				{
					optionsExist = true;
					for (MenuItemOption menuItemOption : options)
					{
						TextView tv = new TextView(context);

						String optionText = menuItemOption.getName();
						final List<OrderMenuItem> allOrderMenuItem = orderItem.getAllOptions();

						// Sorts by parent menu item id in descending order so choices under the
						// same parent sit together, e.g. parents 3, 7, 3 become 7, 3, 3.
						Collections.sort(allOrderMenuItem, new Comparator<OrderMenuItem>() {

                            @Override
                            public int compare(OrderMenuItem lhs, OrderMenuItem rhs) {
                                return (lhs.getParentMenuItemId() > rhs.getParentMenuItemId() ? -1 : (lhs.getParentMenuItemId() < rhs.getParentMenuItemId() ? 1 : 0));
                            }
                        });

                        // itemCount counts consecutive matches under one parent, and a match under
                        // a different parent restarts it at 1.
                        int itemCount = 1;
						int prevParentMenuItemId = -1;
						for (OrderMenuItem orderMenuItem : allOrderMenuItem)
						{
							for (MenuItem menuOption : menuItemOption.getItems())
							{
								if (orderMenuItem.getMenuItemId() == menuOption.getId())
								{
									if(prevParentMenuItemId == orderMenuItem.getParentMenuItemId())
									{
										++itemCount;
									}
									else
									{
										itemCount = 1;
									}
									// One match shows the chosen item's name; two or more under
									// the same parent show the count and group name, e.g. "2
									// Toppings". The last match decides the text.
									optionText = (itemCount > 1 ? itemCount + " " + menuItemOption.getName() : orderMenuItem.getName());
									prevParentMenuItemId = orderMenuItem.getParentMenuItemId();
								}
							}	
						}
						// With no minimum the bubble is plain. A required group whose text changed
						// from the group name (a choice was found) is black with a star. A
						// required group with nothing chosen gets the accent color, a star and the
						// tinted arrow.
						if (menuItemOption.getMinQuantity() == 0)
						{
							setStandardParamToTextView(tv, optionText, res, R.color.options_text_color, layoutParams);
							addBlackArrowToTextView(context, tv);
						}
						else if(!optionText.equals(menuItemOption.getName()))
						{
							setStandardParamToTextView(tv, optionText + " *", res, R.color.options_text_color, layoutParams);
							addBlackArrowToTextView(context, tv);
						}
						else
						{
							setStandardParamToTextView(tv, layoutParams, optionText + " *", res, mAccentColor);
							addArrowRedToTextView(context, tv);
						}

						// The tag is the bubble's position in the shared count, read back on click
						// as the index for the options page.
						tv.setTag(Integer.valueOf(count));

						tv.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View view) 
							{
								Integer index = (Integer) view.getTag();
								gotoMenuItemOptions(PageEnum.PageType.Option, restaurant, menuType, index, orderItem, isSingleMenuItem, (BaseActivity) context, updatingOrderItem);
							}
						});

						mOptionsFlowLayout.addView(tv);

						count++;
					}
				}
			}
		}

		// Common options continue the same count, so their indexes follow those of the price's
		// options.
		if (mMenuItem.getOptions() != null && mMenuItem.getOptions().size() > 0)
		{
			optionsExist = true;
			// Adding common options clears sizeExists, so the header switches to the options
			// label; the membership bubble later does not clear it.
			sizeExists = false;
			for(MenuItemOption option : mMenuItem.getOptions())
			{
				String selectedOptionText = null;
				int selectedOptionSum = 0;

				// For each group, the quantities of every ordered item that belongs to it are
				// summed, and the name of the last matching item is kept. The break only leaves
				// the inner loop after the first matching group item.
				for (OrderMenuItem orderMenuItem : orderItem.getCommonOptions())
				{
					for (MenuItem menuOption : option.getItems())
					{
						if (orderMenuItem.getMenuItemId() == menuOption.getId())
						{
							selectedOptionText = menuOption.getName();
							selectedOptionSum = selectedOptionSum + orderMenuItem.getOrderItemQuantity();
							break;
						}
					}
				}
				// More than one unit shows as count plus group name, so quantities 1 and 2 give "3
				// Sauces"; exactly one unit keeps the item name.
				if(selectedOptionSum > 1)
				{
					selectedOptionText = selectedOptionSum + " " + option.getName();
				}

				TextView optionView = new TextView(context);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ((int)res.getDimension(R.dimen.items_detail_discription_fragment_coptions_height)+20));
				layoutParams.setMargins(Utils.dpToPx(context, 2), Utils.dpToPx(context, 5), Utils.dpToPx(context, 2), Utils.dpToPx(context, 5));

				// Single menu items and optional groups get a plain bubble, and a required group
				// is black once isMandatorySatisfied holds. Because minQuantity is above zero once
				// the first test fails, the last branch is always taken when reached.
				if (isSingleMenuItem || option.getMinQuantity() <= 0)
				{
					setStandardParamToTextView(optionView, (selectedOptionText == null ? option.getName() : selectedOptionText), res, R.color.options_text_color, layoutParams);
					addBlackArrowToTextView(context, optionView);
				}
				else if(orderItem.isMandatorySatisfied(option))
				{
					// A satisfied group with no matched name still gets a star after its name.
					setStandardParamToTextView(optionView, selectedOptionText == null ? option.getName() + " *" : selectedOptionText, res, R.color.options_text_color, layoutParams);
					addBlackArrowToTextView(context, optionView);
				}
				else if (option.getMinQuantity() > 0)
				{
					setStandardParamToTextView(optionView, layoutParams, selectedOptionText == null ? option.getName() + " *" : selectedOptionText, res, mAccentColor);
					addArrowRedToTextView(context, optionView);
				}

				optionView.setTag(Integer.valueOf(count));
				optionView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view)
					{
						Integer index = (Integer) view.getTag();
						// The order item is read from the host at click time rather than captured
						// from init, so the options page gets the host's current order item.
						OrderMenuItem optionOrderItem = ((OrderHolder) context).getOrderItem();
						gotoMenuItemOptions(PageEnum.PageType.Option, restaurant, menuType, index, optionOrderItem, isSingleMenuItem, (BaseActivity) context, updatingOrderItem);
					}
				});

				mOptionsFlowLayout.addView(optionView);
				count++;
			}
		}

		// Special instructions appear only for a real order item whose menu item is customizable;
		// like common options, this clears sizeExists.
		if(!isSingleMenuItem && mMenuItem.isCustomizable())
		{
			optionsExist = true;
			sizeExists = false;
			TextView specialInstructions = new TextView(context);
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ((int)res.getDimension(R.dimen.items_detail_discription_fragment_coptions_height)+20));
			layoutParams.setMargins(Utils.dpToPx(context, 2), Utils.dpToPx(context, 5), Utils.dpToPx(context,2), Utils.dpToPx(context, 5));

			setStandardParamToTextView(specialInstructions, context.getString(R.string.label_special_instructions), res, R.color.options_text_color, layoutParams);
			
			Drawable iconSpecialInstruction = ContextCompat.getDrawable(context, R.drawable.special_instructions);
			iconSpecialInstruction.mutate();
			iconSpecialInstruction.setColorFilter( new PorterDuffColorFilter( ContextCompat.getColor(context, R.color.main_text_color), PorterDuff.Mode.SRC_IN) );
			// Bounds run from 5dp to 14dp across and 1dp to 10dp down, a 9 by 9 dp icon drawn at
			// the bubble's right end.
			iconSpecialInstruction.setBounds(Utils.dpToPx(context, 5), Utils.dpToPx(context, 1), Utils.dpToPx(context, 14), Utils.dpToPx(context,10));
			
			specialInstructions.setCompoundDrawables(null, null, iconSpecialInstruction, null);
			
			specialInstructions.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					OrderMenuItem specialInstructionOrderItem = ((OrderHolder) context).getOrderItem();
					// Passes false for isSingleMenuItem, which matches the condition this bubble
					// was built under.
					gotoMenuItemOptions(PageEnum.PageType.SpecialInstruction, restaurant, menuType, null, specialInstructionOrderItem, false, (BaseActivity) context, updatingOrderItem);
				}
			});
			
			mOptionsFlowLayout.addView(specialInstructions);
		}

		OrderServiceManager orderManager = ((BaseActivity) context).getOrderManager();
		// Membership appears for a real order item when the order manager supports membership
		// payments for this restaurant and menu type. The exception is when the restaurant ignores
		// membership codes and the order item has none yet.
		if (!isSingleMenuItem && orderManager.supportsMembershipPayments(restaurant, menuType) && !(orderManager.isMembershipCodeIgnored(restaurant) && TextUtils.isEmpty(orderItem.getMembershipCode())))
		{
			optionsExist = true;
			TextView membershipCodeOption = new TextView(context);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ((int)res.getDimension(R.dimen.items_detail_discription_fragment_coptions_height)+20));
			layoutParams.setMargins(Utils.dpToPx(context, 2), Utils.dpToPx(context, 5), Utils.dpToPx(context,2), Utils.dpToPx(context, 5));

			setStandardParamToTextView(membershipCodeOption, context.getString(R.string.label_membership), res, R.color.options_text_color, layoutParams);

			Drawable iconSpecialInstruction = ContextCompat.getDrawable(context, R.drawable.special_instructions);
			iconSpecialInstruction.mutate();
			iconSpecialInstruction.setColorFilter( new PorterDuffColorFilter( ContextCompat.getColor(context, R.color.main_text_color), PorterDuff.Mode.SRC_IN) );
			// Same icon as special instructions, but the 5dp to 17dp span makes it 12dp wide.
			iconSpecialInstruction.setBounds(Utils.dpToPx(context, 5), Utils.dpToPx(context, 1), Utils.dpToPx(context, 17), Utils.dpToPx(context,10));

			membershipCodeOption.setCompoundDrawables(null, null, iconSpecialInstruction, null);

			membershipCodeOption.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) 
				{
					// Restaurant and menu type are read again from the host at click time, so the
					// host must also be a MenuItemDetailActivity here.
					Restaurant restaurant = ((MenuItemDetailActivity) context).getRestaurant();
					int menuType = ((MenuItemDetailActivity) context).getMenuType();
					OrderMenuItem membershipCodeOrderItem = ((OrderHolder) context).getOrderItem();
					gotoMenuItemOptions(PageEnum.PageType.MembershipCode, restaurant, menuType, null, membershipCodeOrderItem, false, (BaseActivity) context, updatingOrderItem);
				}
			});

			mOptionsFlowLayout.addView(membershipCodeOption);
		}
		// optionsExist is set wherever a bubble is added, so the section hides exactly when the
		// flow layout is empty.
		mOptionsLayout.setVisibility(optionsExist ? VISIBLE : GONE);
		// The header text is set only here. Otherwise it shows the text the inflated layout held.
		if(optionsExist && !sizeExists)
		{
			mOptionsText.setText(context.getString(R.string.label_option_text_options));
		}
		else
		{
			mOptionsText.setText(mDefaultOptionsText);
		}
	}
	
	/**
	 * Both paths use this view's current menu item and REQUEST_CODE_EDIT_OPTION. Kiosk mode opens
	 * the tile options screen with PageType.Size, a null index and packed flags. Otherwise the
	 * regular options screen gets the requested page, index and both booleans.
	 */
	public void gotoMenuItemOptions(PageEnum.PageType pagetype, Restaurant restaurant, int menuType, Integer options, OrderMenuItem orderItem, boolean isSingleMenuItem, BaseActivity activity, boolean isUpdatingOrderItem)
	{
		if(activity.mKioskMode)
		{
			// Bit 1 marks a single menu item and bit 2 an update of an existing order item, so
			// both together give 3.
			int flags = 0;
			if(isUpdatingOrderItem)
				flags |= 2;
			if(isSingleMenuItem)
				flags |= 1;

			ActivityNav.gotoTileMenuItemOptions(activity, REQUEST_CODE_EDIT_OPTION, restaurant, menuType, mMenuItem, PageEnum.PageType.Size, null, orderItem, flags);
		}
		else
		{
			ActivityNav.gotoMenuItemOptions(activity, REQUEST_CODE_EDIT_OPTION, restaurant, menuType, mMenuItem, pagetype, options, orderItem, isSingleMenuItem, isUpdatingOrderItem);
		}
	}


	/**
	 * mutate gives this drawable its own state so the SRC_IN accent filter recolors only this
	 * copy. Bounds of 5 to 17dp across and 1 to 10dp down make a 12 by 9 dp arrow at the right
	 * end.
	 */
	protected void addArrowRedToTextView(final Context context, final TextView optionView) {
		Drawable iconSpecialInstruction = ContextCompat.getDrawable(context, R.drawable.arrow_expand_detail);
		iconSpecialInstruction.mutate();
		iconSpecialInstruction.setColorFilter( new PorterDuffColorFilter(mAccentColor, PorterDuff.Mode.SRC_IN) );		        
		iconSpecialInstruction.setBounds(Utils.dpToPx(context, 5), Utils.dpToPx(context, 1), Utils.dpToPx(context, 17), Utils.dpToPx(context,10));
		optionView.setCompoundDrawables(null, null, iconSpecialInstruction, null);
	}
	
	/**
	 * Resolves a color resource to a color int against the view's own context and delegates to the
	 * other overload.
	 */
	protected void setStandardParamToTextView(final TextView optionTxtView, String Optiontxt, final Resources res,  @ColorRes int colorRes, LinearLayout.LayoutParams layoutParams ) 
	{
		setStandardParamToTextView(optionTxtView, layoutParams, Optiontxt, res, ContextCompat.getColor(optionTxtView.getContext(), colorRes));
	}
	
	/**
	 * Applies the common bubble look: the given params, 5dp padding except on the left, option
	 * text size in pixels, shadowed border background, centered single line and the main typeface,
	 * then color and text.
	 */
	protected void setStandardParamToTextView(final TextView optionTxtView, LinearLayout.LayoutParams layoutParams, String Optiontxt, final Resources res, @ColorInt int colorInt) 
	{
        Context context = optionTxtView.getContext();
	    optionTxtView.setLayoutParams(layoutParams);
		optionTxtView.setPadding(0, Utils.dpToPx(context, 5), Utils.dpToPx(context, 5), Utils.dpToPx(context, 5));
		optionTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.option_bubble_text_size));
		optionTxtView.setBackgroundResource(R.drawable.border_with_shadow);
		optionTxtView.setGravity(Gravity.CENTER);
		optionTxtView.setSingleLine(true);
		optionTxtView.setTypeface(FontFactory.getInstance().getTypeface(context, FontFactory.FONT_MAIN_TEXT));
		optionTxtView.setTextColor(colorInt);
		optionTxtView.setText(Optiontxt);
	}

	/**
	 * Untinted arrow with the same 12 by 9 dp bounds as the accent arrow; it is not mutated
	 * because no filter is applied.
	 */
	protected void addBlackArrowToTextView(final Context context, final TextView optionView) {
		Drawable iconSpecialInstruction = ContextCompat.getDrawable(context, R.drawable.arrow_expand_detail);
		iconSpecialInstruction.setBounds(Utils.dpToPx(context, 5), Utils.dpToPx(context, 1), Utils.dpToPx(context, 17), Utils.dpToPx(context,10));
		optionView.setCompoundDrawables(null, null, iconSpecialInstruction, null);
	}
}
