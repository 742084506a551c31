/*
 * Shows one menu item's detail screen: a header picture, the name and price line, tabs for
 * description, pairings and nutrition, and a button that adds, updates or removes the item in the
 * order. The arguments carry ids plus an optional short item and an optional full item. The short
 * item fills the name, price and picture at once. After a 500 ms delay the view model is fetched.
 * Full details then come either straight from the arguments or from an observed load, and
 * initOldCode builds the adapter, the tabs and the order button from them. Order actions go
 * through the host activity, which onAttach requires to implement FragmentInteraction and
 * BaseRestaurantCommunication.
 */
package com.lorlalin.core.features.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.google.android.material.appbar.AppBarLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.PriceNew;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.Unavailability;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.features.binding.BrandBinding;
import com.lorlalin.core.features.binding.PicassoBinding;
import com.lorlalin.core.features.data.mappers.MenuItemMapper;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.features.data.vo.Status;
import com.lorlalin.core.features.menu.adapter.MenuItemDetailAdapter;
import com.lorlalin.core.features.menu.navigation.NavigationController;
import com.lorlalin.core.features.options.list.ItemDetailsAsListFragmentSingle;
import com.lorlalin.core.old.activities.BaseRestaurantActivity;
import com.lorlalin.core.old.fragments.OrderHolder;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.CustomTypefaceSpan;
import com.lorlalin.core.utils.ui.FontFactory;

import java.util.List;

/**
 * Acts as the TabHost tab listener, as the OrderHolder whose order line the host reads and
 * replaces, as an ActivityStarter that delegates to the host activity, and as the adapter's
 * navigation target for the pairing tabs.
 */
public class MenuItemDetailAsListFragment extends Fragment implements TabHost.OnTabChangeListener,
		OrderHolder,
		ActivityNav.ActivityStarter,
		MenuItemDetailAdapter.NavigationInteraction {

	public static final String TAG = MenuItemDetailAsListFragment.class.getSimpleName();

	private static final String RESTAURANT_ID_ARG = "restaurant_id_arg";
	private static final String MENU_ID_ARG = "menu_id_arg";
	private static final String ITEM_ID_ARG = "item_id_arg";
	/**
	 * Key for the short MenuItemNew parcelable. Only the constant is referenced in code, so its
	 * string value need not match its name.
	 */
	private static final String MENU_ITEM_SHORT_DATA_ARG = "picture_url_arg";
	/**
	 * Key for the full MenuItemDetails parcelable. When it is present, subscribeUi skips loading
	 * the item.
	 */
	private static final String MENU_ITEM_FULL_DATA_ARG = "need_load_online_arg";
	private static final String EXTERNAL_ORDER_ID_ARG = "arg_external_order_id";

	private ImageView mMainPicIv;
	private TextView mNameTv;
	private TextView mPriceTv;
	private View mOrderBtn;
	private TabHost mTabHost;

	private MenuItemDetailAdapter mAdapter;
	private MenuItemNew mMenuItemShort;
	private MenuItemDetails mMenuItemFull;

	/**
	 * True while the app bar is not fully collapsed. The offset listener sets it, and the
	 * error-scroll callback uses it to decide whether to subtract the picture height.
	 */
	private boolean isExpandedAppBar;

	private AppBarLayout mAppBarLayout;
	private Toolbar mActivityToolBar;

	private NestedScrollView mNestedScrollView;

	/**
	 * Built lazily by getOrderItem from mMenuItem. It is replaced by setOrderItem and
	 * onAddOptionsFromList.
	 */
	private OrderMenuItem mOrderItem;
	private int mRestaurantId;
	private int mMenuId;
	private int mMenuItemId;
	/**
	 * Full details currently shown. It is null until subscribeUi or initOldCode assigns it, and
	 * init, initTabHost and prepareAddToOrderButton dereference it.
	 */
	private MenuItemDetails mMenuItem;
	private BaseRestaurantCommunication mBaseRestaurantCallback;
	private String mExternalOrderId;
	/**
	 * Read from the host in onCreateView. When true, the order button removes the existing line
	 * instead of adding.
	 */
	private boolean mIsRemovedItem;
	/**
	 * True exactly when an external order id was passed, meaning an existing order line is being
	 * edited.
	 */
	private boolean mOrderUpdate;

	private HorizontalScrollView mTabScrollView;
	private ProgressBar mProgressBar;
	private ImageView mCameraFab;

	private boolean mTwoPanesMode;
	private boolean isNoRestaurantPicture;

	private AppBarLayout mFragmentAppBarLayout;
	/**
	 * The fragment container's CoordinatorLayout behavior, detached in onAttach in single-pane
	 * mode. A non-null value means onDetach still has to put it back.
	 */
	private CoordinatorLayout.Behavior behavior;
	private Toolbar mToolBar;

	private static final String NO_PIC = "no_pic";

	private MenuViewModel mViewModel;

	private Uri mPhotoUri;
	private MenuUnavailabilityCalculator mMenuUnavailabilityCalculator;
	/**
	 * Computed once per view creation and reused by checkSoldOutItemState for every item update.
	 */
	private Unavailability[] mMenuUnavailabilities;
	private NavigationController mNavigationController;

	/**
	 * A null short item or null full item is simply left out of the bundle, so onCreate reads it
	 * back as null. A null externalOrderId makes mOrderUpdate false, so the screen adds a new
	 * line.
	 */
	public static MenuItemDetailAsListFragment newInstance(int restaurantId, int menuId,
	                                                       int menuItemId, MenuItemNew item,
	                                                       MenuItemDetails menuItemFull,
	                                                       String externalOrderId) {
		Bundle args = new Bundle();
		args.putInt(RESTAURANT_ID_ARG, restaurantId);
		args.putInt(MENU_ID_ARG, menuId);
		args.putInt(ITEM_ID_ARG, menuItemId);
		args.putString(EXTERNAL_ORDER_ID_ARG, externalOrderId);
		if (item != null) {
			args.putParcelable(MENU_ITEM_SHORT_DATA_ARG, item);
		}
		if (menuItemFull != null) {
			args.putParcelable(MENU_ITEM_FULL_DATA_ARG, menuItemFull);
		}
		MenuItemDetailAsListFragment fragment = new MenuItemDetailAsListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// Both casts sit in one try, so a host missing either interface fails at attach time
			// with one combined message.
			mNavigationController = ((FragmentInteraction) context).obtainNavigationController();
			mBaseRestaurantCallback = (BaseRestaurantCommunication) context;

		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement FragmentInteraction or BaseRestaurantCommunication");
		}
		mTwoPanesMode = getContext().getResources().getBoolean(R.bool.has_two_panes);

		// In single-pane mode the container's behavior is saved and cleared. The behavior == null
		// guard stops a repeated attach from overwriting the saved behavior with null.
		if (getContext() == null || !mTwoPanesMode) {
			FragmentActivity activity = getActivity();
			if (behavior == null && activity != null) {
				FrameLayout fragment_container = activity.findViewById(R.id.fragment_container);
				// Without a container nothing is saved, and behavior stays null, so onDetach also
				// does nothing.
				if (fragment_container == null) return;
				CoordinatorLayout.LayoutParams
						layoutParams =
						(CoordinatorLayout.LayoutParams) fragment_container.getLayoutParams();
				behavior = layoutParams.getBehavior();
				layoutParams.setBehavior(null);
			}
		}
	}

	@Override
	public void onDetach() {
		FragmentActivity activity = getActivity();
		// Restores the saved behavior and requests a new layout, so the container lays out with it
		// again after the fragment leaves.
		if (behavior != null && activity != null) {
			FrameLayout fragment_container = activity.findViewById(R.id.fragment_container);
			if (fragment_container != null) {
				((CoordinatorLayout.LayoutParams) fragment_container.getLayoutParams()).setBehavior(behavior);
				fragment_container.requestLayout();
			}
			// Cleared so that a later onAttach saves the behavior afresh.
			behavior = null;
		}
		super.onDetach();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is used without a null check, so the fragment has to be created through
		// newInstance.
		mRestaurantId = getArguments().getInt(RESTAURANT_ID_ARG);
		mMenuId = getArguments().getInt(MENU_ID_ARG);
		mMenuItemId = getArguments().getInt(ITEM_ID_ARG);
		// A parcelable missing from the bundle comes back as null. showPicture later dereferences
		// mMenuItemShort, so a short item is expected.
		mMenuItemShort = getArguments().getParcelable(MENU_ITEM_SHORT_DATA_ARG);
		mMenuItemFull = getArguments().getParcelable(MENU_ITEM_FULL_DATA_ARG);
		mExternalOrderId = getArguments().getString(EXTERNAL_ORDER_ID_ARG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_menu_item_detail_as_list, container, false);

		mMainPicIv = root.findViewById(R.id.dish_iv);
		mNameTv = root.findViewById(R.id.menu_item_name);
		mPriceTv = root.findViewById(R.id.menu_item_price);
		mOrderBtn = root.findViewById(R.id.layout_btn_order);
		mTabHost = root.findViewById(android.R.id.tabhost);
		mToolBar = root.findViewById(R.id.toolbar);
		mTabScrollView = root.findViewById(R.id.tab_scroll_view);
		mFragmentAppBarLayout = root.findViewById(R.id.app_bar);
		mNestedScrollView = root.findViewById(R.id.content);

		// mBaseRestaurantCallback was set in onAttach, which runs before this.
		mIsRemovedItem = mBaseRestaurantCallback.isRemovedItem();
		mOrderUpdate = mExternalOrderId != null;
		mPhotoUri = mBaseRestaurantCallback.getPhotoUri();

		mProgressBar = root.findViewById(R.id.progressBar);

		mCameraFab = root.findViewById(R.id.camera);
		// The view model only exists after the delayed setup in onActivityCreated, so a tap in the
		// first 500 ms does nothing.
		mCameraFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mViewModel != null) {
					mViewModel.takePicture();
				}
			}
		});

		mMenuUnavailabilityCalculator = new MenuUnavailabilityCalculator(getContext());
		mMenuUnavailabilities = mMenuUnavailabilityCalculator.getRestaurantUnavailabilities(mRestaurantId);

		// hideToolBar needs the activity's app bar view. showPicture and setMenuItem show the
		// short item's picture, name and price before full details load.
		hideToolBar();
		showPicture(mMenuItemShort);
		setCameraIconVisibility(true);
		setMenuItem(mMenuItemShort);
		initToolbar(root);

		return root;
	}

	/**
	 * The offset listener switches between the large name in the header and the toolbar title. It
	 * also hides the camera icon while the bar is fully collapsed.
	 */
	private void initToolbar(final View view) {
		AppBarLayout app_bar = view.findViewById(R.id.app_bar);
		app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

				// The offset is 0 when fully expanded and minus the total scroll range when fully
				// collapsed. With a range of 400, an offset of -400 counts as collapsed and shows
				// the title, while -399 still counts as expanded.
				if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0) {
					showAnimatedTitle();
					setCameraIconVisibility(false);
					isExpandedAppBar = false;
				} else {
					hideAnimatedTitle();
					setCameraIconVisibility(true);
					isExpandedAppBar = true;
				}
			}
		});
	}

	/**
	 * The app setting overrides the request. With menu-item photo sharing off, the camera stays
	 * GONE even when show is true.
	 */
	private void setCameraIconVisibility(boolean show) {
		boolean isMenuItemSharing = TacitApp.getInstance(getContext()).getSettings()
		                                    .isMenuItemPhotoSharing();
		if (!isMenuItemSharing) {
			mCameraFab.setVisibility(View.GONE);
		} else {
			mCameraFab.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}


	private void showAnimatedTitle() {
		TextView mTitle = mToolBar.findViewById(R.id.title);
		// Acts only when the title is INVISIBLE, so repeated offset callbacks while collapsed
		// don't redo the swap. The title and the large name are toggled as a pair.
		if (mTitle == null || mTitle.getVisibility() != View.INVISIBLE) {
			return;
		}
		mTitle.setVisibility(View.VISIBLE);
		mNameTv.setVisibility(View.INVISIBLE);
		mTitle.setText(mMenuItemShort != null ? mMenuItemShort.getName() : null);
	}

	private void hideAnimatedTitle() {
		TextView mTitle = mToolBar.findViewById(R.id.title);
		// Mirror of showAnimatedTitle: it only acts on a VISIBLE title and swaps the name back
		// into the header.
		if (mTitle == null || mTitle.getVisibility() != View.VISIBLE) {
			return;
		}
		mTitle.setVisibility(View.INVISIBLE);
		mNameTv.setVisibility(View.VISIBLE);
		mTitle.setText(mMenuItemShort != null ? mMenuItemShort.getName() : null);
	}

	/**
	 * Only the first digital asset is ever loaded (in loadMainPic). With a null or empty asset
	 * list no picture request is made and the header is shrunk instead.
	 */
	private void showPicture(MenuItemNew item) {
		if (item.getDigitalAssets() != null && item.getDigitalAssets().size() > 0) {
			isNoRestaurantPicture = false;
			loadMainPic();
			changeHeightImagesDefault(false);
		} else {
			changeHeightImagesDefault(true);
			isNoRestaurantPicture = true;
		}
	}

	@Nullable
	private Restaurant getRestaurant() {
		Restaurant restaurant = null;
		if (getActivity() != null && getActivity() instanceof BaseRestaurantActivity) {
			restaurant = ((BaseRestaurantActivity) getActivity()).getRestaurant();
		}
		return restaurant;
	}

	/**
	 * Builds the header price line from the lowest and highest price. It runs first with the short
	 * item and again with each mapped full item, and each run overwrites the name and the price
	 * text.
	 */
	private void setMenuItem(MenuItemNew itemNew) {
		if (itemNew != null) {
			mNameTv.setText(itemNew.getName());
			List<PriceNew> prices = itemNew.getPrices();
			// With no prices the name is still updated, but the price view keeps its previous
			// text.
			if (prices == null || prices.isEmpty()) {
				return;
			}
			// getMinPrice returns null for a single price, so a lone price is shown once through
			// the maxPrice-only branch further down.
			PriceNew maxPrice = getMaxPrice(prices);
			PriceNew minPrice = getMinPrice(prices);

			// With more than two prices only the amounts are shown, without sizes
			boolean preferAmountOnly = false;
			if (prices != null && !prices.isEmpty() && prices.size() > 2) {
				preferAmountOnly = true;
			}

			StringBuilder priceString = new StringBuilder();

			// With two prices, for example Small 5 and Large 8, each side shows its size, a space
			// and the formatted amount, joined by " / ". With three or more prices only the
			// formatted amounts are joined.
			if (minPrice != null) {

				if (!preferAmountOnly) {
					if (minPrice.getSize() == null || minPrice.getSize().isEmpty()) {
						priceString.append(Utils.formatShortPrice(minPrice.getAmount()));
					} else {
						priceString.append(minPrice.getSize() + " " + Utils.formatShortPrice(minPrice.getAmount()));
					}
				} else {
					priceString.append(Utils.formatShortPrice(minPrice.getAmount()));
				}
			}
			if (minPrice != null) {
				// Equal min and max amounts show a single price rather than the same value twice.
				if (maxPrice != null && minPrice.getAmount() != maxPrice.getAmount()) {
					priceString.append(" / ");
					if (!preferAmountOnly) {
						if (maxPrice.getSize() == null || maxPrice.getSize().isEmpty()) {
							priceString.append(Utils.formatShortPrice(maxPrice.getAmount()));
						} else {
							priceString.append(maxPrice.getSize() + " " + Utils.formatShortPrice(maxPrice.getAmount()));
						}
					} else {
						priceString.append(Utils.formatShortPrice(maxPrice.getAmount()));
					}
				}
			} else {
				// Reached only when minPrice is null, which for a non-empty list means exactly one
				// price.
				if (maxPrice != null) {
					if (!preferAmountOnly) {
						if (maxPrice.getSize() == null || maxPrice.getSize().isEmpty()) {
							priceString.append(Utils.formatShortPrice(maxPrice.getAmount()));
						} else {
							priceString.append(maxPrice.getSize() + " " + Utils.formatShortPrice(maxPrice.getAmount()));
						}
					} else {
						priceString.append(Utils.formatShortPrice(maxPrice.getAmount()));
					}
				}
			}
			if (priceString.length() > 0) {
				priceString.substring(0, priceString.length() - 1);
			}

			// Calories are appended only once full details are in mMenuItem and the host is a
			// BaseRestaurantActivity. The first call from onCreateView therefore shows the price
			// alone.
			Restaurant restaurant = getRestaurant();
			if (restaurant != null && mMenuItem != null) {
				String calories = Utils.getCalories(restaurant, mMenuItem
				);
				mPriceTv.setText(String.format("%s%s", priceString.toString(), calories));
				return;
			}
			mPriceTv.setText(priceString.toString());
		}
	}

	private void setCompanyPrimaryColor(int color) {
	}

	private void setCompanyBrandColor(String color) {
	}


	/**
	 * Postpones the enter transition until the picture is settled. The first request is restricted
	 * to Picasso's disk cache and skips its memory cache. On failure, a second request that may
	 * use the network is made. Both outcomes of that retry start the postponed transition.
	 */
	protected void loadMainPic() {
		postponeEnterTransition();
		final String link = PicassoBinding.formD2XLink(getContext(),
		                                               mMenuItemShort.getDigitalAssets()
		                                                             .get(0));
		Picasso.get().load(link).noFade()
		       .networkPolicy(NetworkPolicy.OFFLINE).memoryPolicy(MemoryPolicy.NO_CACHE)
		       .into(mMainPicIv, new
				       Callback() {
					       @Override
					       public void onSuccess() {
						       startPostponedEnterTransition();
					       }

					       @Override
					       public void onError(Exception e) {
						       Picasso.get().load(link).noFade().into(mMainPicIv, new Callback() {
							       @Override
							       public void onSuccess() {
								       startPostponedEnterTransition();
							       }

							       @Override
							       public void onError(Exception e) {
								       startPostponedEnterTransition();
							       }
						       });
					       }
				       });
	}

	/**
	 * The button is re-evaluated on every tab change because the pairing tabs hide it. Children of
	 * the scroll view regain focusability one second after the description tab is selected, while
	 * other tabs block descendant focus at once.
	 */
	@Override
	public void onTabChanged(String tabId) {
		prepareAddToOrderButton();
		if (getString(R.string.label_tab_description).equals(tabId)) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mNestedScrollView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
				}
			}, 1000);
		} else {
			mNestedScrollView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		}
	}

	/**
	 * Does nothing until init has created the adapter. After that it pushes the current
	 * restaurant, menu type, details and order line into it.
	 */
	public void invalidate() {
		if (mAdapter != null) {
			mAdapter.update(mBaseRestaurantCallback.getRestaurant(), mBaseRestaurantCallback.getMenuType(),
			                mMenuItem, getOrderItem(), mOrderUpdate);
		}
	}

	@Override
	public OrderMenuItem getOrderItem() {
		if (mOrderItem == null) {
			mOrderItem = new OrderMenuItem(mMenuItem, 1);

			// The external id is set only when editing an existing line, which is what
			// mOrderUpdate tracks too.
			if (mExternalOrderId != null) {
				mOrderItem.setExternalId(mExternalOrderId);
			}
			mOrderItem.setMenuId(mMenuId);
			mOrderItem.getMenuItem().setInternalId(mMenuItemId);
			mOrderItem.setMenuItemInternalId(mMenuItemId);
		}
		return mOrderItem;
	}

	@Override
	public void setOrderItem(OrderMenuItem orderItem) {
		// Replaces the cached order line and refreshes the adapter, so option changes from
		// onActivityResult show up at once.
		mOrderItem = orderItem;
		invalidate();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getView() == null) {
					return;
				}
				mViewModel = MenuActivityNew.obtainViewModel(getActivity());
				subscribeUi();
			}
		}, 500);
	}

	/**
	 * Observes the restaurant for branding. It then either uses the full item from the arguments
	 * or observes the item load, and routes the result through setMenuItem, checkSoldOutItemState
	 * and initOldCode.
	 */
	private void subscribeUi() {
		mViewModel.setMenuCriteria(mRestaurantId, mMenuId);

		// A one-element array lets the anonymous observer store the loaded restaurant, because
		// captured locals must be effectively final.
		final Restaurant[] dataLoadedOnlineToInit = new Restaurant[1];

		showProgress();
		mViewModel.getRestaurant().observe(getViewLifecycleOwner(), new Observer<Resource<Restaurant>>() {
			@Override
			public void onChanged(@Nullable Resource<Restaurant> restaurantResource) {
				if (restaurantResource != null
						&& restaurantResource.data != null
						&& restaurantResource.status == Status.SUCCESS) {
					dataLoadedOnlineToInit[0] = restaurantResource.data;
					CompanyBrand brand =
							dataLoadedOnlineToInit[0] ==
									null ? null : dataLoadedOnlineToInit[0].getCompanyBrand();
					// Returns early when the brand has no primary color. The calorie flag is
					// passed on only when an accent color is present as well.
					if (brand == null || brand.getPrimaryColor() == null || brand.getPrimaryColor()
					                                                            .isEmpty()) {
						return;
					}
					setCompanyPrimaryColor(BrandBinding.getColor(brand.getPrimaryColor()));
					if (brand.getAccentColor() != null && !brand.getAccentColor().isEmpty()) {
						setCompanyBrandColor(brand.getAccentColor());
						setIsDisplayCalories(dataLoadedOnlineToInit[0].getPreferences()
						                                              .getDisplayCalCountFlag());
					}
				}
			}
		});

		// A full item from the arguments is used directly, so no observer for the item is
		// registered.
		if (mMenuItemFull != null) {
			mMenuItem = mMenuItemFull;
			setMenuItem(new MenuItemMapper().toMenuItemNew(mMenuItemFull));
			// A menu id of 0 is replaced by the item's first listed menu id. This happens before
			// checkSoldOutItemState and initOldCode, which use mMenuId for the availability lookup
			// and for the order line.
			if (mMenuId == 0 && mMenuItemFull.getMenusId() != null && mMenuItemFull.getMenusId().length > 0) {
				mMenuId = mMenuItemFull.getMenusId()[0];
			}
			checkSoldOutItemState(mMenuItemFull, mMenuUnavailabilities);
			initOldCode(mMenuItemFull);
			return;
		}

		mViewModel.getObservableSeparateFullDetailItem(mRestaurantId, mMenuId,
		                                               mMenuItemId)
		          .observe(getViewLifecycleOwner(), new Observer<Resource<MenuItemDetails>>() {
			          @Override
			          public void onChanged(@Nullable Resource<MenuItemDetails> menuItemResource) {

				          // Null data shows the progress bar. mMenuItem, the price line and the
				          // sold-out state are updated only on SUCCESS, but initOldCode runs for
				          // any non-null data and assigns mMenuItem itself.
				          if (menuItemResource != null && menuItemResource.data != null) {
					          if (menuItemResource.status == Status.SUCCESS) {
						          mMenuItem = menuItemResource.data;
						          MenuItemNew menuItemNew = new MenuItemMapper().toMenuItemNew(menuItemResource.data);
						          setMenuItem(menuItemNew);
						          checkSoldOutItemState(menuItemResource.data, mMenuUnavailabilities);
					          }
					          initOldCode(menuItemResource.data);
				          } else {
					          showProgress();
				          }
			          }
		          });
	}

	/**
	 * Has three outcomes. A removed item is deleted from the order by its external id and the
	 * activity closes. An update is applied only if the quantity limit allows it, followed by
	 * RESULT_OK and closing. Otherwise the host adds the item, with the button view passed along.
	 */
	public void addToOrder() {
		OrderServiceManager orderManager = mBaseRestaurantCallback.getOrderManager();
		OrderMenuItem orderItem = getOrderItem();
		Restaurant restaurant = mBaseRestaurantCallback.getRestaurant();
		int type = mBaseRestaurantCallback.getMenuType();

		// For menu type 4, the view model's schedule selection call runs first. That branch uses
		// mViewModel, so it needs the delayed setup to have finished.
		if (type == 4) {
			mViewModel.setMenuScheduleForTimeSlotOrderSelection();
		}

		FragmentActivity activity = getActivity();
		if (mIsRemovedItem) {
			orderManager.removeOrderItem(restaurant, type, orderItem.getExternalId());
			activity.finish();
		} else if (mOrderUpdate) {
			if (checkAvailabilityToUpdateOrder(orderItem)) {
				orderManager.updateOrderItemOrOption(orderItem, restaurant, type);
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
		} else {
			mBaseRestaurantCallback.addToOrder(mMenuItem, orderItem, mOrderBtn);
		}
	}

	/**
	 * Checks that the quantity of this menu item in the whole order, after the update, stays
	 * within its maximum. The new total is the current total for the item, minus this line's old
	 * quantity, plus its new quantity. With max 5 and a total of 4, of which this line holds 2, a
	 * new quantity of 3 gives 5 and is allowed. A new quantity of 4 gives 6, so an alert is shown
	 * and false is returned.
	 */
	private boolean checkAvailabilityToUpdateOrder(OrderMenuItem orderItem) {
		if (orderItem.getMenuItem() != null) {
			MenuItem menuItem = orderItem.getMenuItem();
			OrderServiceManager orderManager = mBaseRestaurantCallback.getOrderManager();
			final List<OrderMenuItem> orderItems = orderManager.getOrderMenuItems();
			int oldQty = 0;
			// Finds this line's previous quantity by external id. No match leaves oldQty at 0, and
			// if several lines match, the last one is used.
			for (OrderMenuItem oi : orderItems) {
				if (oi.getExternalId().equals(orderItem.getExternalId())) {
					oldQty = oi.getQuantity();
				}
			}
			int maxQty = menuItem.getMaxOrderItemQuantity();
			// A maximum of 0 skips the check entirely.
			if (maxQty > 0) {

				final int newQty = orderManager
						.getOrderItemQuantity(menuItem.getId()) + orderItem.getQuantity() -
						oldQty;
				if (newQty > maxQty) {
					AlertFragment.newInstance(
							String.format(getResources().getString(R.string.dialog_max_order_item_quantity),
							              maxQty, menuItem.getName()))
					             .show(getActivity());
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Only shrinking is handled: the app bar gets a new LayoutParams with full width and
	 * app_bar_height divided by 1.5 and rounded, so 300 px becomes 200 px. Passing false leaves
	 * the layout untouched.
	 */
	protected void changeHeightImagesDefault(boolean shrink) {
		if (shrink && mFragmentAppBarLayout != null) {
			int height = Math.round(getContext().getResources().getDimension(R.dimen
					                                                                 .app_bar_height) / 1.5f);
			CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					height);
			mFragmentAppBarLayout.setLayoutParams(params);
		}
	}

	/**
	 * HIDE ACTIVITY TOOLBAR
	 */
	protected void hideToolBar() {
		// Brings the activity's app bar in front and, on the toolbar's next queued run, sets both
		// the toolbar and app bar backgrounds to alpha 0. The activity's restaurant name title is
		// made INVISIBLE, so it keeps its space. getActivity() and the app bar view are used
		// unchecked.
		mAppBarLayout = getActivity().findViewById(R.id.test_test);
		mAppBarLayout.bringToFront();

		mActivityToolBar = mAppBarLayout.findViewById(R.id.toolbar);

		mActivityToolBar.post(new Runnable() {
			@Override
			public void run() {
				Drawable background = mActivityToolBar.getBackground();
				if (background != null) {
					background.setAlpha(0);
					mAppBarLayout.getBackground().setAlpha(0);
				}
			}
		});
		TextView restName = (TextView) getActivity().findViewById(R.id.restaurant_name_title);
		if (restName != null) {
			restName.setVisibility(View.INVISIBLE);
		}
	}


	/**
	 * Runs each time full details arrive. It stores them, gives the order line to the host, builds
	 * a new adapter in init, then tabs, button and adapter contents, and finally hides progress.
	 * init must come before showMenuItemDetails because the tabs' content factory and update both
	 * use mAdapter.
	 */
	private void initOldCode(MenuItemDetails menuItemDetails) {
		mMenuItem = menuItemDetails;

		mBaseRestaurantCallback.setOrderItemSilent(getOrderItem());
		init();
		if (mMenuItem != null) {
			showMenuItemDetails();
			// The discount flag is set on the details after they have been shown.
			if (mBaseRestaurantCallback.getDiscount()) {
				mMenuItem.setHasDiscount(true);
			}
		}
		hideProgress();
	}

	/**
	 * Needs a non-null mMenuItem, because isAvailableToAdd is read unguarded, and a ready
	 * mViewModel. The adapter gets the restaurant's price-options-first setting for the current
	 * menu type and the accent color.
	 */
	private void init() {
		// TabHost.setup() is required before tabs can be added to a TabHost inflated from a
		// layout.
		mTabHost.setup();
		boolean displayPriceOptionsFirst = mBaseRestaurantCallback.getRestaurant()
		                                                          .getDisplayPriceOptionsFirst(mBaseRestaurantCallback.getMenuType());
		int accentColor = Utils.getAccentColor(getContext(), mBaseRestaurantCallback.getRestaurant());

		ItemDetailsAsListFragmentSingle.ExternalInteractionListener listener =
				new ItemDetailsAsListFragmentSingle.ExternalInteractionListener() {
					@Override
					public void onHideProgress() {
						hideProgress();
					}

					@Override
					public void onShowProgress() {
						showProgress();
					}

					// Leaves the nutrition tab for the first tab, collapses the app bar, then
					// scrolls so the item sits five cell heights below the top. For height 1500,
					// an expanded picture of 600 and cells of 100 px, it scrolls to 1500 - 600 -
					// 500 = 400. When the bar counts as collapsed, the picture height is not
					// subtracted.
					@Override
					public void onScrollListToErrorItemPosition(int height) {
						if (mTabHost.getCurrentTabTag()
						            .equals(getString(R.string.label_tab_nutrition))) {
							mTabScrollView.scrollTo(0, 0);
							mTabHost.setCurrentTab(0);
						}

						if (mNestedScrollView != null) {
							mFragmentAppBarLayout.setExpanded(false, true);

							int imageHeight = mMainPicIv.getHeight();
							int recycleViewHeight = getContext().getResources()
							                                    .getDimensionPixelSize(R.dimen
									                                                           .child_cell_height) * 5;

							mNestedScrollView.scrollTo(0, height - (isExpandedAppBar ? imageHeight : 0) - recycleViewHeight);
						}
					}
				};

		// Passes !isAvailableToAdd as the adapter's unavailable flag. The listener routes a plain
		// add to the host with no order line, an add with chosen options through
		// onAddOptionsFromList, and a tap on another item to that item's detail screen.
		mAdapter = new MenuItemDetailAdapter(mBaseRestaurantCallback.getBaseActivity(), this,
		                                     mBaseRestaurantCallback.getRestaurant(),
		                                     mBaseRestaurantCallback.getMenuType(), mMenuItem,
		                                     (mMenuItem == null ? null : getOrderItem()),
		                                     !mMenuItem.isAvailableToAdd(), mOrderUpdate,
		                                     displayPriceOptionsFirst, accentColor,
		                                     mViewModel.isMenuItemHideDiscount(),
		                                     new MenuItemDetailAdapter.MenuItemListener() {
			                          @Override
			                          public void onAddClick(MenuItem menuItem, View view) {
				                          mBaseRestaurantCallback.addToOrder(menuItem, null, view);
			                          }

			                          @Override
			                          public void onAddClick(OrderMenuItem menuItem, View view) {
				                          onAddOptionsFromList(menuItem);
			                          }

			                          @Override
			                          public void onItemClick(MenuItem item) {
				                          navigateMenuItemDetail(item);
			                          }
		                          }, mTabHost, this, getChildFragmentManager(), mOrderBtn, listener);
	}

	/**
	 * Opens another item's detail screen with the host's menu, restaurant and menu type. The item
	 * is marked unavailable when it cannot be added.
	 */
	protected void navigateMenuItemDetail(MenuItem item) {
		mNavigationController.navigateMenuItemDetail(item, mBaseRestaurantCallback.getMenu(),
		                                             mBaseRestaurantCallback.getRestaurant(),
		                                             mBaseRestaurantCallback.getMenuType(),
		                                             !item.isAvailableToAdd());
	}

	/**
	 * Supplies tab content from the adapter. It asks for the view at TabHost's current tab index
	 * and ignores the tag it is given.
	 */
	private static final class TabFactory implements TabHost.TabContentFactory {
		private MenuItemDetailAdapter mAdapter;
		private TabHost mTabHost;

		public TabFactory(MenuItemDetailAdapter mAdapter, TabHost mTabHost) {
			this.mAdapter = mAdapter;
			this.mTabHost = mTabHost;
		}

		@Override
		public View createTabContent(String tag) {
			return mAdapter.getView(mTabHost.getCurrentTab(), null, null);
		}
	}

	/**
	 * The full item's name replaces the short one. Tabs are rebuilt before the button check,
	 * because prepareAddToOrderButton reads the current tab tag.
	 */
	private void showMenuItemDetails() {
		mNameTv.setText(mMenuItem.getName());
		initTabHost();
		prepareAddToOrderButton();
		mAdapter.update(mBaseRestaurantCallback.getRestaurant(), mBaseRestaurantCallback.getMenuType(),
		                mMenuItem, getOrderItem(), mOrderUpdate);
	}

	/**
	 * An unavailable item hides the button unless the screen is for removing. In update mode the
	 * title becomes remove, update or sold out, while add mode keeps the title from the layout.
	 * Any visible button is then hidden on the sides, drinks and food pairing tabs.
	 */
	private void prepareAddToOrderButton() {
		if (!mMenuItem.isAvailableToAdd() && !mIsRemovedItem) {
			setOrderBtnVisibility(View.GONE);
		} else {
			setOrderBtnVisibility(View.VISIBLE);
			if (mOrderUpdate) {
				if (mIsRemovedItem) {
					setOrderBtnTitle(R.string.dialog_remove_btn);
				} else if (!mMenuItem.isSoldOut()) {
					setOrderBtnTitle(R.string.label_btn_add_update);
				} else {
					setSoldOutOrderBtnState();
				}
			}

			// Hide Add button on side/drink/food pairing tab
			if (mOrderBtn.getVisibility() == View.VISIBLE && (
					mTabHost.getCurrentTabTag().equals(getString(R.string.label_tab_sides))
							|| mTabHost.getCurrentTabTag().equals(getString(R.string.label_tab_drinks))
							|| mTabHost.getCurrentTabTag().equals(getString(R.string.label_tab_food_pairings))
			)) {
				setOrderBtnVisibility(View.GONE);
			}
		}
	}

	private void setOrderBtnVisibility(int visibility) {
		mOrderBtn.setVisibility(visibility);
	}

	private void setOrderBtnTitle(@StringRes int stringRes) {
		((TextView) mOrderBtn.findViewById(R.id.layout_btn_order_title)).setText(stringRes);
	}

	/**
	 * Runs only when getRestaurant returns a restaurant. The calculator first records the item's
	 * sold-out state, then reports its state using the possibly adjusted mMenuId. Sold out
	 * disables the button with a sold-out label, unavailable hides it, and any other state leaves
	 * it alone.
	 */
	private void checkSoldOutItemState(MenuItemDetails menuItem, Unavailability[] unavailabilities) {
		Restaurant restaurant = getRestaurant();
		if (restaurant != null) {
			mMenuUnavailabilityCalculator.setMenuItemSoldOutState(menuItem, restaurant,
			                                                      mMenuUnavailabilities, mMenuId,
			                                                      menuItem.getMenuGroupMenuId());
			MenuUnavailabilityCalculator.State
					menuItemState =
					mMenuUnavailabilityCalculator.getMenuItemState(mMenuUnavailabilities,
					                                               restaurant, mMenuId,
					                                               menuItem.getMenuGroupMenuId(), menuItem.getId());
			if (menuItemState == MenuUnavailabilityCalculator.State.SOLD_OUT) {
				setSoldOutOrderBtnState();
			} else if (menuItemState == MenuUnavailabilityCalculator.State.UNAVAILABLE) {
				setOrderBtnVisibility(View.GONE);
			}
		}
	}

	/**
	 * Disables the button, shows its icon, and replaces the title with the sold-out text in white.
	 */
	private void setSoldOutOrderBtnState() {
		mOrderBtn.setEnabled(false);
		mOrderBtn.findViewById(R.id.layout_btn_order_icon).setVisibility(View.VISIBLE);
		TextView titleTv = (TextView) mOrderBtn.findViewById(R.id.layout_btn_order_title);
		titleTv.setText(R.string.label_sold_out);
		titleTv.setTextColor(ContextCompat.getColor(getContext(), R.color.white_native));
	}

	/**
	 * Rebuilds every tab from mMenuItem. The description tab is always added. Drinks, sides and
	 * food pairing tabs are added when their group id is non-zero, and the nutrition tab when
	 * allergy or nutrition facts are non-empty. Tags are the label strings that onTabChanged and
	 * prepareAddToOrderButton compare against.
	 */
	private void initTabHost() {
		int currentTab = mTabHost.getCurrentTab();
		// The listener is detached while tabs are cleared and re-added, so the rebuild does not
		// fire onTabChanged. It is reattached before the selection is restored.
		mTabHost.setOnTabChangedListener(null);
		mTabHost.clearAllTabs();

		SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.label_tab_description));
		// The span applies the main text font across the whole label, from 0 to its length.
		builder.setSpan(new CustomTypefaceSpan("", FontFactory.getInstance()
		                                                      .getTypeface(getContext(),
		                                                                   FontFactory.FONT_MAIN_TEXT)), 0, builder.length(),
		                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		addTab(mTabHost, mTabHost.newTabSpec(getString(R.string.label_tab_description)), builder);
		MenuItemGroup menuItemGroup = mMenuItem.getMenuItemGroup();
		if (menuItemGroup != null) {
			if (menuItemGroup.getDrinkPairingsGroupId() != 0) {
				builder = new SpannableStringBuilder(getString(R.string.label_tab_drinks));
				builder.setSpan(new CustomTypefaceSpan("", FontFactory.getInstance()
				                                                      .getTypeface(getContext(),
				                                                                   FontFactory.FONT_MAIN_TEXT)), 0, builder.length(),
				                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				addTab(mTabHost, mTabHost.newTabSpec(getString(R.string.label_tab_drinks)), builder);
			}
			if (menuItemGroup.getSidePairingsGroupId() != 0) {
				builder = new SpannableStringBuilder(getString(R.string.label_tab_sides));
				builder.setSpan(new CustomTypefaceSpan("", FontFactory.getInstance()
				                                                      .getTypeface(getContext(),
				                                                                   FontFactory.FONT_MAIN_TEXT)), 0, builder.length(),
				                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				addTab(mTabHost, mTabHost.newTabSpec(getString(R.string.label_tab_sides)), builder);
			}
			if (menuItemGroup.getFoodPairingsGroupId() != 0) {
				builder = new SpannableStringBuilder(getString(R.string.label_tab_food_pairings));
				builder.setSpan(new CustomTypefaceSpan("", FontFactory.getInstance()
				                                                      .getTypeface(getContext(),
				                                                                   FontFactory.FONT_MAIN_TEXT)), 0, builder.length(),
				                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				addTab(mTabHost, mTabHost.newTabSpec(getString(R.string.label_tab_food_pairings)), builder);
			}
		}

		if (mMenuItem.getAllergyFacts() != null && !mMenuItem.getAllergyFacts().isEmpty()
				|| mMenuItem.getAllergyFacts() != null && !mMenuItem.getAllergyFacts().isEmpty()
				|| mMenuItem.getNutritionFacts() != null && !mMenuItem.getNutritionFacts()
				                                                      .isEmpty()
				) {
			builder = new SpannableStringBuilder(getString(R.string.label_tab_nutrition));
			builder.setSpan(new CustomTypefaceSpan("", FontFactory.getInstance()
			                                                      .getTypeface(getContext(),
			                                                                   FontFactory.FONT_MAIN_TEXT)), 0, builder.length(),
			                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			addTab(mTabHost, mTabHost.newTabSpec(getString(R.string.label_tab_nutrition)), builder);
		}
		mTabHost.setOnTabChangedListener(this);
		// Restores the previous tab index, clamped to the last tab. If index 3 was selected and
		// only two tabs remain, index 1 is selected.
		mTabHost.setCurrentTab(Math.min(currentTab, mTabHost.getTabWidget().getTabCount() - 1));
	}

	/**
	 * Each indicator is a TextView in the main font at 18 sp, wrap-content in both directions,
	 * padded 5 dp vertically and 25 dp horizontally. Its text color switches on the selected
	 * state. onTabNavigate reads this TextView's text for the recommended-list title.
	 */
	private void addTab(TabHost tabHost, TabHost.TabSpec spec, CharSequence title) {
		int padding = Utils.dpToPx(this.getContext(), 5.0f);

		TextView tabTextView = new TextView(this.getContext());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-2, -2);
		tabTextView.setLayoutParams(params);
		tabTextView.setId(android.R.id.title);
		tabTextView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		tabTextView.setTypeface(FontFactory.getInstance()
		                                   .getTypeface(this.getContext(), FontFactory.FONT_MAIN_TEXT));
		tabTextView.setTextSize(18.0f);
		tabTextView.setGravity(Gravity.CENTER);
		tabTextView.setBackgroundResource(R.drawable.tab_bar_bg_rounded_courners);
		tabTextView.setText(title);
		tabTextView.setPadding(padding * 5, padding, padding * 5, padding);
		tabTextView.setKeyListener(null);
		tabTextView.setTextColor(new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected},
		                                                        new int[]{-android.R.attr.state_selected}}, new
				                                            int[]
					                                            {getResources()
					                                             .getColor(R.color
							                                                       .mgn_item_detail_view_tab_title_selected),
					                                             getResources()
							                                             .getColor(R.color.mgn_primary_text)}));
		spec.setIndicator(tabTextView);
		spec.setContent(new TabFactory(mAdapter, mTabHost));
		// The divider is cleared on each add, so tab widgets show no divider between indicators.
		tabHost.getTabWidget().setDividerDrawable(null);
		tabHost.addTab(spec);
	}

	private void showProgress() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	private void hideProgress() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case Consts.REQUEST_CODE_CHOOSE_OPTION: {
				if (resultCode == Activity.RESULT_OK) {
					// Falls back to the host's extra order item when the result carries no
					// orderItem extra.
					if (data.getParcelableExtra("orderItem") == null) {
						setOrderItem(mBaseRestaurantCallback.getExtraOrderMenuItem());
					} else {
						setOrderItem((OrderMenuItem) data.getParcelableExtra("orderItem"));
					}
					addToOrder();
				}
				break;
			}
			case Consts.REQUEST_CODE_EDIT_OPTION: {
				if (resultCode == Activity.RESULT_OK) {
					if (data.getParcelableExtra("orderItem") == null) {
						setOrderItem(mBaseRestaurantCallback.getExtraOrderMenuItem());
					} else {
						setOrderItem((OrderMenuItem) data.getParcelableExtra("orderItem"));
					}
				}
				break;
			}
			case Consts.REQUEST_CODE_TAKE_PICTURE: {

				if (resultCode == Activity.RESULT_OK) {
					final Uri uri = mBaseRestaurantCallback.getPhotoUri();
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra(Intent.EXTRA_STREAM, uri);
					i.setType("image/*");
					startActivity(Intent.createChooser(i,
					                                   getString(R.string.msg_share_picture_chooser)));
				}
				mPhotoUri = null;
				break;
			}
		}
	}

	@Override
	public Intent createIntent(Class<?> intentClass) {
		return mBaseRestaurantCallback.getBaseActivity().createIntent(intentClass);
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		mBaseRestaurantCallback.getBaseActivity().overridePendingTransition(enterAnim, exitAnim);
	}

	@Override
	public void onTabNavigate(final int tabPosition, final int menuItemValue) {
		int menuItemGroupId;
		switch (menuItemValue) {
			case 1:
				menuItemGroupId = mMenuItem.getMenuItemGroup().getDrinkPairingsGroupId();
				break;
			case 2:
				menuItemGroupId = mMenuItem.getMenuItemGroup().getSidePairingsGroupId();
				break;
			case 3:
				menuItemGroupId = mMenuItem.getMenuItemGroup().getFoodPairingsGroupId();
				break;
			default:
				return;

		}
		// The pairing group id is passed on as well as the resolved value, since the observer
		// needs an effectively final copy.
		final int externalId = menuItemGroupId;

		mViewModel.getObservableSeparatedMenuItemGroupId(menuItemGroupId)
		          .observe(this, new Observer<Resource<Integer>>() {
			          @Override
			          public void onChanged(@Nullable Resource<Integer> resource) {
				          if (resource != null && resource.data != null && resource.status == Status.SUCCESS) {
					          String title;
					          View v = mTabHost.getCurrentTabView();
					          if (v instanceof TextView) {
						          String tabText = ((TextView) v).getText()
						                                         .toString();
						          title = getString(R.string.title_recommended_dish_with, tabText);
					          } else {
						          title = getString(R.string.title_recommended);
					          }
					          mNavigationController.navigateToRecommendedMenuItemList(tabPosition, mRestaurantId,
					                                                                  mMenuId, resource.data,
					                                                                  externalId,
					                                                                  false, title);
				          }
			          }
		          });
	}

	/**
	 * Copies the current line's external id, internal ids and menu ids onto the option line, so
	 * both refer to the same order entry. The option line then becomes current, is stored in the
	 * cache manager and goes through addToOrder. mOrderItem must already exist, which initOldCode
	 * ensures by calling getOrderItem.
	 */
	protected void onAddOptionsFromList(OrderMenuItem orderItem) {
		orderItem.setMenuItem(mMenuItem);
		orderItem.setExternalId(mOrderItem.getExternalId());
		orderItem.setMenuItemInternalId(mOrderItem.getMenuItemInternalId());
		orderItem.getMenuItem().setInternalId(mOrderItem.getMenuItemInternalId());
		orderItem.setMenuId(mOrderItem.getMenuId());
		orderItem.setMenusId(mOrderItem.getMenusId());

		this.mOrderItem = orderItem;

		mBaseRestaurantCallback.getBaseActivity().getCacheManager().storeExtraOrderMenuItem
				(orderItem);
		addToOrder();
	}

	/**
	 * Returns null for a null or empty list and also for a single price. Otherwise it returns the
	 * lowest amount, keeping the earliest entry on ties because < is strict, so amounts 8, 5, 5
	 * return the entry at index 1.
	 */
	public PriceNew getMinPrice(List<PriceNew> prices) {
		PriceNew result = null;
		if (prices == null || prices.isEmpty()) {
			return result;
		}
		if (prices != null && prices.size() == 1) return null;

		result = prices.get(0);
		for (int i = 1; i < prices.size(); i++) {
			if (prices.get(i).getAmount() < result.getAmount()) {
				result = prices.get(i);
			}
		}
		return result;
	}

	/**
	 * A single price is returned as is. Otherwise it returns the highest amount, keeping the
	 * earliest entry on ties because > is strict, so amounts 5, 8, 8 return the entry at index 1.
	 */
	public PriceNew getMaxPrice(List<PriceNew> prices) {
		PriceNew result = null;
		if (prices == null || prices.isEmpty()) {
			return result;
		}
		if (prices != null && prices.size() == 1) return prices.get(0);
		result = prices.get(0);
		for (int i = 1; i < prices.size(); i++) {
			if (prices.get(i).getAmount() > result.getAmount()) {
				result = prices.get(i);
			}
		}
		return result;
	}

	private void setIsDisplayCalories(boolean b) {

	}
}
