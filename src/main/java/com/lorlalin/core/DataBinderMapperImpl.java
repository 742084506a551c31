/*
 * Turns inflated views of this module's layouts into their binding objects, and translates between
 * layout tags, layout resource ids and binding property names. getDataBinder first maps the
 * platform layout id to a small local number through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the
 * root view's tag against the one string expected for that layout before constructing the matching
 * binding class. getLayoutId and convertBrIdToString answer the reverse questions from the two
 * nested holder tables. All tables are static and filled once, so an instance keeps no state of
 * its own.
 */
package com.lorlalin.core;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorlalin.core.databinding.ActivityItemDetailNewBindingImpl;
import com.lorlalin.core.databinding.ActivityMenuNewBindingImpl;
import com.lorlalin.core.databinding.ActivitySearchBindingImpl;
import com.lorlalin.core.databinding.ContentMenuActivityNewBindingImpl;
import com.lorlalin.core.databinding.FragmentDetailBindingImpl;
import com.lorlalin.core.databinding.FragmentDetailTileBindingImpl;
import com.lorlalin.core.databinding.FragmentItemDetailNewBindingImpl;
import com.lorlalin.core.databinding.FragmentMenuGroupBindingImpl;
import com.lorlalin.core.databinding.FragmentMenuItemBindingImpl;
import com.lorlalin.core.databinding.FragmentMenuItemsBindingImpl;
import com.lorlalin.core.databinding.ListHeadZoomViewNewBindingImpl;
import com.lorlalin.core.databinding.ListItemMenuItemBindingImpl;
import com.lorlalin.core.databinding.ListItemMenuItemGroupChildBindingImpl;
import com.lorlalin.core.databinding.ListItemMenuItemGroupParentBindingImpl;
import com.lorlalin.core.databinding.ListItemNetworkStateBindingImpl;
import com.lorlalin.core.databinding.ListItemOfferBindingImpl;
import com.lorlalin.core.databinding.ListItemSearchRestaurantBindingImpl;
import com.lorlalin.core.databinding.LoadingStateBindingImpl;
import com.lorlalin.core.databinding.PartExpandedButtonsLayoutBindingImpl;
import com.lorlalin.core.databinding.PartHeadViewBindingImpl;
import com.lorlalin.core.databinding.PartToolbarDetailNewBindingImpl;
import com.lorlalin.core.databinding.PartialAddToOrderBindingImpl;
import com.lorlalin.core.databinding.ProfileHeadViewNewBindingImpl;
import com.lorlalin.core.databinding.ToolbarBrowsingBindingImpl;
import com.lorlalin.core.databinding.ToolbarDetailBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Covers the 25 layouts listed below; each lookup method returns null or 0, not an exception, for
 * an id or tag it does not hold.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1, not 0, because SparseIntArray.get returns 0 for an absent key and
   * getDataBinder treats 0 as "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYITEMDETAILNEW = 1;

  private static final int LAYOUT_ACTIVITYMENUNEW = 2;

  private static final int LAYOUT_ACTIVITYSEARCH = 3;

  private static final int LAYOUT_CONTENTMENUACTIVITYNEW = 4;

  private static final int LAYOUT_FRAGMENTDETAIL = 5;

  private static final int LAYOUT_FRAGMENTDETAILTILE = 6;

  private static final int LAYOUT_FRAGMENTITEMDETAILNEW = 7;

  private static final int LAYOUT_FRAGMENTMENUGROUP = 8;

  private static final int LAYOUT_FRAGMENTMENUITEM = 9;

  private static final int LAYOUT_FRAGMENTMENUITEMS = 10;

  private static final int LAYOUT_LISTHEADZOOMVIEWNEW = 11;

  private static final int LAYOUT_LISTITEMMENUITEM = 12;

  private static final int LAYOUT_LISTITEMMENUITEMGROUPCHILD = 13;

  private static final int LAYOUT_LISTITEMMENUITEMGROUPPARENT = 14;

  private static final int LAYOUT_LISTITEMNETWORKSTATE = 15;

  private static final int LAYOUT_LISTITEMOFFER = 16;

  private static final int LAYOUT_LISTITEMSEARCHRESTAURANT = 17;

  private static final int LAYOUT_LOADINGSTATE = 18;

  private static final int LAYOUT_PARTEXPANDEDBUTTONSLAYOUT = 19;

  private static final int LAYOUT_PARTHEADVIEW = 20;

  /**
   * The numbering is not alphabetical here: partial_add_to_order is 22 and part_toolbar_detail_new
   * is 21. Only distinctness matters, since these private numbers serve just as switch labels
   * inside this class.
   */
  private static final int LAYOUT_PARTIALADDTOORDER = 22;

  private static final int LAYOUT_PARTTOOLBARDETAILNEW = 21;

  private static final int LAYOUT_PROFILEHEADVIEWNEW = 23;

  private static final int LAYOUT_TOOLBARBROWSING = 24;

  private static final int LAYOUT_TOOLBARDETAIL = 25;

  /**
   * Initial capacity 25 equals the number of entries put in the static block below, so the array
   * does not have to grow while it is filled.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(25);

  static {
    // Keys are R.layout resource ids and values are the local numbers declared above; each layout
    // appears exactly once.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_item_detail_new, LAYOUT_ACTIVITYITEMDETAILNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_menu_new, LAYOUT_ACTIVITYMENUNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_search, LAYOUT_ACTIVITYSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_menu_activity_new, LAYOUT_CONTENTMENUACTIVITYNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_detail, LAYOUT_FRAGMENTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_detail_tile, LAYOUT_FRAGMENTDETAILTILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_item_detail_new, LAYOUT_FRAGMENTITEMDETAILNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_menu_group, LAYOUT_FRAGMENTMENUGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_menu_item, LAYOUT_FRAGMENTMENUITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_menu_items, LAYOUT_FRAGMENTMENUITEMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_head_zoom_view_new, LAYOUT_LISTHEADZOOMVIEWNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_menu_item, LAYOUT_LISTITEMMENUITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_menu_item_group_child, LAYOUT_LISTITEMMENUITEMGROUPCHILD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_menu_item_group_parent, LAYOUT_LISTITEMMENUITEMGROUPPARENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_network_state, LAYOUT_LISTITEMNETWORKSTATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_offer, LAYOUT_LISTITEMOFFER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_search_restaurant, LAYOUT_LISTITEMSEARCHRESTAURANT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.loading_state, LAYOUT_LOADINGSTATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.part_expanded_buttons_layout, LAYOUT_PARTEXPANDEDBUTTONSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.part_head_view, LAYOUT_PARTHEADVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.part_toolbar_detail_new, LAYOUT_PARTTOOLBARDETAILNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.partial_add_to_order, LAYOUT_PARTIALADDTOORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.profile_head_view_new, LAYOUT_PROFILEHEADVIEWNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar_browsing, LAYOUT_TOOLBARBROWSING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar_detail, LAYOUT_TOOLBARDETAIL);
  }

  /**
   * Builds the binding for a single-root layout. The layout id must be in the table, and the
   * view's tag must equal "layout/<name>_0" for that layout. A missing tag throws
   * RuntimeException, a wrong tag throws IllegalArgumentException, and an id not in the table
   * yields null. For example, R.layout.loading_state gives local 18, and a view tagged
   * "layout/loading_state_0" gets a new LoadingStateBindingImpl.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A result of 0 means the id was absent, so the whole block is skipped and null is returned.
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known, so views of layouts outside the table never
      // need a tag here.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // There is one case for each of the 25 local numbers, and each case accepts exactly one tag.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYITEMDETAILNEW: {
          // equals is called on the literal, so a tag that is not a String simply fails the match
          // and reaches the throw rather than a ClassCastException.
          if("layout/activity_item_detail_new_0".equals(tag)) {
            return new ActivityItemDetailNewBindingImpl(component, view);
          }
          // Putting the received tag in the message shows which tag the view actually carried when
          // it does not match the requested layout.
          throw new IllegalArgumentException("The tag for activity_item_detail_new is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMENUNEW: {
          if("layout/activity_menu_new_0".equals(tag)) {
            return new ActivityMenuNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_menu_new is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSEARCH: {
          if("layout/activity_search_0".equals(tag)) {
            return new ActivitySearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTMENUACTIVITYNEW: {
          if("layout/content_menu_activity_new_0".equals(tag)) {
            return new ContentMenuActivityNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for content_menu_activity_new is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDETAIL: {
          if("layout/fragment_detail_0".equals(tag)) {
            return new FragmentDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDETAILTILE: {
          if("layout/fragment_detail_tile_0".equals(tag)) {
            return new FragmentDetailTileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_detail_tile is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTITEMDETAILNEW: {
          if("layout/fragment_item_detail_new_0".equals(tag)) {
            return new FragmentItemDetailNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_item_detail_new is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMENUGROUP: {
          if("layout/fragment_menu_group_0".equals(tag)) {
            return new FragmentMenuGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_menu_group is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMENUITEM: {
          if("layout/fragment_menu_item_0".equals(tag)) {
            return new FragmentMenuItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_menu_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMENUITEMS: {
          if("layout/fragment_menu_items_0".equals(tag)) {
            return new FragmentMenuItemsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_menu_items is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTHEADZOOMVIEWNEW: {
          if("layout/list_head_zoom_view_new_0".equals(tag)) {
            return new ListHeadZoomViewNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_head_zoom_view_new is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMMENUITEM: {
          if("layout/list_item_menu_item_0".equals(tag)) {
            return new ListItemMenuItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_menu_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMMENUITEMGROUPCHILD: {
          if("layout/list_item_menu_item_group_child_0".equals(tag)) {
            return new ListItemMenuItemGroupChildBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_menu_item_group_child is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMMENUITEMGROUPPARENT: {
          if("layout/list_item_menu_item_group_parent_0".equals(tag)) {
            return new ListItemMenuItemGroupParentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_menu_item_group_parent is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMNETWORKSTATE: {
          if("layout/list_item_network_state_0".equals(tag)) {
            return new ListItemNetworkStateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_network_state is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMOFFER: {
          if("layout/list_item_offer_0".equals(tag)) {
            return new ListItemOfferBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_offer is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMSEARCHRESTAURANT: {
          if("layout/list_item_search_restaurant_0".equals(tag)) {
            return new ListItemSearchRestaurantBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_search_restaurant is invalid. Received: " + tag);
        }
        case  LAYOUT_LOADINGSTATE: {
          if("layout/loading_state_0".equals(tag)) {
            return new LoadingStateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for loading_state is invalid. Received: " + tag);
        }
        case  LAYOUT_PARTEXPANDEDBUTTONSLAYOUT: {
          if("layout/part_expanded_buttons_layout_0".equals(tag)) {
            return new PartExpandedButtonsLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for part_expanded_buttons_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PARTHEADVIEW: {
          if("layout/part_head_view_0".equals(tag)) {
            return new PartHeadViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for part_head_view is invalid. Received: " + tag);
        }
        case  LAYOUT_PARTTOOLBARDETAILNEW: {
          if("layout/part_toolbar_detail_new_0".equals(tag)) {
            return new PartToolbarDetailNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for part_toolbar_detail_new is invalid. Received: " + tag);
        }
        case  LAYOUT_PARTIALADDTOORDER: {
          if("layout/partial_add_to_order_0".equals(tag)) {
            return new PartialAddToOrderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for partial_add_to_order is invalid. Received: " + tag);
        }
        case  LAYOUT_PROFILEHEADVIEWNEW: {
          if("layout/profile_head_view_new_0".equals(tag)) {
            return new ProfileHeadViewNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_head_view_new is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBARBROWSING: {
          if("layout/toolbar_browsing_0".equals(tag)) {
            return new ToolbarBrowsingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_browsing is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBARDETAIL: {
          if("layout/toolbar_detail_0".equals(tag)) {
            return new ToolbarDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_detail is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP; every known id either
    // returns a binding or throws above.
    return null;
  }

  /**
   * Multi-root variant that reads the tag from the first view. For a layout known here the switch
   * has no matching case, so after the tag check the result is null; unknown ids also give null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Testing the length first keeps views[0] from throwing on an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view overload; 0 skips straight to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Inverse of the tag check in getDataBinder: returns the R.layout id whose expected tag is
   * given, or 0 when the tag is null or not in the table. For example, "layout/toolbar_detail_0"
   * returns R.layout.toolbar_detail, while "layout/toolbar_detail_1" returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing happens only after the null test, so an absent key cannot raise a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the property name for a BR id, or null for an id outside 0 to 34. For example, 14
   * gives "viewmodel" and 32 gives "viewModel".
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the other mappers this one relies on: here only the data binding library's base adapters
   * mapper, created anew on each call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the id-to-name table. As a nested static class it is initialized on first access to
   * sKeys, so the table is built only when convertBrIdToString is first called.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 36 leaves one slot beyond the 35 entries put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(36);

    static {
      // Each pair repeats a constant in BR, so the name returned for an id is the BR field name
      // holding that id.
      sKeys.put(0, "_all");
      sKeys.put(1, "listener");
      sKeys.put(2, "isAnimate");
      sKeys.put(3, "offer");
      sKeys.put(4, "companyBrandColor");
      sKeys.put(5, "isNoPic");
      sKeys.put(6, "emptyTextMessage");
      sKeys.put(7, "isFromSpecialEvent");
      sKeys.put(8, "isSmallImage");
      sKeys.put(9, "displayOrderUntil");
      sKeys.put(10, "specialHolder");
      sKeys.put(11, "DisplayOrderUntil");
      sKeys.put(12, "companyPrimaryColor");
      sKeys.put(13, "searchResource");
      sKeys.put(14, "viewmodel");
      sKeys.put(15, "resource");
      sKeys.put(16, "restaurantWithTimeSlots");
      sKeys.put(17, "restaurant");
      sKeys.put(18, "isEmpty");
      sKeys.put(19, "isDisplayCalories");
      sKeys.put(20, "timeZone");
      sKeys.put(21, "menuItem");
      sKeys.put(22, "menu");
      sKeys.put(23, "isNoRestaurantPicture");
      sKeys.put(24, "basketEnabled");
      sKeys.put(25, "networkState");
      sKeys.put(26, "orderLead");
      sKeys.put(27, "isLoading");
      sKeys.put(28, "discountLabel");
      sKeys.put(29, "notFullScreen");
      sKeys.put(30, "isShowDiscount");
      sKeys.put(31, "menuItemGroup");
      sKeys.put(32, "viewModel");
      sKeys.put(33, "position");
      sKeys.put(34, "companyAccentColor");
    }
  }

  /**
   * Holder for the tag-to-layout table read by getLayoutId, initialized on first access in the
   * same way as InnerBrLookup.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The 25 keys are exactly the tags getDataBinder accepts, each mapped to a layout id that
     * INTERNAL_LAYOUT_ID_LOOKUP maps from. The two tables and the switch must be changed together
     * when a layout is added or removed.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(25);

    static {
      sKeys.put("layout/activity_item_detail_new_0", R.layout.activity_item_detail_new);
      sKeys.put("layout/activity_menu_new_0", R.layout.activity_menu_new);
      sKeys.put("layout/activity_search_0", R.layout.activity_search);
      sKeys.put("layout/content_menu_activity_new_0", R.layout.content_menu_activity_new);
      sKeys.put("layout/fragment_detail_0", R.layout.fragment_detail);
      sKeys.put("layout/fragment_detail_tile_0", R.layout.fragment_detail_tile);
      sKeys.put("layout/fragment_item_detail_new_0", R.layout.fragment_item_detail_new);
      sKeys.put("layout/fragment_menu_group_0", R.layout.fragment_menu_group);
      sKeys.put("layout/fragment_menu_item_0", R.layout.fragment_menu_item);
      sKeys.put("layout/fragment_menu_items_0", R.layout.fragment_menu_items);
      sKeys.put("layout/list_head_zoom_view_new_0", R.layout.list_head_zoom_view_new);
      sKeys.put("layout/list_item_menu_item_0", R.layout.list_item_menu_item);
      sKeys.put("layout/list_item_menu_item_group_child_0", R.layout.list_item_menu_item_group_child);
      sKeys.put("layout/list_item_menu_item_group_parent_0", R.layout.list_item_menu_item_group_parent);
      sKeys.put("layout/list_item_network_state_0", R.layout.list_item_network_state);
      sKeys.put("layout/list_item_offer_0", R.layout.list_item_offer);
      sKeys.put("layout/list_item_search_restaurant_0", R.layout.list_item_search_restaurant);
      sKeys.put("layout/loading_state_0", R.layout.loading_state);
      sKeys.put("layout/part_expanded_buttons_layout_0", R.layout.part_expanded_buttons_layout);
      sKeys.put("layout/part_head_view_0", R.layout.part_head_view);
      sKeys.put("layout/part_toolbar_detail_new_0", R.layout.part_toolbar_detail_new);
      sKeys.put("layout/partial_add_to_order_0", R.layout.partial_add_to_order);
      sKeys.put("layout/profile_head_view_new_0", R.layout.profile_head_view_new);
      sKeys.put("layout/toolbar_browsing_0", R.layout.toolbar_browsing);
      sKeys.put("layout/toolbar_detail_0", R.layout.toolbar_detail);
    }
  }
}
