/*
 * Abstract binding class with only factory methods. Each inflate or bind overload resolves a
 * component, defaulting to DataBindingUtil's default component, and hands it with the
 * content_menu_activity_new layout id to ViewDataBinding, which builds the concrete binding.
 */
package com.lorlalin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorlalin.core.R;

/**
 * Binding for content_menu_activity_new, the body included by activity_menu_new. It has no
 * variables; its views are reached by id from the activity.
 */
public abstract class ContentMenuActivityNewBinding extends ViewDataBinding {

    /**
     * Passes the observable count straight through; this class declares no fields of its own.
     */
    protected ContentMenuActivityNewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * root and attachToRoot carry the same meaning as in LayoutInflater.inflate.
     */
    @NonNull
    public static ContentMenuActivityNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ContentMenuActivityNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding
                .<ContentMenuActivityNewBinding>inflateInternal(inflater, R.layout.content_menu_activity_new, root,
                        attachToRoot, component);
    }

    /**
     * Inflates without a parent and unattached; the caller must add the root view to a hierarchy.
     */
    @NonNull
    public static ContentMenuActivityNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ContentMenuActivityNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding
                .<ContentMenuActivityNewBinding>inflateInternal(inflater, R.layout.content_menu_activity_new, null,
                        false, component);
    }

    /**
     * view must be the root of an already inflated content_menu_activity_new layout; the result is
     * cast to this class.
     */
    @NonNull
    public static ContentMenuActivityNewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ContentMenuActivityNewBinding bind(@NonNull View view, @Nullable Object component) {
        return (ContentMenuActivityNewBinding) bind(component, view, R.layout.content_menu_activity_new);
    }
}
