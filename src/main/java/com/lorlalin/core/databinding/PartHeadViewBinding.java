/*
 * Declares the binding for part_head_view: public final fields for each identified view (pagers,
 * page indicators, a RecyclerView, a ProgressBar, text and image views) plus four bindable
 * variables, a DetailViewModel, a TimeZone, a DetailUserActionsListener and a SpecialHolder. Each
 * variable has a getter here and an abstract setter that a concrete subclass implements to store
 * the value and refresh the views. The static inflate and bind overloads all route to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.part_head_view; the
 * non-deprecated ones supply DataBindingUtil.getDefaultComponent().
 */
package com.lorlalin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.SpecialHolder;
import com.lorlalin.core.features.details.DetailUserActionsListener;
import com.lorlalin.core.features.details.DetailViewModel;
import com.lorlalin.core.utils.ui.widgets.CirclePageIndicator;
import com.lorlalin.core.utils.ui.widgets.TextView;

import java.util.TimeZone;

/**
 * Most text fields use the project TextView widget; menuLabelTv alone is typed as
 * android.widget.TextView, so code must not assume the project type for it.
 */
public abstract class PartHeadViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView aboutTv;

  @NonNull
  public final LinearLayout alertDialogOtherTimeZone;

  @NonNull
  public final ImageView alertIconYellow;

  @NonNull
  public final TextView alertText;

  @NonNull
  public final TextView barClosedText;

  @NonNull
  public final TextView barOperationHours;

  @NonNull
  public final ImageView callIcn;

  @NonNull
  public final LinearLayout cardsLayout;

  @NonNull
  public final ViewPager cardsPager;

  @NonNull
  public final RelativeLayout discountLayout;

  @NonNull
  public final ViewPager discountPager;

  @NonNull
  public final ViewPager eventsPager;

  @NonNull
  public final RecyclerView expandedSpecialsRv;

  @NonNull
  public final LinearLayout featuresLayout;

  @NonNull
  public final ImageView iconShareWithFriends;

  @NonNull
  public final android.widget.TextView menuLabelTv;

  @NonNull
  public final LinearLayout nameAndAddress;

  @NonNull
  public final TextView newsTv;

  @NonNull
  public final TextView newsView;

  @NonNull
  public final CirclePageIndicator pageIndicator;

  @NonNull
  public final CirclePageIndicator pageIndicatorCards;

  @NonNull
  public final CirclePageIndicator pageIndicatorDiscount;

  @NonNull
  public final TextView programNames;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView restaurantAddressTv;

  @NonNull
  public final TextView restaurantNameTv;

  @NonNull
  public final TextView testT;

  @NonNull
  public final TextView titleSpecialsTv;

  @NonNull
  public final RelativeLayout webMenuRl;

  @Bindable
  protected DetailViewModel mViewmodel;

  /**
   * TimeZone variable exposed to the layout's binding expressions; null until setTimeZone is
   * called.
   */
  @Bindable
  protected TimeZone mTimeZone;

  @Bindable
  protected DetailUserActionsListener mListener;

  /**
   * SpecialHolder variable, bindable like the others, null until setSpecialHolder supplies one.
   */
  @Bindable
  protected SpecialHolder mSpecialHolder;

  /**
   * Stores the views already located by the subclass in the inflated hierarchy; argument order
   * must match the subclass call, since several parameters share a type and a swap would still
   * compile.
   */
  protected PartHeadViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView aboutTv, LinearLayout alertDialogOtherTimeZone, ImageView alertIconYellow,
      TextView alertText, TextView barClosedText, TextView barOperationHours, ImageView callIcn,
      LinearLayout cardsLayout, ViewPager cardsPager, RelativeLayout discountLayout,
      ViewPager discountPager, ViewPager eventsPager, RecyclerView expandedSpecialsRv,
      LinearLayout featuresLayout, ImageView iconShareWithFriends, android.widget.TextView menuLabelTv,
      LinearLayout nameAndAddress, TextView newsTv, TextView newsView,
      CirclePageIndicator pageIndicator, CirclePageIndicator pageIndicatorCards,
      CirclePageIndicator pageIndicatorDiscount, TextView programNames, ProgressBar progressBar,
      TextView restaurantAddressTv, TextView restaurantNameTv, TextView testT,
      TextView titleSpecialsTv, RelativeLayout webMenuRl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutTv = aboutTv;
    this.alertDialogOtherTimeZone = alertDialogOtherTimeZone;
    this.alertIconYellow = alertIconYellow;
    this.alertText = alertText;
    this.barClosedText = barClosedText;
    this.barOperationHours = barOperationHours;
    this.callIcn = callIcn;
    this.cardsLayout = cardsLayout;
    this.cardsPager = cardsPager;
    this.discountLayout = discountLayout;
    this.discountPager = discountPager;
    this.eventsPager = eventsPager;
    this.expandedSpecialsRv = expandedSpecialsRv;
    this.featuresLayout = featuresLayout;
    this.iconShareWithFriends = iconShareWithFriends;
    this.menuLabelTv = menuLabelTv;
    this.nameAndAddress = nameAndAddress;
    this.newsTv = newsTv;
    this.newsView = newsView;
    this.pageIndicator = pageIndicator;
    this.pageIndicatorCards = pageIndicatorCards;
    this.pageIndicatorDiscount = pageIndicatorDiscount;
    this.programNames = programNames;
    this.progressBar = progressBar;
    this.restaurantAddressTv = restaurantAddressTv;
    this.restaurantNameTv = restaurantNameTv;
    this.testT = testT;
    this.titleSpecialsTv = titleSpecialsTv;
    this.webMenuRl = webMenuRl;
  }

  @Nullable
  public DetailViewModel getViewmodel() {
    return mViewmodel;
  }

  @Nullable
  public TimeZone getTimeZone() {
    return mTimeZone;
  }

  @Nullable
  public DetailUserActionsListener getListener() {
    return mListener;
  }

  public abstract void setListener(@Nullable DetailUserActionsListener listener);

  @Nullable
  public SpecialHolder getSpecialHolder() {
    return mSpecialHolder;
  }

  /**
   * Abstract like the other setters; the concrete binding decides which views depend on the
   * holder.
   */
  public abstract void setSpecialHolder(@Nullable SpecialHolder specialHolder);

  public abstract void setTimeZone(@Nullable TimeZone timeZone);

  public abstract void setViewmodel(@Nullable DetailViewModel viewmodel);

  @NonNull
  public static PartHeadViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PartHeadViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root; when false root only provides
    // layout parameters.
    return ViewDataBinding.<PartHeadViewBinding>inflateInternal(inflater, R.layout.part_head_view, root, attachToRoot, component);
  }

  @NonNull
  public static PartHeadViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PartHeadViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so no layout parameters from a container are applied.
    return ViewDataBinding.<PartHeadViewBinding>inflateInternal(inflater, R.layout.part_head_view, null, false, component);
  }

  public static PartHeadViewBinding bind(@NonNull View view) {
    // Binds a view already inflated from part_head_view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PartHeadViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the generic ViewDataBinding returned for this layout id to PartHeadViewBinding.
    return (PartHeadViewBinding)bind(component, view, R.layout.part_head_view);
  }
}
