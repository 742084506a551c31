/*
 * Restaurant details screen. It hosts DetailFragment in detail_fl, obtains the activity-scoped
 * DetailViewModel and turns each command LiveData of that view model into a screen action: menu,
 * scanner, sign-in, feedback, map, phone call, sharing, paying or the order view. Every order-type
 * command funnels into startMenu, which turns delivery type codes into a single menu type. The
 * activity also builds the card, discount and specials controllers on demand, passing each one the
 * view model's restaurant observable. onCreate reads the restaurant extra before creating the
 * fragment, and it obtains the view model before subscribing to it.
 */
package com.lorlalin.core.features.details;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Address;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.ManagerContext;
import com.lorlalin.core.core.app.permission.PermissionManager;
import com.lorlalin.core.core.app.permission.PermissionType;
import com.lorlalin.core.features.ViewModelFactory;
import com.lorlalin.core.features.details.controller.CardFragment;
import com.lorlalin.core.features.details.controller.CardFragmentController;
import com.lorlalin.core.features.details.controller.DiscountFragmentController;
import com.lorlalin.core.features.details.controller.SpecialsFragmentController;
import com.lorlalin.core.features.itemscanner.ScannerActivity;
import com.lorlalin.core.features.login.SignInActivity;
import com.lorlalin.core.features.menu.MenuActivityNew;
import com.lorlalin.core.old.activities.BaseRestaurantActivity;
import com.lorlalin.core.old.fragments.DiscountFragment;
import com.lorlalin.core.old.fragments.controllers.BarcodeController;
import com.lorlalin.core.old.fragments.controllers.ShareWithFriendsController;
import com.lorlalin.core.old.fragments.dialogs.BarcodeDialog;
import com.lorlalin.core.sdk.intent_data.RestaurantListWithOrderFlowIntentData;
import com.lorlalin.core.utils.ActivityUtils;
import com.lorlalin.core.utils.ImageUtils;
import com.lorlalin.core.utils.Utils;

import java.util.HashSet;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class DetailActivity extends BaseRestaurantActivity implements
        DetailNavigator, BarcodeDialog.onBarcodeInterAction, DetailFragment.OnFragmentDetailInteractionListener {

    /**
     * Passed to the permission manager with the camera-for-barcode request.
     * onRequestPermissionsResult hands the result back to that manager.
     */
    private static final int REQUEST_CODE_BARCODE = 1;
    /**
     * Null until the first scan command arrives. Each scan command replaces it with a new
     * instance.
     */
    private PermissionManager mPermissionManager;

    /**
     * Taken from the intent's "restaurant" extra and used only to build a new DetailFragment.
     * Other methods use the base class's getRestaurant(), which the old-compatibility command
     * sets.
     */
    private Restaurant mRestaurant;


    /**
     * The discount and specials getters obtain this themselves when it is still null.
     */
    DetailViewModel mDetailViewModel;



    /**
     * ViewModelProviders.of scopes the view model to the given activity, so repeated calls within
     * one activity return the same DetailViewModel instance.
     */
    @NonNull
    public static DetailViewModel obtainViewModel(FragmentActivity activity, ManagerContext managerContext) {
        ViewModelFactory factory = ViewModelFactory.getInstance(activity.getApplication(), managerContext);
        return ViewModelProviders.of(activity, factory).get(DetailViewModel.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        // Pauses the enter transition until supportStartPostponedEnterTransition is called, and
        // this class never makes that call itself.
        supportPostponeEnterTransition();

        // This must run before findOrCreateViewFragment, which passes mRestaurant to a newly
        // created fragment.
        mRestaurant = getIntent().getParcelableExtra("restaurant");

        DetailFragment fragment = findOrCreateViewFragment();

        ActivityUtils.replaceFragmentInActivity(getSupportFragmentManager(), fragment, R.id.detail_fl);

        mDetailViewModel = obtainViewModel(this, getManagerContext());
        // Only an SDK launch that carries the restaurant-list-with-order-flow navigation key hands
        // its extra request data to the view model.
        if(isRunningFromSDKWithNavigationKey() && getSdkNavigationKey() == NAVIGATION_RESTAURANT_LIST_WITH_ORDER_FLOW) {
            final RestaurantListWithOrderFlowIntentData intentData = getIntent().getParcelableExtra("EXTRA_RESTAURANT_LIST_WITH_ORDER_FLOW_REQUEST");
            mDetailViewModel.setSdkNavigationData(NAVIGATION_RESTAURANT_LIST_WITH_ORDER_FLOW, intentData );
        }

        // Subscribing after the view model is assigned ties every observer to this activity's
        // lifecycle.
        subscribeToNavigationChanges(mDetailViewModel);
    }

    private void subscribeToNavigationChanges(DetailViewModel viewModel) {


        // The Void payload is ignored, so only the emission itself matters.
        viewModel.getStartOrderFlow().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void v) {
                DetailActivity.this.onStartOrderFlow();

            }
        });


        viewModel.getStartShareWithFriendFlow().observe(this, new Observer<Restaurant>() {
            @Override
            public void onChanged(@Nullable Restaurant restaurant) {
                DetailActivity.this.onShareWithFriend(restaurant);
            }
        });


        viewModel.getShowMapFlowCommand().observe(this, new Observer<Restaurant>() {
            @Override
            public void onChanged(@Nullable Restaurant restaurant) {
                DetailActivity.this.onMapShow(restaurant);

            }
        });

        // pair.first is the restaurant id and pair.second holds the delivery type codes. The value
        // is dereferenced without a null check, so this command must always carry a pair, as must
        // the scan, delivery, time-slot, dine-in and take-out commands below.
        viewModel.getStartBrowseAllFlowOrderFlowCommand().observe(this, new Observer<Pair<Integer,Integer[]>>() {
            @Override
            public void onChanged(@Nullable Pair<Integer, Integer[]> pair) {
                DetailActivity.this.onStartBrowseAllFlow(pair.first, pair.second);
            }
        });


        // The code array in this command is passed on but never read by onStartScanFlow.
        viewModel.getStartBrowseScanItemFlowCommand().observe(this, new Observer<Pair<Restaurant, Integer[]>>() {
            @Override
            public void onChanged(@Nullable Pair<Restaurant, Integer[]> data) {
                DetailActivity.this.onStartScanFlow(data.first,data.second);
            }
        });

        viewModel.getStartDeliveryFlowOrderFlowCommand().observe(this, new Observer<Pair<Integer, Integer[]>>() {
            @Override
            public void onChanged(@Nullable Pair<Integer, Integer[]> data) {
                DetailActivity.this.onStartDeliveryFlow(data.first, data.second);
            }
        });

        viewModel.getStartTimeSlotFlowOrderFlowCommand().observe(this, new Observer<Pair<Integer, Integer[]>>() {
            @Override
            public void onChanged(@Nullable Pair<Integer, Integer[]> data) {
                DetailActivity.this.onStartTimeSlotFlow(data.first, data.second);
            }
        });

        viewModel.getStartDineInFlowOrderFlowCommand().observe(this, new Observer<Pair<Integer, Integer[]>>() {
            @Override
            public void onChanged(@Nullable Pair<Integer, Integer[]> data) {
                DetailActivity.this.onStartDineInFlow(data.first, data.second);
            }
        });

        viewModel.getStartTakeOutFlowOrderFlowCommand().observe(this, new Observer<Pair<Integer, Integer[]>>() {
            @Override
            public void onChanged(@Nullable Pair<Integer, Integer[]> data) {
                DetailActivity.this.onStartTakeOutFlow(data.first, data.second);
            }
        });


        viewModel.getCallRestaurantFlowCommand().observe(this, new Observer<Address>() {
            @Override
            public void onChanged(@Nullable Address address) {
                DetailActivity.this.onCallRestaurant(address);
            }
        });


        // The Address payload is ignored; the search uses the current menu type.
        viewModel.getStartSearchMenuFlowCommand().observe(this, new Observer<Address>() {
            @Override
            public void onChanged(@Nullable Address address) {
                DetailActivity.this.onStartSearchMenu();
            }
        });


        viewModel.getStartFeedBackFlowCommand().observe(this, new Observer<Restaurant>() {
            @Override
            public void onChanged(@Nullable Restaurant restaurant) {
                DetailActivity.this.onStartFeedbackFlow(restaurant);
            }
        });


        viewModel.getStartSignInFlowCommand().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                DetailActivity.this.onStartSignInFlow();
            }
        });

        viewModel.getStartPayFlowCommand().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                DetailActivity.this.onStartPayFlow();
            }
        });


        // The base-class restaurant has to be set first, because setActionBarCustomStyle reads
        // getRestaurant() to choose the order icon.
        viewModel.getOldCompatabilityFlowCommand().observe(this, new Observer<Restaurant>() {
            @Override
            public void onChanged(@Nullable Restaurant restaurant) {
                DetailActivity.this.setRestaurant(restaurant);

                setActionBarCustomStyle();
            }
        });

    }



    /**
     * Sets up the order icon in one of three ways. If in-restaurant ordering is on with no or
     * dine-in menu type and no check-in, it shows a 45dp dine-in icon that opens table seating. If
     * the same holds but the restaurant is checked in, it shows a smaller dine-in icon. Otherwise,
     * when the brand has a shopping-bag image, it shows a brand icon in place of the default one.
     */
    private void setActionBarCustomStyle() {

        ImageView imgCartDetailes = findViewById(R.id.order_icon_detailes);

        if (imgCartDetailes != null) {
            imgCartDetailes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The default click shows the order for the current menu type when the view
                    // model has menus. Otherwise it shows a scan-and-pay order only if that order
                    // already holds items.
                    if (mDetailViewModel != null && mDetailViewModel.getMenus() != null && mDetailViewModel.getMenus().length > 0) {
                        showOrder(getMenuType(), false, false);
                    } else {
                        if (getOrderManager().getCurrentMenuType() == MENU_TYPE_SCAN_AND_PAY) {
                            if (getOrderManager().getOrderItemsCount() > 0) {
                                showOrder(MENU_TYPE_SCAN_AND_PAY, false, false);
                            }
                        }
                    }
                }
            });
        }
        //set order icon
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgCartDetailes.getLayoutParams();
        // getInRestaurantOrderFlag() is called on getPreferences() with no null check, so the
        // restaurant must have preferences by this point.
        if (getRestaurant().getPreferences().getInRestaurantOrderFlag() && (getMenuType() == MENU_TYPE_NONE || getMenuType() == MENU_TYPE_DINE_IN) && !getOrderManager().isCheckedIn(getRestaurant()))
        {
            imgCartDetailes.setVisibility(View.VISIBLE);
            layoutParams.height = Utils.dpToPx(this, 45F);
            layoutParams.width = Utils.dpToPx(this, 45F);
            imgCartDetailes.setLayoutParams(layoutParams);
            imgCartDetailes.setImageResource(R.drawable.ic_dine_in);

            // This listener replaces the one set above, so in the not-checked-in dine-in case a
            // click always opens table seating.
            imgCartDetailes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createTableSeating(ActivityNav.AnimType.SlideFromBottomToTop);
                }
            });
        } else if (getRestaurant().getPreferences().getInRestaurantOrderFlag() && (getMenuType() == MENU_TYPE_DINE_IN || getMenuType() == MENU_TYPE_NONE) && getOrderManager().isCheckedIn(getRestaurant()))
        {
            // The checked-in case keeps the earlier click listener and resizes the icon to 17dp
            // wide by 30dp high.
            imgCartDetailes.setImageResource(R.drawable.dine_in);
            layoutParams.height = Utils.dpToPx(this, 30F);
            layoutParams.width = Utils.dpToPx(this, 17F);
            imgCartDetailes.setLayoutParams(layoutParams);
        } else

            if (getRestaurant().getCompanyBrand() != null && ImageUtils.getImage2XFullPath(this, getRestaurant().getCompanyBrand().getShoppingBagImageLink()) != null ) {
                // The brand icon takes over ordering clicks and the default icon is hidden. The
                // image path is resolved a second time for Picasso.
                ImageView imgCartBrand = findViewById(R.id.brand_icon_detailes);
                imgCartBrand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showOrder(getMenuType(), false, false);
                    }
                });
                imgCartBrand.setVisibility(View.VISIBLE);
                imgCartDetailes.setVisibility(View.GONE);
                Picasso.get().load(ImageUtils.getImage2XFullPath(this, getRestaurant().getCompanyBrand().getShoppingBagImageLink())).into(imgCartBrand);
            }
    }

    private void onCallRestaurant(Address addressModel) {
        Utils.makeCall(this, addressModel);
    }

    private void onMapShow(Restaurant restaurant) {
        Utils.navigateToRestaurant(this, restaurant);
    }

    @NonNull
    private DetailFragment findOrCreateViewFragment() {


        getIntent().getIntExtra("RESTAURANT_ID", -1);

        DetailFragment fragment =
                (DetailFragment) getSupportFragmentManager().findFragmentById(R.id.detail_fl);
        // A fragment already exists after recreation, so it is reused rather than replaced with a
        // new one.
        if (fragment == null) {
            fragment = DetailFragment.newInstance(mRestaurant);
        }

        return fragment;
    }


    @Override
    public void onStartBrowseAllFlow(Integer restaurantId, Integer[] pair) {
        startMenu(restaurantId, pair);
    }

    /**
     * Every order-type command ends up here, and the menu type comes from the codes rather than
     * from which command fired.
     */
    private void startMenu(Integer restaurant, Integer[] pair) {
        Intent intent = new Intent(this, MenuActivityNew.class);

        // The Integer codes are unboxed into an int[] extra; a null element would throw.
        int[] deliveryLabel = new int[pair.length];
        for (int i = 0; i < pair.length; i++) {
            deliveryLabel[i] = pair[i];
        }
        // For example, codes [3, 4] both map to dine-in, so the menu opens in dine-in mode.
        final Integer   menuType = convertToMenuType(pair);

        intent.putExtra("restaurant", (Parcelable) getRestaurant());
        intent.putExtra("menuType", menuType);
        intent.putExtra("restaurant_id_extra", restaurant);
        intent.putExtra("restaurant_last_update_time",  getRestaurant() == null ? "" :getRestaurant().getLastUpdatedDatetime());
        intent.putExtra("delivery_types_extra", deliveryLabel);
        intent.putExtra("company_brand_extra", (Parcelable) (getRestaurant() == null ? null : getRestaurant().getCompanyBrand()));
        intent.putExtra("in_restaurant_order_flag_extra", getRestaurant() != null && getRestaurant().getPreferences().getInRestaurantOrderFlag());

        transitionTo(intent);
    }

    /**
     * Starts the intent with a scene-transition bundle whose shared elements come from
     * TransitionHelper.
     */
    void transitionTo(Intent intent) {
        // Set shared elements transition
        Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(
                this, TransitionHelper.createSafeTransitionParticipants(this, true)
        ).toBundle();

        startActivity(intent, bundle);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the order count each time the screen returns to the foreground.
        updateOrderCount();
    }



    private void onStartScanFlow(final Restaurant restaurant, Integer[] pair) {
        // A new manager replaces any earlier one, so permission results always reach the latest
        // request.
        mPermissionManager = new PermissionManager.Impl();
        mPermissionManager.checkForPermission(this, PermissionType.CAMERA_FOR_BARCODE, REQUEST_CODE_BARCODE,
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        DetailActivity.this.gotoScannerActivity(restaurant);
                        return null;
                    }
                },
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        DetailActivity.this.gotoScannerActivity(restaurant);
                        return null;
                    }
                });

    }

    private void gotoScannerActivity(final Restaurant restaurant) {
        Intent intent = new Intent(this, ScannerActivity.class);
        intent.putExtra("restaurant", (Parcelable) restaurant);
        // The scanner always opens in scan-and-pay mode, whatever codes the command carried.
        intent.putExtra("menuType", MENU_TYPE_SCAN_AND_PAY);
        startActivity(intent);
    }

    // Maps the delivery type codes to a single menu type; three or more distinct types fall back to 0.
    private Integer convertToMenuType(Integer[] pair){
        // The set removes duplicates before counting. For example, [1, 2] gives two types, and the
        // HashSet's iteration order decides which one is returned. Codes other than 1, 2, 3, 4 and
        // 6 become MENU_TYPE_NONE.
        Set<Integer> items = new HashSet<>();
        for (Integer item: pair){
            if(item.equals(1))
                items.add(MENU_TYPE_TAKE_OUT);
            else if(item.equals(2))
                items.add(MENU_TYPE_DELIVERY);
            else if(item.equals(4))
                items.add(MENU_TYPE_DINE_IN);
            else if(item.equals(3))
                items.add(MENU_TYPE_DINE_IN);
            else if(item.equals(6))
                items.add(MENU_TYPE_TIME_SLOT_ORDER);
            else
                items.add(MENU_TYPE_NONE);
        }
        if (items.size() >= 3)
            return MENU_TYPE_NONE;

        // An empty code array leaves the set empty, and next() then throws NoSuchElementException.
        return items.iterator().next();
    }

    @Override
    public void onStartTimeSlotFlow(Integer restaurantId, Integer[] pair) {
        startMenu(restaurantId, pair);
    }

    @Override
    public void onStartDeliveryFlow(Integer restaurantId, Integer[] pair) {
        startMenu(restaurantId, pair);
    }

    @Override
    public void onStartTakeOutFlow(Integer restaurantId, Integer[] pair) {
        startMenu(restaurantId, pair);
    }

    @Override
    public void onStartDineInFlow(Integer restaurantId, Integer[] pair) {
        startMenu(restaurantId, pair);
    }

    @Override
    public void markItemAsNotAvailable() {
    }

    @Override
    public void markItemAsSoldOut() {
    }

    @Override
    public void onBarcodeDone(){
    }

    @Override
    public void onStartPayFlow(){
        // Paying is handled by showing the barcode through a BarcodeController created by the base
        // class.
        createDataController(BarcodeController.class).showBarcode();
    }

    @Override
    public void onShareWithFriend(Restaurant restaurant) {
        createDataController(ShareWithFriendsController.class).gotoShareWithFriends(restaurant);

    }



    @Override
    public void onStartSearchMenu() {
        // The search command is built for the current menu type and prepared by the base class
        // before it runs.
        performMenuCommand(
                this.prepareCommand(new BaseRestaurantActivity.SearchMenuCommand(getMenuType())));
    }

    @Override
    public void onStartSignInFlow() {
        Intent intent = new Intent(this, SignInActivity.class);
        // Sign-in is started for a result with request code 112 and a bottom-to-top slide
        // animation.
        ActivityNav.applyAnimAndStartActivityForResult(this, intent, 112, ActivityNav.AnimType.SlideFromBottomToTop);
    }

    @Override
    public void onStartFeedbackFlow(Restaurant restaurant) {
        ActivityNav.gotoRestaurantFeedback(this, restaurant);
    }

    @Override
    public void onStartOrderFlow() {
        showOrder(getMenuType(), false, false);
    }

    @Override
    public String getTrackableName() {
        return "DetailActivity";
    }

    @Override
    public void fragmentViewCreated() {
    }

    @Override
    public ManagerContext getManagerContext() {
        // The application object returned by getTacitApp serves as the ManagerContext for the view
        // model factory.
        return getTacitApp();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results are forwarded only when a scan flow has created a permission manager.
        if (mPermissionManager != null)
            mPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private CardFragmentController mCardsController;
    @Override
    public CardFragment.CardFragmentListener getCardsController() {
        // Unlike the discount and specials getters, this one does not obtain the view model
        // itself, so it returns null if called before onCreate assigns mDetailViewModel.
        if (mCardsController == null && mDetailViewModel != null) {

            mCardsController = new CardFragmentController(this,
                    mDetailViewModel.getObservableRestaurantOld(),
                    mDetailViewModel.getCustomerRepository(),
                    mDetailViewModel.getSettings());
        }
        return mCardsController;
    }

    private DiscountFragmentController mDiscountController;
    @Override
    public DiscountFragment.DiscountFragmentListener getDiscountController() {

        // Obtaining the view model here returns the same activity-scoped instance that onCreate
        // would assign.
        if (mDetailViewModel == null) {
            mDetailViewModel = obtainViewModel(this, getManagerContext());
        }

        // Built once and then reused; it shares the view model's restaurant observable and
        // customer repository.
        if (mDiscountController == null) {
            mDiscountController = new DiscountFragmentController(this,
                    mDetailViewModel.getObservableRestaurantOld(),
                    mDetailViewModel.getCustomerRepository());
        }
        return mDiscountController;
    }


    private SpecialsFragmentController mSpecialEventController;
    @Override
    public SpecialsFragmentController getSpecialEventController() {

        if (mDetailViewModel == null) {
            mDetailViewModel = obtainViewModel(this, getManagerContext());
        }

        if (mSpecialEventController == null) {
            // Built once and then reused; it uses only the view model's restaurant observable.
            mSpecialEventController = new SpecialsFragmentController(this, mDetailViewModel.getObservableRestaurantOld());
        }
        return mSpecialEventController;
    }

}
