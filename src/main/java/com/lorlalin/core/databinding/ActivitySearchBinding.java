/*
 * Abstract binding class for the search screen. The inflate and bind factories create the layout's
 * binding through ViewDataBinding, and the concrete subclass implements the setters so that
 * setting a variable schedules a rebind of the views.
 */
package com.lorlalin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorlalin.core.R;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.features.search.SearchViewModel;

/**
 * Binding for activity_search, with the variables viewModel and searchResource and the search
 * field searchEt.
 */
public abstract class ActivitySearchBinding extends ViewDataBinding {
    @NonNull
    public final EditText searchEt;
    @Bindable
    protected SearchViewModel mViewModel;
    @Bindable
    protected Resource mSearchResource;

    /**
     * _localFieldCount is how many observables the subclass listens to; the search field view is
     * taken from the mapped bindings.
     */
    protected ActivitySearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
            EditText searchEt) {
        super(_bindingComponent, _root, _localFieldCount);
        this.searchEt = searchEt;
    }

    /**
     * Implementations store the value, mark it dirty and request a rebind; the views update on the
     * next bind pass, not here.
     */
    public abstract void setViewModel(@Nullable SearchViewModel viewModel);

    @Nullable
    public SearchViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setSearchResource(@Nullable Resource searchResource);

    @Nullable
    public Resource getSearchResource() {
        return mSearchResource;
    }

    /**
     * Uses the default component from DataBindingUtil; root and attachToRoot are passed through
     * with the same meaning as in LayoutInflater.inflate.
     */
    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding
                .<ActivitySearchBinding>inflateInternal(inflater, R.layout.activity_search, root, attachToRoot,
                        component);
    }

    /**
     * Inflates with no parent and unattached, so the caller adds the root view itself.
     */
    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding
                .<ActivitySearchBinding>inflateInternal(inflater, R.layout.activity_search, null, false,
                        component);
    }

    /**
     * view must be the root of an already inflated activity_search layout; the result is cast to
     * this type.
     */
    @NonNull
    public static ActivitySearchBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivitySearchBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivitySearchBinding) bind(component, view, R.layout.activity_search);
    }
}
