/*
 * Declares the views and the position and restaurant variables of the search-restaurant list row.
 * Static factories inflate or bind the list_item_search_restaurant layout. The constructor only
 * stores views that the subclass has already mapped. setPosition and setRestaurant are abstract,
 * so the subclass records dirty state and schedules the rebind that pushes values onto these
 * views.
 */
package com.lorlalin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.utils.ui.widgets.TextView;

public abstract class ListItemSearchRestaurantBinding extends ViewDataBinding {
  @NonNull
  public final TextView addressTv;

  @NonNull
  public final TextView distanceTv;

  @NonNull
  public final ImageView favouriteIv;

  @NonNull
  public final ImageView headerIv;

  @NonNull
  public final LinearLayout iconsOrderTypeLl;

  @NonNull
  public final ImageView numberIv;

  @NonNull
  public final ImageView orderTypeDeliveryIv;

  @NonNull
  public final ImageView orderTypeDineinIv;

  @NonNull
  public final ImageView orderTypeTakoutIv;

  @NonNull
  public final CardView root;

  @NonNull
  public final TextView timeTv;

  @NonNull
  public final TextView titleTv;

  /**
   * Written only by the subclass setters; the getters return whatever was last set, null included.
   */
  @Bindable
  protected String mPosition;

  @Bindable
  protected Restaurant mRestaurant;

  /**
   * Views arrive in the order the subclass pulls them from its bindings array; _localFieldCount
   * tells the base class how many observable fields to track.
   */
  protected ListItemSearchRestaurantBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView addressTv, TextView distanceTv, ImageView favouriteIv, ImageView headerIv,
      LinearLayout iconsOrderTypeLl, ImageView numberIv, ImageView orderTypeDeliveryIv,
      ImageView orderTypeDineinIv, ImageView orderTypeTakoutIv, CardView root, TextView timeTv,
      TextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addressTv = addressTv;
    this.distanceTv = distanceTv;
    this.favouriteIv = favouriteIv;
    this.headerIv = headerIv;
    this.iconsOrderTypeLl = iconsOrderTypeLl;
    this.numberIv = numberIv;
    this.orderTypeDeliveryIv = orderTypeDeliveryIv;
    this.orderTypeDineinIv = orderTypeDineinIv;
    this.orderTypeTakoutIv = orderTypeTakoutIv;
    this.root = root;
    this.timeTv = timeTv;
    this.titleTv = titleTv;
  }

  public abstract void setPosition(@Nullable String position);

  @Nullable
  public String getPosition() {
    return mPosition;
  }

  public abstract void setRestaurant(@Nullable Restaurant restaurant);

  @Nullable
  public Restaurant getRestaurant() {
    return mRestaurant;
  }

  @NonNull
  public static ListItemSearchRestaurantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; both attach overloads end in inflateInternal with the
    // same layout id.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemSearchRestaurantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemSearchRestaurantBinding>inflateInternal(inflater, R.layout.list_item_search_restaurant, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemSearchRestaurantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemSearchRestaurantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // There is no parent and attachToRoot is false, so the returned root is unattached and the
    // caller must add it to a container.
    return ViewDataBinding.<ListItemSearchRestaurantBinding>inflateInternal(inflater, R.layout.list_item_search_restaurant, null, false, component);
  }

  public static ListItemSearchRestaurantBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemSearchRestaurantBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view; the cast relies on the view coming from
    // list_item_search_restaurant.
    return (ListItemSearchRestaurantBinding)bind(component, view, R.layout.list_item_search_restaurant);
  }
}
