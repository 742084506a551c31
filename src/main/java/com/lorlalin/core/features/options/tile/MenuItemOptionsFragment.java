/*
 * Shows one option group of a menu item as a grid of tiles and keeps the host activity's
 * in-progress order in step with taps on them. newInstance puts the group, item, title, accent
 * colour and flags into the arguments and builds the per-item slots and per-name counters from the
 * order; onCreateView rebuilds them from saved state when needed, then init sets up the header,
 * the "no thanks" row and the inner adapter. Taps, add/remove buttons and the no-thanks row run
 * through checkMenuItem, removeMenuItem and noThanksCallback. These change options, mOptionsNames,
 * mCheckedCount and the OrderHolder's order together, and the adapter reads the same fields to
 * draw counts and check marks.
 */
package com.lorlalin.core.features.options.tile;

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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class MenuItemOptionsFragment extends BaseFragment<BaseActivity>
    implements AdapterView.OnItemClickListener, Consts, View.OnClickListener,
    QuantityButtonListener {

  /**
   * Bundle key under which the no-thanks state survives recreation, read back in onCreateView.
   */
  private static final String KEY_NO_THANKS_CHECKED = "NO_THANKS_CHECKED";

  /**
   * One slot per item of the option group, at the same index as getItems(); null means nothing is
   * chosen for that item. Built only by initOptions when an order exists.
   */
  private OrderMenuItem[] options;

  private TextView mOptionToppings, mOptionErrorMessage;

  private RelativeLayout mOptionToppingsLayout;

  private MenuItemOption mMenuItemOption;

  private int mCheckedCount; // for limits of max quantity

  private ItemDetailOptionsListAdapter mAdapter;

  private GridView mListView;

  private String mTitleMessage = "";

  /**
   * Chosen quantity per item name, 0 when unselected. Because it is keyed by name, two items with
   * the same name share one counter. The adapter also reads and writes this map.
   */
  private HashMap<String, Integer> mOptionsNames;

  private MenuItem mMenuItem;

  private boolean mIsBrowseOnly;

  private int mAccentColor;

  /**
   * Picks whether the order's size options or its common options are matched against this group,
   * both in initOptions and in the adapter.
   */
  private boolean mSizeOptions;

  /**
   * The top row, reused as the "no thanks" choice; it is hidden when that choice is not offered,
   * and isNoThanksVisible reads its visibility.
   */
  LinearLayout noThanksHeader;

  private RelativeLayout mNoThanksCheckView;

  /**
   * True when the user discarded this whole group. It is set in newInstance from the order,
   * restored from saved state, and cleared by any item tap in a group with minimum 0.
   */
  private boolean mNoThanksChecked = false;

  private MenuItemOptionsFragmentListener mListener;

  /**
   * The host must implement this, or onAttach throws. shakeDialog is called when a tap goes past
   * the group's maximum, and provideRestaurant supplies the restaurant the adapter uses for
   * calorie text.
   */
  public interface MenuItemOptionsFragmentListener {

    void shakeDialog();

    Restaurant provideRestaurant();
  }

  /**
   * Only the parcelables and flags go into the arguments. mNoThanksChecked and the results of
   * initOptions live on this instance alone, so after recreation onCreateView must rebuild them
   * from saved state and the OrderHolder's order. getActivity() is still null here, so a null
   * order just leaves options unbuilt.
   */
  public static MenuItemOptionsFragment newInstance(MenuItemOption menuItemOption,
      MenuItem menuItem, OrderMenuItem order, boolean isBrowseOnly, boolean sizeOptions,
      String title, int accentColor) {

    MenuItemOptionsFragment frag = new MenuItemOptionsFragment();
    Bundle args = new Bundle();
    args.putParcelable("menuItemOption", menuItemOption);
    args.putParcelable("menuItem", menuItem);
    args.putString("title", title);
    args.putInt("accentColor", accentColor);
    args.putBoolean("isBrowseOnly", isBrowseOnly);
    args.putBoolean("SIZE_OPTIONS", sizeOptions);

    frag.setArguments(args);

    // Stored straight on the field because the discard state is not in the arguments.
    frag.mNoThanksChecked = (order != null) && order.isOptionDiscarded(menuItemOption);

    frag.initOptions(menuItemOption, order, sizeOptions);
    return frag;
  }

  public MenuItemOption getMenuItemOption() {
    return mMenuItemOption;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    try {
      // The cast checks that the host implements the listener; on failure it is rethrown with a
      // message naming the context.
      mListener = (MenuItemOptionsFragmentListener) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString()
          + " must implement MenuItemOptionsFragmentListener");
    }
  }

  public String getTitle() {
    return mTitleMessage;
  }

  @Override
  public void setTitle(String message) {
    // The message replaces the group description and is shown in red in the error view; the next
    // tap in checkMenuItem hides it and shows the description again.
    mOptionToppings.setVisibility(View.GONE);
    mOptionErrorMessage.setVisibility(View.GONE);
    mOptionErrorMessage.setVisibility(View.VISIBLE);
    mOptionErrorMessage.setTextColor(Color.RED);
    mOptionErrorMessage.setText(message);
  }

  public boolean isSizeOptions() {
    return mSizeOptions;
  }

  /**
   * Works in two passes. The first sets a zero counter for every item name. The second, for each
   * item, takes the first order option with the same menu-item id from the chosen list, puts it in
   * that item's slot, and copies its quantity into the map and the running count. Example: items
   * [A,B,C] with common options A×2 and C×1 give options [A,null,C], map {A:2,B:0,C:1} and
   * mCheckedCount 3.
   */
  private void initOptions(MenuItemOption menuItemOption, OrderMenuItem order,
      boolean sizeOptions) {
    int itemCount = menuItemOption.getItems().size();

    // When there is no order, options stays unbuilt, and an existing activity is closed.
    if (order == null) {
      if (getActivity() != null) {
        getActivity().finish();
      }
    } else {
      options = new OrderMenuItem[itemCount];
      mOptionsNames = new HashMap<String, Integer>();
      mCheckedCount = 0;

      for (int i = 0; i < options.length; i++) {
        MenuItem item = menuItemOption.getItems().get(i);
        mOptionsNames.put(item.getName(), 0);
      }

      // Size groups are matched against the order's size options, all others against its common
      // options.
      List<OrderMenuItem> fromList = sizeOptions ? order.getSizeOptions() : order.getCommonOptions();
      for (int i = 0; i < options.length; i++) {
        OrderMenuItem orderItem;
        MenuItem item = menuItemOption.getItems().get(i);
        for (OrderMenuItem orderMenuItem : fromList) {
          orderItem = orderMenuItem;
          if (orderItem.getMenuItemId() == item.getId()) {
            options[i] = orderItem;
            // The quantity is copied only when the order option's name is a key. An option matched
            // by id under a different name fills its slot without being counted.
            if (mOptionsNames.containsKey(orderItem.getName())) {
              mOptionsNames.put(orderItem.getName(), orderItem.getOrderItemQuantity());
              mCheckedCount += orderItem.getOrderItemQuantity();
            }

            break;
          }
        }
      }
    }
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_menu_item_options_tile, container, false);

    // The host must be an OrderHolder; its current order item drives both the rebuild here and the
    // no-thanks state below.
    OrderMenuItem orderItem = ((OrderHolder) getActivity()).getOrderItem();

    mOptionToppingsLayout = (RelativeLayout) v.findViewById(R.id.option_toppings_layout);
    mOptionToppings = (TextView) v.findViewById(R.id.option_toppings);
    mOptionErrorMessage = (TextView) v.findViewById(R.id.option_error);
    mListView = (GridView) v.findViewById(R.id.fragment_list_view);

    TextView optionTitle = (TextView) v.findViewById(R.id.option_title);

    Bundle args = getArguments();
    // Title, colour and flags are always taken from the arguments, on both a fresh start and
    // recreation.
    if (args != null) {
      optionTitle.setText(args.getString("title"));
      mAccentColor = args.getInt("accentColor");
      mTitleMessage = args.getString("title");
      mIsBrowseOnly = args.getBoolean("isBrowseOnly", false);
      mSizeOptions = args.getBoolean("SIZE_OPTIONS", false);
    }

    // On recreation the instance fields set by newInstance are gone, so the group and item come
    // from saved state and initOptions runs again against the live order. With no order the
    // activity finishes and the bare view is returned without init.
    if (savedInstanceState != null) {
      mMenuItemOption = savedInstanceState.getParcelable("menuItemOption");
      mMenuItem = savedInstanceState.getParcelable("menuItem");
      mNoThanksChecked = savedInstanceState.getBoolean(KEY_NO_THANKS_CHECKED);

      if (orderItem == null) {
        getActivity().finish();
        return v;
      } else {
        initOptions(mMenuItemOption, orderItem, mSizeOptions);
      }
    } else if (args != null) {
      // On a fresh start newInstance has already built options, so only the parcelables are read,
      // and the discard state is recomputed from the order, which must be non-null here.
      mMenuItemOption = args.getParcelable("menuItemOption");
      mMenuItem = args.getParcelable("menuItem");
      mNoThanksChecked = orderItem.isOptionDiscarded(mMenuItemOption);
    } else {
      // With neither saved state nor arguments, mMenuItemOption stays null, so init returns at
      // once and the grid stays empty.
      mListView.setAdapter(null);
    }
    init(v);
    return v;
  }

  /**
   * Returns without an adapter when the group is null or has no items. When not browsing, it also
   * returns if there is no non-blank description and mMenuItem is null. Header text is the
   * description if it is non-blank; otherwise it is the "your" string with the minimum when the
   * minimum is at least 1, or the "you can add toppings" string.
   */
  private void init(View v) {
    if (mMenuItemOption == null) {
      return;
    } else {
      List<MenuItem> menuItemList = mMenuItemOption.getItems();

      if (menuItemList != null && menuItemList.size() > 0) {

        boolean showNoThanks = false;

        if (mIsBrowseOnly) {
          mOptionToppingsLayout.setVisibility(View.GONE);
          // A transparent selector so tapping a tile in browse mode shows no highlight.
          mListView.setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
        } else {
          if (mMenuItemOption.getDescription() != null &&
              !mMenuItemOption.getDescription().trim().equals("")) {
            mOptionToppings.setText(mMenuItemOption.getDescription());
          } else {
            if (mMenuItem == null) return;

            if (mMenuItemOption.getMinQuantity() >= 1) {
              mOptionToppings.setText(getString(R.string.title_your, mMenuItem.getName(),
                  mMenuItemOption.getMinQuantity()));
            } else {
              mOptionToppings.setText(getString(R.string.title_you_can_add_toppings,
                  mMenuItem.getName()));
            }
          }

          // No thanks is offered only for optional groups, those with minimum quantity 0.
          if (!mIsBrowseOnly && mMenuItemOption.getMinQuantity() == 0) {
            showNoThanks = true;
          }
        }

        // The header row is 60dp tall on small screens and 70dp otherwise; the height is left
        // unchanged when there is no context.
        noThanksHeader = (LinearLayout) v.findViewById(R.id.options_row);
        RelativeLayout.LayoutParams params2 =
            (RelativeLayout.LayoutParams) noThanksHeader.getLayoutParams();
        Context context = getContext();

        if (context != null) {
          int screenSize = context.getResources().getConfiguration().screenLayout;
          // screenLayout packs several flags, so the size bits are masked out before comparing.
          screenSize &= Configuration.SCREENLAYOUT_SIZE_MASK;

          if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            params2.height = Utils.dpToPx(getActivity(), 60);
          } else {
            params2.height = Utils.dpToPx(getActivity(), 70);
          }
        }

        if (showNoThanks) {
          // The row's click reaches this fragment's onClick, which calls noThanksCallback(false).
          noThanksHeader.setOnClickListener(this);
          ((TextView) v.findViewById(R.id.options_item_row_name)).setText(R.string.no_thanks);
          mNoThanksCheckView = (RelativeLayout) v.findViewById(R.id.check_image_lay);
          ImageView confirmeImage = (ImageView) v.findViewById(R.id.confirm_image);
          Drawable draw = getResources().getDrawable(R.drawable.modifier_check);
          // mutate gives this drawable its own state, so the accent tint does not spread to other
          // drawables loaded from the same resource.
          draw.mutate();
          draw.setColorFilter(new PorterDuffColorFilter(mAccentColor, PorterDuff.Mode.SRC_IN));

          confirmeImage.setImageDrawable(draw);

          // The check mark starts visible when the order already discards this group.
          mNoThanksCheckView.setVisibility(mNoThanksChecked ? View.VISIBLE : View.GONE);
        } else {
          noThanksHeader.setVisibility(View.GONE);
        }

        // The fragment passes itself as the QuantityButtonListener, so the tile add and remove
        // buttons come back to onAddClicked and onRemoveClicked.
        mAdapter =
            new ItemDetailOptionsListAdapter(getBaseActivity(), menuItemList, false, mSizeOptions,
                mAccentColor, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Saves the values that onCreateView reads back; the slots and counters are not saved because
    // they are rebuilt from the order.
    super.onSaveInstanceState(outState);
    outState.putParcelable("menuItemOption", mMenuItemOption);
    outState.putParcelable("menuItem", mMenuItem);
    outState.putBoolean(KEY_NO_THANKS_CHECKED, mNoThanksChecked);
  }

  /**
   * True when any slot holds an order option or no thanks is chosen. It expects options to have
   * been built by initOptions.
   */
  public boolean hasChosenItems() {

    for (OrderMenuItem option : options) {
      if (option != null) return true;
    }

    return mNoThanksChecked;
  }

  /**
   * Handles a tap on an unselected tile or a tile's add button. Non-browse groups with maximum 1
   * and minimum 0 or 1 act as radio groups. Browse mode only opens nested screens. A chosen item
   * that has options, several prices or is customizable reopens its screen. Other groups with
   * maximum 1 toggle one choice. Larger groups add within the limit or report the limit.
   */
  private void checkMenuItem(int position) {
    int maxQuantity = mMenuItemOption.getMaxQuantity();
    int minQuantity = mMenuItemOption.getMinQuantity();

    // The order is fetched from the host on each tap, so changes land on the host's live object.
    OrderMenuItem orderItem = ((OrderHolder) getActivity()).getOrderItem();

    // A new tap clears any earlier error and brings the description back.
    if (mOptionErrorMessage != null && mOptionErrorMessage.getVisibility() == View.VISIBLE) {
      mOptionErrorMessage.setVisibility(View.GONE);
      mOptionToppings.setVisibility(View.VISIBLE);
    }

    // Picking any item in an optional group undoes an earlier no thanks.
    if (minQuantity == 0 && mNoThanksCheckView != null) {
      mNoThanksChecked = false;
      mNoThanksCheckView.setVisibility(View.GONE);
    }

    MenuItem item = mMenuItemOption.getItems().get(position);

    if (!mIsBrowseOnly && ((minQuantity == 0 && maxQuantity == 1) || (minQuantity == 1 && maxQuantity == 1))) {
      // radio buttons
      if (mOptionsNames.get(item.getName()) == 0) {
        // if not selected before
        boolean todline = false;

        // Searches the order three levels deep (its options, their options, and theirs) for the
        // entry whose menu-item id equals mMenuItem's. The new choice is attached there, and that
        // nested entry is cached through storeNestedOrderItemCacheAsync. todline marks a match so
        // the outer loops stop too.
        for (OrderMenuItem orderItem1 : orderItem.getAllOptions()) {
          if (orderItem1 != null && orderItem1.getMenuItemId() == mMenuItem.getId()) {
            options[position] = new OrderMenuItem(item, 1);
            actionWithOptionToOrder(options[position], orderItem1);

            mOptionsNames.put(item.getName(), 1);
            mCheckedCount = 1;

            getBaseActivity().storeNestedOrderItemCacheAsync(orderItem1, orderItem1.getMenuItemId());
            todline = true;
            break;
          } else if (orderItem1 != null && orderItem.getAllOptions() != null && !orderItem.getAllOptions().isEmpty()) {
            for (OrderMenuItem orderMenuItemOption1 : orderItem1.getAllOptions()) {
              if (orderMenuItemOption1 != null && orderMenuItemOption1.getMenuItemId() == mMenuItem.getId()) {
                options[position] = new OrderMenuItem(item, 1);
                actionWithOptionToOrder(options[position], orderMenuItemOption1);

                mOptionsNames.put(item.getName(), 1);
                mCheckedCount = 1;

                getBaseActivity().storeNestedOrderItemCacheAsync(orderMenuItemOption1, orderMenuItemOption1.getMenuItemId());
                todline = true;
                break;
              } else if (orderMenuItemOption1 != null && (orderMenuItemOption1.getAllOptions() != null && !orderMenuItemOption1.getAllOptions().isEmpty())) {

                for (OrderMenuItem orderMenuItemOption2 : orderMenuItemOption1.getAllOptions()) {
                  if (orderMenuItemOption2 != null && orderMenuItemOption2.getMenuItemId() == mMenuItem.getId()) {
                    options[position] = new OrderMenuItem(item, 1);
                    actionWithOptionToOrder(options[position], orderMenuItemOption2);

                    mOptionsNames.put(item.getName(), 1);
                    mCheckedCount = 1;

                    getBaseActivity().storeNestedOrderItemCacheAsync(orderMenuItemOption2, orderMenuItemOption2.getMenuItemId());
                    todline = true;
                    break;
                  }
                }

              }
              if (todline) {
                break;
              }
            }
          }
          if (todline) {
            break;
          }
        }


        // With no nested match, the choice is attached to the top-level order.
        if (!todline) {
          options[position] = new OrderMenuItem(item, 1);
          actionWithOptionToOrder(options[position], orderItem);
          mOptionsNames.put(item.getName(), 1);
          mCheckedCount = 1;
        }

        // Clears every other slot with a non-zero count from the order and the counters, so only
        // one choice remains.
        for (int j = 0; j < mMenuItemOption.getItems().size(); j++) {
          if (j != position) {
            MenuItem item2 = mMenuItemOption.getItems().get(j);
            if (mOptionsNames.get(item2.getName()) != 0) {
              orderItem.removeOption(options[j]);
              options[j] = null;
              mOptionsNames.put(item2.getName(), 0);
            }
          }
        }
      } else if (options[position] != null || mOptionsNames.get(item.getName()) == 1) {
        // if selected before
        orderItem.removeOption(options[position]);
        // Second tap on the chosen item; the count goes to 0 because a radio group holds at most
        // one choice.
        options[position] = null;
        mOptionsNames.put(item.getName(), 0);
        mCheckedCount = 0;
      }

      // After the toggle, an item with its own options opens a nested options screen for a new
      // quantity-1 order item, and setCheckedAll(true) switches tiles to the confirm icon. An item
      // without options confirms right away with the current no-thanks state.
      MenuItemOptionsTileActivity activity = (MenuItemOptionsTileActivity) getBaseActivity();

      if (item.getOptions() != null && item.getOptions().size() > 0) {
        mAdapter.notifyDataSetChanged();
        mAdapter.setCheckedAll(true);

        Restaurant restaurant = ((MenuItemOptionsTileActivity) getActivity()).getRestaurant();
        int menuType = ((MenuItemOptionsTileActivity) getActivity()).getMenuType();

        gotoMenuItemOptions(new OrderMenuItem(item, 1), item, activity, restaurant, menuType);
      } else {
        mAdapter.setCheckedAll(true);
        mAdapter.notifyDataSetChanged();
        activity.confirm(mNoThanksChecked);
      }
    } else if (mIsBrowseOnly) {
      // Browse mode changes nothing in the order; it only opens the nested screen for items that
      // have options or more than one price.
      if ((item.getOptions() != null && item.getOptions().size() > 0)
          || item.getPrices().size() > 1) {
        Restaurant restaurant = ((MenuItemOptionsTileActivity) getActivity()).getRestaurant();
        int menuType = ((MenuItemOptionsTileActivity) getActivity()).getMenuType();

        MenuItemOptionsTileActivity activity = (MenuItemOptionsTileActivity) getBaseActivity();

        gotoMenuItemOptions(new OrderMenuItem(item, 1), item, activity, restaurant, menuType);
      }
    } else if (options[position] != null && ((item.getOptions() != null && item.getOptions().size() > 0)
        || item.getPrices().size() > 1 || item.isCustomizable())) {

      // A chosen item that has options, several prices or is customizable reopens its screen with
      // its stored order option, so earlier choices are edited rather than replaced.
      Restaurant restaurant = ((MenuItemOptionsTileActivity) getActivity()).getRestaurant();
      int menuType = ((MenuItemOptionsTileActivity) getActivity()).getMenuType();

      MenuItemOptionsTileActivity activity = (MenuItemOptionsTileActivity) getBaseActivity();

      gotoMenuItemOptions(options[position], item, activity, restaurant, menuType);
    } else {

      // Reached only for groups with maximum 1 that did not take the radio branch; customizable
      // items open their screen, and plain items toggle as a single choice below.
      if (maxQuantity == 1) {
        if ((item.getOptions() != null && item.getOptions().size() > 0)
            || item.getPrices().size() > 1 || item.isCustomizable()) {
          mAdapter.notifyDataSetChanged();
          mAdapter.setCheckedAll(true);

          Restaurant restaurant = ((MenuItemOptionsTileActivity) getActivity()).getRestaurant();
          int menuType = ((MenuItemOptionsTileActivity) getActivity()).getMenuType();

          MenuItemOptionsTileActivity activity = (MenuItemOptionsTileActivity) getBaseActivity();

          gotoMenuItemOptions(new OrderMenuItem(item, 1), item, activity, restaurant, menuType);
        } else {
          MenuItem item1 = mMenuItemOption.getItems().get(position);

          // Same toggle as the radio branch, but always attached to the top-level order.
          if (mOptionsNames.get(item1.getName()) == 0) {
            options[position] = new OrderMenuItem(item1, 1);
            actionWithOptionToOrder(options[position], orderItem);
            mOptionsNames.put(item1.getName(), 1);
            mCheckedCount = 1;

            for (int j = 0; j < mMenuItemOption.getItems().size(); j++) {
              if (j != position) {
                MenuItem item2 = mMenuItemOption.getItems().get(j);

                if (mOptionsNames.get(item2.getName()) != 0) {
                  orderItem.removeOption(options[j]);
                  options[j] = null;
                  mOptionsNames.put(item2.getName(), 0);
                }
              }
            }
          } else if (options[position] != null || mOptionsNames.get(item1.getName()) == 1) {
            orderItem.removeOption(options[position]);
            options[position] = null;
            mOptionsNames.put(item1.getName(), 0);
            mCheckedCount = 0;
          }
          mAdapter.notifyDataSetChanged();
        }
      } else {
        // Below the limit, a customizable item becomes the only choice (others are cleared) and
        // its screen opens with a fresh quantity-1 order item.
        if (mCheckedCount < maxQuantity) {

          if ((item.getOptions() != null && item.getOptions().size() > 0)
              || item.getPrices().size() > 1 || item.isCustomizable()) {

            MenuItem item1 = mMenuItemOption.getItems().get(position);
            if (mOptionsNames.get(item1.getName()) == 0) {
              options[position] = new OrderMenuItem(item1, 1);
              actionWithOptionToOrder(options[position], orderItem);
              mOptionsNames.put(item1.getName(), 1);
              mCheckedCount = 1;

              for (int j = 0; j < mMenuItemOption.getItems().size(); j++) {
                if (j != position) {
                  MenuItem item2 = mMenuItemOption.getItems().get(j);

                  if (mOptionsNames.get(item2.getName()) != 0) {
                    orderItem.removeOption(options[j]);
                    options[j] = null;
                    mOptionsNames.put(item2.getName(), 0);
                  }
                }
              }
            }
            mAdapter.notifyDataSetChanged();

            mAdapter.setCheckedAll(true);

            Restaurant restaurant = ((MenuItemOptionsTileActivity) getActivity()).getRestaurant();
            int menuType = ((MenuItemOptionsTileActivity) getActivity()).getMenuType();

            MenuItemOptionsTileActivity activity = (MenuItemOptionsTileActivity) getBaseActivity();

            gotoMenuItemOptions(new OrderMenuItem(item1, 1), item1, activity, restaurant, menuType);
          } else {

            // Plain items are counted in units. skipOrAddToOptionsNames adds one unless the limit
            // or single selection blocks it, and cnt is the resulting count, at least 1. Example:
            // maximum 3 and map {A:1,B:0}; tapping A makes A 2, and the order entry named A is
            // updated with cnt 2.
            skipOrAddToOptionsNames(item);

            int cnt = 1;
            if (mOptionsNames.size() != 0 && mOptionsNames.get(item.getName()) > 0) {
              cnt = mOptionsNames.get(item.getName());
            }

            // The first unit creates a new order option; later units update the existing entry
            // with the same name through setOption.
            if (mOptionsNames.get(item.getName()) > 1) {
              for (int j = 0; j < orderItem.getAllOptions().size(); j++) {
                if (item.getName().equals(orderItem.getAllOptions().get(j).getName())) {
                  orderItem.setOption(j, options[position], cnt);
                  break;
                }
              }
            } else {
              options[position] = new OrderMenuItem(item, cnt);
              actionWithOptionToOrder(options[position], orderItem);
            }

            // The running count is recomputed as the sum of all counters, so it matches the map
            // after the change.
            int total = 0;
            for (Map.Entry<String, Integer> entry : mOptionsNames.entrySet()) {
              int totalQty = entry.getValue();
              total += totalQty;
            }
            mCheckedCount = total;

            mAdapter.notifyDataSetChanged();
          }
        } else {
          // At the limit, tapping a chosen single-selection item removes its entries instead of
          // showing the error, and its slot and counter are cleared.
          if (options[position] != null && mMenuItemOption.isSingleSelectionFlag()) {
            // Order entries are matched by the option's name, and the item's whole quantity is
            // taken off the count.
            List<OrderMenuItem> orderMenuItems =
                orderItem.getOptionsByName(options[position].getName());
            if (orderMenuItems.size() > 0) {
              removeFromOrderItemOptions(orderItem, orderMenuItems);
              mCheckedCount -= mOptionsNames.get(item.getName());
              options[position] = null;
              mOptionsNames.put(item.getName(), 0);
              mAdapter.notifyDataSetChanged();
              return;
            }
          }

          // At the limit: tiles switch to the confirm icon, the error names the maximum with a
          // plural "s" when it is above 1, and the host shakes its dialog.
          mAdapter.setCheckedAll(true);
          mAdapter.notifyDataSetChanged();

          mOptionErrorMessage.setVisibility(View.VISIBLE);
          mOptionToppings.setVisibility(View.GONE);
          mOptionErrorMessage.setText(String.format(getResources().getString(
              R.string.you_have_to_select_most), maxQuantity, maxQuantity > 1 ? "s" : ""));
          mListener.shakeDialog();
        }
      }
    }
  }

  /**
   * Opens the nested options screen with item details hidden and the full item requested, adding
   * the browse flag in browse mode; edits come back through onActivityResult.
   */
  private void gotoMenuItemOptions(OrderMenuItem orderMenuItem, MenuItem menuItem, MenuItemOptionsTileActivity activity, Restaurant restaurant, int menuType) {

    int flags = MenuItemOptionsTileActivity.FLAG_HIDE_ITEM_DETAILS | MenuItemOptionsTileActivity.FLAG_FULL_ITEM;

    if (mIsBrowseOnly) {
      flags |= MenuItemOptionsTileActivity.FLAG_BROWSE_ONLY;
    }

    ActivityNav.gotoTileMenuItemOptions( activity,
        0, restaurant,
        menuType, menuItem, null,
        null, orderMenuItem, flags);
  }

  /**
   * Adds one unit to an item's counter. It skips when a single-selection group already has this
   * item, or when all counters together already reach the maximum. Example: maximum 2 and
   * {A:1,B:1} sum to 2, so nothing changes. The final increment unboxes the counter, so the name
   * must be present.
   */
  private void skipOrAddToOptionsNames(MenuItem item) {
    if (mMenuItemOption.isSingleSelectionFlag() && mOptionsNames.get(item.getName()) != null && mOptionsNames.get(item.getName()) > 0) {
      return;
    }

    int total = 0;
    for (Map.Entry<String, Integer> entry : mOptionsNames.entrySet()) {
      int totalQty = entry.getValue();
      total += totalQty;
    }

    if (total >= mMenuItemOption.getMaxQuantity()) {
      return;
    }

    mOptionsNames.put(item.getName(), mOptionsNames.get(item.getName()) + 1);
  }

  /**
   * In single-selection groups this is a toggle: entries found by getOptionsByExternalId with the
   * option's name are removed, and nothing is added when any existed. Otherwise, and in all other
   * groups, the option is added under this group.
   */
  private void actionWithOptionToOrder(OrderMenuItem orderMenuItem, OrderMenuItem orderItem) {
    if (mMenuItemOption.isSingleSelectionFlag()) {
      List<OrderMenuItem> orderMenuItems = orderItem.getOptionsByExternalId(orderMenuItem.getName());

      boolean notFirstClick = orderMenuItems.size() > 0;

      removeFromOrderItemOptions(orderItem, orderMenuItems);

      if (notFirstClick) {
        return;
      }
    }

    orderItem.addOption(mMenuItemOption, orderMenuItem);
  }

  private void removeFromOrderItemOptions(OrderMenuItem orderItem, List<OrderMenuItem> orderMenuItems) {
    for (OrderMenuItem menuItem : orderMenuItems) {
      orderItem.removeOption(menuItem);
    }
  }


  /**
   * Callers decrement the name's counter before calling this. If units remain, the first order
   * entry with that name is updated to the new count; at zero, the slot's entry is removed from
   * the order and the slot is cleared. In both cases mCheckedCount drops by one, never below zero.
   */
  public void removeMenuItem(MenuItem item, int position) {
    OrderMenuItem orderItem = ((OrderHolder) getActivity()).getOrderItem();

    if (orderItem == null) {
      return;
    }

    if (mOptionsNames.get(item.getName()) != 0) {
      for (int j = 0; j < orderItem.getAllOptions().size(); j++) {
        if (item.getName().equals(orderItem.getAllOptions().get(j).getName())) {
          orderItem.setOption(j, options[position], mOptionsNames.get(item.getName()));
          break;
        }
      }
      if (mCheckedCount != 0) {
        mCheckedCount--;
      }
    } else {
      orderItem.removeOption(options[position]);
      options[position] = null;
      if (mCheckedCount != 0) {
        mCheckedCount--;
      }
    }
    mAdapter.notifyDataSetChanged();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // The edited item comes back in the "orderItem" extra, or from the cache manager when the
    // extra is absent.
    OrderMenuItem orderItem = ((OrderHolder) getActivity()).getOrderItem();

    if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
      mMenuItemOption.getMinQuantity();
      int maxQuantity = mMenuItemOption.getMaxQuantity();

      OrderMenuItem _orderMenuItem = data.getParcelableExtra("orderItem");

      if (_orderMenuItem == null)
        _orderMenuItem = getBaseActivity().getCacheManager().getExtraOrderMenuItem();

      for (int j = 0; j < mMenuItemOption.getItems().size(); j++) {
        // The matching slot's old entry leaves the order and the new one is added, so the count is
        // net unchanged for a replacement and one higher for a newly filled slot. The name
        // counters are not touched here.
        if (mMenuItemOption.getItems().get(j).getId() == _orderMenuItem.getMenuItemId()) {

          if (options[j] != null) {
            orderItem.removeOption(options[j]);
            mCheckedCount--;
          }

          options[j] = _orderMenuItem;

          actionWithOptionToOrder(_orderMenuItem, orderItem);

          mCheckedCount++;
        } else if(maxQuantity == 1){
          if(options[j] != null){
            orderItem.removeOption(options[j]);
            options[j] = null;
            mCheckedCount--;
          }
        }
      }

      mAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Only tiles with a zero count respond to a tap; chosen tiles change through their add and
    // remove buttons.
    if (!mAdapter.isCountNotZero(position)) checkMenuItem(position);
  }

  @Override
  public void onClick(View v) {
    // Registered only on the no-thanks row.
    noThanksCallback(false);
  }

  /**
   * On a first tap (or when confirmOrder forces it), this clears every chosen item from the order
   * and the counters, marks the group discarded on the order, ticks the row and confirms through
   * the host. Tapping an already ticked row only unticks it and leaves the order as it is. The row
   * view must exist, which init ensures only when no thanks is offered.
   */
  public void noThanksCallback(boolean confirmOrder) {
    if (confirmOrder || !mNoThanksChecked) {
      OrderMenuItem orderItem = ((OrderHolder) getActivity()).getOrderItem();

      for (int j = 0; j < mMenuItemOption.getItems().size(); j++) {
        MenuItem item = mMenuItemOption.getItems().get(j);

        if (mOptionsNames.get(item.getName()) != 0) {
          orderItem.removeOption(options[j]);
          options[j] = null;
          mOptionsNames.put(item.getName(), 0);
        }
      }

      mCheckedCount = 0;
      mAdapter.notifyDataSetChanged();
      mNoThanksChecked = true;
      mNoThanksCheckView.setVisibility(View.VISIBLE);
      orderItem.discardOption(mMenuItemOption);
      ((MenuItemOptionsTileActivity) getBaseActivity()).confirm(true);
    } else {
      mNoThanksCheckView.setVisibility(View.GONE);
      mNoThanksChecked = false;
    }
  }

  public boolean isNoThanksVisible() {
    return noThanksHeader != null && noThanksHeader.getVisibility() == View.VISIBLE;
  }

  /**
   * Finds the adapter position by menu-item id and, if found, takes one unit off the name's
   * counter before removeMenuItem updates the order. Example: a count of 3 becomes 2 and the entry
   * is updated; a count of 1 becomes 0 and the entry is removed. The tiles then switch back to the
   * add icon and the error is hidden. Any exception is caught and ignored.
   */
  public void update(MenuItem menuItemQuan, OrderMenuItem orderItem) {
    int position = -1;

    if (mAdapter != null) {
      for (int j = 0; j < mAdapter.getItems().size(); j++) {
        if (mAdapter.getItems().get(j).getId() == menuItemQuan.getId()) {
          position = j;
          break;
        }
      }
    }

    if (position != -1) {

      try {
        if (mOptionsNames.get(menuItemQuan.getName()) == 1 || mOptionsNames.get(menuItemQuan.getName()) == 0) {
          mOptionsNames.put(menuItemQuan.getName(), 0);
        } else {
          mOptionsNames.put(menuItemQuan.getName(), mOptionsNames.get(menuItemQuan.getName()) - 1);
        }

        removeMenuItem(menuItemQuan, position);
        mAdapter.setCheckedAll(false);
        mAdapter.notifyDataSetChanged();
        mOptionErrorMessage.setVisibility(View.GONE);
        mOptionToppings.setVisibility(View.VISIBLE);
      } catch (Exception e) {
      }
    }
  }

  @Override
  public void onAddClicked(int position) {
    // The add button follows the same path as tapping an unselected tile.
    checkMenuItem(position);
  }

  @Override
  public void onRemoveClicked(int position) {
    // The adapter's delete handler has already adjusted the counter before this runs.
    removeMenuItem(mAdapter.getItem(position), position);
  }

  /**
   * Draws each item tile from the fragment's shared counters and the live order. It creates the
   * counter map with zeros when the fragment had no order to build it from. mCheckedFlag picks the
   * icon shown on chosen tiles.
   */
  private class ItemDetailOptionsListAdapter extends BaseListAdapter {
    private List<MenuItem> mMenuItems;
    private LayoutInflater mInflater;
    private Context mContext;
    private boolean mCheckedFlag;
    private boolean mShowShadow;
    private boolean mSizeOptions;
    private int mAccentColor;
    private boolean mSingleSelectionFlag;
    private QuantityButtonListener mCallBack;

    public ItemDetailOptionsListAdapter(BaseActivity context, List<MenuItem> menuItems,
        boolean showShadow, boolean sizeOptions, int accentColor,
        QuantityButtonListener quantityButtonListener) {
      super(context);
      this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.mMenuItems = menuItems;
      this.mContext = context;
      this.mShowShadow = showShadow;
      this.mSizeOptions = sizeOptions;
      this.mAccentColor = accentColor;
      // Reads the fragment's group, so the adapter must be built only after mMenuItemOption is
      // set, as init does.
      mSingleSelectionFlag = mMenuItemOption.isSingleSelectionFlag();
      this.mCallBack = quantityButtonListener;

      if (mOptionsNames == null) {
        mOptionsNames = new HashMap<String, Integer>();
        for (int i = 0; i < mMenuItems.size(); i++) {
          mOptionsNames.put(mMenuItems.get(i).getName(), 0);
        }
      }
    }

    public void setCheckedAll(boolean value) {
      mCheckedFlag = value;
    }

    public List<MenuItem> getItems() {
      return mMenuItems;
    }

    @Override
    public boolean isEnabled(int position) {
      return true;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
      View v = convertView;
      final ViewHolder holder;

      // Holders are reused across positions, so the visibility set at inflation is only a default;
      // the code below sets it again for each bind.
      if (v == null) {
        v = mInflater.inflate(R.layout.list_item_options_item_tile, parent, false);

        holder = new ViewHolder();
        holder.contentLay = (RelativeLayout) v.findViewById(R.id.options_item_row);
        holder.menuItemInfo = (TextView) v.findViewById(R.id.options_item_row_name);
        holder.menuItemPrice = (TextView) v.findViewById(R.id.options_item_row_price);
        holder.menuItemCount = (TextView) v.findViewById(R.id.options_item_row_count);
        holder.confirmeImage = (ImageView) v.findViewById(R.id.confirm_image);
        holder.checkedV = v.findViewById(R.id.checked_v);
        holder.deleteModifier = (ImageView) v.findViewById(R.id.remove_image);
        holder.checkImage = (ImageView) v.findViewById(R.id.check_image);
        holder.checkImageLay = (RelativeLayout) v.findViewById(R.id.check_image_lay);
        holder.deleteModifier = (ImageView) v.findViewById(R.id.remove_image);
        holder.deleteModifierLay = (RelativeLayout) v.findViewById(R.id.remove_image_lay);
        holder.optionsRow = (LinearLayout) v.findViewById(R.id.options_row);
        holder.deleteModifierLay.setTag(position);

        holder.checkImageLay.setVisibility(View.GONE);
        holder.deleteModifierLay.setVisibility(View.GONE);
        holder.menuItemCount.setVisibility(View.INVISIBLE);

        v.setTag(holder);
      } else {
        holder = (ViewHolder) v.getTag();
      }
      setImageIconToRight(holder);

      // Listeners are created again on each bind so they capture the current position of a reused
      // row.
      holder.checkImageLay.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mCallBack != null) {
            mCallBack.onAddClicked(position);
          }
        }
      });

      holder.deleteModifierLay.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The minus button lowers a count above 1 and shows the new value. At 1 it resets the
          // count to 0, hides the controls and widens the name with setEms(100). The fragment's
          // onRemoveClicked then updates the order.
          if (mOptionsNames.get(getItem(position).getName()) != 1 && isCountNotZero(position)) {
            mOptionsNames.put(getItem(position).getName(),
                mOptionsNames.get(getItem(position).getName()) - 1);
            holder.menuItemCount.setText(String.valueOf(mOptionsNames.get(getItem(position).getName())));
          } else {
            mOptionsNames.put(getItem(position).getName(), 0);
            setVisibility(holder, View.GONE);
            holder.menuItemInfo.setEms(100);
          }

          if (mCallBack != null) {
            mCallBack.onRemoveClicked(position);
          }

          setCheckedAll(false);
          notifyDataSetChanged();
          mOptionErrorMessage.setVisibility(View.GONE);
          mOptionToppings.setVisibility(View.VISIBLE);
        }
      });

      MenuItem item = getItem(position);

      holder.menuItemInfo.setText(item.getName());

      // Non-zero prices are joined with a slash, so an item with prices 0 and two other amounts
      // shows just those two, followed by calorie text. The price line is hidden when the whole
      // text is empty.
      StringBuilder stringBuilder = new StringBuilder();
      String delim = "";
      for (int i = 0, len = item.getPrices().size(); i < len; i++) {
        Price price = item.getPrices().get(i);
        if (price.getAmount() != 0) {
          stringBuilder.append(delim).
              append(Utils.formatShortPrice(price.getAmount()));
          delim = "/";
        }
      }

      stringBuilder.append(Utils.getCalories(mListener.provideRestaurant(), item));
      if (!stringBuilder.toString().equalsIgnoreCase("")) {
        holder.menuItemPrice.setVisibility(View.VISIBLE);
        holder.menuItemPrice.setText(stringBuilder);

        setImageIconToRight(holder);
      } else {
        holder.menuItemPrice.setVisibility(View.GONE);
      }

      // The selected state comes from the host's live order, matched by menu-item id in the size
      // or common list.
      OrderMenuItem orderItem = ((OrderHolder) mContext).getOrderItem();
      List<OrderMenuItem> list =
          mSizeOptions ? orderItem.getSizeOptions() : orderItem.getCommonOptions();

      boolean render = false;
      boolean single = false;
      for (OrderMenuItem orderMenuItem : list) {
        if (orderMenuItem.getMenuItemId() == item.getId()) {
          render = true;
          // A tile counts as single when the group's maximum is 1 or the group is
          // single-selection.
          single =
              (mMenuItemOption.getMaxQuantity() == 1) || (mMenuItemOption.isSingleSelectionFlag());
          break;
        }
      }

      if (render) {
        // A single-choice tile whose order quantity is 1 but whose counter is above 1 has the
        // counter reset to 0 and its controls hidden.
        if (orderItem.getOrderItemQuantity() == 1 && single
            && mOptionsNames.get(getItem(position).getName()) > 1) {
          setVisibility(holder, View.GONE);
          mOptionsNames.put(getItem(position).getName(), 0);
        } else {
          // A chosen tile shows its controls and count and narrows the name to 7 ems to make room.
          if (isCountNotZero(position)) {
            setVisibility(holder, View.VISIBLE);
            changeCountVisibility(holder);
            holder.menuItemInfo.setEms(7);
            holder.menuItemCount.setText(String.valueOf(mOptionsNames.get(getItem(position).getName())));
          } else {
            setVisibility(holder, View.GONE); // < 1
          }
        }
      } else {
        setVisibility(holder, View.GONE); // not even selected
      }

      return v;
    }

    /**
     * The check overlay, add button, remove button and count are always shown or hidden together.
     */
    public void setVisibility(ViewHolder holder, int visibility) {
      holder.checkedV.setVisibility(visibility);
      holder.checkImageLay.setVisibility(visibility);
      holder.deleteModifierLay.setVisibility(visibility);
      holder.menuItemCount.setVisibility(visibility);
    }

    /**
     * Unboxes the counter, so every item name must be a key in the map.
     */
    public boolean isCountNotZero(int position) {
      return mOptionsNames.get(getItem(position).getName()) != 0;
    }

    /**
     * Shows the confirm icon in single-selection groups or after setCheckedAll(true), and the add
     * icon otherwise.
     */
    private void setImageIconToRight(ViewHolder holder) {
      if (mCheckedFlag || mSingleSelectionFlag) {
        holder.checkImage.setVisibility(View.GONE);
        holder.confirmeImage.setVisibility(View.VISIBLE);
      } else {
        holder.checkImage.setVisibility(View.VISIBLE);
        holder.confirmeImage.setVisibility(View.GONE);
      }
    }

    /**
     * Single-selection tiles never show a count, since each item is either chosen or not.
     */
    private void changeCountVisibility(ViewHolder holder) {
      if (mSingleSelectionFlag) {
        holder.menuItemCount.setVisibility(View.GONE);
      } else {
        holder.menuItemCount.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Caches the row's views in the row tag so recycled rows skip findViewById.
   */
  static class ViewHolder {
    RelativeLayout contentLay;
    TextView menuItemInfo;
    public TextView menuItemPrice;
    TextView menuItemCount;
    ImageView confirmeImage;
    View checkedV;
    ImageView deleteModifier;
    ImageView checkImage;
    RelativeLayout checkImageLay;
    RelativeLayout deleteModifierLay;
    LinearLayout optionsRow;
  }
}
