/*
 * Fills in the description panel of a menu item detail screen. The constructor inflates one layout
 * and caches its child views. init then fills them from a restaurant, the item's details and the
 * order item being edited. It shows or hides the calories, discount, ingredients and badge rows.
 * It then either hosts an options list fragment in a container, or builds tappable option bubbles
 * in a flow layout for size, options, special instructions and membership code. Each bubble opens
 * the options screen through ActivityNav with a page type and, for options, the bubble's tag
 * index. init must follow construction, and its paths cast the context to BaseActivity, Activity,
 * OrderHolder or MenuItemDetailActivity.
 */
package com.lorlalin.core.features.menu.adapter;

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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ellaza.asyncrequest.AsyncResult;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Badge;
import com.lorlalin.core.core.api.model.Ingredients;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.MenuItemOption;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Price;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantDiscount;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.features.data.mappers.MappersKt;
import com.lorlalin.core.features.menu.MenuEvent;
import com.lorlalin.core.features.options.PageEnum;
import com.lorlalin.core.features.options.list.ItemDetailsAsListFragmentSingle;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.activities.MenuItemDetailActivity;
import com.lorlalin.core.old.fragments.OrderHolder;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.FontFactory;
import com.lorlalin.core.utils.ui.widgets.FlowLayout;
import com.lorlalin.core.utils.ui.widgets.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Implementing Consts lets the click handlers use REQUEST_CODE_EDIT_OPTION unqualified.
 */
public class ItemDetailDescriptionView extends FrameLayout implements Consts {
    /**
     * Tag under which the options list fragment replaces the contents of the options container.
     */
    private static final String TAG_ITEM_OPTIONS_DETAIL_LIST = "TAG_ITEM_OPTIONS_DETAIL_LIST";

    /**
     * Set only when the constructor's context is a BaseActivity, otherwise null; the list-mode
     * code reads it for colors, the current order and the cache manager.
     */
    private BaseActivity mBaseActivity;
    /**
     * Passed unchanged to every ActivityNav.gotoMenuItemOptions call made by the bubbles.
     */
    private ActivityNav.ActivityStarter mFragmentStarter;

    /**
     * Color int for bubbles whose mandatory option is still unmet, and the tint of their arrow.
     */
    private int mAccentColor;

    /**
     * Replaced on each init call; click handlers read this field when tapped, so they see the
     * latest item.
     */
    private MenuItemDetails mMenuItem;

    private TextView mDescriptionView;
    private TextView mOptionsText;
    /**
     * The options header text as inflated, restored by init when no unsatisfied options remain.
     */
    private CharSequence mDefaultOptionsText;
    private TextView mCaloriesMsg;
    private TextView mContainsView;
    private RelativeLayout mContainsLayout;
    private ViewGroup mBadgeLayout;
    private ViewGroup mBadgeList;
    private RelativeLayout mOptionsLayout;
    private FlowLayout mOptionsFlowLayout;
    private View mDiscountView;
    private TextView mDiscountLabel;

    /**
     * The layout is inflated with attachToRoot false, so its views are looked up on rootView and
     * only attached by addView at the end.
     */
    public ItemDetailDescriptionView(Context context, ActivityNav.ActivityStarter fragmentStarter, int accentColor) {
        super(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView = layoutInflater.inflate(R.layout.fragment_item_detail_desc, this, false);

        if (context instanceof BaseActivity) {
            mBaseActivity = (BaseActivity) context;
        }

        mFragmentStarter = fragmentStarter;
        mAccentColor = accentColor;

        mCaloriesMsg = rootView.findViewById(R.id.calories_msg);
        mDescriptionView = rootView.findViewById(R.id.descriptionTextView);
        mOptionsText = rootView.findViewById(R.id.options_text);
        // Captured before init can overwrite the header, otherwise the layout's original text
        // would be lost.
        mDefaultOptionsText = mOptionsText.getText();
        mContainsView = rootView.findViewById(R.id.containsTextView);
        mContainsLayout = rootView.findViewById(R.id.containsLayout);
        mBadgeLayout = rootView.findViewById(R.id.badge_layout);
        mBadgeList = rootView.findViewById(R.id.badge_list);
        mOptionsLayout = rootView.findViewById(R.id.options_layout);
        mOptionsFlowLayout = rootView.findViewById(R.id.optionsFlowLayout);
        mDiscountView = rootView.findViewById(R.id.discount_layout);
        mDiscountLabel = rootView.findViewById(R.id.discount_label);

        addView(rootView);
    }

    /**
     * Rebinds the whole panel; both the flow layout and the badge list are cleared first, so
     * calling it again does not duplicate bubbles. orderItem is dereferenced on every path, and
     * restaurant is dereferenced unconditionally once the list/bubble branch is done.
     */
    public void init(final Restaurant restaurant,
                     final int menuType,
                     MenuItemDetails menuItem,
                     final OrderMenuItem orderItem,
                     final boolean browseOnly,
                     final boolean isUpdating,
                     boolean showMenuOptions,
                     boolean hideDiscount,
                     FragmentManager fragmentManager,
                     MenuItemDetailAdapter.MenuItemListener menuItemListener,
                     View addButton,
                     ItemDetailsAsListFragmentSingle.ExternalInteractionListener listInteractionListener) {

        final Context context = getContext();

        Resources res = getResources();

        mMenuItem = menuItem;

        // Calories are hidden when there are no preferences or the display flag is off; this
        // method never makes them visible again.
        if (restaurant == null || restaurant.getPreferences() == null
            || !restaurant.getPreferences().getDisplayCalCountFlag()) {
            mCaloriesMsg.setVisibility(GONE);
        }
        mOptionsFlowLayout.removeAllViews();


        // List mode comes from the app settings, but also needs a FragmentManager; without one the
        // bubble mode below is used.
        boolean showMenuOptionsAsList = TacitApp.getInstance(context).getSettings().isShowMenuOptionsAsList();

        if (showMenuOptionsAsList && fragmentManager != null) {

            mDescriptionView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.mgn_primary_text));
            mOptionsFlowLayout.setVisibility(View.GONE);
            ItemDetailsAsListFragmentSingle detailOptionsListFragment;
            // While updating, every order item with the same external id gets a fresh node
            // presentation built from this menu item, before the fragment is created from that
            // external id.
            if (isUpdating && mBaseActivity != null) { //When updating, refresh the node presentation of the matching item in the current order.
                for (OrderMenuItem mi : mBaseActivity.getOrderManager().getCurrentOrderInfo().getOrderMenuItems()) {
                    if (mi.getExternalId().equals(orderItem.getExternalId())) {
                            mi.setNodePresentation(MappersKt.toNode(menuItem, mi, restaurant));
                    }
                }
                detailOptionsListFragment = ItemDetailsAsListFragmentSingle.Companion.newInstance(orderItem.getExternalId(),
                        menuItem.getName(), menuItem.getDescription(),"", true);
            } else {
                // If the details belong to the ordered item, the details object itself is handed
                // over; otherwise the fragment gets the menu id and internal item id instead.
                if (mMenuItem.getId() == orderItem.getMenuItemInternalId()) {
                    detailOptionsListFragment = ItemDetailsAsListFragmentSingle.Companion.newInstance(restaurant.getId(), mMenuItem, true);
                } else {
                    detailOptionsListFragment = ItemDetailsAsListFragmentSingle.Companion.newInstance(restaurant.getId(), orderItem.getMenuId(),
                            orderItem.getMenuItemInternalId(),"", "", "", "", true);
                }
            }
            if (addButton != null) {
                detailOptionsListFragment.setAddButton(addButton);
            }
            // Of these callbacks, only addToOrder(OrderMenuItem) does any work: it stores the item
            // as an extra order menu item in the activity's cache manager, then forwards it with
            // the add button to menuItemListener when one is given.
            detailOptionsListFragment.setListener(new ItemDetailsAsListFragmentSingle.ItemDetailsAsListDialogInterface() {
                @Override
                public void addToOrder(OrderMenuItem orderMenuItem) {
                    mBaseActivity.getCacheManager().storeExtraOrderMenuItem(orderMenuItem);

                    if (menuItemListener != null) {
                        menuItemListener.onAddClick(orderMenuItem, addButton);
                    }
                }

                @Override
                public void addToOrder(MenuItem menuItem, int quantity, View view) {
                }

                @Override
                public void onCancel() {

                }

                @Override
                public AsyncResult<Boolean> storeMenuItemInCacheAsync(MenuItem menuItem) {
                    return null;
                }

                @Override
                public void markItemAsNotAvailable() {

                }

                @Override
                public void proposeToClearOrder(Fragment fragment, MenuEvent.ProposeToClearOrderEvent event) {

                }

                @Override
                public void markItemAsSoldOut() {

                }

                @Override
                public void proposeToChangeDay(Fragment fragment, MenuEvent.ProposeChangeDayEvent event) {

                }
            });

            // Relays progress events to the caller's listener and turns scroll targets into
            // offsets measured from the root view.
            detailOptionsListFragment.setExternalInteractionListener(new ItemDetailsAsListFragmentSingle.ExternalInteractionListener() {
                @Override
                public void onShowProgress() {
                    if (listInteractionListener != null) {
                        listInteractionListener.onShowProgress();
                    }
                }

                @Override
                public void onHideProgress() {
                    if (listInteractionListener != null) {
                        listInteractionListener.onHideProgress();
                    }
                }

                // Sums getTop up the parent chain until the parent is the root view. For example,
                // a view at top 40 inside a parent at top 100 whose parent is the root gives 40 +
                // 100 = 140.
                private int getRelativeTop(View view) {
                    if (view.getParent() == view.getRootView())
                        return view.getTop();

                    else
                        return view.getTop() + getRelativeTop((View) view.getParent());
                }

                @Override
                public void onScrollListToErrorItemPosition(int position) {
                    if (listInteractionListener != null) {
                        // The fragment reports positions relative to its list; adding the options
                        // layout's top converts them. For example, layout top 300 and position 50
                        // give 350.
                        int pos = getRelativeTop(mOptionsLayout) + position;
                        listInteractionListener.onScrollListToErrorItemPosition(pos);
                    }
                }
            });
            // commitAllowingStateLoss does not throw if the activity's state has already been
            // saved.
            fragmentManager.beginTransaction().replace(R.id.fragment_item_detail_description_options_container, detailOptionsListFragment, TAG_ITEM_OPTIONS_DETAIL_LIST).commitAllowingStateLoss();
        } else {
            mOptionsFlowLayout.setVisibility(View.VISIBLE);

            // In bubble mode the fragment container is hidden so only the flow layout shows.
            findViewById(R.id.fragment_item_detail_description_options_container).setVisibility(View.GONE);
        }

        RestaurantDiscount discount = restaurant.getDiscount(menuType);
        // hasOptions decides whether the options layout shows; mandatorySatisfied picks the header
        // text at the end. The size, options, customize and membership sections set them in turn.
        boolean hasOptions = false;
        boolean mandatorySatisfied = false;
        // Tag index shared by the size option bubbles and the menu item option bubbles
        int optionTag = 0;

        // The discount banner needs a discount that covers all items or this item, and is
        // suppressed by hideDiscount.
        if (discount != null && (discount.isAllOrderItemsDiscount() || discount.isDiscountApplicableToMenuItem(menuItem))
            && !hideDiscount) {
            mDiscountView.setVisibility(View.VISIBLE);
            mDiscountLabel.setText(discount.getName());
        } else {
            mDiscountView.setVisibility(View.GONE);
        }
        mDescriptionView.setText(mMenuItem.getDescription());
        // The separator is empty before the first name and ", " afterwards. For example, names
        // "Tomato " and "Basil" give "Tomato, Basil."
        if (mMenuItem.getIngredients() != null && !mMenuItem.getIngredients().isEmpty()) {
            String temp = "";
            StringBuilder sb = new StringBuilder();
            for (Ingredients item : mMenuItem.getIngredients()) {
                sb.append(temp);
                temp = ", ";
                sb.append(item.getName().trim());
            }
            sb.append(".");
            mContainsLayout.setVisibility(VISIBLE);
            mContainsView.setText(sb.toString());
        } else {
            mContainsLayout.setVisibility(GONE);
        }

        // Icon and label pairs for the badge row; the prep time entry, when present, comes first.
        List<Pair<Drawable, String>> pairs = new ArrayList<>();

        int prepTime = menuItem.getPrepTimeInMinutes();

        if (prepTime > 0) {
            String message;

            // Only times above 60 are split into hours and minutes, so exactly 60 uses the plain
            // minutes message. For example, 135 gives 2 hours and 15 minutes, joined with msg_and;
            // 120 has 0 minutes, so only the hours string is used.
            if (prepTime > 60) {
                String h;
                String mi;

                int hours = prepTime / 60;
                int minutes = prepTime % 60;

                h = res.getString(hours == 1 ? R.string.msg_hour : R.string.msg_hours, hours);
                mi = minutes == 0 ? "" : res.getString(minutes == 1 ? R.string.msg_minute : R.string.msg_minutes, minutes);
                String combHoursAndMinutes = h;
                if (!mi.isEmpty()) {
                    combHoursAndMinutes = res.getString(R.string.msg_and, h, mi);
                }

                message = res.getString(R.string.msg_prepare_time_hour, combHoursAndMinutes);
            } else {
                message = res.getString(R.string.msg_prepare_time, prepTime);
            }

            pairs.add(new Pair<Drawable, String>(ContextCompat.getDrawable(context, R.drawable.badge_timer_red), message));
        }

        // The badge name is cut at its first dot and looked up as a drawable in the app package;
        // for example "vegan.png" looks up "vegan". Names with no matching drawable (id 0) are
        // skipped.
        for (Badge badge : mMenuItem.getBadges()) {
            String name = badge.getName();
            int i = name.indexOf(".");
            if (i != -1) {
                name = name.substring(0, i);
            }
            int id = res.getIdentifier(name, "drawable", context.getPackageName());
            if (id != 0) {
                pairs.add(new Pair<>(ContextCompat.getDrawable(context, id), badge.getLabel()));
            }
        }

        // Rebuilt from scratch each call; the badge row is hidden entirely when there is nothing
        // to show.
        mBadgeList.removeAllViews();
        if (pairs.isEmpty()) {
            mBadgeLayout.setVisibility(GONE);
        } else {
            // The inflater comes from casting the context to Activity.
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            mBadgeLayout.setVisibility(VISIBLE);
            for (Pair<Drawable, String> pair : pairs) {
                View view = layoutInflater.inflate(R.layout.layout_badge, mBadgeList, false);
                ((ImageView) view.findViewById(R.id.badget_icon)).setBackground(pair.first);
                ((TextView) view.findViewById(R.id.badget_desc)).setText(pair.second);
                mBadgeList.addView(view);
            }
        }


        // A size bubble appears only when the item has more than one price; this section starts
        // with mandatorySatisfied true.
        if (mMenuItem.getPrices().size() > 1) {
            hasOptions = true;
            mandatorySatisfied = true;
            TextView textViewSize = new TextView(context);
            // Height is the option bubble dimension plus 20 px; margins are converted from dp.
            LinearLayout.LayoutParams paramsSize = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) res.getDimension(R.dimen.items_detail_discription_fragment_coptions_height) + 20);
            paramsSize.setMargins(Utils.dpToPx(context, 2f), Utils.dpToPx(context, 5), Utils.dpToPx(context, 2f), Utils.dpToPx(context, 5));
            // When ordering, a chosen price shows its size and short price, plus the calorie count
            // in parentheses if the preference allows. With no price chosen, the accent-colored
            // "size with star" label and red arrow mark the choice as required.
            if (!browseOnly) {
                Price price = orderItem.getPrice();
                if (price != null) {
                    String calCount;
                    if (restaurant.getPreferences() != null && restaurant.getPreferences().getDisplayCalCountFlag()) {
                        calCount = price.getCalCount() == null ? "" : " ( " + price.getCalCount() + " )";
                    } else {
                        calCount = "";
                    }

                    setStandardParamToTextView(textViewSize, String.format(Locale.US,
                            context.getString(R.string.label_for_formatted),
                            price.getSize(),
                            Utils.formatShortPrice(price.getAmount())) + calCount, res, R.color.options_text_color, paramsSize);
                    addBlackArrowToTextView(context, textViewSize);
                } else {
                    String minSize = context.getString(R.string.lbl_size_with_star);
                    textViewSize.setText(minSize);
                    textViewSize.setTextColor(mAccentColor);
                    setStandardParamToTextView(textViewSize, paramsSize, minSize, res, mAccentColor);
                    addArrowRedToTextView(context, textViewSize);
                }
            } else {
                setStandardParamToTextView(textViewSize, context.getString(R.string.lbl_size), res, R.color.options_text_color, paramsSize);
                textViewSize.setTextColor(ContextCompat.getColor(context, R.color.options_text_color));
                addBlackArrowToTextView(context, textViewSize);
            }
            // Opens the Size page; no option index is passed.
            textViewSize.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNav.gotoMenuItemOptions((BaseActivity) context, mFragmentStarter, REQUEST_CODE_EDIT_OPTION, restaurant, menuType, mMenuItem, PageEnum.PageType.Size, null, orderItem, browseOnly, isUpdating);
                }
            });
            mOptionsFlowLayout.addView(textViewSize);

            // Bubbles for the chosen price's own options, only when showMenuOptions is set.
            Price orderPrice = orderItem.getPrice();
            if (orderPrice != null) {
                List<MenuItemOption> options = orderPrice.getOptions();
                if (showMenuOptions && options.size() > 0) {

                    for (MenuItemOption option : options) {
                        String tempStr = "";
                        String currentStr =  option.getName();
                        String optionStr =  option.getName();
                        TextView textViewPrice = new TextView(context);
                        List<OrderMenuItem> orderItems = orderItem.getAllOptions();
                        // Sorts by parent menu item id, largest first, so entries sharing a parent
                        // sit next to each other for the counting below.
                        Collections.sort(orderItems, new Comparator<OrderMenuItem>() {
                            @Override
                            public int compare(OrderMenuItem  o1, OrderMenuItem  o2) {
                                if (o1.getParentMenuItemId() > o2.getParentMenuItemId()) {
                                    return -1;
                                } else if (o1.getParentMenuItemId() < o2.getParentMenuItemId()) {
                                    return 1;
                                } else {
                                    return 0;
                                }
                            }
                        });
                        // For each order option matching an item of this option, consecutive
                        // matches under the same parent raise the count. The label becomes "N
                        // name" when the count passes 1, otherwise the matched item's name; the
                        // last match wins. For example, two matches under parent 7 give "2
                        // Sauces".
                        int countOfSectionOptions = 1;
                        int prevParent = -1;
                        for (OrderMenuItem orderMenuItem: orderItems) {
                            for (MenuItem uptionItem: option.getItems())
                            {
                                if (orderMenuItem.getMenuItemId() == uptionItem.getId())
                                {
                                    if (prevParent == orderMenuItem.getParentMenuItemId()) {
                                        countOfSectionOptions += 1;
                                    } else {
                                        countOfSectionOptions = 1;
                                    }
                                    if (countOfSectionOptions > 1) {
                                        currentStr = countOfSectionOptions + " " + optionStr;
                                    } else {
                                        currentStr = orderMenuItem.getName();
                                    }
                                    prevParent = orderMenuItem.getParentMenuItemId();
                                }
                            }
                        }
                        tempStr = currentStr;

                        // Optional options get plain styling. Required ones get a star, and the
                        // accent color with a red arrow only while the label still equals the
                        // option name, meaning nothing was matched.
                        if (option.getMinQuantity() == 0) {
                            setStandardParamToTextView(textViewPrice, tempStr, res, R.color.options_text_color, paramsSize);
                            addBlackArrowToTextView(context, textViewPrice);
                        } else {
                            if (!tempStr.equals(option.getName())) {
                                setStandardParamToTextView(textViewPrice, tempStr + " *", res, R.color.options_text_color,
                                        paramsSize);
                                addBlackArrowToTextView(context, textViewPrice);
                            } else {
                                setStandardParamToTextView(textViewPrice, paramsSize, tempStr + " *", res, mAccentColor);
                                addArrowRedToTextView(context, textViewPrice);
                            }
                        }
                        // The running optionTag index is read back on click as the page index for
                        // the options screen.
                        textViewPrice.setTag(optionTag);
                        textViewPrice.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityNav.gotoMenuItemOptions((BaseActivity) context, mFragmentStarter,
                                        REQUEST_CODE_EDIT_OPTION,
                                        restaurant,
                                        menuType,
                                        mMenuItem,
                                        PageEnum.PageType.Option,
                                        (Integer) v.getTag(),
                                        orderItem,
                                        browseOnly,
                                        isUpdating);
                            }
                        });
                        mOptionsFlowLayout.addView(textViewPrice);
                        optionTag++;
                    }
                }
            }
        }
        // Bubbles for the menu item's own options; their tags continue after any size-option
        // bubbles.
        if (mMenuItem.getOptions() != null && mMenuItem.getOptions().size() > 0) {
            hasOptions = true;
            for (final MenuItemOption option : mMenuItem.getOptions()) {
                TextView textViewOption = new TextView(context);

                LinearLayout.LayoutParams paramsOption = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) res.getDimension(R.dimen.items_detail_discription_fragment_coptions_height) + 20);
                paramsOption.setMargins(Utils.dpToPx(context, 2f), Utils.dpToPx(context, 5), Utils.dpToPx(context, 2f), Utils.dpToPx(context, 5));

                String tempStr = null;
                int countOfSectionOptions = 0;
                // Adds up the quantities of common options that match an item of this option, and
                // keeps the last matched item's name. break leaves only the inner loop, so every
                // common option is still checked.
                for (OrderMenuItem orderMenuItem: orderItem.getCommonOptions())
                {
                    for (MenuItem uptionItem: option.getItems())
                    {
                        if (orderMenuItem.getMenuItemId() == uptionItem.getId())
                        {
                            tempStr = uptionItem.getName();
                            countOfSectionOptions += orderMenuItem.getOrderItemQuantity();
                            break;
                        }
                    }
                }

                // For example, matched quantities 1 and 2 give 3, so the label becomes "3
                // Toppings".
                if (countOfSectionOptions > 1) {
                    tempStr = countOfSectionOptions + " " + option.getName();
                }

                // Browse mode and optional options get plain styling. A required option already
                // met keeps plain styling with a star if nothing was matched. A required option
                // not yet met gets the accent color and red arrow.
                if (browseOnly || option.getMinQuantity() <= 0) {
                    if (tempStr == null) {
                        tempStr = option.getName();
                    }

                    setStandardParamToTextView(textViewOption, tempStr, res, R.color.options_text_color, paramsOption);
                    addBlackArrowToTextView(context, textViewOption);
                } else if (orderItem.isMandatorySatisfied(option)) {
                    if (tempStr == null) {
                        tempStr = option.getName() + " *";
                    }

                    setStandardParamToTextView(textViewOption, tempStr, res, R.color.options_text_color, paramsOption);
                    addBlackArrowToTextView(context, textViewOption);
                } else if (option.getMinQuantity() > 0) {
                    if (tempStr == null) {
                        tempStr = option.getName() + " *";
                    }

                    setStandardParamToTextView(textViewOption, paramsOption, tempStr, res, mAccentColor);
                    addArrowRedToTextView(context, textViewOption);
                }

                textViewOption.setTag(optionTag);
                textViewOption.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the size bubbles, the order item is fetched from the context as
                        // OrderHolder at click time, not taken from the orderItem argument.
                        ActivityNav.gotoMenuItemOptions((BaseActivity) context, mFragmentStarter, REQUEST_CODE_EDIT_OPTION, restaurant, menuType, mMenuItem, PageEnum.PageType.Option, (Integer) v.getTag(), ((OrderHolder) context).getOrderItem(), browseOnly, isUpdating);
                    }
                });
                mOptionsFlowLayout.addView(textViewOption);
                optionTag++;
            }
            // Any menu item options leave mandatorySatisfied false, so the header switches to the
            // options label.
            mandatorySatisfied = false;
        }

        // The special instructions bubble appears only when ordering a customizable item, and also
        // marks the header as needing options.
        if (!browseOnly && mMenuItem.isCustomizable()) {
            hasOptions = true;
            mandatorySatisfied = false;
            TextView textViewCustomize = new TextView(context);

            LinearLayout.LayoutParams paramsCustomize = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) res.getDimension(R.dimen.items_detail_discription_fragment_coptions_height) + 20);
            paramsCustomize.setMargins(Utils.dpToPx(context, 2f), Utils.dpToPx(context, 5), Utils.dpToPx(context, 2f), Utils.dpToPx(context, 5));
            setStandardParamToTextView(textViewCustomize, context.getString(R.string.label_special_instructions), res, R.color.options_text_color, paramsCustomize);
            Drawable drawableSpecInstruction = ContextCompat.getDrawable(context, R.drawable.special_instructions);
            // mutate gives this drawable its own state, so the tint does not reach other users of
            // the same resource.
            drawableSpecInstruction.mutate();
            drawableSpecInstruction.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.main_text_color), PorterDuff.Mode.SRC_IN));
            drawableSpecInstruction.setBounds(Utils.dpToPx(context, 5f), Utils.dpToPx(context, 1f), Utils.dpToPx(context, 14f), Utils.dpToPx(context, 10f));
            textViewCustomize.setCompoundDrawables(null, null, drawableSpecInstruction, null);
            textViewCustomize.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNav.gotoMenuItemOptions((BaseActivity) context, mFragmentStarter, REQUEST_CODE_EDIT_OPTION, restaurant, menuType, mMenuItem, PageEnum.PageType.SpecialInstruction, null, ((OrderHolder) context).getOrderItem(), false, isUpdating);
                }
            });
            mOptionsFlowLayout.addView(textViewCustomize);
        }

        // The context is cast to BaseActivity to reach the order manager.
        OrderServiceManager osm = ((BaseActivity) context).getOrderManager();

        // Shown when ordering with membership payments supported, unless the restaurant ignores
        // membership codes and the order item has no code.
        if (!browseOnly &&
                osm.supportsMembershipPayments(restaurant, menuType)
                && (!osm.isMembershipCodeIgnored(restaurant) || !TextUtils.isEmpty(orderItem.getMembershipCode()))) {
            hasOptions = true;
            TextView textViewMembership = new TextView(context);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) res.getDimension(R.dimen.items_detail_discription_fragment_coptions_height) + 20);
            params.setMargins(Utils.dpToPx(context, 2f), Utils.dpToPx(context, 5), Utils.dpToPx(context, 2f), Utils.dpToPx(context, 5));
            setStandardParamToTextView(textViewMembership, context.getString(R.string.label_membership), res, R.color.options_text_color, params);
            Drawable drawableEditIcon = ContextCompat.getDrawable(context, R.drawable.special_instructions);
            drawableEditIcon.mutate();
            drawableEditIcon.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.main_text_color), PorterDuff.Mode.SRC_IN));
            drawableEditIcon.setBounds(Utils.dpToPx(context, 5f), Utils.dpToPx(context, 1f), Utils.dpToPx(context, 17f), Utils.dpToPx(context, 10f));
            textViewMembership.setCompoundDrawables(null, null, drawableEditIcon, null);
            textViewMembership.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The restaurant and menu type are re-read from the activity at click time,
                    // shadowing the values passed to init.
                    Restaurant restaurant = ((MenuItemDetailActivity) context).getRestaurant();
                    int menuType = ((MenuItemDetailActivity) context).getMenuType();
                    ActivityNav.gotoMenuItemOptions((BaseActivity) context, mFragmentStarter, REQUEST_CODE_EDIT_OPTION, restaurant, menuType, mMenuItem, PageEnum.PageType.MembershipCode, null, ((OrderHolder) context).getOrderItem(), false, isUpdating);
                }
            });
            mOptionsFlowLayout.addView(textViewMembership);
        }

        // The options layout hides only when there are no bubbles and list mode is off.
        mOptionsLayout.setVisibility(!hasOptions && !showMenuOptionsAsList ? GONE : VISIBLE);
        // The options label is used only when options exist and the last section to set the flag
        // left it false; a size-only item keeps the default text.
        if (hasOptions && !mandatorySatisfied) {
            mOptionsText.setText(context.getString(R.string.label_option_text_options));
        } else {
            mOptionsText.setText(mDefaultOptionsText);
        }
        // In list mode the fragment supplies its own content, so the header is hidden.
        mOptionsText.setVisibility(showMenuOptionsAsList ? GONE : VISIBLE);
    }

    /**
     * Adds an arrow tinted with the accent color to the right of the text view.
     */
    protected void addArrowRedToTextView(Context context, TextView textViewToModif) {
        // Mutated before tinting so the accent tint stays on this copy; the bounds match the black
        // arrow's, 5 to 17 dp wide and 1 to 10 dp tall.
        Drawable drawableRightOptions = ContextCompat.getDrawable(context, R.drawable.arrow_expand_detail);
        drawableRightOptions.mutate();
        drawableRightOptions.setColorFilter(new PorterDuffColorFilter(mAccentColor, PorterDuff.Mode.SRC_IN));
        drawableRightOptions.setBounds(Utils.dpToPx(context, 5f), Utils.dpToPx(context, 1f), Utils.dpToPx(context, 17f), Utils.dpToPx(context, 10f));
        textViewToModif.setCompoundDrawables(null, null, drawableRightOptions, null);
    }

    protected void setStandardParamToTextView(TextView textViewToModif, String value, Resources res,
                                              @ColorRes int colorId, LinearLayout.LayoutParams textViewSizeLayoutParams) {
        // Resolves the color resource to a color int and delegates to the overload below.
        setStandardParamToTextView(textViewToModif, textViewSizeLayoutParams, value, res, ContextCompat.getColor(textViewToModif.getContext(), colorId));
    }

    /**
     * The shared bubble style; this overload takes the layout params before the text and a color
     * int, not a resource id.
     */
    protected void setStandardParamToTextView(TextView textViewToModif, LinearLayout.LayoutParams textViewSizeLayoutParams, String value, Resources res,
                                              @ColorInt int color) {
        Context context = textViewToModif.getContext();
        textViewToModif.setLayoutParams(textViewSizeLayoutParams);
        textViewToModif.setPadding(0, Utils.dpToPx(context, 5f), Utils.dpToPx(context, 5), Utils.dpToPx(context, 5f));
        textViewToModif.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.option_bubble_text_size));
        textViewToModif.setBackgroundResource(R.drawable.border_with_shadow);
        // The bubble background is tinted with SRC_ATOP, which recolors only its drawn pixels.
        textViewToModif.getBackground().setColorFilter(getResources().getColor(R.color.mgn_detail_modifier_bg), PorterDuff.Mode.SRC_ATOP);
        textViewToModif.setGravity(Gravity.CENTER);
        textViewToModif.setSingleLine(true);
        textViewToModif.setTypeface(FontFactory.getInstance().getTypeface(context, FontFactory.FONT_MAIN_TEXT));
        textViewToModif.setTextColor(color);
        textViewToModif.setText(value);
    }

    /**
     * Adds the default arrow to the right of the text view.
     */
    protected void addBlackArrowToTextView(final Context context, TextView textViewToModif) {
        // Not mutated or tinted, so the arrow keeps the drawable's own color.
        Drawable drawableRightOptions = ContextCompat.getDrawable(context, R.drawable.arrow_expand_detail);
        drawableRightOptions.setBounds(Utils.dpToPx(context, 5f), Utils.dpToPx(context, 1f), Utils.dpToPx(context, 17f), Utils.dpToPx(context, 10f));
        textViewToModif.setCompoundDrawables(null, null, drawableRightOptions, null);
    }

}
