/*
 * Shows the details of one menu item and lets the user add it to an order, update or remove an
 * existing order line, or open pairing suggestions. Arguments saved by newInstance are read in
 * onCreate. onCreateView binds the short item and chooses between a picture header and a plain
 * toolbar header. onActivityCreated then subscribes to the shared view model for branding, menu
 * events and the full item details. When details arrive, initOldCode builds the order item, the
 * list adapter and the tabs. The host activity must implement the three callback interfaces cast
 * in onAttach, and onAttach has to run before onCreateView because the view setup reads the host
 * callbacks.
 */
package com.lorlalin.core.features.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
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
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.databinding.FragmentItemDetailNewBinding;
import com.lorlalin.core.features.binding.BrandBinding;
import com.lorlalin.core.features.binding.PicassoBinding;
import com.lorlalin.core.features.data.mappers.MenuItemMapper;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.features.data.vo.Status;
import com.lorlalin.core.features.menu.adapter.BaseItemsRestaurantCommunication;
import com.lorlalin.core.features.menu.adapter.MenuItemDetailAdapter;
import com.lorlalin.core.features.menu.navigation.NavigationController;
import com.lorlalin.core.old.fragments.OrderHolder;
import com.lorlalin.core.old.fragments.dialogs.QuestionAlertFragment;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.widgets.PullToZoomListDetail;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the tab, dialog, click, activity-starter and adapter navigation callbacks so that the
 * tab host, list adapter and question dialogs can call straight back into this fragment. Its state
 * is spread over the fields below and is filled in across the lifecycle callbacks.
 */
public class MenuItemDetailFragment extends Fragment
        implements TabHost.OnTabChangeListener, OrderHolder, View.OnClickListener, ActivityNav.ActivityStarter,
        MenuItemDetailAdapter.NavigationInteraction, QuestionAlertFragment.Callback {

    private static final String RESTAURANT_ID_ARG = "restaurant_id_arg";
    private static final String MENU_ID_ARG = "menu_id_arg";
    private static final String ITEM_ID_ARG = "item_id_arg";
    private static final int INVALID_EXTERNAL_ORDER_ID = -1;
    private static final String ARG_EXTERNAL_ORDER_ID = "arg_external_order_id";
    /**
     * Bundle key for the short MenuItemNew parcelable. The string is only a key, and onCreate
     * reads it back through the same constant.
     */
    private static final String MENU_ITEM_SHORT_DATA_ARG = "picture_url_arg";
    /**
     * Bundle key for the full MenuItemDetails parcelable. When this value is present, subscribeUi
     * uses it directly and does not observe the network details.
     */
    private static final String MENU_ITEM_FULL_DATA_ARG = "need_load_online_arg";

    /**
     * Full details given by the caller. When this is non-null, the view model's detail observable
     * is never subscribed.
     */
    private MenuItemDetails mMenuItemFull;
    /**
     * Lightweight item used to bind the name and the header picture before the full details are
     * available.
     */
    private MenuItemNew mMenuItemShort;

    private MenuViewModel mViewModel;
    private FragmentItemDetailNewBinding mBinding;
    private NavigationController mNavigationController;

    public static final String TAG = "MenuItemDetailFragment";


    private ImageButton mAddToOrderLayout;
    private TextView mFloatingText;
    private TabHost mTabHost;
    private PullToZoomListDetail mPullZoomView;
    private TextView mNameTv;
    private MenuItemDetailAdapter mAdapter;
    private Toolbar mToolBar;
    private ImageView mMainPicIv;


    /**
     * Copied from the host in onCreateView. When true, addToOrder removes the order line and
     * finishes the activity instead of adding anything.
     */
    private boolean mIsRemovedItem;
    /**
     * Also copied from the host. It selects the update path in addToOrder and the remove/update
     * labels on the floating button.
     */
    private boolean mOrderUpdate;
    /**
     * Read from a boolean resource in onAttach. When true, the container behavior is left alone
     * and the toolbar is not hidden.
     */
    private boolean mTwoPanesMode;

    private int mRestaurantId;
    private int mMenuId;
    private int mMenuItemId;

    /**
     * Full details currently shown. It stays null until initOldCode runs, and
     * prepareAddToOrderButton, initTabHost and pairingSlotForTab dereference it, so they only run
     * after the details arrive.
     */
    private MenuItemDetails mMenuItem;
    /**
     * Created lazily by getOrderItem and replaced by setOrderItem. onAddOptionsFromList reads its
     * ids.
     */
    private OrderMenuItem mOrderItem;
    private String mExternalOrderId;

    /**
     * Both host callbacks are assigned from the context in onAttach.
     */
    private BaseRestaurantCommunication mBaseRestaurantCallback;
    private BaseItemsRestaurantCommunication mBaseItemsRestaurantCallback;
    private float mOldPullZoomScrollDy;
    /**
     * Assigned by hideToolBar. showToolBar does nothing while this is still null.
     */
    private AppBarLayout mAppBarLayout;

    /**
     * Taken from the host when the view is created and cleared once the picture request returns.
     */
    private Uri mPhotoUri;
    /**
     * Original behavior of the host's fragment container. onAttach detaches it and stores it here,
     * and onDetach restores it. A non-null value means the container currently runs without it.
     */
    private CoordinatorLayout.Behavior behavior;
    private RecyclerView mOptionsList;

    /**
     * Same as the full overload, with no external order id.
     */
    public static MenuItemDetailFragment newInstance(int restaurantId, int menuId, int itemId,
                                                     MenuItemNew menuItemShort, MenuItemDetails menuItemFull) {
        return newInstance(restaurantId, menuId, itemId, menuItemShort, menuItemFull, null);
    }


    /**
     * Always stores the three ids and the external order id, which may be null. Each parcelable is
     * stored only when it is non-null, so onCreate gets null back for any item that was not given.
     */
    public static MenuItemDetailFragment newInstance(int restaurantId, int menuId, int itemId,
                                                     MenuItemNew menuItemShort, MenuItemDetails menuItemFull,
                                                     String externalOrderId) {
        Bundle args = new Bundle();

        args.putInt(RESTAURANT_ID_ARG, restaurantId);
        args.putInt(MENU_ID_ARG, menuId);
        args.putInt(ITEM_ID_ARG, itemId);
        args.putString(ARG_EXTERNAL_ORDER_ID, externalOrderId);

        if (menuItemShort != null) {
            args.putParcelable(MENU_ITEM_SHORT_DATA_ARG, menuItemShort);
        }

        if (menuItemFull != null) {
            args.putParcelable(MENU_ITEM_FULL_DATA_ARG, menuItemFull);
        }

        MenuItemDetailFragment fragment = new MenuItemDetailFragment();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        // With no arguments, the ids stay at 0 and both items stay null.
        if (arguments != null) {
            mRestaurantId = arguments.getInt(RESTAURANT_ID_ARG);
            mMenuId = arguments.getInt(MENU_ID_ARG);
            mMenuItemId = arguments.getInt(ITEM_ID_ARG);
            mMenuItemShort = arguments.getParcelable(MENU_ITEM_SHORT_DATA_ARG);
            mMenuItemFull = arguments.getParcelable(MENU_ITEM_FULL_DATA_ARG);
            mExternalOrderId = arguments.getString(ARG_EXTERNAL_ORDER_ID);
        }
    }

    /**
     * Inflates the data-bound layout and keeps the views that later steps use. It reads host flags
     * through mBaseRestaurantCallback, so onAttach must already have run.
     */
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mBinding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_item_detail_new, container, false);

        View view = mBinding.getRoot();
        mMainPicIv = (ImageView) view.findViewById(R.id.dish_iv);
        mNameTv = (TextView) view.findViewById(R.id.menu_item_name);
        mAddToOrderLayout = (ImageButton) view.findViewById(R.id.floating_layout);
        mFloatingText = (TextView) view.findViewById(R.id.tv_floating_text);

        mPullZoomView = (PullToZoomListDetail) view.findViewById(R.id.pull_to_zoom);
        mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);

        mBaseRestaurantCallback.isUpdateItem();
        // The host flags are copied once per view creation. Later changes in the host are not seen
        // until the view is created again.
        mIsRemovedItem = mBaseRestaurantCallback.isRemovedItem();
        mOrderUpdate = mBaseRestaurantCallback.isOrderUpdate();
        mPhotoUri = mBaseRestaurantCallback.getPhotoUri();

        TextView priceTv = (TextView) view.findViewById(R.id.menu_item_price);

        ImageView cameraIv = (ImageView) view.findViewById(R.id.camera);

        // Taking a picture is delegated to the shared view model. The share step happens in
        // onActivityResult for the take-picture request code.
        cameraIv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewModel.takePicture();
                    }
                });

        // With no short item, nothing is bound here and the header size is not set until later.
        if (mMenuItemShort != null) {
            mBinding.setMenuItem(mMenuItemShort);

            // If there is at least one digital asset, the picture header is used: its height
            // follows a 640 by 480 ratio and the toolbar is made transparent on single-pane
            // layouts. Otherwise the toolbar stays opaque and the header is 200dp tall.
            if (mMenuItemShort.getDigitalAssets() != null && mMenuItemShort.getDigitalAssets().size() > 0) {
                if (!mTwoPanesMode) {
                    hideToolBar();
                }
                mBinding.setIsNoRestaurantPicture(false);
                loadMainPic();
                changeHeightImagesDefault(false);
            } else {
                showToolBar();
                changeHeightImagesDefault(true);
                mBinding.setIsNoRestaurantPicture(true);
            }

            mBinding.setMenuItem(mMenuItemShort);
        }

        return mBinding.getRoot();
    }

    /**
     * Holds back the enter transition until the header picture has loaded. Every success and error
     * callback, in both the cached and the network attempt, restarts the transition, so a failed
     * load does not leave it postponed.
     */
    protected void loadMainPic() {
        postponeEnterTransition();

        // Only the first asset is loaded. onCreateView calls this only when the list is non-empty.
        final String link = PicassoBinding.formD2XLink(
                getContext(), mMenuItemShort.getDigitalAssets().get(0));

        // Try the cached image first, then fall back to loading it from the network
        Picasso.get()
                .load(link)
                .noFade()
                .networkPolicy(NetworkPolicy.OFFLINE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(mMainPicIv, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        startPostponedEnterTransition();
                    }

                    @Override
                    public void onError(Exception e) {
                        Picasso.get()
                                .load(link)
                                .noFade()
                                .into(mMainPicIv,
                                        new com.squareup.picasso.Callback() {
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
     * Whether the floating button is visible depends on the selected tab, so the button is
     * re-evaluated and the adapter is refreshed.
     */
    @Override
    public void onTabChanged(String tabId) {
        prepareAddToOrderButton();
        invalidate();
    }

    /**
     * Does nothing until init has created the adapter. After that, it pushes the current
     * restaurant, menu type, item and order item to the adapter.
     */
    public void invalidate() {
        if (mAdapter != null) {
            mAdapter.update(mBaseRestaurantCallback.getRestaurant(), mBaseRestaurantCallback.getMenuType(),
                    mMenuItem, getOrderItem(), mOrderUpdate);
        }
    }

    /**
     * Reuses the cached order item only while it belongs to mMenuItemId. For example, if the
     * cached item has internal id 12 and mMenuItemId is 15, a new order item with quantity 1 is
     * built and any options on the old one are dropped.
     */
    @Override
    public OrderMenuItem getOrderItem() {
        if (mOrderItem == null || mMenuItemId != mOrderItem.getMenuItemInternalId()) {

            mOrderItem = new OrderMenuItem(mMenuItem, 1);

            FragmentActivity activity = getActivity();

            if (activity != null) {
                Intent in = activity.getIntent();

                // When the activity was opened with an "EXTRA_ORDER_ITEM_ID" extra, the new order
                // item takes that external id. This lets an existing order line keep its identity
                // during an edit or removal.
                if (in.getExtras() != null && in.getExtras().containsKey("EXTRA_ORDER_ITEM_ID")) {
                    mOrderItem.setExternalId(in.getStringExtra("EXTRA_ORDER_ITEM_ID"));
                }
            }

            // The ids are stamped here so that the id check at the top of this method matches on
            // the next call and the same instance is returned.
            mOrderItem.setMenuId(mMenuId);
            mOrderItem.setMenuItemInternalId(mMenuItemId);
            mOrderItem.getMenuItem().setInternalId(mMenuItemId);
        }

        return mOrderItem;
    }

    /**
     * Replaces the order item and refreshes the adapter. An item whose internal id differs from
     * mMenuItemId will be rebuilt by the next getOrderItem call.
     */
    @Override
    public void setOrderItem(OrderMenuItem orderItem) {
        mOrderItem = orderItem;
        invalidate();
    }

    /**
     * The view model is obtained through the activity, so it is shared with other fragments of
     * that activity. subscribeUi runs here because it needs mBinding from onCreateView and the
     * view lifecycle owner.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mViewModel = MenuActivityNew.obtainViewModel(Objects.requireNonNull(getActivity()));
        subscribeUi();
    }

    private void subscribeUi() {
        // The criteria are set before observing so that the restaurant and detail streams refer to
        // this restaurant, menu and item.
        mViewModel.setMenuCriteria(mRestaurantId, mMenuId);
        mViewModel.setMenuItemCriteria(mRestaurantId, mMenuId, mMenuItemId);

        // A one-element array lets the anonymous observer store the restaurant into a captured
        // local.
        final Restaurant[] data = new Restaurant[1];
        // Loading stays on until a detail emission with data arrives, or is turned off directly
        // when the full details were passed in.
        mBinding.setIsLoading(true);

        mViewModel.getRestaurant().observe(getViewLifecycleOwner(), new Observer<Resource<Restaurant>>() {
            @Override
            public void onChanged(@Nullable Resource<Restaurant> restaurantNetworkResource) {


                // Branding is applied only for a SUCCESS emission with data. The accent color and
                // the calorie-display flag are set only when a non-empty primary color is also
                // present.
                if (restaurantNetworkResource != null && restaurantNetworkResource.data != null) {

                    if (restaurantNetworkResource.status == Status.SUCCESS) {
                        data[0] = restaurantNetworkResource.data;
                        CompanyBrand companyBrand = data[0].getCompanyBrand();

                        if (companyBrand != null) {
                            if (companyBrand.getPrimaryColor() != null
                                    && !companyBrand.getPrimaryColor().isEmpty()) {

                                mBinding.setCompanyPrimaryColor(BrandBinding
                                        .getColor(companyBrand.getPrimaryColor()));
                                if (companyBrand.getAccentColor() != null
                                        && !companyBrand.getAccentColor().isEmpty()) {
                                    mBinding.setCompanyBrandColor(companyBrand.getAccentColor());
                                    mBinding.setIsDisplayCalories(data[0].getPreferences()
                                            .getDisplayCalCountFlag());
                                }
                            }
                        }
                    }
                }
            }
        });

        // View-model events are dispatched by type. Proposals are shown through the host with this
        // fragment as the dialog callback, and a positive answer comes back through
        // onPositiveChosen.
        mViewModel.getEvent().observe(getViewLifecycleOwner(), new Observer<MenuEvent>() {
            @Override
            public void onChanged(@Nullable MenuEvent menuEvent) {
                if (menuEvent instanceof MenuEvent.AddToOrderEvent) {
                    addToOrder((MenuEvent.AddToOrderEvent) menuEvent);
                } else if (menuEvent instanceof MenuEvent.ProposeToClearOrderEvent) {
                    mBaseItemsRestaurantCallback.proposeToClearOrder(
                            MenuItemDetailFragment.this, (MenuEvent.ProposeToClearOrderEvent) menuEvent);
                } else if (menuEvent instanceof MenuEvent.ProposeChangeDayEvent) {
                    mBaseItemsRestaurantCallback.proposeToChangeDay(
                            MenuItemDetailFragment.this, (MenuEvent.ProposeChangeDayEvent) menuEvent);
                }
            }
        });

        // Details given up front are mapped to a MenuItemNew for the binding and used at once,
        // with no network observation.
        if (mMenuItemFull != null) {
            MenuItemNew dbMenuItem = new MenuItemMapper().toMenuItemNew(mMenuItemFull);
            mBinding.setMenuItem(dbMenuItem);

            initOldCode(mMenuItemFull);
            mBinding.setIsLoading(false);
        } else {
            mViewModel.getObservableFullDetailItem().observe(getViewLifecycleOwner(), new Observer<Resource<MenuItemDetails>>() {
                @Override
                public void onChanged(@Nullable Resource<MenuItemDetails> menuItemDetailsNetworkResource) {
                    // The binding item is replaced only on SUCCESS, but any emission that carries
                    // data rebuilds the order item, adapter and tabs through initOldCode. Each
                    // such emission repeats that work, and an emission without data switches
                    // loading back on.
                    if (menuItemDetailsNetworkResource != null && menuItemDetailsNetworkResource.data != null) {
                        if (menuItemDetailsNetworkResource.status == Status.SUCCESS) {
                            MenuItemNew dbMenuItem = new MenuItemMapper().toMenuItemNew(menuItemDetailsNetworkResource.data);
                            mBinding.setMenuItem(dbMenuItem);
                        }

                        initOldCode(menuItemDetailsNetworkResource.data);
                        mBinding.setIsLoading(false);
                    } else {
                        mBinding.setIsLoading(true);
                    }
                }
            });
        }
    }

    /**
     * Handles an add-to-order event from the view model the same way as a direct call to
     * addToOrder().
     */
    private void addToOrder(@NotNull MenuEvent.AddToOrderEvent event) {
        event.getTrigger();
        addToOrder();
    }

    /**
     * Click handler for the floating button. It is registered in prepareAddToOrderButton only when
     * the item can be added and is not sold out, and it passes mMenuItem with quantity 1 to the
     * shared view model.
     */
    @Override
    public void onClick(View v) {
        mViewModel.onAddToOrder(mMenuItem, 1, null);
    }

    /**
     * Supplies an empty view with zero minimum size for each tab, so a tab built with it carries
     * only its indicator.
     */
    private static final class TabFactory implements TabHost.TabContentFactory {

        private final Context mContext;

        public TabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View view = new View(mContext);
            view.setMinimumWidth(0);
            view.setMinimumHeight(0);
            return view;
        }
    }

    /**
     * Puts back the container behavior that onAttach removed and makes the toolbar opaque again.
     * It returns early when nothing was removed, such as in two-pane mode or with no container.
     * The field is cleared so that a later attach captures the behavior again.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (behavior == null)
            return;

        FrameLayout fl = (FrameLayout) Objects.requireNonNull(getActivity()).findViewById(R.id.fragment_container);
        CoordinatorLayout.LayoutParams params = ((CoordinatorLayout.LayoutParams) fl.getLayoutParams());

        params.setBehavior(behavior);
        fl.setLayoutParams(params);

        behavior = null;

        showToolBar();
    }

    /**
     * Restores full opacity on the app bar and toolbar backgrounds and shows or hides the
     * restaurant title according to the display-menu-title setting. It returns at once if
     * hideToolBar has never run, because mAppBarLayout is then still null.
     */
    protected void showToolBar() {
        if (mAppBarLayout == null)
            return;

        mAppBarLayout = (AppBarLayout) Objects.requireNonNull(getActivity()).findViewById(R.id.test_test);
        mAppBarLayout.getBackground().setAlpha(255);
        mToolBar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        if (mToolBar.getBackground() != null)
            mToolBar.getBackground().setAlpha(255);

        TextView restaurant_name_title = (TextView) getActivity().findViewById(
                R.id.restaurant_name_title);

        boolean displayTitle = false;

        if (getContext() != null) {
            // Without a context, the flag stays false and the title is hidden.
            displayTitle = TacitApp.getInstance(getContext()).getSettings().isDisplayMenuTitle();
        }

        if (restaurant_name_title != null) {
            restaurant_name_title.setVisibility(!displayTitle ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Chooses one of three outcomes. A removal deletes the line by external id and finishes the
     * activity. An update either opens the options screen, when options must still be chosen, or
     * saves the line, sets RESULT_OK and finishes. In every other case the item, order item and
     * button view go to the host. Time-slot menus first switch the view model to their schedule
     * selection.
     */
    public void addToOrder() {
        OrderServiceManager orderManager = mBaseRestaurantCallback.getOrderManager();
        OrderMenuItem orderItem = getOrderItem();
        Restaurant restaurant = mBaseRestaurantCallback.getRestaurant();
        int menuType = mBaseRestaurantCallback.getMenuType();

        if (menuType == Consts.MENU_TYPE_TIME_SLOT_ORDER) {
            mViewModel.setMenuScheduleForTimeSlotOrderSelection();
        }

        FragmentActivity activity = getActivity();

        if (mIsRemovedItem) {
            // The line is matched by the external id that getOrderItem copied from the activity
            // intent.
            orderManager.removeOrderItem(restaurant, menuType, orderItem.getExternalId());
            Objects.requireNonNull(activity).finish();
        } else if (mOrderUpdate) {
            MenuItem menuItem = orderItem.getMenuItem();
            if (menuItem != null && orderManager.needChooseOptions(restaurant, menuType, orderItem, menuItem)) {
                    navigateToMenuItemOptions(orderItem, restaurant, menuType, menuItem);
            } else {
                orderManager.updateOrderItemOrOption(orderItem, restaurant, menuType);
                Objects.requireNonNull(activity).setResult(Activity.RESULT_OK);
                activity.finish();
            }
        } else {
            mBaseRestaurantCallback.addToOrder(mMenuItem, orderItem, mAddToOrderLayout);
        }
    }

    protected void navigateToMenuItemOptions(OrderMenuItem orderItem, Restaurant restaurant, int menuType,
                                             MenuItem menuItem) {
        mNavigationController.navigateToMenuItemOptions(
                this, orderItem, restaurant, menuType, menuItem);
    }

    /**
     * Sets the pull-to-zoom header height. With a picture, the height scales the display width by
     * 480/640. Without one, it is a fixed 200dp. It also installs an empty list adapter so the
     * header can show before init installs the detail adapter.
     */
    protected void changeHeightImagesDefault(boolean isNoPalette) {
        double width = Utils.getDisplayWidth(getContext());

        int defaultHeight = 0;

        if (!isNoPalette) {
            // The width is a double, so the fraction is kept. A 1000px-wide display gives 1000 /
            // 640 * 480 = 750px, and a 1080px display gives 810px.
            defaultHeight = (int) (width / 640 * 480);
        } else {
            defaultHeight = Utils.dpToPx(getContext(), 200);
        }

        AbsListView.LayoutParams layoutParams2 =
                new AbsListView.LayoutParams(Utils.getDisplayWidth(getContext()), defaultHeight);

        mPullZoomView.setHeaderLayoutParams(layoutParams2);

        String[] sImageUrlArray = {};

        ArrayAdapter<String> mAdapter =
                new ArrayAdapter<>(Objects.requireNonNull(getContext()), android.R.layout.simple_list_item_1,
                        android.R.id.text1, sImageUrlArray);

        mPullZoomView.setAdapter(mAdapter);
    }

    /**
     * Like changeHeightImagesDefault, but the picture case uses half the display height and the
     * list adapter is not touched.
     */
    protected void changeHeightImages(boolean isNoPalette) {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        int sWeight = mDisplayMetrics.heightPixels;
        int sHeight;

        if (!isNoPalette) {
            sHeight = Utils.getDisplayHeight(getContext()) / 2;
        } else {
            sHeight = Utils.dpToPx(getContext(), 200);
        }

        AbsListView.LayoutParams layoutParams2 =
                new AbsListView.LayoutParams(Utils.getDisplayWidth(getContext()), sHeight);

        mPullZoomView.setHeaderLayoutParams(layoutParams2);
    }

    /**
     * The host must implement FragmentInteraction, BaseRestaurantCommunication and
     * BaseItemsRestaurantCommunication. A failed cast is rethrown with a message naming the
     * requirement.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mNavigationController =
                    ((FragmentInteraction)context).obtainNavigationController();
            mBaseRestaurantCallback = ((BaseRestaurantCommunication) context);
            mBaseItemsRestaurantCallback = ((BaseItemsRestaurantCommunication) context);
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    context.toString() +
                            " must implement FragmentInteraction or BaseRestaurantCommunication");
        }

        mTwoPanesMode = getContext().getResources().getBoolean(R.bool.has_two_panes);

        if (getContext() == null || mTwoPanesMode)
            return;

        FragmentActivity activity = getActivity();

        // The behavior is captured only when none is held yet, so attaching again cannot overwrite
        // the saved original with the null set below.
        if (behavior == null && activity != null) {
            FrameLayout fl = (FrameLayout) activity.findViewById(R.id.fragment_container);

            // Without a container, nothing is removed and behavior stays null, so onDetach skips
            // the restore.
            if (fl == null) {
                return;
            }

            CoordinatorLayout.LayoutParams params =
                    ((CoordinatorLayout.LayoutParams) fl.getLayoutParams());
            behavior = params.getBehavior();

            params.setBehavior(null);

            hideToolBar();
        }
    }

    /**
     * Makes the app bar and toolbar backgrounds fully transparent, brings the app bar above the
     * content and hides the restaurant title. It also assigns mAppBarLayout, which allows
     * showToolBar to act later.
     */
    protected void hideToolBar() {
        mAppBarLayout = (AppBarLayout) Objects.requireNonNull(getActivity()).findViewById(R.id.test_test);
        mAppBarLayout.getBackground().setAlpha(0);
        mAppBarLayout.bringToFront();
        mToolBar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        Drawable background = mToolBar.getBackground();

        if (background != null)
            background.setAlpha(0);

        TextView restaurant_name_title = (TextView) getActivity().findViewById(
                R.id.restaurant_name_title);

        if (restaurant_name_title != null) {
            restaurant_name_title.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs each time full details arrive. It records the item, gives the host the order item
     * without notifying it, and builds the adapter and tabs. The item-dependent views are filled
     * only when the item is non-null.
     */
    private void initOldCode(MenuItemDetails menuItem) {
        mMenuItem = menuItem;
        mBaseRestaurantCallback.setOrderItemSilent(getOrderItem());

        init();

        if (mMenuItem != null) {
            showMenuItemDetails();

            // The discount flag is set on the item object after showMenuItemDetails has already
            // updated the adapter.
            if (mBaseRestaurantCallback.getDiscount()) {
                mMenuItem.setHasDiscount(true);
            }
        }
    }

    /**
     * setup() must run before any tab is added. The new adapter receives the restaurant, menu
     * type, item, order item, unavailable flag, update flag, price-options-first flag, accent
     * color and hide-discount flag, plus this fragment for navigation.
     */
    private void init() {
        mTabHost.setup();

        boolean separateOrderFlag =
                mBaseRestaurantCallback.getRestaurant().getDisplayPriceOptionsFirst(mBaseRestaurantCallback.getMenuType());
        int accentColor = Utils.getAccentColor(getContext(), mBaseRestaurantCallback.getRestaurant());

        mAdapter = new MenuItemDetailAdapter(mBaseRestaurantCallback.getBaseActivity(), this,
                mBaseRestaurantCallback.getRestaurant(), mBaseRestaurantCallback.getMenuType(), mMenuItem,
                mMenuItem == null ? null : getOrderItem(), !mMenuItem.isAvailableToAdd(), mOrderUpdate,
                separateOrderFlag, accentColor, mViewModel.isMenuItemHideDiscount(),
                new MenuItemDetailAdapter.MenuItemListener() {
                    @Override
                    public void onAddClick(MenuItem menuItem, View addLayout) {
                        mBaseRestaurantCallback.addToOrder(menuItem, null, addLayout);
                    }

                    @Override
                    public void onAddClick(OrderMenuItem orderItem, View addLayout) {
                        MenuItemDetailFragment.this.onAddOptionsFromList(orderItem, mOrderUpdate);

                        setOrderItem(mBaseRestaurantCallback.getExtraOrderMenuItem());
                        addToOrder();
                    }

                    @Override
                    public void onItemClick(MenuItem menuItem) {
                        MenuItemDetailFragment.this.navigateMenuItemDetail(menuItem);
                    }
                }, mTabHost, this, null, null, null);

        // Replaces the empty placeholder adapter that changeHeightImagesDefault installed.
        mPullZoomView.setAdapter(mAdapter);
    }

    /**
     * Opens another item's details, passing whether that item can be added.
     */
    protected void navigateMenuItemDetail(MenuItem menuItem) {
        mNavigationController.navigateMenuItemDetail(menuItem, mBaseRestaurantCallback.getMenu(),
                mBaseRestaurantCallback.getRestaurant(), mBaseRestaurantCallback.getMenuType(), !menuItem.isAvailableToAdd());
    }

    /**
     * Order matters here: the tabs are rebuilt first because prepareAddToOrderButton reads the
     * current tab tag, and the adapter is updated last.
     */
    private void showMenuItemDetails() {
        mNameTv.setText(mMenuItem.getName());

        initTabHost();
        prepareAddToOrderButton();

        mAdapter.update(mBaseRestaurantCallback.getRestaurant(), mBaseRestaurantCallback.getMenuType(),
                mMenuItem, getOrderItem(), mOrderUpdate);
    }

    /**
     * An unavailable item hides the button unless this is a removal. A sold-out item shows a
     * disabled grey button with the sold-out label. Otherwise the button is clickable. In update
     * mode it is labelled remove or update, and it is hidden for a simple item that has at most
     * one price, no options, is not customizable and has no membership payments. Finally, the
     * button is hidden while any pairing tab is selected.
     */
    private void prepareAddToOrderButton() {
        if (!mMenuItem.isAvailableToAdd() && !mIsRemovedItem) {
            setFabVisibility(View.GONE);
        } else if (mMenuItem.isSoldOut()) {
            setFabVisibility(View.VISIBLE);

            mAddToOrderLayout.setEnabled(false);
            ViewCompat.setBackgroundTintList(mAddToOrderLayout, ColorStateList
                    .valueOf(ContextCompat.getColor(getContext(), R.color.gray_dark)));
            mFloatingText.setText(R.string.label_sold_out);
            mFloatingText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            setFabVisibility(View.VISIBLE);

            mAddToOrderLayout.setOnClickListener(this);

            if (mOrderUpdate) {
                if (mIsRemovedItem) {
                    mFloatingText.setText(getResources().getString(R.string.dialog_remove_btn));
                } else {
                    if (mMenuItem.getPrices().size() <= 1 &&
                            mMenuItem.getOptions().size() <= 0 && !mMenuItem.isCustomizable() &&
                            !mBaseRestaurantCallback.supportsMembershipPayments
                                    (mBaseRestaurantCallback.getRestaurant(), mBaseRestaurantCallback.getMenuType())) {
                        setFabVisibility(View.GONE);
                    }
                else {
                        mFloatingText.setVisibility(View.VISIBLE);
                        mAddToOrderLayout.setVisibility(View.VISIBLE);
                        mFloatingText.setText(getString(R.string.label_btn_add_update));
                    }
                }
            }

            String currentSelectedTab = mTabHost.getCurrentTabTag();
            if (mAddToOrderLayout.getVisibility() == View.VISIBLE && (currentSelectedTab
                    .equals  (getString (R.string.label_tab_sides))
                    || currentSelectedTab.equals(getString(R.string.label_tab_drinks))) ||
                    currentSelectedTab.equals(getString(R.string.label_tab_food_pairings))) {
                setFabVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps the button and its label text visible or hidden together.
     */
    private void setFabVisibility (int visibilityId) {
        mAddToOrderLayout.setVisibility (visibilityId);
        mFloatingText.setVisibility(visibilityId);
    }

    /**
     * Rebuilds the tabs from the item. The description tab is always added. Drinks, sides and food
     * pairings are each added only when their group id is non-zero. Nutrition is added when the
     * allergy or nutrition facts are non-empty. The previously selected index is kept where
     * possible.
     */
    private void initTabHost() {
        int selectedTabIndex = mTabHost.getCurrentTab();
        Context context = getContext();

        if (context == null)
            return;

        mTabHost.setOnTabChangedListener(this);
        mTabHost.clearAllTabs();

        String tabTitle =
                getString(R.string.label_tab_description);

        TabHostHelperKt.createTab(context, mTabHost, tabTitle);

            MenuItemGroup menuItemGroup = mMenuItem.getMenuItemGroup();

            if (menuItemGroup != null) {
                if (menuItemGroup.getDrinkPairingsGroupId() != 0) {
                    tabTitle = getString(R.string.label_tab_drinks);
                    TabHostHelperKt.createTab(context, mTabHost, tabTitle);
                }

                if (menuItemGroup.getSidePairingsGroupId() != 0) {
                    tabTitle = getString(R.string.label_tab_sides);
                    TabHostHelperKt.createTab(context, mTabHost, tabTitle);
                }

                if (menuItemGroup.getFoodPairingsGroupId() != 0) {
                    tabTitle = getString(R.string.label_tab_food_pairings);
                    TabHostHelperKt.createTab(context, mTabHost, tabTitle);
                }
            }

            if ((mMenuItem.getAllergyFacts() != null &&
                    !mMenuItem.getAllergyFacts().isEmpty()) ||
                    mMenuItem.getNutritionFacts() != null &&
                    !mMenuItem.getNutritionFacts().isEmpty()) {
                tabTitle = getString(R.string.label_tab_nutrition);
                TabHostHelperKt.createTab(context, mTabHost, tabTitle);
            }
        // The old index is clamped to the new tab count. For example, if tab 3 was selected and
        // only two tabs remain, min(3, 1) selects tab 1.
        mTabHost.setCurrentTab(Math.min(selectedTabIndex, mTabHost.getTabWidget().getTabCount() - 1));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Picture taken: offer to share it
            case Consts.REQUEST_CODE_TAKE_PICTURE:
                // The share chooser opens only if the camera returned RESULT_OK, with the photo
                // Uri taken from the host.
                if (resultCode == Activity.RESULT_OK) {

                    Uri resolve = mBaseRestaurantCallback.getPhotoUri();
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, resolve);
                    shareIntent.setType("image/*");

                    startActivity(Intent.createChooser(shareIntent, getString(R.string
                            .msg_share_picture_chooser)));
                }
                // Cleared whatever the result was, so a stale Uri is not reused.
                mPhotoUri = null;
                break;
            case Consts.REQUEST_CODE_EDIT_OPTION:
                // When the result has no "orderItem" extra, the host's stored extra order item is
                // used instead. Either way, setOrderItem refreshes the adapter.
                if (resultCode == Activity.RESULT_OK) {
                    if (data.getParcelableExtra("orderItem") == null) {
                        setOrderItem(mBaseRestaurantCallback.getExtraOrderMenuItem());
                    } else {
                        setOrderItem((OrderMenuItem) data.getParcelableExtra("orderItem"));
                    }
                }
                break;
            case Consts.REQUEST_CODE_CHOOSE_OPTION:
                if (resultCode == Activity.RESULT_OK) {
                    if (data.getParcelableExtra("orderItem") == null) {
                        setOrderItem(mBaseRestaurantCallback.getExtraOrderMenuItem());
                    } else {
                        setOrderItem((OrderMenuItem) data.getParcelableExtra("orderItem"));
                    }

                    // After options are chosen, the add or update path runs straight away with the
                    // chosen order item.
                    addToOrder();
                }

                break;
        }
    }

    /**
     * Starting activities is delegated to the host's base activity.
     */
    @Override
    public Intent createIntent(Class<?> activityClass) {
        return mBaseRestaurantCallback.getBaseActivity().createIntent(activityClass);
    }

    /**
     * Forwards the transition animations to the host's base activity.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        mBaseRestaurantCallback.getBaseActivity().overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Opens the recommended-items list for the pairing group behind the tapped tab. The group id
     * is handed to the view model, and navigation happens once the resolved group id arrives with
     * SUCCESS.
     */
    @Override
    public void onTabNavigate(final int viewId, final int tabIndex) {

        int itemSetId;

        // The tab index is mapped to a pairing slot (1 drinks, 2 sides, 3 food pairings) in the
        // order in which initTabHost adds the pairing tabs. Any other tab, including the
        // description tab at 0, does nothing.
        switch (pairingSlotForTab(tabIndex)) {
            case 1:
                itemSetId = mMenuItem.getMenuItemGroup().getDrinkPairingsGroupId();
                break;
            case 2:
                itemSetId = mMenuItem.getMenuItemGroup().getSidePairingsGroupId();
                break;
            case 3:
                itemSetId = mMenuItem.getMenuItemGroup().getFoodPairingsGroupId();
                break;
            default:
                return;
        }

        final int externalItemGroupId = itemSetId;
        mViewModel.setExternalItemGroupId(itemSetId);
        // Earlier observers are removed first so that only one stays active. Without this, every
        // previous tap would navigate again on each emission.
        mViewModel.getObservableMenuItemGroupId().removeObservers(this);
        mViewModel.getObservableMenuItemGroupId().observe(this, new Observer<Resource<Integer>>() {
            @Override
            public void onChanged(@Nullable Resource<Integer> resource) {
                if (resource != null && resource.data != null && resource.status == Status.SUCCESS) {
                    String title;
                    View currentTabView = mTabHost.getCurrentTabView();
                    // The tab's own text is used in the title when the tab view is a TextView.
                    // Otherwise the generic recommended title is used.
                    if (currentTabView instanceof TextView) {
                        String dishName = (((TextView) currentTabView).getText()).toString();
                        title = getString(R.string.title_recommended_dish_with,
                                dishName);
                    } else {
                        title = getString(R.string.title_recommended);
                    }

                    mNavigationController.navigateToRecommendedMenuItemList(viewId, mRestaurantId, mMenuId,
                            resource.data, externalItemGroupId, false, title);
                }
            }
        });
    }

    /**
     * Maps a tab index to a pairing slot by walking the drinks, sides and food ids in the order
     * initTabHost adds them, counting only non-zero ids after the description tab at 0. For
     * example, with ids drinks 0, sides 7 and food 9, tab 1 gives slot 2, tab 2 gives slot 3, and
     * tab 3, the nutrition tab, gives 0.
     */
    private int pairingSlotForTab(int tabIndex) {
        MenuItemGroup group = mMenuItem.getMenuItemGroup();
        if (group == null)
            return 0;
        int[] ids = {group.getDrinkPairingsGroupId(), group.getSidePairingsGroupId(),
                group.getFoodPairingsGroupId()};
        int position = 0;
        for (int slot = 0; slot < ids.length; slot++) {
            if (ids[slot] != 0 && ++position == tabIndex)
                return slot + 1;
        }
        return 0;
    }

    /**
     * Declining leaves the order and the day unchanged.
     */
    @Override
    public void onCancel(QuestionAlertFragment questionAlertFragment) {

    }

    /**
     * The dialog's tag names the proposal by the event class's simple name. A missing tag becomes
     * an empty string, which matches neither proposal, so nothing happens.
     */
    @Override
    public void onPositiveChosen(QuestionAlertFragment questionAlertFragment) {
        String tag;

        if (questionAlertFragment.getTag() != null) {
            tag = questionAlertFragment.getTag();
        } else {
            tag = "";
        }

        if (tag.equals(MenuEvent.ProposeChangeDayEvent.class.getSimpleName())) {
            mViewModel.onChangeDay();
        } else if (tag.equals(MenuEvent.ProposeToClearOrderEvent.class.getSimpleName())) {
            mViewModel.onClearOrder();
        }
    }

    /**
     * Copies this item and the current order item's ids onto the order item chosen from the list,
     * then stores it in the host's cache. It expects mOrderItem to be set, which getOrderItem does
     * during initOldCode.
     */
    protected void onAddOptionsFromList(OrderMenuItem orderItem, boolean isCurrentOrderUpdate) {
        orderItem.setMenuItem(mMenuItem);
        orderItem.setExternalId(mOrderItem.getExternalId());
        orderItem.setMenuItemInternalId(mOrderItem.getMenuItemInternalId());
        orderItem.setMenuId(mOrderItem.getMenuId());
        orderItem.setMenusId(mOrderItem.getMenusId());

        mBaseRestaurantCallback.getBaseActivity().getCacheManager().storeExtraOrderMenuItem(orderItem);

        // In update mode, the first line of the current order with the same external id takes the
        // new node presentation. A null or empty order list returns after the item has been
        // stored.
        if (isCurrentOrderUpdate) {
            List<OrderMenuItem> orderMenuItems = mBaseRestaurantCallback.getBaseActivity().getOrderManager()
                    .getCurrentOrderInfo().getOrderMenuItems();

            if (orderMenuItems == null || orderMenuItems.isEmpty())
                return;

            for (OrderMenuItem orderMenuItem : orderMenuItems) {
                if (orderMenuItem.getExternalId().equals(orderItem.getExternalId())) {
                    orderMenuItem.setNodePresentation(orderItem.getNodePresentation());
                    break;
                }
            }
        }
    }
}
