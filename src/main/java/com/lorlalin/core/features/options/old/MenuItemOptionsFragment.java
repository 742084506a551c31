/*
 * Shows one option group of a menu item as a tappable list and records the user's picks on the
 * order item held by the host activity. The static factory seeds a parallel array of chosen order
 * options and a name-to-quantity map from the existing order. Each row tap goes through
 * checkMenuItem, which branches on browse-only mode, the group's minimum and maximum quantity and
 * whether a choice has sub-options. It then adds or removes options on the order item, or opens a
 * nested options screen whose result returns in onActivityResult. A "No thanks" header, shown only
 * when nothing is required, clears every pick and marks the group as discarded.
 */
package com.lorlalin.core.features.options.old;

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

public class MenuItemOptionsFragment extends BaseFragment<BaseActivity>
        implements AdapterView.OnItemClickListener, Consts, View.OnClickListener {

    /**
     * Read from the "SIZE_OPTIONS" argument in onCreateView; when true, existing choices are
     * looked up in the order item's size options instead of its common options.
     */
    private boolean mSizeOptions;
    /**
     * Quantity picked per choice, keyed by choice name. Every name in the group is seeded with 0,
     * and the unboxing comparisons below rely on each name being present.
     */
    private HashMap<String, Integer> mOptionsNames;
    private ListView mListView;
    /**
     * Parallel to the group's items: slot i holds the order option created for item i, or null
     * when item i is not picked.
     */
    private OrderMenuItem[] options;
    /**
     * Running total of picked quantities, used to test against the group's maximum before another
     * pick is allowed.
     */
    private int mCheckedCount, mAccentColor;
    private ItemDetailOptionsListAdapter mAdapter;
    private MenuItemOptionsFragmentListener mListener;
    private MenuItemOption mMenuItemOption;
    private TextView mOptionToppings, mOptionErrorMessage;
    private RelativeLayout mOptionToppingsLayout;
    private boolean mIsBrowseOnly;
    private RelativeLayout mNoThanksCheckView;
    /**
     * Set directly by newInstance and again from the arguments in onCreateView, so it still holds
     * after the fragment is recreated.
     */
    private boolean mIsAddedAsSizeOptions;
    private String mTitleMessage = "";
    private static final String KEY_NO_THANKS_CHECKED = "NO_THANKS_CHECKED";
    /**
     * Persisted under KEY_NO_THANKS_CHECKED so the tick on the "No thanks" header survives
     * recreation.
     */
    private boolean mNoThanksChecked = false;
    /**
     * Stays null until init reaches the header setup, which isNothanksVisible relies on.
     */
    LinearLayout noThanksHeader;
    private MenuItem mMenuItem;

    /**
     * Use this factory rather than the constructor. Only the title, colour and flags go into the
     * argument bundle. The menu option, the menu item and the seeded selection live in plain
     * fields, so after the system recreates the fragment they are null, and onCreateView finishes
     * the activity in that case.
     */
    public static MenuItemOptionsFragment newInstance(MenuItemOption menuItemOption, MenuItem menuItem,
                                                      OrderMenuItem orderItem, boolean isBrowseOnly,
                                                      boolean isSizeOptions, String title, int accentColor) {
        MenuItemOptionsFragment f = new MenuItemOptionsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("accentColor", accentColor);
        bundle.putBoolean("isBrowseOnly", isBrowseOnly);
        bundle.putBoolean("SIZE_OPTIONS", isSizeOptions);

        f.setArguments(bundle);

        f.mIsAddedAsSizeOptions = isSizeOptions;
        f.mMenuItem = menuItem;
        f.mMenuItemOption = menuItemOption;
        if (orderItem != null) {
            // Starts the "No thanks" tick from whether the order already marks this option group
            // as discarded.
            f.mNoThanksChecked = orderItem.isOptionDiscarded(menuItemOption);
        } else {
            f.mNoThanksChecked = false;
        }

        // The fragment is not attached yet, so getActivity() is null and initOptions cannot finish
        // the activity. With a null order item it only seeds the name map with zeros.
        f.initOptions(menuItemOption, orderItem, isSizeOptions);

        return f;
    }

    public MenuItemOption getMenuItemOption() {
        return mMenuItemOption;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement the listener; shakeDialog and provideRestaurant are
            // called on it during taps and row binding.
            mListener = (MenuItemOptionsFragment.MenuItemOptionsFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MenuItemOptionsFragmentListener");
        }
    }

    public String getTitle() {
        return mTitleMessage;
    }

    @Override
    public void setTitle(String message) {
        mOptionToppings.setVisibility(View.GONE);
        mOptionErrorMessage.setVisibility(View.GONE);
        mOptionErrorMessage.setVisibility(View.VISIBLE);
        mOptionErrorMessage.setTextColor(Color.RED);
        mOptionErrorMessage.setText(message);
    }

    public boolean isSizeOptions() {
        return mSizeOptions;
    }

    public boolean isAddedAsSizeOptions() {
        return mIsAddedAsSizeOptions;
    }

    /**
     * Rebuilds the selection state from the order item. It makes an empty options array sized to
     * the group and zeroes every name in the map. Then, for each item, it takes the first order
     * option with the same menu item id, stores it in the matching slot and adds its quantity to
     * the total.
     */
    private void initOptions(MenuItemOption menuItemOption, OrderMenuItem orderItem, boolean areSizeOptions) {
        int size = menuItemOption.getItems().size();
        if (orderItem == null) {
            if (getActivity() != null) {
                getActivity().finish();
                return;
            }
        }
        // When the activity is null (called from newInstance), a null order item falls through to
        // here and only the zeroed state is built.
        options = new OrderMenuItem[size];

        mOptionsNames = new HashMap<>();

        mCheckedCount = 0;

        for (int i = 0; i < options.length; i++) {
            MenuItem item = menuItemOption.getItems().get(i);
            mOptionsNames.put(item.getName(), 0);
        }
        List<OrderMenuItem> commonOptions;
        if (orderItem == null) {
            return;
        }
        if (areSizeOptions) {
            commonOptions = orderItem.getSizeOptions();
        } else {
            commonOptions = orderItem.getCommonOptions();
        }
        for (int i = 0; i < options.length; i++) {
            MenuItem item = menuItemOption.getItems().get(i);

            for (OrderMenuItem option : commonOptions) {
                // Matching is by menu item id, but the quantity is stored only if the order
                // option's name is one of the group's names. Example: order options A x2 and B x1
                // give map {A:2, B:1} and a checked count of 3.
                if (option.getMenuItemId() == item.getId()) {
                    options[i] = option;
                    if (mOptionsNames.containsKey(option.getName())) {
                        mOptionsNames.put(option.getName(), option.getOrderItemQuantity());
                        mCheckedCount += option.getOrderItemQuantity();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_item_options, null);

        // The host must also be an OrderHolder; the order item it returns is the single target of
        // every add and remove in this fragment.
        OrderMenuItem orderItem = ((OrderHolder) getActivity()).getOrderItem();

        mOptionToppingsLayout = (RelativeLayout) view.findViewById(R.id.option_toppings_layout);
        mOptionToppings = (TextView) view.findViewById(R.id.option_toppings);

        TextView title = (TextView) view.findViewById(R.id.option_title);
        title.setText(getArguments().getString("title"));

        mAccentColor = getArguments().getInt("accentColor");

        mTitleMessage = getArguments().getString("title");
        mOptionErrorMessage = (TextView) view.findViewById(R.id.option_error);

        mListView = (ListView) view.findViewById(R.id.fragment_list_view);

        mIsBrowseOnly = getArguments().getBoolean("isBrowseOnly", false);
        mSizeOptions = getArguments().getBoolean("SIZE_OPTIONS", false);

        // Re-derived from the arguments because the value set by newInstance is lost on
        // recreation.
        mIsAddedAsSizeOptions = mSizeOptions;
        // On recreation the field-held option group is gone unless the same instance is reused.
        // With no order item or option group the screen cannot work, so the activity is closed.
        // Otherwise the selection is rebuilt from the order.
        if (savedInstanceState != null) {
            mNoThanksChecked = savedInstanceState.getBoolean(KEY_NO_THANKS_CHECKED);
            if (orderItem == null) {
                getActivity().finish();
                return view;
            }
            if (mMenuItemOption == null) {
                getActivity().finish();
                return view;
            }
            initOptions(mMenuItemOption, orderItem, mSizeOptions);
        } else if (getArguments() != null) {
            // First creation: the factory already ran initOptions, so only the "No thanks" tick is
            // refreshed from the order.
            mNoThanksChecked = orderItem.isOptionDiscarded(mMenuItemOption);
        } else {
            mListView.setAdapter(null);
        }

        init(inflater, container, savedInstanceState, view);
        return view;
    }

    private void init(LayoutInflater inflater, ViewGroup container,
                      Bundle savedInstanceState, View view) {
        // Fills the hint text, sets up the "No thanks" header and attaches the adapter. It returns
        // early, leaving the list without an adapter, when the group is missing or has no items.
        // It also returns early when there is neither a description nor a menu item to build the
        // hint from.
        if (mMenuItemOption == null) {
            return;
        }
        final List<MenuItem> menuItems = mMenuItemOption.getItems();

        if ((menuItems == null) || (menuItems.size() <= 0)) {
            return;
        }

        // Browse-only rows just show choices, so the hint is hidden and the selector is
        // transparent so taps do not highlight.
        if (mIsBrowseOnly) {
            mOptionToppingsLayout.setVisibility(View.GONE);
            mListView.setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
        } else if ((mMenuItemOption.getDescription() != null) && !mMenuItemOption.getDescription().trim().equals("")) {
            mOptionToppings.setText(mMenuItemOption.getDescription());
        } else {
            if (mMenuItem == null) {
                return;
            }
            // Without a description, the hint is built from string resources, the menu item's name
            // and the minimum count. A minimum of 2 gives the "come with" form with 2. A minimum
            // of 0 gives the "you can add" form.
            if (mMenuItemOption.getMinQuantity() >= 1) {
                mOptionToppings.setText(getString(R.string.label_your) + " "
                        + mMenuItem.getName() + " "
                        + getString(R.string.label_come_with) + " "
                        + mMenuItemOption.getMinQuantity() + " "
                        + getString(R.string.label_topping_s));
            } else {
                mOptionToppings.setText(getString(R.string.label_you_can_add_toppings)
                        + " " + mMenuItem.getName());
            }
        }

        // "No thanks" is offered only when picking is possible and nothing is required.
        boolean isNoThanks = !mIsBrowseOnly && (mMenuItemOption.getMinQuantity() == 0);

        noThanksHeader = (LinearLayout) view.findViewById(R.id.options_row);
        RelativeLayout.LayoutParams noThanksHeaderParams = (RelativeLayout.LayoutParams) noThanksHeader.getLayoutParams();
        // Header height follows the screen size class: 60dp on small screens, 70dp on the rest.
        if ((getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            noThanksHeaderParams.height = Utils.dpToPx(getActivity(), 60);
        } else {
            noThanksHeaderParams.height = Utils.dpToPx(getActivity(), 70);
        }

        if (isNoThanks) {
            noThanksHeader.setOnClickListener(this);
            final TextView textView = (TextView) view.findViewById(R.id.options_item_row_name);
            textView.setText(R.string.no_thanks);
            view.findViewById(R.id.options_item_top_shadow).setVisibility(View.VISIBLE);

            mNoThanksCheckView = (RelativeLayout) view.findViewById(R.id.check_image_lay);

            ImageView confirmImage = (ImageView) view.findViewById(R.id.confirm_image);
            Drawable confirm = getResources().getDrawable(R.drawable.modifier_check);
            // The check drawable is tinted with the accent colour; SRC_IN keeps the drawable's
            // shape and replaces its colour.
            confirm.setColorFilter(new PorterDuffColorFilter(mAccentColor, PorterDuff.Mode.SRC_IN));
            confirmImage.setImageDrawable(confirm);
            mNoThanksCheckView.setVisibility(mNoThanksChecked ? View.VISIBLE : View.GONE);
        } else {
            // The header view is hidden but kept, so isNothanksVisible reports false for groups
            // that need at least one pick.
            noThanksHeader.setVisibility(View.GONE);
        }

        // The adapter reads the fragment's options map and order item directly, so state changes
        // made here show up after notifyDataSetChanged.
        mAdapter = new ItemDetailOptionsListAdapter(getBaseActivity(), menuItems, false, mSizeOptions, mAccentColor);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the "No thanks" flag is saved; picks are rebuilt from the order item on restore.
        outState.putBoolean(KEY_NO_THANKS_CHECKED, mNoThanksChecked);
    }

    /**
     * True if any slot holds a pick. Otherwise it returns the "No thanks" flag, so a group with no
     * picks counts as answered once "No thanks" is ticked.
     */
    public boolean hasChosenItems() {
        for (OrderMenuItem option : options) {
            if (option != null) {
                return true;
            }
        }
        return mNoThanksChecked;
    }

    /**
     * Handles a tap on row pos. Sold-out items are ignored. The branches, in order, are: single
     * choice (min 0 or 1, max 1) when not browse-only; browse-only navigation; reopening an
     * already picked customizable item; other max-1 groups; adding while under the maximum; and a
     * full group, where a single-selection item may be toggled off or an error is shown.
     */
    private void checkMenuItem(int pos) {
        final MenuItem item = mMenuItemOption.getItems().get(pos);

        // soldOut ignore.
        if (item.isSoldOut()) {
            return;
        }

        final int maxQuantity = mMenuItemOption.getMaxQuantity();
        int minQuantity = mMenuItemOption.getMinQuantity();
        OrderMenuItem orderItem = ((OrderHolder) getActivity()).getOrderItem();
        // Any tap clears an error shown earlier and restores the hint.
        if ((mOptionErrorMessage != null) && (mOptionErrorMessage.getVisibility() == View.VISIBLE)) {
            mOptionErrorMessage.setVisibility(View.GONE);
            mOptionToppings.setVisibility(View.VISIBLE);
        }

        // Picking anything in an optional group unticks "No thanks".
        if ((minQuantity == 0) && (mNoThanksCheckView != null)) {
            mNoThanksChecked = false;
            mNoThanksCheckView.setVisibility(View.GONE);
        }
        if (!mIsBrowseOnly && (((minQuantity == 0) && (maxQuantity == 1)) || ((minQuantity == 1) && (maxQuantity == 1)))) {
            boolean isNestedFound = false;
            // The item is not picked yet, so this tap selects it. The order's option tree is
            // searched up to three levels deep for an option whose menu item id equals this
            // screen's menu item. If one is found, the new choice is added under that nested
            // option and the nested option is cached, instead of adding to the top-level order
            // item.
            if (mOptionsNames.get(item.getName()) == 0) {
                for (OrderMenuItem ll3 : orderItem.getAllOptions()) {
                    if ((ll3 != null) && (ll3.getMenuItemId() == mMenuItem.getId())) {
                        options[pos] = new OrderMenuItem(item, 1);
                        actionWithOptionToOrder(options[pos], ll3);
                        isNestedFound = true;
                        mOptionsNames.put(item.getName(), 1);
                        mCheckedCount = 1;
                        getBaseActivity().storeNestedOrderItemCacheAsync(ll3, ll3.getMenuItemId());
                        break;
                    }
                    if ((ll3 != null) && orderItem.getAllOptions() != null && !orderItem.getAllOptions().isEmpty()) {
                        for (OrderMenuItem ll2 : ll3.getAllOptions()) {
                            if ((ll2 != null) && (ll2.getMenuItemId() == mMenuItem.getId())) {
                                options[pos] = new OrderMenuItem(item, 1);
                                actionWithOptionToOrder(options[pos], ll2);
                                isNestedFound = true;
                                mOptionsNames.put(item.getName(), 1);
                                mCheckedCount = 1;
                                getBaseActivity().storeNestedOrderItemCacheAsync(ll2, ll2.getMenuItemId());
                                break;
                            }
                            if ((ll2 != null) && ll2.getAllOptions() != null && !ll2.getAllOptions().isEmpty()) {
                                for (OrderMenuItem ll1 : ll2.getAllOptions()) {
                                    if ((ll1 != null) && (ll1.getMenuItemId() == mMenuItem.getId())) {
                                        options[pos] = new OrderMenuItem(item, 1);
                                        actionWithOptionToOrder(options[pos], ll1);
                                        isNestedFound = true;
                                        mOptionsNames.put(item.getName(), 1);
                                        mCheckedCount = 1;
                                        getBaseActivity().storeNestedOrderItemCacheAsync(ll1, ll1.getMenuItemId());
                                        break;
                                    }
                                }
                            }
                            if (isNestedFound) {
                                break;
                            }
                        }
                    }
                    if (isNestedFound) {
                        break;
                    }
                }
                // Nothing nested matched, so the choice is added to the top-level order item.
                if(!isNestedFound){
                    options[pos] = new OrderMenuItem(item, 1);
                    actionWithOptionToOrder(options[pos], orderItem);
                    mOptionsNames.put(item.getName(), 1);
                    mCheckedCount = 1;
                }

                // Single choice: every other picked item is removed from the order and its slot
                // and count are cleared, leaving only pos picked.
                for (int i = 0; i < mMenuItemOption.getItems().size(); i++) {
                    if ((i != pos) && (mOptionsNames.get(mMenuItemOption.getItems().get(i).getName()) != 0)) {
                        orderItem.removeOption(options[i]);
                        options[i] = null;
                        mOptionsNames.put(mMenuItemOption.getItems().get(i).getName(), 0);
                    }
                }
            } else if ((options[pos] != null) || (mOptionsNames.get(item.getName()) == 1)) {
                orderItem.removeOption(options[pos]);
                options[pos] = null;
                mOptionsNames.put(item.getName(), 0);
                mCheckedCount = 0;
            }
            // for toppings
            MenuItemOptionsActivity act = (MenuItemOptionsActivity) getBaseActivity();
            // check to have subOptions
            if ((item.getOptions() != null) && (item.getOptions().size() > 0)) {
                mAdapter.notifyDataSetChanged();
                mAdapter.setCheckedAll(true);
                ActivityNav.gotoMenuItemOptions2(act, 0, ((MenuItemOptionsActivity) getActivity()).getRestaurant(),
                        ((MenuItemOptionsActivity) getActivity()).getMenuType(),
                        item, null, null, new OrderMenuItem(item, 1), mIsBrowseOnly);
            } else {
                mAdapter.setCheckedAll(true);
                mAdapter.notifyDataSetChanged();
                act.confirm(mNoThanksChecked);
            }
        } else if (mIsBrowseOnly) {
            // Browse-only taps change no order state. They only open the nested screen when the
            // item has sub-options or more than one price.
            if (((item.getOptions() != null) && (item.getOptions().size() > 0)) || (item.getPrices().size() > 1)) {
                Restaurant r = ((MenuItemOptionsActivity) getActivity()).getRestaurant();
                int ttpe = ((MenuItemOptionsActivity) getActivity()).getMenuType();
                ActivityNav.gotoMenuItemOptions2((MenuItemOptionsActivity) getBaseActivity(), 0, r,
                        ttpe, item, null, null, new OrderMenuItem(item, 1), mIsBrowseOnly);

            }
        } else if ((options[pos] != null)
                && (((item.getOptions() != null) && (item.getOptions().size() > 0)) || (item.getPrices().size() > 1) || item.isCustomizable())) {
            // An item that is already picked and has sub-options, several prices or is
            // customizable reopens the nested screen seeded with its existing order option, so
            // earlier customisation is edited rather than restarted.
            Restaurant r = ((MenuItemOptionsActivity) getActivity()).getRestaurant();
            int ttpe = ((MenuItemOptionsActivity) getActivity()).getMenuType();
            ActivityNav.gotoMenuItemOptions2((MenuItemOptionsActivity) getBaseActivity(), 0, r, ttpe,
                    item, null, null, options[pos], mIsBrowseOnly);

        } else if (maxQuantity == 1) {
            // check to have subOptions
            if (((item.getOptions() != null)
                    && (item.getOptions().size() > 0)) || (item.getPrices().size() > 1)  || item.isCustomizable()) {
                // This max-1 branch is reached only when the minimum is neither 0 nor 1, since
                // those pairs take the single-choice branch above. Items needing customisation go
                // to the nested screen; the pick is applied when the result returns.
                mAdapter.notifyDataSetChanged();
                mAdapter.setCheckedAll(true);
                Restaurant r = ((MenuItemOptionsActivity) getActivity()).getRestaurant();
                int ttpe = ((MenuItemOptionsActivity) getActivity()).getMenuType();
                ActivityNav.gotoMenuItemOptions2((MenuItemOptionsActivity) getBaseActivity(), 0, r,
                        ttpe, item, null, null, new OrderMenuItem(item, 1), mIsBrowseOnly);
            } else { // first remove the others
                // Plain item in a max-1 group: behaves like a radio button, adding this item and
                // removing any other pick, or unpicking it on a second tap.
                MenuItem tempItem = mMenuItemOption.getItems().get(pos);
                if (mOptionsNames.get(tempItem.getName()) == 0) {
                    options[pos] = new OrderMenuItem(tempItem, 1);
                    actionWithOptionToOrder(options[pos], orderItem);
                    mOptionsNames.put(tempItem.getName(), 1);
                    mCheckedCount = 1;
                    for (int i = 0; i < mMenuItemOption.getItems().size(); i++) {
                        if ((i != pos) && (mOptionsNames.get(mMenuItemOption.getItems().get(i).getName()) != 0)) {
                            orderItem.removeOption(options[i]);
                            options[i] = null;
                            mOptionsNames.put(mMenuItemOption.getItems().get(i).getName(), 0);
                        }
                    }
                } else if ((options[pos] != null) || (mOptionsNames.get(tempItem.getName()) == 1)) {
                    orderItem.removeOption(options[pos]);
                    options[pos] = null;
                    mOptionsNames.put(tempItem.getName(), 0);
                    mCheckedCount = 0;
                }
                mAdapter.notifyDataSetChanged();
            }
        } else if (mCheckedCount < maxQuantity) {
            // Under the maximum with an item needing customisation: the item replaces all other
            // picks and the count becomes 1. The nested screen is then opened for it whether or
            // not it was already picked.
            if (((item.getOptions() != null) && (item.getOptions().size() > 0)) || (item.getPrices().size() > 1) || item.isCustomizable()) {
                MenuItem tempItem = mMenuItemOption.getItems().get(pos);
                if (mOptionsNames.get(tempItem.getName()) == 0) {
                    options[pos] = new OrderMenuItem(tempItem, 1);
                    actionWithOptionToOrder(options[pos], orderItem);
                    mOptionsNames.put(tempItem.getName(), 1);
                    mCheckedCount = 1;
                    for (int i = 0; i < mMenuItemOption.getItems().size(); i++) {
                        if ((i != pos) && (mOptionsNames.get(mMenuItemOption.getItems().get(i).getName()) != 0)) {
                            orderItem.removeOption(options[i]);
                            options[i] = null;
                            mOptionsNames.put(mMenuItemOption.getItems().get(i).getName(), 0);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                mAdapter.setCheckedAll(true);
                Restaurant r = ((MenuItemOptionsActivity) getActivity()).getRestaurant();
                int type = ((MenuItemOptionsActivity) getActivity()).getMenuType();
                ActivityNav.gotoMenuItemOptions2((MenuItemOptionsActivity) getBaseActivity(), 0, r,
                        type, tempItem, null, null, new OrderMenuItem(tempItem, 1), mIsBrowseOnly);
            } else {
                // Plain item under the maximum: the map quantity is bumped if the rules allow, and
                // the order is updated to match.
                skipOrAddToOptionsNames(item);
                int quantity = 1;

                // Quantity defaults to 1 and otherwise takes the map's count, so a repeated tap on
                // A with map {A:2} uses 2.
                if ((mOptionsNames.size() != 0) && (mOptionsNames.get(item.getName()) > 0)) {
                    quantity = mOptionsNames.get(item.getName());
                }

                // A count above 1 means the item is already in the order, so the first order
                // option with the same name is overwritten with the new quantity instead of adding
                // another entry.
                if (mOptionsNames.get(item.getName()) > 1) {
                    for (int i = 0; i < orderItem.getAllOptions().size(); i++) {
                        if (item.getName().equals(orderItem.getAllOptions().get(i).getName())) {
                            orderItem.setOption(i, options[pos], quantity);
                            break;
                        }
                    }
                } else {
                    options[pos] = new OrderMenuItem(item, quantity);
                    actionWithOptionToOrder(options[pos], orderItem);
                }
                // The checked count is recomputed as the sum of the map rather than incremented,
                // so it matches even when skipOrAddToOptionsNames made no change.
                int mCheckedC = 0;
                for (Map.Entry<String, Integer> entry : mOptionsNames.entrySet()) {
                    mCheckedC += entry.getValue();
                }
                mCheckedCount = mCheckedC;
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // The group is full. With the single-selection flag, tapping a picked item removes
            // every order option with its name and frees its quantity, acting as a toggle.
            if ((options[pos] != null) && mMenuItemOption.isSingleSelectionFlag()) {
                List<OrderMenuItem> lists = orderItem.getOptionsByName(options[pos].getName());
                if (lists.size() > 0) {
                    removeFromOrderItemOptions(orderItem, lists);
                    mCheckedCount -= mOptionsNames.get(item.getName());
                    options[pos] = null;
                    mOptionsNames.put(item.getName(), 0);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }

            // Otherwise the tap is refused: the error text gets the maximum and an "s" when it is
            // above 1, and the host shakes the dialog.
            mAdapter.setCheckedAll(true);
            mAdapter.notifyDataSetChanged();

            mOptionErrorMessage.setVisibility(View.VISIBLE);
            mOptionToppings.setVisibility(View.GONE);

            mOptionErrorMessage.setText(String.format(getResources().getString(
                    R.string.you_have_to_select_most), maxQuantity,
                    (maxQuantity > 1 ? "s" : "")));
            mListener.shakeDialog();
        }
    }

    /**
     * Adds one to the item's quantity in the map, except in two cases. With the single-selection
     * flag and the item already picked, nothing changes. Nothing changes either when the map's
     * total has reached the group maximum. Example: maximum 3 and {A:1, B:1} give A:2; maximum 2
     * and {A:1, B:1} leave the map unchanged.
     */
    private void skipOrAddToOptionsNames(MenuItem item) {
        if (mMenuItemOption.isSingleSelectionFlag()) {
            Integer quantityObj = mOptionsNames.get(item.getName());
            if (quantityObj != null && quantityObj > 0) {
                return;
            }
        }
        int totalQuantity = 0;
        for (Map.Entry<String, Integer> entry : mOptionsNames.entrySet()) {
            totalQuantity += entry.getValue();
        }
        if (totalQuantity >= mMenuItemOption.getMaxQuantity()) {
            return;
        }
        mOptionsNames.put(item.getName(), mOptionsNames.get(item.getName()) + 1);
    }

    /**
     * Adds the option to the order under this option group. With the single-selection flag, order
     * options found by the option's name through getOptionsByExternalId are removed first. If any
     * were found, nothing is added, so a repeated pick toggles the option off.
     */
    private void actionWithOptionToOrder(OrderMenuItem optionItem, OrderMenuItem orderItem) {
        if (mMenuItemOption.isSingleSelectionFlag()) {
            List<OrderMenuItem> options = orderItem.getOptionsByExternalId(optionItem.getName());
            boolean matchedOptionsExist = options.size() > 0;
            removeFromOrderItemOptions(orderItem, options);
            if (matchedOptionsExist){
                return;
            }
        }
        orderItem.addOption(mMenuItemOption, optionItem);
    }

    private void removeFromOrderItemOptions(OrderMenuItem orderItem, List<OrderMenuItem> options) {
        for (OrderMenuItem option : options) {
            orderItem.removeOption(option);
        }
    }

    /**
     * Called after the caller has already lowered the item's count in the map. A count still above
     * zero rewrites the first order option with the same name to that count. A count of zero
     * removes the option and clears its slot. Either way the checked count drops by one, but never
     * below zero.
     */
    public void removeMenuItem(MenuItem item, int pointc) {
        OrderMenuItem orderItem = ((OrderHolder) getActivity()).getOrderItem();
        if (orderItem == null) {
            return;
        }
        if (mOptionsNames.get(item.getName()) != 0) {
            for (int i = 0; i < orderItem.getAllOptions().size(); i++) {
                if (item.getName().equals(orderItem.getAllOptions().get(i).getName())) {
                    orderItem.setOption(i, options[pointc], mOptionsNames.get(item.getName()));
                    break;
                }
            }
            if (mCheckedCount != 0) {
                mCheckedCount--;
            }
        } else {
            orderItem.removeOption(options[pointc]);
            options[pointc] = null;
            if (mCheckedCount != 0) {
                mCheckedCount--;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OrderMenuItem orderItem = ((OrderHolder) getActivity()).getOrderItem();

        // Only results from the nested options screen (request code 0) that were accepted are
        // handled.
        if ((requestCode == 0) && (resultCode == Activity.RESULT_OK)) {
            int minQuantity = mMenuItemOption.getMinQuantity();
            int maxQuantity = mMenuItemOption.getMaxQuantity();

            // The chosen order item comes from the "orderItem" extra, or from the cache manager
            // when the extra is absent.
            OrderMenuItem choose = (OrderMenuItem) data.getParcelableExtra("orderItem");
            if (choose == null) {
                choose = getBaseActivity().getCacheManager().getExtraOrderMenuItem();
            }

            // The item whose id matches the result replaces its earlier pick, so the count changes
            // by net zero for a re-pick and by one for a new pick. In a max-1 group every other
            // pick is removed at the same time.
            for (int i = 0; i < mMenuItemOption.getItems().size(); i++) {
                if (mMenuItemOption.getItems().get(i).getId() == choose.getMenuItemId()) { // checked
                    if (options[i] != null) {
                        orderItem.removeOption(options[i]);
                        mCheckedCount--;
                    }
                    options[i] = choose;
                    actionWithOptionToOrder(choose, orderItem);
                    mCheckedCount++;
                } else if (maxQuantity == 1) { // if unchecked and single choice --- remove
                    if (options[i] != null) {
                        orderItem.removeOption(options[i]);
                        options[i] = null;
                        mCheckedCount--;
                    }
                }

            }
            mAdapter.notifyDataSetChanged();
            // With no further option groups left in the activity, the order is confirmed at once.
            if (!((MenuItemOptionsActivity) getActivity()).hasAnotherOptions()) {
                ((MenuItemOptionsActivity) getActivity()).confirm(mNoThanksChecked);
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Row positions map straight to the group's item indexes, because the adapter lists the
        // same items in order.
        checkMenuItem(position);
    }

    @Override
    public void onClick(View v) {
        // A tap on the "No thanks" header toggles it.
        nothankscallback(false);
    }

    /**
     * Ticking "No thanks" removes every picked item from the order, zeroes the map and count,
     * marks the group discarded on the order item and confirms. The tick also happens when
     * skipSelfClearing is true even if it is already ticked, which re-applies the clearing. A
     * plain tap while ticked only removes the tick and does not undo the discard.
     */
    public void nothankscallback(boolean skipSelfClearing) {
        if (skipSelfClearing || !mNoThanksChecked) {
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
            ((MenuItemOptionsActivity) getBaseActivity()).confirm(true);
        } else {
            mNoThanksCheckView.setVisibility(View.GONE);
            mNoThanksChecked = false;
        }
    }

    public boolean isNothanksVisible() {
        // False when init never reached the header setup or hid it because the group requires a
        // pick.
        return noThanksHeader != null && noThanksHeader.getVisibility() == View.VISIBLE;
    }

    /**
     * Binds one row per item in the group. It reads the fragment's shared quantity map and the
     * host's order item to decide whether a row shows the check, the minus button and an "(x N)"
     * count.
     */
    private class ItemDetailOptionsListAdapter extends BaseListAdapter {
        private List<MenuItem> mMenuItems;
        private Context mContext;
        private boolean mShowShadow, mSingleSelectionFlag;
        private boolean mSizeOptions, mCheckedFlag;
        private int mAccentColor;

        public ItemDetailOptionsListAdapter(BaseActivity context, List<MenuItem> items, boolean showShadow, boolean sizeOptions, int accentColor) {
            super(context);
            mMenuItems = items;
            mContext = context;
            mShowShadow = showShadow;
            mSizeOptions = sizeOptions;
            mAccentColor = accentColor;
            // Read once at construction; the row icons depend on it for the adapter's lifetime.
            mSingleSelectionFlag = mMenuItemOption.isSingleSelectionFlag();

            // Seeds the map with zeros when initOptions never created it.
            if (mOptionsNames == null) {
                mOptionsNames = new HashMap<>();
                for (int i = 0; i < mMenuItems.size(); i++) {
                    mOptionsNames.put(mMenuItems.get(i).getName(), 0);
                }
            }
        }

        /**
         * When set, rows show the check icon instead of the plus icon; the minus button clears it
         * so plus icons return.
         */
        public void setCheckedAll(boolean checked) {
            mCheckedFlag = checked;
        }

        public List<MenuItem> getItems() {
            return mMenuItems;
        }

        @Override
        public int getCount() {
            return mMenuItems.size();
        }

        @Override
        public MenuItem getItem(int location) {
            return mMenuItems.get(location);
        }

        @Override
        public long getItemId(int id) {
            // Row ids are the menu item ids, not positions.
            return getItem(id).getId();
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final View view;
            final ViewHolder viewHolder;

            // New rows get a ViewHolder stored in the view's tag and start with the check, minus
            // and count hidden; recycled rows reuse the stored holder.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.options_item_row, parent, false);

                holder = new ViewHolder();
                holder.soldOutView = view.findViewById(R.id.layout_sold_out);
                holder.contentLay = (RelativeLayout) view.findViewById(R.id.options_item_row);
                holder.menuItemInfo = (TextView) view.findViewById(R.id.options_item_row_name);
                holder.menuItemPrice = (TextView) view.findViewById(R.id.options_item_row_price);
                holder.menuItemPrice.setTextColor(mAccentColor);
                holder.menuItemCount = (TextView) view.findViewById(R.id.options_item_row_count);
                holder.shadow = view.findViewById(R.id.options_item_top_shadow);
                holder.confirmeImage = (ImageView) view.findViewById(R.id.confirm_image);
                holder.deleteModifier = (ImageView) view.findViewById(R.id.remove_image);
                holder.checkImage = (ImageView) view.findViewById(R.id.check_image);
                holder.checkImageLay = (RelativeLayout) view.findViewById(R.id.check_image_lay);
                holder.deleteModifier = (ImageView) view.findViewById(R.id.remove_image);
                holder.deleteModifierLay = (RelativeLayout) view.findViewById(R.id.remove_image_lay);
                holder.optionsRow = (LinearLayout) view.findViewById(R.id.options_row);
                holder.deleteModifierLay.setTag(position);

                holder.checkImageLay.setVisibility(View.GONE);
                holder.deleteModifierLay.setVisibility(View.GONE);
                holder.menuItemCount.setVisibility(View.GONE);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            viewHolder = holder;
            // The plus, check and minus drawables are re-tinted with the accent colour on every
            // bind.
            Drawable plus = getResources().getDrawable(R.drawable.plus);
            plus.setColorFilter(new PorterDuffColorFilter(mAccentColor, PorterDuff.Mode.SRC_IN));
            holder.checkImage.setImageDrawable(plus);

            Drawable confirm = getResources().getDrawable(R.drawable.modifier_check);
            confirm.setColorFilter(new PorterDuffColorFilter(mAccentColor, PorterDuff.Mode.SRC_IN));
            holder.confirmeImage.setImageDrawable(confirm);

            setImageIconToRight(holder);

            Drawable minus = getResources().getDrawable(R.drawable.minus);
            minus.setColorFilter(new PorterDuffColorFilter(mAccentColor, PorterDuff.Mode.SRC_IN));
            holder.deleteModifier.setImageDrawable(minus);

            // Each content row is forced to 70dp, independent of the header's screen-size rule.
            LinearLayout.LayoutParams optionsRowParams = (LinearLayout.LayoutParams) holder.contentLay.getLayoutParams();
            optionsRowParams.height = Utils.dpToPx(mContext, 70);
            holder.contentLay.setLayoutParams(optionsRowParams);

            // A new listener is set on every bind, so it always acts on this bind's position even
            // when the view is recycled.
            holder.deleteModifierLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Minus tap: a count above 1 drops by one and the label is updated. Otherwise
                    // the count becomes 0 and the row's controls are hidden. removeMenuItem then
                    // applies the new count to the order.
                    if (mOptionsNames.get(getItem(position).getName()) != 1
                            && mOptionsNames.get(getItem(position).getName()) != 0) {
                        mOptionsNames.put(getItem(position).getName(), mOptionsNames.get(getItem(position).getName()) - 1);
                        viewHolder.menuItemCount.setText("(x " + mOptionsNames.get(getItem(position).getName()) + ")");
                    } else {
                        mOptionsNames.put(getItem(position).getName(), 0);
                        viewHolder.checkImageLay.setVisibility(View.GONE);
                        viewHolder.deleteModifierLay.setVisibility(View.GONE);
                        viewHolder.menuItemCount.setVisibility(View.GONE);
                        viewHolder.menuItemInfo.setEms(100);
                    }
                    removeMenuItem(getItem(position), position);
                    // Clearing the checked flag brings the plus icons back, and any full-group
                    // error is hidden because there is room again.
                    setCheckedAll(false);
                    notifyDataSetChanged();
                    mOptionErrorMessage.setVisibility(View.GONE);
                    mOptionToppings.setVisibility(View.VISIBLE);
                }
            });

            MenuItem menuItem = getItem(position);
            holder.menuItemInfo.setText(menuItem.getName());
            if (mShowShadow && (position == 0)) {
                holder.shadow.setVisibility(View.VISIBLE);
            } else {
                holder.shadow.setVisibility(View.GONE);
            }

            // Joins the non-zero price amounts with "/", skipping zeros. Example: amounts 0, 150
            // and 200 give the formatted 150 and 200 separated by a slash, followed by any calorie
            // text.
            StringBuilder price = new StringBuilder();
            String sign = "";
            Price p;
            for (int i = 0, size = menuItem.getPrices().size(); i < size; i++) {
                p = menuItem.getPrices().get(i);
                if (p.getAmount() != 0){
                    price.append(sign);
                    price.append(Utils.formatShortPrice(p.getAmount()));
                    sign ="/";
                }

            }

            price.append(Utils.getCalories(mListener.provideRestaurant(), menuItem));
            // With neither a price nor calories the price view is hidden.
            if (!price.toString().equalsIgnoreCase("")) {
                holder.menuItemPrice.setVisibility(View.VISIBLE);
                holder.menuItemPrice.setText(price);
                setImageIconToRight(holder);
            } else {
                holder.menuItemPrice.setVisibility(View.GONE);
                holder.checkImage.setImageDrawable(plus);
            }

            boolean isFound = false;
            boolean isCustomizable = false;
            // The context is the activity, which must be an OrderHolder; a row counts as picked
            // when the order's size or common options contain its menu item id.
            OrderMenuItem orderItem = ((OrderHolder) mContext).getOrderItem();

            List<OrderMenuItem> commonOptions;
            if (mSizeOptions) {
                commonOptions = orderItem.getSizeOptions();
            } else {
                commonOptions = orderItem.getCommonOptions();
            }

            for (OrderMenuItem option : commonOptions) {
                if (option.getMenuItemId() == menuItem.getId()) {
                    isFound = true;
                    // A max of 1 or the single-selection flag marks the row as a one-of choice.
                    if ((mMenuItemOption.getMaxQuantity() == 1) || mMenuItemOption.isSingleSelectionFlag()) {
                        isCustomizable = true;
                    } else {
                        isCustomizable = false;
                    }
                    break;
                }
            }

            if (isFound) { // is been choosen.
                // A one-of choice on an order of quantity 1 cannot hold more than one, so a count
                // above 1 is reset to 0 here and the row is drawn as unpicked.
                if ((orderItem.getOrderItemQuantity() == 1) && (isCustomizable)
                        && (mOptionsNames.get(getItem(position).getName()) > 1)) {
                    holder.checkImageLay.setVisibility(View.GONE);
                    holder.deleteModifierLay.setVisibility(View.GONE);
                    holder.menuItemCount.setVisibility(View.GONE);
                    mOptionsNames.put(getItem(position).getName(), 0);
                } else if (mOptionsNames.get(getItem(position).getName()) != 0) {
                    holder.checkImageLay.setVisibility(View.VISIBLE);
                    holder.deleteModifierLay.setVisibility(View.VISIBLE);
                    changeCountVisibility(holder);
                    holder.menuItemInfo.setEms(7);
                    holder.menuItemCount.setText("(x " + mOptionsNames.get(getItem(position).getName()) + ")");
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

            // sold out
            int visible = holder.menuItemPrice.getVisibility();
            // Sold-out rows hide the price and show the sold-out layout; other rows get back the
            // price visibility chosen above.
            if (menuItem.isSoldOut()) {
                holder.menuItemPrice.setVisibility(View.GONE);
                holder.soldOutView.setVisibility(View.VISIBLE);
            } else {
                holder.menuItemPrice.setVisibility(visible);
                holder.soldOutView.setVisibility(View.GONE);
            }
            // sold out

            return view;
        }

        /**
         * The plus icon is shown only when rows are not in the checked state and the group is not
         * single-selection; otherwise the check icon is shown.
         */
        private void setImageIconToRight(ViewHolder holder) {
            if (!mCheckedFlag && !mSingleSelectionFlag) {
                holder.checkImage.setVisibility(View.VISIBLE);
                holder.confirmeImage.setVisibility(View.GONE);
            } else {
                holder.checkImage.setVisibility(View.GONE);
                holder.confirmeImage.setVisibility(View.VISIBLE);
            }
        }

        private void changeCountVisibility(ViewHolder holder) {
            holder.menuItemCount.setVisibility(mSingleSelectionFlag ? View.GONE : View.VISIBLE);
        }

        class ViewHolder {
            public RelativeLayout contentLay;
            public TextView menuItemInfo, menuItemCount;
            public TextView menuItemPrice;
            public ImageView checkImage;
            public View shadow;
            View soldOutView;
            public RelativeLayout checkImageLay;
            RelativeLayout deleteModifierLay;
            public ImageView deleteModifier;
            public ImageView confirmeImage;
            public LinearLayout optionsRow;
        }

    }

    /**
     * Callbacks the host activity must provide: shaking the dialog on a refused pick, and the
     * restaurant used for calorie text.
     */
    public interface MenuItemOptionsFragmentListener {
        void shakeDialog();

        Restaurant provideRestaurant();
    }

    /**
     * Lowers one item's count by one, the same way as its minus button, and applies it to the
     * order. The row is found by menu item id in the adapter's list.
     */
    public void update(MenuItem item, OrderMenuItem orderItem) {
        int position = -1;

        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getItems().size(); i++) {
                if (mAdapter.getItems().get(i).getId() == item.getId()) {
                    position = i;
                    break;
                }
            }
        }

        // Items not listed in this group, or an adapter not yet built, leave everything unchanged.
        if (position == -1) { // for some reason user does not select this
            // item.
            return;
        }

        // Any exception while updating the map, the order or the views is caught and dropped, so a
        // failed update leaves the screen as it was at the point of failure.
        try {
            if ((mOptionsNames.get(item.getName()) != 1) && (mOptionsNames.get(item.getName()) != 0)) {
                mOptionsNames.put(item.getName(), mOptionsNames.get(item.getName()) - 1);
            } else {
                mOptionsNames.put(item.getName(), 0);
            }
            removeMenuItem(item, position);

            mAdapter.setCheckedAll(false);
            mAdapter.notifyDataSetChanged();
            mOptionErrorMessage.setVisibility(View.GONE);
            mOptionToppings.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // no known for that exception
        }
    }
}
