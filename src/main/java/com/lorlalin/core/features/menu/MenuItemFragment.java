/*
 * Shows the menu items of one restaurant menu group and lets the user open an item or add it to
 * the order. newInstance packs the ids, the title and the discount into arguments, which onCreate
 * and onCreateView read back. onCreateView builds the adapter and its click callbacks, and
 * onActivityCreated then obtains the shared view model and calls subscribeUi. The callbacks use
 * mViewModel, so they only work once that field has been set. subscribeUi chains the restaurant,
 * menu and item-list LiveData into the adapter and forwards view model events to the host
 * activity, whose interfaces onAttach checks.
 */
package com.lorlalin.core.features.menu;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantDiscount;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.databinding.FragmentMenuGroupBinding;
import com.lorlalin.core.features.binding.SpinnerBinding;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.features.data.vo.Status;
import com.lorlalin.core.features.menu.adapter.BaseItemsRestaurantCommunication;
import com.lorlalin.core.features.menu.navigation.NavigationController;
import com.lorlalin.core.old.activities.BaseRestaurantActivity;
import com.lorlalin.core.old.fragments.dialogs.QuestionAlertFragment;
import com.lorlalin.core.utils.AbsentLiveData;
import com.lorlalin.core.utils.Utils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A fragment representing menu items.
 */
public class MenuItemFragment extends Fragment implements QuestionAlertFragment.Callback {

  /**
   * Bundle keys written by newInstance and read in onCreate and onCreateView; a key that is
   * missing yields 0 for the int ids.
   */
  private static final String RESTAURANT_ID_ARG = "restaurant_id_arg";
  private static final String MENU_ID_ARG = "menu_id_arg";
  private static final String GROUP_INTERNAL_ID_ARG = "group_internal_id_arg";
  private static final String GROUP_EXTERNAL_ID_ARG = "group_external_id_arg";
  private static final String TITLE_RECOMMENDED_ARG = "title_recommended_arg";
  private static final String ARG_RESTAURANT_DISCOUNT = "restaurant discount";
  private static final String TAG_OPTIONS_LIST_DIALOG = "tag_options_list_dialog";
  public static final String TAG = "MenuItemFragment";
  /**
   * Obtained from the host in onAttach and used to open the item detail screen.
   */
  private NavigationController mNavigationController;

  private BaseItemsRestaurantCommunication mBaseRestaurantCallback;
  private MenuItemAdapter mAdapter;
  private MenuViewModel mViewModel;
  private FragmentMenuGroupBinding mBinding;
  private ImageView mLoadingIv;
  private SpinnerBinding mSpinnerBinding;
  private int mRestaurantId;
  private int mMenuId;
  private int mGroupInternalId;
  private int mGroupExternalId;
  private String mTitleAsRecommended;
  /**
   * Internal id of the item from the latest accepted add tap; the details observer compares each
   * emission with it, so results for any other item are not added.
   */
  private int internalId;
  /**
   * Created on the first non-detail add tap and kept for the life of this fragment instance; each
   * later tap only overwrites its quantity and view.
   */
  private MenuItemResourceObserver mObserver;
  /**
   * Elapsed-realtime stamp of the last accepted add tap; it starts at 0, so the first tap passes
   * once the device has been up for more than a second.
   */
  private long mLastClickTime = 0;

  /**
   * The values go into a Bundle, so they survive when the fragment manager recreates the fragment
   * through the empty constructor.
   */
  public static MenuItemFragment newInstance(int restaurantId,
      int menuId,
      int groupInternalId,
      int groupExternalId,
      String titleRecommended,
      RestaurantDiscount restaurantDiscount) {
    Bundle bundle = new Bundle();
    bundle.putInt(RESTAURANT_ID_ARG, restaurantId);
    bundle.putInt(MENU_ID_ARG, menuId);
    bundle.putInt(GROUP_INTERNAL_ID_ARG, groupInternalId);
    bundle.putInt(GROUP_EXTERNAL_ID_ARG, groupExternalId);
    bundle.putString(TITLE_RECOMMENDED_ARG, titleRecommended);
    bundle.putParcelable(ARG_RESTAURANT_DISCOUNT, restaurantDiscount);

    MenuItemFragment fragment = new MenuItemFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Mandatory empty constructor for the fragment manager to instantiate the
   * fragment (e.g. upon screen orientation changes).
   */
  public MenuItemFragment() {
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments() is dereferenced without a check, so the fragment must be created through
    // newInstance.
    mRestaurantId = getArguments().getInt(RESTAURANT_ID_ARG);
    mMenuId = getArguments().getInt(MENU_ID_ARG);
    mGroupInternalId = getArguments().getInt(GROUP_INTERNAL_ID_ARG);
    mGroupExternalId = getArguments().getInt(GROUP_EXTERNAL_ID_ARG);
    // Bundle.getString with a default also returns "" when the stored value is null, so
    // newInstance(..., null, ...) gives an empty title and the plain, non-recommended layout.
    mTitleAsRecommended = getArguments().getString(TITLE_RECOMMENDED_ARG, "");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned root to the container
    // itself.
    mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_menu_group, container, false);

    // A non-empty title turns on the recommended style: a tinted background, a visible title and a
    // flag passed to the adapter.
    boolean isTitleAsRecommended = !mTitleAsRecommended.isEmpty();
    if (isTitleAsRecommended) {
      Context context = getContext();
      if (context != null) {
        mBinding.containerLl.setBackgroundColor(ContextCompat.getColor(context, R.color.mgn_item_bg));
      }

      mBinding.titleTv.setVisibility(View.VISIBLE);
      mBinding.titleTv.setText(mTitleAsRecommended);
    }
    // getParcelable returns null when nothing was stored, so the adapter may receive a null
    // discount.
    RestaurantDiscount discount = getArguments().getParcelable(ARG_RESTAURANT_DISCOUNT);
    mAdapter = new MenuItemAdapter(discount, mMenuId, mGroupExternalId, isTitleAsRecommended, new MenuItemAdapter.MenuItemClickCallback() {
      @Override
      public void onClickDetail( @NotNull MenuItemNew menuItem,  View view) {
        // Passes the tapped item and its view; the remaining navigation arguments are null.
        mNavigationController.navigateToItem(MenuItemFragment.this, mRestaurantId, mMenuId,
            menuItem.getInternalId(), menuItem, null, view, null);
      }

      @Override
      public void onClickAddToOrder( @NotNull MenuItemNew menuItem, int quantity, View addView) {
        // ignore repeated taps within one second
        final long clickTime = SystemClock.elapsedRealtime();
        // Example: taps at 5000 ms and 5600 ms differ by 600, so the second is dropped; a tap at
        // 6100 ms is measured against 5000, which gives 1100, so it is accepted, because only
        // accepted taps update the stamp.
        if ((clickTime - mLastClickTime) < 1000L) {
          return;
        }
        mLastClickTime = clickTime;

        // With the setting on, adding goes through the detail screen instead of fetching the
        // details here.
        if (TacitApp.getInstance(getContext()).getSettings().isDisplayItemDetailsOnAdd()) {
          onClickDetail(menuItem, mBinding.getRoot().findViewById(R.id.item_iv));
        } else {
          // Stored before the criteria change below, so the observer can match the incoming
          // details to this tap.
          internalId = menuItem.getInternalId();
          // The observer is attached once, with the fragment itself rather than its view as
          // lifecycle owner, so later taps reuse the same subscription.
          if (mObserver == null) {
            LiveData<Resource<MenuItemDetails>> liveData = mViewModel.getObservableFullDetailItemForList();
            mObserver = new MenuItemResourceObserver() {
              @Override
              void onChanged( Resource<MenuItemDetails> resource, int quantity, View addView) {
                // Emissions carrying another item's details, or no data, show the progress dialog.
                // A matching item that has not yet succeeded changes nothing, and SUCCESS or ERROR
                // hides the dialog.
                if (resource != null && resource.data != null && resource.data.getInternalId() == internalId) {
                  if (resource.status == Status.SUCCESS) {
                    Utils.hideProgressDialog(getActivity());
                    MenuItemDetails menuItemDetails = resource.data;
                    // The fetched details are stamped with this fragment's group, menu and item
                    // ids before the view model adds them to the order.
                    menuItemDetails.setMenuGroupMenuId(mGroupExternalId);
                    menuItemDetails.setMenuId(mMenuId);
                    menuItemDetails.setInternalId(internalId);
                    mViewModel.onAddToOrder(menuItemDetails, quantity, addView);
                  } else if (resource.status == Status.ERROR) {
                    Utils.hideProgressDialog(getActivity());
                  }
                } else if (resource != null && resource.status == Status.ERROR) {
                  Utils.hideProgressDialog(getActivity());
                } else {
                  Utils.showProgressDialog(getActivity());
                }
              }
            };
            liveData.observe(MenuItemFragment.this, mObserver);
          }
          // Quantity and view are updated before the criteria change, so any emission that follows
          // uses this tap's values.
          mObserver.setQuantity(quantity);
          mObserver.setAddView(addView);
          // Changing the criteria is what starts the detail fetch, which reaches mObserver through
          // getObservableFullDetailItemForList.
          mViewModel.setMenuItemForListCriteria(mRestaurantId, mMenuId, internalId);//Item internal id
        }
      }
    });
    mBinding.groupsList.setAdapter(mAdapter);

    return mBinding.getRoot();
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The view model is shared with the activity; subscribeUi and the adapter callbacks both
    // depend on this assignment.
    mViewModel = MenuActivityNew.obtainViewModel(getActivity());

    // With the dietary filter on, an empty list is explained as nothing fitting the profile, not
    // as no menu.
    String msg = mViewModel.isDietaryFilterOn() ?
        getString(R.string.label_no_items_fit_your_profile_no_names) : getString(R.string.label_no_menu_available) ;
    mBinding.setEmptyTextMessage(msg);

    changeSpinner();

    subscribeUi();
  }


  /**
   * Sets up the loading indicator. In the standard mode the image is cleared, the animation flag
   * is off and the indicator is tinted with the primary color. Otherwise a SpinnerBinding is
   * created; only this branch sets mSpinnerBinding, which showSpinner relies on.
   */
  private void changeSpinner() {
    mLoadingIv = mBinding.getRoot().findViewById(R.id.loading_iv);
    if (mViewModel.isStandardSpinner()) {
      mLoadingIv.setImageDrawable(null);
      mBinding.setIsAnimate(false);

      Context context = getContext();
      if (context != null) {
        int color = ContextCompat.getColor(context, R.color.mgn_primary);

        Utils.customAnim(mLoadingIv, 0, color);
      }
    } else {
      mBinding.setIsAnimate(true);
      mSpinnerBinding = new SpinnerBinding();
      mSpinnerBinding.showSpinner(mLoadingIv, getContext());
    }
  }


  /**
   * Does nothing in the standard mode, where mSpinnerBinding stays null.
   */
  private void showSpinner(boolean watchAnimation) {
    if (mSpinnerBinding != null) {
      if (watchAnimation) {
        mSpinnerBinding.showSpinner(mLoadingIv, getContext());
      } else {
        mSpinnerBinding.hideSpinner(mLoadingIv);
      }
    }
  }


  /**
   * Sets the store attribute and listens to order item events.
   */
  @SuppressWarnings("ConstantConditions")
  private void subscribeUi() {
    // The criteria are set before the restaurant and menu LiveData are read, and loading is shown
    // until an item list succeeds.
    mViewModel.setMenuCriteria(mRestaurantId, mMenuId);

    mBinding.setIsLoading(true);

    // Update the list when the data changes
    LiveData<Resource<Restaurant>> resourceLiveData = mViewModel.getRestaurant();
    // Chains three sources: a successful restaurant switches to the menu, and a successful
    // non-empty menu list switches to that menu's items; every other state is replaced by
    // AbsentLiveData.
    Transformations.switchMap(resourceLiveData, new Function<Resource<Restaurant>, LiveData<Resource<List<MenuItemNew>>>>() {
      @Override
      public LiveData<Resource<List<MenuItemNew>>> apply(Resource<Restaurant> resource) {
        if (resource != null && resource.data != null && resource.status == Status.SUCCESS) {
          Restaurant restaurant = resource.data;

          // Restaurant preferences and brand are dereferenced without null checks; the
          // ConstantConditions suppression covers these calls.
          mAdapter.setDisplayCalories(restaurant.getPreferences().getDisplayCalCountFlag());
          mAdapter.setCompanyAccentColor(restaurant.getCompanyBrand().getAccentColor());

          return Transformations.switchMap(mViewModel.getMenu(), new Function<Resource<List<Menu>>, LiveData<Resource<List<MenuItemNew>>>>() {
            @Override
            public LiveData<Resource<List<MenuItemNew>>> apply(Resource<List<Menu>> listResource) {
              // Only the first menu of the list is used; an empty list takes the absent path.
              if (listResource != null && listResource.data != null && listResource.data.size() != 0 && listResource.status == Status.SUCCESS) {
                boolean displayItemDetailsOnAdd = TacitApp.getInstance(getContext()).getSettings().isDisplayItemDetailsOnAdd();
                boolean isTitleAsRecommended= !mTitleAsRecommended.isEmpty();
                // getSeparateMenuItems is chosen only when the details-on-add setting is on and a
                // recommended title is set; all other combinations use getMenuItems.
                if (displayItemDetailsOnAdd) {
                  if (isTitleAsRecommended) {
                    return mViewModel.getSeparateMenuItems( restaurant, listResource.data.get(0), mGroupInternalId, mGroupExternalId);
                  } else {
                    return mViewModel.getMenuItems( restaurant, listResource.data.get(0), mGroupInternalId, mGroupExternalId);
                  }
                } else {
                  return mViewModel.getMenuItems(restaurant, listResource.data.get(0), mGroupInternalId, mGroupExternalId);
                }
              }
              return AbsentLiveData.create();
            }
          });
        } else {
          return AbsentLiveData.create();
        }
      }
    }).observe(getViewLifecycleOwner(), new Observer<Resource<List<MenuItemNew>>>() {
      @Override
      public void onChanged( Resource<List<MenuItemNew>> resource) {
        if (resource != null && resource.data != null && resource.status == Status.SUCCESS) {
          mBinding.setIsLoading(false);
          // A successful empty list clears loading and sets the empty flag, which shows the
          // message chosen in onActivityCreated.
          mBinding.setIsEmpty(resource.data.size() == 0);

          // The hide-discount flag is read again on each successful emission, before the rows are
          // replaced.
          mAdapter.setHideDiscount(mViewModel.isMenuItemHideDiscount());
          mAdapter.replace(resource.data);

          showSpinner(false);
        } else {
          // Any non-success state or missing data, including a null resource, shows loading again.
          mBinding.setIsLoading(true);

          showSpinner(true);
        }
      }
    });


    // View model events are routed to the host: adding to the order, or asking to clear the order
    // or change the day.
    mViewModel.getEvent()
        .observe(getViewLifecycleOwner(), new Observer<MenuEvent>() {
          @Override
          public void onChanged( MenuEvent event) {
            if (event instanceof MenuEvent.AddToOrderEvent) {
              addToOrder((MenuEvent.AddToOrderEvent) event);
            } else if (event instanceof MenuEvent.ProposeToClearOrderEvent) {
              mBaseRestaurantCallback.proposeToClearOrder(MenuItemFragment.this, (MenuEvent.ProposeToClearOrderEvent) event);
            } else if (event instanceof MenuEvent.ProposeChangeDayEvent) {
              mBaseRestaurantCallback.proposeToChangeDay(MenuItemFragment.this, (MenuEvent.ProposeChangeDayEvent) event);
            }
          }
        });


  }


  /**
   * For a time-slot menu the view model first sets the schedule selection, then the trigger's
   * item, quantity and view go to the host.
   */
  private void addToOrder( @NotNull MenuEvent.AddToOrderEvent event) {
    MenuViewModel.AddToOrderTrigger trigger= event.getTrigger();
    if (getActivity() instanceof BaseRestaurantActivity &&
        ((BaseRestaurantActivity) getActivity()).getMenuType() == Consts.MENU_TYPE_TIME_SLOT_ORDER) {
        mViewModel.setMenuScheduleForTimeSlotOrderSelection();
    }
    mBaseRestaurantCallback.addToOrder(trigger.getMenuItem(), trigger.getQuantity(), trigger.getAddView());
  }


  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // Both casts sit inside the try, so a host that lacks either interface fails here with a
      // message naming both.
      mNavigationController = ((FragmentInteraction) context).obtainNavigationController();
      mBaseRestaurantCallback = (BaseItemsRestaurantCommunication) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString()
          + " must implement FragmentInteraction or BaseItemsRestaurantCommunication");
    }
  }

  @Override
  public void onPositiveChosen(QuestionAlertFragment fragment) {
    // A null tag becomes "", which matches neither event name, so nothing happens.
    String tag = fragment.getTag() != null ? fragment.getTag() : "";
    // Dialog answers are matched by comparing the tag with the simple class names of the two
    // proposal events.
    if (tag.equals(MenuEvent.ProposeChangeDayEvent.class.getSimpleName())) {
      mViewModel.onChangeDay();
    }  else if (tag.equals(MenuEvent.ProposeToClearOrderEvent.class.getSimpleName())) {
      mViewModel.onClearOrder();
    }
  }

  @Override
  public void onCancel(QuestionAlertFragment fragment) {
    //no-op
  }

  /**
   * Holds the quantity and view from the latest add tap and passes them, with each emission, to
   * the abstract three-argument onChanged.
   */
  abstract class MenuItemResourceObserver implements Observer<Resource<MenuItemDetails>> {
    /**
     * Stays 0 until setQuantity is called; the add callback sets both fields before changing the
     * criteria.
     */
    private int quantity = 0;
    private View addView;
    @Override
    public void onChanged(Resource<MenuItemDetails> menuItemDetailsResource) {
      onChanged(menuItemDetailsResource, quantity, addView);
    }
    abstract void onChanged(Resource<MenuItemDetails> menuItemDetailsResource, int quantity, View addView);

    public void setQuantity(int quantity){
      this.quantity= quantity;
    }

    public void setAddView(View addView){
      this.addView= addView;
    }
  }

}
