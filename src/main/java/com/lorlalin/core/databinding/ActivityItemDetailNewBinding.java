/*
 * Declares the data-binding contract for the activity_item_detail_new layout: three view
 * references, five bindable variables with getters, and abstract setters that a concrete subclass
 * implements to record changes and schedule rebinds. The static inflate and bind methods create an
 * instance either by inflating the layout or by attaching to an existing view. Both paths go
 * through ViewDataBinding with the layout id, and the overloads without a component fall back to
 * the default DataBindingComponent from DataBindingUtil.
 */
package com.lorlalin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.utils.ui.widgets.PullToZoomListDetail;
import com.lorlalin.core.utils.ui.widgets.TextView;

@SuppressWarnings("unchecked")
public abstract class ActivityItemDetailNewBinding extends ViewDataBinding {
    /**
     * The view references are final and are set once in the constructor from the views found in
     * the layout.
     */
    @NonNull
    public final FloatingActionButton floatingLayout;
    @NonNull
    public final PullToZoomListDetail pullToZoom;
    @NonNull
    public final TextView tvFloatingText;
    /**
     * The bindable variables stay null until their setters are called. The concrete binding turns
     * a null Boolean into false and a null Integer into 0 when it binds.
     */
    @Bindable
    protected MenuItemNew mMenuItem;
    @Bindable
    protected Boolean mIsLoading;
    @Bindable
    protected Boolean mIsNoRestaurantPicture;
    @Bindable
    protected String mCompanyBrandColor;
    @Bindable
    protected Integer mCompanyPrimaryColor;

    /**
     * _localFieldCount is the number of observable fields the binding tracks, and it is passed
     * straight to ViewDataBinding.
     */
    protected ActivityItemDetailNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FloatingActionButton floatingLayout, PullToZoomListDetail pullToZoom,
            TextView tvFloatingText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.floatingLayout = floatingLayout;
        this.pullToZoom = pullToZoom;
        this.tvFloatingText = tvFloatingText;
    }

    @Nullable
    public MenuItemNew getMenuItem() {
        return mMenuItem;
    }

    public abstract void setMenuItem(@Nullable MenuItemNew menuItem);

    @Nullable
    public Boolean getIsLoading() {
        return mIsLoading;
    }

    public abstract void setIsLoading(@Nullable Boolean isLoading);

    @Nullable
    public Boolean getIsNoRestaurantPicture() {
        return mIsNoRestaurantPicture;
    }

    public abstract void setIsNoRestaurantPicture(@Nullable Boolean isNoRestaurantPicture);

    @Nullable
    public String getCompanyBrandColor() {
        return mCompanyBrandColor;
    }

    public abstract void setCompanyBrandColor(@Nullable String companyBrandColor);

    @Nullable
    public Integer getCompanyPrimaryColor() {
        return mCompanyPrimaryColor;
    }

    public abstract void setCompanyPrimaryColor(@Nullable Integer companyPrimaryColor);

    @NonNull
    public static ActivityItemDetailNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, using the default component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityItemDetailNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is false, the parent only supplies layout parameters and the view is
        // not added to it.
        return ViewDataBinding
                .<ActivityItemDetailNewBinding>inflateInternal(inflater, R.layout.activity_item_detail_new, root,
                        attachToRoot, component);
    }

    @NonNull
    public static ActivityItemDetailNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityItemDetailNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Without a parent, this passes null and false, so the root view is inflated unattached
        // and without parent layout parameters.
        return ViewDataBinding
                .<ActivityItemDetailNewBinding>inflateInternal(inflater, R.layout.activity_item_detail_new, null, false,
                        component);
    }

    @NonNull
    public static ActivityItemDetailNewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityItemDetailNewBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast holds because the layout id passed is the one this class binds.
        return (ActivityItemDetailNewBinding) bind(component, view, R.layout.activity_item_detail_new);
    }
}
