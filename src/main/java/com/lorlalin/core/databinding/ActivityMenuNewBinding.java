/*
 * Declares the data-binding contract for the activity_menu_new layout: the app bar view, three
 * bindable variables with getters, and abstract setters that a concrete subclass implements. The
 * static inflate and bind methods create the binding through ViewDataBinding with that layout id,
 * either by inflating it or by attaching to an existing view. The forms without a component use
 * the default one from DataBindingUtil.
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

import com.google.android.material.appbar.AppBarLayout;
import com.lorlalin.core.R;

@SuppressWarnings("unchecked")
public abstract class ActivityMenuNewBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayout testTest;
    /**
     * The company primary color is held as a String, and the concrete binding passes it on
     * unchanged to its toolbar.
     */
    @Bindable
    protected String mCompanyPrimaryColor;
    @Bindable
    protected Boolean mIsFromSpecialEvent;
    @Bindable
    protected Boolean mBasketEnabled;

    /**
     * The app bar is the only view reference here; the included layouts' bindings are held by the
     * subclass.
     */
    protected ActivityMenuNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppBarLayout testTest) {
        super(_bindingComponent, _root, _localFieldCount);
        this.testTest = testTest;
    }

    @Nullable
    public String getCompanyPrimaryColor() {
        return mCompanyPrimaryColor;
    }

    public abstract void setCompanyPrimaryColor(@Nullable String companyPrimaryColor);

    @Nullable
    public Boolean getIsFromSpecialEvent() {
        return mIsFromSpecialEvent;
    }

    public abstract void setIsFromSpecialEvent(@Nullable Boolean isFromSpecialEvent);

    @Nullable
    public Boolean getBasketEnabled() {
        return mBasketEnabled;
    }

    public abstract void setBasketEnabled(@Nullable Boolean basketEnabled);

    @NonNull
    public static ActivityMenuNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, using the default component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityMenuNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding
                .<ActivityMenuNewBinding>inflateInternal(inflater, R.layout.activity_menu_new, root, attachToRoot,
                        component);
    }

    @NonNull
    public static ActivityMenuNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityMenuNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Without a parent, this passes null and false, so the layout is inflated unattached and
        // without parent layout parameters.
        return ViewDataBinding
                .<ActivityMenuNewBinding>inflateInternal(inflater, R.layout.activity_menu_new, null, false,
                        component);
    }

    @NonNull
    public static ActivityMenuNewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityMenuNewBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds because the layout id passed is the one this class binds.
        return (ActivityMenuNewBinding) bind(component, view, R.layout.activity_menu_new);
    }
}
