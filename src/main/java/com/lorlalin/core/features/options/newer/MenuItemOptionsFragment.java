/*
 * Shows one option group of a menu item as a list and keeps the order item's chosen options in
 * step with taps on that list. The host activity supplies the live order item through OrderHolder.
 * Taps go through checkMenuItem, which adds OrderMenuItem entries to that order item or removes
 * them, and updates two records held here: the options array, with one slot per list row, and the
 * mOptionsNames map from row name to chosen count. Rows with sub-options, several prices or
 * customization open a nested options screen, and its result comes back through onActivityResult
 * to fill the matching slot. A "no thanks" header clears every choice and marks the group as
 * discarded, and the inner adapter draws each row from the same map and from the order item's
 * options.
 */
package com.lorlalin.core.features.options.newer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemOption;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Price;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.adapters.BaseListAdapter;
import com.lorlalin.core.old.fragments.BaseFragment;
import com.lorlalin.core.old.fragments.OrderHolder;
import com.lorlalin.core.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host context must implement MenuItemOptionsFragmentListener, which onAttach checks.
 * getActivity() is also cast to OrderHolder and MenuItemOptionsNewerActivity in several places, so
 * the host has to be all of these at once.
 */
public class MenuItemOptionsFragment extends BaseFragment<BaseActivity>
        implements AdapterView.OnItemClickListener, Consts, View.OnClickListener
{
    /**
     * Bundle key under which the no-thanks state is written in onSaveInstanceState and read back
     * in onCreateView on restore.
     */
    private static final String KEY_NO_THANKS_CHECKED = "NO_THANKS_CHECKED";
    private TextView mOptionErrorMessage;
    private TextView mOptionToppings;
    private RelativeLayout mOptionToppingsLayout;

    private ListView mListView;
    private MenuItemOption mMenuItemOption;
    private MenuItem mMenuItem;

    private boolean mSizeOptions;

    private MenuItemOptionsFragmentListener mListener;
    private ItemDetailOptionsListAdapter mAdapter;
    /**
     * One slot per item of the option group, in list order. A slot holds the OrderMenuItem that
     * was put into the order for that row, or null when the row is not chosen.
     */
    private OrderMenuItem[] options;
    /**
     * Maps an item name to the chosen count of that row. Every item name is first put with 0, in
     * initOptions or in the adapter constructor, and many get(...) calls unbox the value directly,
     * so they rely on the name being present. Two items with the same name share one entry.
     */
    private HashMap<String, Integer> mOptionsNames;
    /**
     * Running total of chosen counts. Some paths set it straight to 1 or 0 for one-choice groups,
     * and others recompute it with sumOfOptionCounts.
     */
    private int mCheckedCount;
    private String mTitleMessage = "";
    private int mAccentColor;
    private RelativeLayout mNoThanksCheckView;
    private boolean mNoThanksChecked = false;
    /**
     * When true, taps only browse: the one-choice branch of checkMenuItem is skipped, and rows
     * with sub-options or several prices open the nested screen without touching the order.
     */
    private boolean mIsBrowseOnly;

    public MenuItemOptionsFragment() {
    }

    /**
     * Builds the fragment and its argument bundle, and also fills the options state from orderItem
     * at once, so hasChosenItems works before the view exists. mNoThanksChecked is set on the
     * instance and not in the bundle, so after a restore it comes from saved state instead.
     */
    public static MenuItemOptionsFragment newInstance(MenuItemOption menuItemOption, MenuItem menuItem, OrderMenuItem orderItem, boolean isBrowseOnly, boolean sizeOption, String title, int accentColor) {
        MenuItemOptionsFragment fragment = new MenuItemOptionsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("menuItemOption", menuItemOption);
        bundle.putParcelable("menuItem", menuItem);
        bundle.putString("title", title);
        bundle.putInt("accentColor", accentColor);
        bundle.putBoolean("isBrowseOnly", isBrowseOnly);
        bundle.putBoolean("SIZE_OPTIONS", sizeOption);
        fragment.setArguments(bundle);
        // No-thanks starts on only when an order item exists and already marks this option group
        // as discarded.
        fragment.mNoThanksChecked = orderItem != null && orderItem.isOptionDiscarded(menuItemOption);
        fragment.initOptions(menuItemOption, orderItem, sizeOption);
        return fragment;
    }


    public MenuItemOption getMenuItemOption() {
        return mMenuItemOption;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // A host without the listener interface fails here with a ClassCastException that names
        // the context. shakeDialog and provideRestaurant are later called through mListener.
        try {
            mListener = (MenuItemOptionsFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MenuItemOptionsFragmentListener");
        }
    }

    public String getTitle() {
        return mTitleMessage;
    }

    /**
     * Despite its name, this replaces the description line with the given text shown in red as an
     * error. A later tap in checkMenuItem, or a call to update, hides the error and brings the
     * description back.
     */
    @Override
    public void setTitle(String optionError) {
        mOptionToppings.setVisibility(View.GONE);
        mOptionErrorMessage.setVisibility(View.GONE);
        mOptionErrorMessage.setVisibility(View.VISIBLE);
        mOptionErrorMessage.setTextColor(Color.RED);
        mOptionErrorMessage.setText(optionError);
    }

    public boolean isSizeOptions() {
        return mSizeOptions;
    }

    /**
     * Rebuilds options, mOptionsNames and mCheckedCount from the order item. Every item name first
     * gets a count of 0. Then, for each item, the first option in the size or common list with the
     * same menu item id fills that slot and sets the count for its name to the option's quantity.
     * Example: items A and B with common option B at quantity 2 give options [null, B], the map
     * {A=0, B=2} and mCheckedCount 2.
     */
    private void initOptions(MenuItemOption menuItemOption, OrderMenuItem orderItem, boolean sizeOption) {
        final int optionCount = menuItemOption.getItems().size();

        // With no order item there is nothing to edit, so an attached host is closed. When called
        // from newInstance, getActivity() is null, so the method goes on, sets only zero counts,
        // and returns at the next null check.
        if (orderItem == null && getActivity() != null) {
            getActivity().finish();
            return;
        }

        options = new OrderMenuItem[optionCount];
        mOptionsNames = new HashMap<>();
        mCheckedCount = 0;
        for (int i = 0; i < options.length; i++) {
            MenuItem item = menuItemOption.getItems().get(i);
            mOptionsNames.put(item.getName(), 0);
        }
        if (orderItem == null) {
            return;
        }
        List<OrderMenuItem> sourceOptions;
        // sizeOption picks which list of the order item this group reads its current choices from.
        if (sizeOption) {
            sourceOptions = orderItem.getSizeOptions();
        } else {
            sourceOptions = orderItem.getCommonOptions();
        }
        for (int i = 0; i < options.length; i++) {
            MenuItem item = menuItemOption.getItems().get(i);
            for (OrderMenuItem option : sourceOptions) {
                if (option.getMenuItemId() == item.getId()) {
                    options[i] = option;
                    // The slot is matched by id but the count by name, so an option whose name is
                    // not an item name fills the slot without adding to mCheckedCount.
                    if (mOptionsNames.containsKey(option.getName())) {
                        mOptionsNames.put(option.getName(), option.getOrderItemQuantity());
                        mCheckedCount += option.getOrderItemQuantity();
                    }
                    // Only the first matching option is taken for each slot.
                    break;
                }
            }
        }
    }

    /**
     * Arguments are read first, so mSizeOptions and mIsBrowseOnly are set before initOptions and
     * init use them. On restore, the group comes from saved state and the options are rebuilt from
     * the current order item. On a fresh create they come from the arguments, and options keep
     * what newInstance built.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_menu_item_options, container, false);

        // The host activity has to implement OrderHolder, and the order item it returns may be
        // null here.
        OrderMenuItem order = ((OrderHolder) getActivity()).getOrderItem();

        mOptionToppingsLayout = fragmentView.findViewById(R.id.option_toppings_layout);
        mOptionToppings = fragmentView.findViewById(R.id.option_toppings);
        mOptionErrorMessage = fragmentView.findViewById(R.id.option_error);

        mListView = fragmentView.findViewById(R.id.fragment_list_view);

        TextView optionTitle = fragmentView.findViewById(R.id.option_title);

        Bundle arguments = getArguments();
        if (arguments != null) {
            optionTitle.setText(arguments.getString("title"));
            mAccentColor = arguments.getInt("accentColor");
            mTitleMessage = arguments.getString("title");
            mIsBrowseOnly = arguments.getBoolean("isBrowseOnly", false);
            mSizeOptions = arguments.getBoolean("SIZE_OPTIONS", false);
        }

        if (savedInstanceState != null) {
            mMenuItemOption = savedInstanceState.getParcelable("menuItemOption");
            mMenuItem = savedInstanceState.getParcelable("menuItem");
            mNoThanksChecked = savedInstanceState.getBoolean(KEY_NO_THANKS_CHECKED);
            // A restored fragment whose host no longer holds an order item closes the host and
            // returns the view without running init, so the list stays empty.
            if (order == null) {
                getActivity().finish();
                return fragmentView;
            }

            initOptions(mMenuItemOption, order, mSizeOptions);
        } else if (arguments != null) {
            mMenuItemOption = arguments.getParcelable("menuItemOption");
            mMenuItem = arguments.getParcelable("menuItem");
            // On a fresh create, order is used without a null check, so this path needs the host
            // to hold an order item already.
            mNoThanksChecked = order.isOptionDiscarded(mMenuItemOption);
        } else {
            mListView.setAdapter(null);
        }

        init(fragmentView);

        return fragmentView;
    }

    /**
     * Does nothing when the group is missing or has no items. Otherwise it sets the header text,
     * sizes and wires the no-thanks row, then attaches the adapter and the row click listener. The
     * early return below, taken when there is no description and no menu item, also leaves the
     * list without an adapter.
     */
    private void init(View fragmentView) {
        if (mMenuItemOption == null) {
            return;
        }

        List<MenuItem> items = mMenuItemOption.getItems();
        if (items != null && items.size() > 0) {
            if (mIsBrowseOnly) {
                mOptionToppingsLayout.setVisibility(View.GONE);
                mListView.setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
            } else {
                // A non-blank description of the group wins. Otherwise the text is built from the
                // menu item name, plus the minimum count when at least one choice is required.
                if (mMenuItemOption.getDescription() != null && !mMenuItemOption.getDescription().trim().equals("")) {
                    mOptionToppings.setText(mMenuItemOption.getDescription());
                } else {
                    if (mMenuItem == null) {
                        return;
                    }

                    if (mMenuItemOption.getMinQuantity() >= 1) {
                        mOptionToppings.setText(getString(R.string.title_your, mMenuItem.getName(), mMenuItemOption.getMinQuantity()));
                    } else {
                        mOptionToppings.setText(getString(R.string.title_you_can_add_toppings, mMenuItem.getName()));
                    }
                }
            }

            // No-thanks is offered only when the group is optional (minimum 0) and the screen is
            // not browse-only.
            boolean shouldShowNoThanks = !mIsBrowseOnly && mMenuItemOption.getMinQuantity() == 0;
            noThanksHeader = (LinearLayout) fragmentView.findViewById(R.id.options_row);

            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) noThanksHeader.getLayoutParams();
            final Context context = getContext();
            if (context != null) {
                // The header row is 60 dp tall on small screens and 70 dp on all others. Without a
                // context the height is left as the layout set it.
                if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
                    params.height = Utils.dpToPx(getActivity(), 60);

                } else {
                    params.height = Utils.dpToPx(getActivity(), 70);
                }
            }

            if (shouldShowNoThanks) {
                noThanksHeader.setOnClickListener(this);
                final TextView name = (TextView) fragmentView.findViewById(R.id.options_item_row_name);
                name.setText(R.string.no_thanks);
                fragmentView.findViewById(R.id.options_item_top_shadow).setVisibility(View.VISIBLE);

                // The header's check mark is tinted with the accent color and shown only while
                // no-thanks is on.
                mNoThanksCheckView = (RelativeLayout) fragmentView.findViewById(R.id.check_image_lay);
                final ImageView noThanksImageView2 = (ImageView) fragmentView.findViewById(R.id.confirm_image);
                final Drawable mDrawable2 = getResources().getDrawable(R.drawable.modifier_check);
                mDrawable2.setColorFilter(new PorterDuffColorFilter(mAccentColor, PorterDuff.Mode.SRC_IN));
                noThanksImageView2.setImageDrawable(mDrawable2);
                mNoThanksCheckView.setVisibility(mNoThanksChecked ? View.VISIBLE : View.GONE);
            } else {
                noThanksHeader.setVisibility(View.GONE);
            }

            // The adapter is built after the options state exists. Its constructor creates
            // mOptionsNames only when that map is still null.
            mAdapter = new ItemDetailOptionsListAdapter(getBaseActivity(), items, false, mSizeOptions, mAccentColor);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
        }
    }

    /**
     * The framework keeps the arguments, so only the group, the menu item and the no-thanks flag
     * are saved here. options and the counts are rebuilt from the order item in onCreateView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("menuItemOption", mMenuItemOption);
        outState.putParcelable("menuItem", mMenuItem);
        outState.putBoolean(KEY_NO_THANKS_CHECKED, mNoThanksChecked);
    }

    /**
     * True when any slot holds a chosen option, otherwise the no-thanks flag decides. An empty
     * group with no-thanks off gives false.
     */
    public boolean hasChosenItems() {
        for (OrderMenuItem item : options) {
            if (item != null) {
                return true;
            }
        }

        return mNoThanksChecked;
    }

    /**
     * Handles a tap on row index. The first branch covers groups of 0..1 or 1..1 when not
     * browsing. After it, the cases in order are: browse-only, an already chosen row that reopens
     * its nested screen, a maximum of 1, room left under the maximum, and the maximum reached,
     * which shows an error and shakes the dialog.
     */
    private void checkMenuItem(int index) {
        int maxQuantity = mMenuItemOption.getMaxQuantity();
        int minQuantity = mMenuItemOption.getMinQuantity();
        final OrderMenuItem orderItem = ((OrderHolder) getActivity()).getOrderItem();

        // Any tap clears an error that is showing and brings the description back.
        if (mOptionErrorMessage != null && mOptionErrorMessage.getVisibility() == View.VISIBLE) {
            mOptionErrorMessage.setVisibility(View.GONE);
            mOptionToppings.setVisibility(View.VISIBLE);
        }

        // In an optional group, tapping a row turns no-thanks off before the choice is handled.
        if (minQuantity == 0 && mNoThanksCheckView != null) {
            mNoThanksChecked = false;
            mNoThanksCheckView.setVisibility(View.GONE);
        }

        MenuItem item = mMenuItemOption.getItems().get(index);
        // Groups allowing at most one choice, whether optional or required, are handled here as a
        // radio list.
        if (!mIsBrowseOnly && ((minQuantity == 0 && maxQuantity == 1) || (minQuantity == 1 && maxQuantity == 1))) {
            // A row with count 0 is not chosen yet, so this branch chooses it.
            if (mOptionsNames.get(item.getName()) == 0) {
                boolean checked = false;
                // Looks for this group's menu item in the order: directly among the order item's
                // options, inside one of them, or one level deeper still. The new option is added
                // under the first match, that nested order item is cached by its id, and the
                // search stops. With no match, the option goes onto the order item itself below.
                for (OrderMenuItem orderMenuItem : orderItem.getAllOptions()) {
                    // Entries that are not this menu item are searched inside for it.
                    if (orderMenuItem == null || orderMenuItem.getMenuItemId() != mMenuItem.getId()) {
                        if (orderMenuItem != null && orderItem.getAllOptions() != null && !orderItem.getAllOptions().isEmpty()) {
                            for (OrderMenuItem menuItem : orderMenuItem.getAllOptions()) {
                                if (menuItem != null && menuItem.getMenuItemId() == mMenuItem.getId()) {
                                    options[index] = new OrderMenuItem(item, 1);
                                    actionWithOptionToOrder(options[index], menuItem);
                                    mOptionsNames.put(item.getName(), 1);
                                    mCheckedCount = 1;
                                    checked = true;
                                    getBaseActivity().storeNestedOrderItemCacheAsync(menuItem, menuItem.getMenuItemId());
                                    break;
                                } else if (menuItem != null && menuItem.getAllOptions() != null && !menuItem.getAllOptions().isEmpty()) {
                                    for (OrderMenuItem orderMenuItem1 : menuItem.getAllOptions()) {
                                        if (orderMenuItem1 != null && orderMenuItem1.getMenuItemId() == mMenuItem.getId()) {
                                            options[index] = new OrderMenuItem(item, 1);
                                            actionWithOptionToOrder(options[index], orderMenuItem1);
                                            mOptionsNames.put(item.getName(), 1);
                                            mCheckedCount = 1;
                                            checked = true;
                                            getBaseActivity().storeNestedOrderItemCacheAsync(orderMenuItem1, orderMenuItem1.getMenuItemId());
                                            break;
                                        }
                                    }
                                    if (checked) {
                                        break;
                                    }
                                }
                            }
                            if (checked) {
                                break;
                            }
                        }
                    } else {
                        // The order item's own option is this group's menu item, so the choice is
                        // added under it.
                        options[index] = new OrderMenuItem(item, 1);
                        actionWithOptionToOrder(options[index], orderMenuItem);
                        mOptionsNames.put(item.getName(), 1);
                        mCheckedCount = 1;
                        checked = true;
                        getBaseActivity().storeNestedOrderItemCacheAsync(orderMenuItem, orderMenuItem.getMenuItemId());
                        break;
                    }
                }
                if (!checked) {
                    options[index] = new OrderMenuItem(item, 1);
                    actionWithOptionToOrder(options[index], orderItem);
                    mOptionsNames.put(item.getName(), 1);
                    mCheckedCount = 1;
                }
                // Unselect all previous values
                for (int i = 0; i < mMenuItemOption.getItems().size(); i++) {
                    if (i != index && mOptionsNames.get(mMenuItemOption.getItems().get(i).getName()) != 0) {
                        orderItem.removeOption(options[i]);
                        options[i] = null;
                        mOptionsNames.put(mMenuItemOption.getItems().get(i).getName(), 0);
                    }
                }
            } else {
                // Tapping the chosen row again removes it from the order, leaving the group with
                // nothing chosen.
                if (options[index] != null || mOptionsNames.get(item.getName()) == 1) {
                    orderItem.removeOption(options[index]);
                    options[index] = null;
                    mOptionsNames.put(item.getName(), 0);
                    mCheckedCount = 0;
                }
            }

            final MenuItemOptionsNewerActivity baseActivity = (MenuItemOptionsNewerActivity) getBaseActivity();
            // A row without sub-options confirms the group at once and passes the no-thanks state.
            // A row with sub-options opens the nested options screen with request code 0 and a
            // fresh quantity-1 order item, and onActivityResult handles what comes back.
            if (item.getOptions() == null || item.getOptions().size() <= 0) {
                mAdapter.setCheckedAll(true);
                mAdapter.notifyDataSetChanged();
                baseActivity.confirm(mNoThanksChecked);
            } else {
                mAdapter.notifyDataSetChanged();
                mAdapter.setCheckedAll(true);
                ActivityNav.gotoMenuItemOptions2(baseActivity, 0, ((MenuItemOptionsNewerActivity) getActivity()).getRestaurant(), ((MenuItemOptionsNewerActivity) getActivity()).getMenuType(), item, null, null, new OrderMenuItem(item, 1), mIsBrowseOnly);
            }
            return;
        }

        // Browse-only taps never change the order. Only rows with sub-options or more than one
        // price open the nested screen.
        if (mIsBrowseOnly) {
            if ((item.getOptions() == null || item.getOptions().size() <= 0) && item.getPrices().size() <= 1) {
            } else {
                Restaurant restaurant = ((MenuItemOptionsNewerActivity) getActivity()).getRestaurant();
                int menuType = ((MenuItemOptionsNewerActivity) getActivity()).getMenuType();
                ActivityNav.gotoMenuItemOptions2((MenuItemOptionsNewerActivity) getBaseActivity(), 0, restaurant, menuType, item, null, null, new OrderMenuItem(item, 1), mIsBrowseOnly);
            }
        } else if (options[index] != null && ((item.getOptions() != null && item.getOptions().size() > 0)
                || item.getPrices().size() > 1 || item.isCustomizable())) {
            // An already chosen item with sub-options, several prices or customization reopens the
            // nested screen with the current slot so the choice can be edited.
            Restaurant restaurant = ((MenuItemOptionsNewerActivity) getActivity()).getRestaurant();
            int menuType = ((MenuItemOptionsNewerActivity) getActivity()).getMenuType();
            ActivityNav.gotoMenuItemOptions2((MenuItemOptionsNewerActivity) getBaseActivity(), 0, restaurant, menuType, item, null, null, options[index], mIsBrowseOnly);
        } else if (maxQuantity == 1) {
            if ((item.getOptions() == null || item.getOptions().size() <= 0) && item.getPrices().size() <= 1 && !item.isCustomizable()) {
                MenuItem menuItem = mMenuItemOption.getItems().get(index);
                if (mOptionsNames.get(menuItem.getName()) == 0) {
                    options[index] = new OrderMenuItem(menuItem, 1);
                    actionWithOptionToOrder(options[index], orderItem);
                    mOptionsNames.put(menuItem.getName(), 1);
                    mCheckedCount = 1;
                    for (int i = 0; i < mMenuItemOption.getItems().size(); i++) {
                        if (i != index && mOptionsNames.get(mMenuItemOption.getItems().get(i).getName()) != 0) {
                            orderItem.removeOption(options[i]);
                            options[i] = null;
                            mOptionsNames.put(mMenuItemOption.getItems().get(i).getName(), 0);
                        }
                    }
                } else {
                    if (options[index] != null || mOptionsNames.get(menuItem.getName()) == 1) {
                        orderItem.removeOption(options[index]);
                        options[index] = null;
                        mOptionsNames.put(menuItem.getName(), 0);
                        mCheckedCount = 0;
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.notifyDataSetChanged();
                mAdapter.setCheckedAll(true);
                Restaurant restaurant = ((MenuItemOptionsNewerActivity) getActivity()).getRestaurant();
                int menuType = ((MenuItemOptionsNewerActivity) getActivity()).getMenuType();
                ActivityNav.gotoMenuItemOptions2((MenuItemOptionsNewerActivity) getBaseActivity(), 0, restaurant, menuType, item, null, null, new OrderMenuItem(item, 1), mIsBrowseOnly);
            }
        } else if (mCheckedCount < maxQuantity) {
            // A plain row counts up. Example: with a maximum of 3 and counts {A=1, B=1}, tapping A
            // makes A=2 and quantity 2, and the existing order entry named A is set to quantity 2.
            if ((item.getOptions() == null || item.getOptions().size() <= 0) && item.getPrices().size() <= 1 && !item.isCustomizable()) {
                skipOrAddToOptionsNames(item);
                int quantity = 1;
                if (mOptionsNames.size() != 0 && mOptionsNames.get(item.getName()) > 0) {
                    quantity = mOptionsNames.get(item.getName());
                }

                // A count above 1 means the row is already in the order, so the first order option
                // with the same name gets its quantity updated in place instead of a second entry
                // being added.
                if (mOptionsNames.get(item.getName()) > 1) {
                    for (int j = 0; j < orderItem.getAllOptions().size(); j++) {
                        if (item.getName().equals(orderItem.getAllOptions().get(j).getName())) {
                            orderItem.setOption(j, options[index], quantity);
                            break;
                        }
                    }
                } else {
                    // In a single-selection group, a row already in the order is removed by
                    // actionWithOptionToOrder, so the slot and count are reset afterwards to show
                    // it as not chosen.
                    final boolean wasChosen = mMenuItemOption.isSingleSelectionFlag()
                            && orderItem.getOptionsByName(item.getName()).size() > 0;
                    options[index] = new OrderMenuItem(item, quantity);
                    actionWithOptionToOrder(options[index], orderItem);
                    if (wasChosen) {
                        options[index] = null;
                        mOptionsNames.put(item.getName(), 0);
                    }
                }
                // The total is recomputed from the map, since skipOrAddToOptionsNames may have
                // left the map unchanged.
                mCheckedCount = sumOfOptionCounts();
                mAdapter.notifyDataSetChanged();
            } else {
                // A row that needs further choices is chosen on its own, clearing the others, and
                // then opens the nested screen. A row that was already chosen only opens the
                // screen.
                MenuItem item1 = mMenuItemOption.getItems().get(index);
                if (mOptionsNames.get(item1.getName()) == 0) {
                    options[index] = new OrderMenuItem(item1, 1);
                    actionWithOptionToOrder(options[index], orderItem);
                    mOptionsNames.put(item1.getName(), 1);
                    mCheckedCount = 1;
                    for (int i = 0; i < mMenuItemOption.getItems().size(); i++) {
                        if (i != index && mOptionsNames.get(mMenuItemOption.getItems().get(i).getName()) != 0) {
                            orderItem.removeOption(options[i]);
                            options[i] = null;
                            mOptionsNames.put(mMenuItemOption.getItems().get(i).getName(), 0);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                mAdapter.setCheckedAll(true);
                Restaurant restaurant = ((MenuItemOptionsNewerActivity) getActivity()).getRestaurant();
                int menuType = ((MenuItemOptionsNewerActivity) getActivity()).getMenuType();
                ActivityNav.gotoMenuItemOptions2((MenuItemOptionsNewerActivity) getBaseActivity(), 0, restaurant, menuType, item1, null, null, new OrderMenuItem(item1, 1), mIsBrowseOnly);
            }
        } else {
            // The maximum is reached. In a single-selection group, tapping a chosen row removes it
            // and all its same-named entries from the order. Any other tap shows the limit error.
            if (options[index] != null && mMenuItemOption.isSingleSelectionFlag()) {
                final List<OrderMenuItem> itemsToRemove = orderItem.getOptionsByName(options[index].getName());
                if (itemsToRemove.size() > 0) {
                    removeFromOrderItemOptions(orderItem, itemsToRemove);
                    options[index] = null;
                    mOptionsNames.put(item.getName(), 0);
                    mCheckedCount = sumOfOptionCounts();
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
            mAdapter.setCheckedAll(true);
            mAdapter.notifyDataSetChanged();
            mOptionErrorMessage.setVisibility(View.VISIBLE);
            mOptionToppings.setVisibility(View.GONE);
            // The format gets the maximum and a plural "s". For example, a maximum of 2 passes 2
            // and "s", and a maximum of 1 passes 1 and "".
            mOptionErrorMessage.setText(String.format(getResources().getString(R.string.you_have_to_select_most)
                    , maxQuantity, (maxQuantity > 1) ? "s" : ""));
            mListener.shakeDialog();
        }
    }

    /** The counts of all items of this option set, summed. */
    private int sumOfOptionCounts() {
        int count = 0;
        for (Map.Entry<String, Integer> entry : mOptionsNames.entrySet()) {
            count += entry.getValue();
        }
        return count;
    }

    /**
     * Raises the row's count by one, except when the group is single-selection and the row already
     * has a count, or when the counts already sum to the maximum. So this never lifts the total
     * past the maximum. Example: a maximum of 2 with {A=1, B=1} leaves A at 1.
     */
    private void skipOrAddToOptionsNames(MenuItem item) {
        if (mMenuItemOption.isSingleSelectionFlag()) {
            final Integer orderMenuItemQuantity = mOptionsNames.get(item.getName());
            if (orderMenuItemQuantity != null && orderMenuItemQuantity > 0) {
                return;
            }
        }
        if (sumOfOptionCounts() >= mMenuItemOption.getMaxQuantity()) {
            return;
        }
        mOptionsNames.put(item.getName(), mOptionsNames.get(item.getName()) + 1);
    }

    /**
     * In a single-selection group, every option in the target with the same name is removed first.
     * If any existed, the method stops there, so a second call for a chosen name takes it out
     * instead of adding it. Otherwise the item is added under this option group.
     */
    private void actionWithOptionToOrder(OrderMenuItem item, OrderMenuItem orderItem) {
        if (mMenuItemOption.isSingleSelectionFlag()) {
            final List<OrderMenuItem> itemsToRemove = orderItem.getOptionsByName(item.getName());
            final boolean updateQty = itemsToRemove.size() > 0;
            removeFromOrderItemOptions(orderItem, itemsToRemove);
            if (updateQty) {
                return;
            }
        }
        orderItem.addOption(mMenuItemOption, item);
    }

    /**
     * Removes each given option from the order item, in list order.
     */
    private void removeFromOrderItemOptions(OrderMenuItem orderItem, List<OrderMenuItem> itemsToRemove) {
        for (OrderMenuItem itemToRemove : itemsToRemove) {
            orderItem.removeOption(itemToRemove);
        }
    }

    /**
     * Callers lower the row's count in mOptionsNames before calling this. If a count remains, the
     * first order option with that name is set to the new count. At zero, the slot's option is
     * removed from the order and the slot is cleared. Either way mCheckedCount drops by one but
     * never below 0.
     */
    public void removeMenuItem(MenuItem item, int id) {
        final OrderMenuItem orderItem = ((OrderHolder) getActivity()).getOrderItem();
        if (orderItem == null) {
            return;
        }

        if (mOptionsNames.get(item.getName()) != 0) {
            for (int i = 0; i < orderItem.getAllOptions().size(); i++) {
                if (item.getName().equals(orderItem.getAllOptions().get(i).getName())) {
                    orderItem.setOption(i, options[id], mOptionsNames.get(item.getName()));
                    break;
                }
            }
            if (mCheckedCount != 0) {
                mCheckedCount--;
            }
        } else {
            orderItem.removeOption(options[id]);
            options[id] = null;
            if (mCheckedCount != 0) {
                mCheckedCount--;
            }

        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Takes the order item built on the nested screen for request 0, from the intent extra or,
     * when the extra is absent, from the cache manager. The row with the same menu item id gets it
     * in place of any earlier option. When the maximum is one, every other chosen row is removed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        OrderMenuItem order1 = ((OrderHolder) getActivity()).getOrderItem();

        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            int minQuantity = mMenuItemOption.getMinQuantity();
            int maxQuantity = mMenuItemOption.getMaxQuantity();
            OrderMenuItem item = data.getParcelableExtra("orderItem");
            if (item == null) {
                item = getBaseActivity().getCacheManager().getExtraOrderMenuItem();
            }
            for (int i = 0; i < mMenuItemOption.getItems().size(); i++) {
                // Replacing a slot leaves mCheckedCount unchanged for a row that was chosen before
                // and raises it by one for a new row. mOptionsNames is not touched here.
                if (mMenuItemOption.getItems().get(i).getId() == item.getMenuItemId()) {
                    if (options[i] != null) {
                        order1.removeOption(options[i]);
                        mCheckedCount--;
                    }
                    options[i] = item;
                    actionWithOptionToOrder(item, order1);
                    mCheckedCount++;
                } else {
                    if (maxQuantity == 1)
                        if (options[i] != null) {
                            order1.removeOption(options[i]);
                            options[i] = null;
                            mCheckedCount--;
                        }
                }
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * position is used as the index into both options and the group's item list.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        checkMenuItem(position);
    }

    /**
     * Set in init only when the group has items. isNoThanksVisible reads it.
     */
    LinearLayout noThanksHeader;

    /**
     * Only the no-thanks header registers this fragment as its click listener, so a click here
     * toggles no-thanks.
     */
    @Override
    public void onClick(View view) {
        noThanksCallback(false);
    }

    /**
     * From the header tap, orderScreen is false and the call toggles. Turning on clears every
     * chosen row from the order, resets the total, marks the group discarded and confirms with
     * true. Turning off only hides the check mark and clears the flag. With orderScreen true, the
     * turn-on path runs even when no-thanks is already on.
     */
    public void noThanksCallback(boolean orderScreen) {
        if (orderScreen || !mNoThanksChecked) {
            OrderMenuItem orderItem = ((OrderHolder) getActivity()).getOrderItem();

            for (int i = 0; i < mMenuItemOption.getItems().size(); i++) {
                if (mOptionsNames.get(mMenuItemOption.getItems().get(i).getName()) != 0) {
                    orderItem.removeOption(options[i]);
                    options[i] = null;
                    mOptionsNames.put(mMenuItemOption.getItems().get(i).getName(), 0);
                }
            }
            mCheckedCount = 0;
            mAdapter.notifyDataSetChanged();
            mNoThanksChecked = true;
            mNoThanksCheckView.setVisibility(View.VISIBLE);
            orderItem.discardOption(mMenuItemOption);
            ((MenuItemOptionsNewerActivity) getBaseActivity()).confirm(true);
        } else {
            mNoThanksCheckView.setVisibility(View.GONE);
            mNoThanksChecked = false;
        }
    }

    /**
     * True only after init found the header and left it shown, which needs an optional group that
     * is not browse-only.
     */
    public boolean isNoThanksVisible() {
        return noThanksHeader != null && noThanksHeader.getVisibility() == View.VISIBLE;
    }

    /**
     * Finds the adapter row with the same id as item, lowers its count by one but not below 0,
     * then runs removeMenuItem for it, clears the checked flag and brings the description back in
     * place of any error. An item not in the list changes nothing, and any exception along the way
     * is dropped.
     */
    public void update(MenuItem item, OrderMenuItem orderItem) {

        int menuItemIndex = -1;

        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getItems().size(); i++) {
                if (mAdapter.getItems().get(i).getId() == item.getId()) {
                    menuItemIndex = i;
                    break;
                }
            }
        }

        if (menuItemIndex != -1) {
            try {
                // Example: a count of 3 becomes 2 and the order entry keeps that quantity. Counts
                // of 1 and 0 both become 0, which makes removeMenuItem take the row out of the
                // order.
                if (mOptionsNames.get(item.getName()) == 1 || mOptionsNames.get(item.getName()) == 0)
                    mOptionsNames.put(item.getName(), 0);
                else
                    mOptionsNames.put(item.getName(), mOptionsNames.get(item.getName()) - 1);

                MenuItemOptionsFragment.this.removeMenuItem(item, menuItemIndex);
                mAdapter.setCheckedAll(false);
                mAdapter.notifyDataSetChanged();
                mOptionErrorMessage.setVisibility(View.GONE);
                mOptionToppings.setVisibility(View.VISIBLE);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Implemented by the host activity. shakeDialog is called when a tap goes past the maximum,
     * and provideRestaurant gives the restaurant used for the calorie text of each row.
     */
    public interface MenuItemOptionsFragmentListener {
        public void shakeDialog();
        public Restaurant provideRestaurant();
    }

    /**
     * Draws each item of the group as a row. On every getView it reads the fragment's
     * mOptionsNames and mMenuItemOption and the host's order item, so notifyDataSetChanged is
     * enough to show changes made elsewhere in the fragment.
     */
    private class ItemDetailOptionsListAdapter extends BaseListAdapter {
        private List<MenuItem> mMenuItems;
        private Context mContext;
        private boolean mShowShadow;
        private boolean mSingleSelectionFlag;
        /**
         * When set, or when the group is single-selection, rows show the check mark instead of the
         * plus icon.
         */
        private boolean mCheckedFlag;
        private boolean mSizeOptions;
        private int mAccentColor;

        public ItemDetailOptionsListAdapter(BaseActivity baseActivity, List<MenuItem> menuItems, boolean shouldDisplayShadow, boolean sizeOptions, int accentColor) {
            super(baseActivity);
            mMenuItems = menuItems;
            mContext = baseActivity;
            mShowShadow = shouldDisplayShadow;
            mSizeOptions = sizeOptions;
            mAccentColor = accentColor;
            mSingleSelectionFlag = mMenuItemOption.isSingleSelectionFlag();
            // Builds the map only when the fragment has not done so already, with every count at
            // 0.
            if (mOptionsNames == null) {
                mOptionsNames = new HashMap<>();

                for (int i = 0; i < mMenuItems.size(); i++) {
                    final MenuItem item = mMenuItems.get(i);
                    mOptionsNames.put(item.getName(), 0);
                }
            }
        }

        public void setCheckedAll(boolean flag) {
            mCheckedFlag = flag;
        }

        public List<MenuItem> getItems() {
            return mMenuItems;
        }

        @Override
        public int getCount() {
            return mMenuItems.size();
        }

        @Override
        public MenuItem getItem(int position) {
            return mMenuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getId();
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        /**
         * Reuses views through the holder stored in the view tag. On each call the icons are
         * tinted, the row is set to 70 dp, the price line is rebuilt, and the chosen state is
         * taken from the order's size or common options together with the row's count.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.options_item_row, parent, false);
                holder = new ViewHolder();
                holder.contentLay = (RelativeLayout) convertView.findViewById(R.id.options_item_row);
                holder.menuItemInfo = (TextView) convertView.findViewById(R.id.options_item_row_name);
                holder.menuItemPrice = (TextView) convertView.findViewById(R.id.options_item_row_price);
                holder.menuItemPrice.setTextColor(mAccentColor);
                holder.menuItemCount = (TextView) convertView.findViewById(R.id.options_item_row_count);
                holder.shadow = convertView.findViewById(R.id.options_item_top_shadow);
                holder.confirmeImage = (ImageView) convertView.findViewById(R.id.confirm_image);
                holder.deleteModifier = (ImageView) convertView.findViewById(R.id.remove_image);
                holder.checkImage = (ImageView) convertView.findViewById(R.id.check_image);
                holder.checkImageLay = (RelativeLayout) convertView.findViewById(R.id.check_image_lay);
                holder.deleteModifier = (ImageView) convertView.findViewById(R.id.remove_image);
                holder.deleteModifierLay = (RelativeLayout) convertView.findViewById(R.id.remove_image_lay);
                holder.optionsRow = (LinearLayout) convertView.findViewById(R.id.options_row);
                holder.deleteModifierLay.setTag(position);
                holder.checkImageLay.setVisibility(View.GONE);
                holder.deleteModifierLay.setVisibility(View.GONE);
                holder.menuItemCount.setVisibility(View.GONE);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Drawable mDrawable = getResources().getDrawable(R.drawable.plus);
            mDrawable.setColorFilter(new PorterDuffColorFilter(mAccentColor, PorterDuff.Mode.SRC_IN));
            holder.checkImage.setImageDrawable(mDrawable);

            final Drawable mDrawable2 = getResources().getDrawable(R.drawable.modifier_check);
            mDrawable2.setColorFilter(new PorterDuffColorFilter(mAccentColor, PorterDuff.Mode.SRC_IN));
            holder.confirmeImage.setImageDrawable(mDrawable2);

            setImageIconToRight(holder);

            final Drawable mDrawable3 = getResources().getDrawable(R.drawable.minus);
            mDrawable3.setColorFilter(new PorterDuffColorFilter(mAccentColor, PorterDuff.Mode.SRC_IN));
            holder.deleteModifier.setImageDrawable(mDrawable3);

            final LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.contentLay.getLayoutParams();
            params2.height = Utils.dpToPx(mContext, 70);
            holder.contentLay.setLayoutParams(params2);

            final ViewHolder finalHolder = holder;
            // The listener is set again on every call, so it captures the position currently bound
            // to this view.
            holder.deleteModifierLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The minus control lowers a count above 1 by one, so a count of 3 then shows
                    // "(x 2)". From 1 or 0 it resets the count to 0 and hides the row's controls.
                    // removeMenuItem then updates or removes the matching order entry.
                    if (mOptionsNames.get(getItem(position).getName()) != 1
                            && mOptionsNames.get(getItem(position).getName()) != 0) {
                        mOptionsNames.put(getItem(position).getName(), mOptionsNames.get(getItem(position).getName()) - 1);
                        finalHolder.menuItemCount.setText("(x " + String.valueOf(mOptionsNames.get(getItem(position).getName())) + ")");
                    } else {
                        mOptionsNames.put(getItem(position).getName(), 0);

                        finalHolder.checkImageLay.setVisibility(View.GONE);
                        finalHolder.deleteModifierLay.setVisibility(View.GONE);
                        finalHolder.menuItemCount.setVisibility(View.GONE);
                        finalHolder.menuItemInfo.setEms(100);
                    }
                    removeMenuItem(getItem(position), position);
                    setCheckedAll(false);
                    notifyDataSetChanged();
                    mOptionErrorMessage.setVisibility(View.GONE);
                    mOptionToppings.setVisibility(View.VISIBLE);
                }
            });

            MenuItem item = getItem(position);
            holder.menuItemInfo.setText(item.getName());
            if (mShowShadow && position == 0) {
                holder.shadow.setVisibility(View.VISIBLE);
            } else {
                holder.shadow.setVisibility(View.GONE);
            }

            StringBuilder stringBuilder = new StringBuilder();
            Price price;
            String separator = "";
            int priceCount = item.getPrices().size();
            for (int j = 0; j < priceCount; j++) {
                price = item.getPrices().get(j);
                // Zero amounts are left out, and the remaining amounts are joined with "/". For
                // example, three prices of which one is zero give two formatted amounts with one
                // slash between them.
                if (price.getAmount() != 0) {
                    stringBuilder.append(separator).append(Utils.formatShortPrice(price.getAmount()));
                    separator = "/";
                }
            }

            Restaurant r = mListener.provideRestaurant();
            stringBuilder.append(Utils.getCalories(r, item));

            // The price view is hidden only when there is no nonzero price and the calorie text is
            // empty.
            if (!stringBuilder.toString().equalsIgnoreCase("")) {
                holder.menuItemPrice.setVisibility(View.VISIBLE);
                holder.menuItemPrice.setText(stringBuilder);
                setImageIconToRight(holder);
            } else {
                holder.menuItemPrice.setVisibility(View.GONE);
                holder.checkImage.setImageDrawable(mDrawable);
            }

            OrderMenuItem orderItem = ((OrderHolder) mContext).getOrderItem();
            List<OrderMenuItem> sourceOptions;
            if (mSizeOptions) {
                sourceOptions = orderItem.getSizeOptions();
            } else {
                sourceOptions = orderItem.getCommonOptions();
            }
            boolean isItemContains = false;
            boolean optionIsQuantity1 = false;
            for (OrderMenuItem optionItem : sourceOptions) {
                if (optionItem.getMenuItemId() == item.getId()) {
                    isItemContains = true;
                    // In a group with a maximum of 1 or single selection, a row found in the order
                    // counts as a one-off choice.
                    if (mMenuItemOption.getMaxQuantity() == 1 || mMenuItemOption.isSingleSelectionFlag()) {
                        optionIsQuantity1 = true;
                    }
                    break;
                }
            }
            if (isItemContains) {
                // When the order quantity is 1 and a one-off row's count has gone above 1, getView
                // writes 0 back into the shared map and shows the row as not chosen.
                if (orderItem.getOrderItemQuantity() == 1 && optionIsQuantity1 && mOptionsNames.get(getItem(position).getName()) > 1) {
                    holder.checkImageLay.setVisibility(View.GONE);
                    holder.deleteModifierLay.setVisibility(View.GONE);
                    holder.menuItemCount.setVisibility(View.GONE);
                    mOptionsNames.put(getItem(position).getName(), 0);
                } else if (mOptionsNames.get(getItem(position).getName()) != 0) {
                    holder.checkImageLay.setVisibility(View.VISIBLE);
                    holder.deleteModifierLay.setVisibility(View.VISIBLE);
                    changeCountVisibility(holder);
                    holder.menuItemInfo.setEms(7);
                    holder.menuItemCount.setText("(x " + String.valueOf(mOptionsNames.get(getItem(position).getName())) + ")");
                } else {
                    holder.checkImageLay.setVisibility(View.GONE);
                    holder.deleteModifierLay.setVisibility(View.GONE);
                    holder.menuItemCount.setVisibility(View.GONE);
                }
            } else {
                holder.checkImageLay.setVisibility(View.GONE);
                holder.deleteModifierLay.setVisibility(View.GONE);
                holder.menuItemCount.setVisibility(View.GONE);
            }

            return convertView;
        }

        private void setImageIconToRight(ViewHolder holder) {
            if (mCheckedFlag || mSingleSelectionFlag) {
                holder.checkImage.setVisibility(View.GONE);
                holder.confirmeImage.setVisibility(View.VISIBLE);
            } else {
                holder.checkImage.setVisibility(View.VISIBLE);
                holder.confirmeImage.setVisibility(View.GONE);
            }
        }

        private void changeCountVisibility(ViewHolder holder1) {
            holder1.menuItemCount.setVisibility(mSingleSelectionFlag ? View.GONE : View.VISIBLE);
        }

        /**
         * Holds the row's views, looked up once when the row is inflated and reused while the view
         * is recycled.
         */
        class ViewHolder {
            RelativeLayout contentLay;
            TextView menuItemInfo;
            public TextView menuItemPrice;
            TextView menuItemCount;
            public View shadow;
            ImageView deleteModifier;
            ImageView checkImage;
            ImageView confirmeImage;
            RelativeLayout deleteModifierLay;
            RelativeLayout checkImageLay;
            LinearLayout optionsRow;
        }
    }
}
