/*
 * Maps data-binding layout ids, tags and property ids for this module, which registers no layouts
 * of its own. Both layout lookup tables are empty, so getDataBinder returns null and getLayoutId
 * returns 0 for every input. Property ids are turned back into names through InnerBrLookup, and
 * collectDependencies gives the framework two more mappers to consult.
 */
package com.mirivia.LiveItGoodPlus;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * No entries are ever added, so get(layoutId) returns SparseIntArray's default of 0 for any
     * id.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // With the empty table the first test is always true and null is returned; the throw is
        // reached only for a registered layout whose root view has no tag.
        if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0 || view.getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // The null and length checks come first so that views[0] is never read from an empty
        // array; only the first root view's tag is checked.
        if (views == null || views.length == 0 || INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    public int getLayoutId(String tag) {
        Integer tmpVal;
        // A null tag, or one absent from the empty map, yields 0.
        if (tag == null || (tmpVal = InnerLayoutIdLookup.sKeys.get(tag)) == null) {
            return 0;
        }
        return tmpVal.intValue();
    }

    /**
     * Returns null for an id with no entry, such as 35 or any negative id.
     */
    public String convertBrIdToString(int id) {
        return InnerBrLookup.sKeys.get(id);
    }

    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.lorlalin.core.DataBinderMapperImpl());
        return result;
    }

    private static class InnerBrLookup {
        /**
         * Keyed by the BR values, with 35 entries from 0 to 34; 36 is only the initial capacity.
         */
        static final SparseArray<String> sKeys = new SparseArray<>(36);

        static {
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

        private InnerBrLookup() {
        }
    }

    private static class InnerLayoutIdLookup {
        /**
         * Never filled, so getLayoutId has nothing to match.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<>(0);

        private InnerLayoutIdLookup() {
        }
    }
}
