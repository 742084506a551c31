/*
 * Exposes the views of the fragment_detail_tile layout together with two variables, a menu item
 * and the options-tile view model, which is a different DetailViewModel class from the one used by
 * the details feature. Callers inflate or bind it, then supply both variables through the abstract
 * setters a subclass implements; the getters read back the protected fields.
 */
package com.lorlalin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.features.options.tile.DetailViewModel;
import com.lorlalin.core.utils.ui.widgets.TextView;

/**
 * Each view reference is final and set once by the protected constructor.
 */
public abstract class FragmentDetailTileBinding extends ViewDataBinding {
  @NonNull
  public final ImageView checkImage;

  @NonNull
  public final RelativeLayout checkImageLay;

  @NonNull
  public final TextView optionError;

  @NonNull
  public final TextView optionTitle;

  @NonNull
  public final TextView optionToppings;

  @NonNull
  public final TextView optionsItemRowCount;

  @NonNull
  public final View optionsItemTopShadow1;

  @NonNull
  public final ImageView removeImage;

  @NonNull
  public final RelativeLayout removeImageLay;

  @NonNull
  public final RelativeLayout sizeToppingsLayout;

  /**
   * Null until setMenuItem stores a value.
   */
  @Bindable
  protected MenuItem mMenuItem;

  @Bindable
  protected DetailViewModel mViewModel;

  /**
   * Takes the ten located views in declaration order; _localFieldCount tells the base class how
   * many observable fields it must be ready to watch.
   */
  protected FragmentDetailTileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView checkImage, RelativeLayout checkImageLay, TextView optionError, TextView optionTitle,
      TextView optionToppings, TextView optionsItemRowCount, View optionsItemTopShadow1,
      ImageView removeImage, RelativeLayout removeImageLay, RelativeLayout sizeToppingsLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkImage = checkImage;
    this.checkImageLay = checkImageLay;
    this.optionError = optionError;
    this.optionTitle = optionTitle;
    this.optionToppings = optionToppings;
    this.optionsItemRowCount = optionsItemRowCount;
    this.optionsItemTopShadow1 = optionsItemTopShadow1;
    this.removeImage = removeImage;
    this.removeImageLay = removeImageLay;
    this.sizeToppingsLayout = sizeToppingsLayout;
  }

  public abstract void setMenuItem(@Nullable MenuItem menuItem);

  @Nullable
  public MenuItem getMenuItem() {
    return mMenuItem;
  }

  public abstract void setViewModel(@Nullable DetailViewModel viewModel);

  @Nullable
  public DetailViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default binding component; attachToRoot decides whether the tile is added to root or
   * only takes root's layout parameters.
   */
  @NonNull
  public static FragmentDetailTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDetailTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDetailTileBinding>inflateInternal(inflater, R.layout.fragment_detail_tile, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDetailTileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDetailTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the tile is returned detached and the caller must add it to a
    // container.
    return ViewDataBinding.<FragmentDetailTileBinding>inflateInternal(inflater, R.layout.fragment_detail_tile, null, false, component);
  }

  public static FragmentDetailTileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDetailTileBinding bind(@NonNull View view, @Nullable Object component) {
    // Attaches to views already inflated from fragment_detail_tile, looked up by that layout id,
    // and casts the result.
    return (FragmentDetailTileBinding)bind(component, view, R.layout.fragment_detail_tile);
  }
}
