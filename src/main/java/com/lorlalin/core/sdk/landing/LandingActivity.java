/*
 * Landing screen that shows a restaurant list or one restaurant's details, switching between them
 * through mTasksMvpTabletController. Most lifecycle, touch, menu, dialog, order and
 * data-controller callbacks are forwarded to a BaseRestaurantDelegate. That delegate is replaced
 * when the list is reshown or a different restaurant is opened. The card, discount and specials
 * controllers are built lazily from one shared DetailViewModel. On a restaurant switch the
 * activity's ViewModelStore is cleared and those fields are nulled, so the next getter call
 * rebuilds them. The left menu's access codes entry opens either sign-in or the access codes
 * screen with request code 333, and a successful result is reported to mPresenter.
 */
package com.lorlalin.core.sdk.landing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.PendingTransition;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.ManagerContext;
import com.lorlalin.core.features.ViewModelInjection;
import com.lorlalin.core.features.accesscode.AccessCodesActivity;
import com.lorlalin.core.features.cards.MyCardsActivity;
import com.lorlalin.core.features.cards.MyCardsFragment;
import com.lorlalin.core.features.details.DetailFragment;
import com.lorlalin.core.features.details.DetailViewModel;
import com.lorlalin.core.features.details.controller.CardFragment;
import com.lorlalin.core.features.details.controller.CardFragmentController;
import com.lorlalin.core.features.details.controller.DiscountFragmentController;
import com.lorlalin.core.features.details.controller.SpecialsFragmentController;
import com.lorlalin.core.features.landing.LandingBetterActivity;
import com.lorlalin.core.features.landing.LandingFragment;
import com.lorlalin.core.features.landing.pages.AllRestaurantsFragment;
import com.lorlalin.core.features.login.SignInActivity;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.activities.BaseRestaurantDelegate;
import com.lorlalin.core.old.fragments.DiscountFragment;
import com.lorlalin.core.old.fragments.controllers.DataControllerFragment;
import com.lorlalin.core.old.fragments.dialogs.BarcodeDialog;
import com.lorlalin.core.old.fragments.dialogs.OrderTypePickerFragment;
import com.lorlalin.core.old.fragments.dialogs.QuestionAlertFragment;

import java.util.ArrayList;
import java.util.List;

public class LandingActivity extends LandingBetterActivity implements BarcodeDialog.onBarcodeInterAction, DetailFragment.OnFragmentDetailInteractionListener, MyCardsFragment.OnFragmentMyCardsListener {

    public static final String BRANDS_ID_KEY = "brands_id_key";
    private static final String TAG = "LandingActivity";
    private CardFragmentController mCardsController;
    /**
     * Must be non-null from onCreate on, because every forwarded callback, including onDestroy,
     * dereferences it without a check.
     */
    BaseRestaurantDelegate mDelegate;
    private DiscountFragmentController mDiscountController;
    private SpecialsFragmentController mSpecialEventController;
    /**
     * Fetched on first use by any of the three controller getters and shared by all of them; set
     * back to null when a different restaurant is shown.
     */
    DetailViewModel mDetailViewModel;


    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // transition animations are suppressed
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created right after super.onCreate so that later callbacks such as onPostCreate,
        // onResume and dispatchTouchEvent always find a delegate.
        mDelegate = new BaseRestaurantDelegate(this, true);
        mDelegate.onCreate(savedInstanceState);
        // Assumes the content view set up by this point contains fab_fl; if it does not,
        // findViewById returns null and this call throws.
        findViewById(com.lorlalin.core.R.id.fab_fl).setVisibility(View.GONE);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDelegate.onPostCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDelegate.onPause();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The delegate sees every touch first; when it returns true, super is skipped and the
        // views never receive the event.
        return mDelegate.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Menu preparation is left entirely to the delegate, and super.onPrepareOptionsMenu is not
        // called.
        return mDelegate.onPrepareOptionsMenu(menu);
    }

    @Override
    public void formPages(List<Class<? extends LandingFragment>> pages) {
        // Registers only the all-restaurants page, so the pager starts with that single page.
        pages.add(AllRestaurantsFragment.class);
    }


    @Override
    public void showRestaurantList() {
        super.showRestaurantList();
        // Returns early when the list fragment is already present and no single restaurant is
        // showing, so the delegate is not rebuilt and the tabs are not refreshed.
        if (mTasksMvpTabletController.isContainsAllRestaurantsFragment()
                && !mTasksMvpTabletController.isSingleRestaurantShown) {
            return;
        }
        mTasksMvpTabletController.switchToRestaurantList();
        // Replaces the delegate with one built without a restaurant, so callbacks from here on go
        // to list-mode behaviour.
        mDelegate = new BaseRestaurantDelegate(this, true);
        updateTabs();
    }

    @Override
    public void showSingleRestaurantInside(final Restaurant restaurant) {
        super.showSingleRestaurantInside(restaurant);
        // If the detail fragment for this restaurant id is already shown, nothing is switched or
        // rebuilt.
        if (mTasksMvpTabletController.isContainsDetailFragment(restaurant.getId())) {
            return;
        }
        mTasksMvpTabletController.switchToSingleRestaurant(restaurant);

        // If the fragment manager has been destroyed, the activity finishes instead of touching
        // the delegate or the tabs.
        if (getSupportFragmentManager().isDestroyed()) {
            finish();
            return;
        }

        // Switching to another restaurant recreates the delegate and its view models
        if (mDelegate == null
                || mDelegate.getRestaurant() == null
                || mDelegate.getRestaurant().getId() != restaurant.getId()) {


            // Clearing the store and the four cached fields below makes the next
            // getCardsController, getDiscountController or getSpecialEventController call obtain a
            // view model again and build new controllers. Otherwise those controllers would still
            // point at the previous restaurant's observable.
            getViewModelStore().clear();
            mDetailViewModel = null;
            mCardsController = null;
            mDiscountController = null;
            mSpecialEventController = null;
            mDelegate = new BaseRestaurantDelegate(this, restaurant, true);

        }

        // Runs whether or not the delegate was replaced, because switchToSingleRestaurant has
        // changed the pages either way.
        updateTabs();
    }

    @Override
    public void hideRestaurantsPage() {
        super.hideRestaurantsPage();
        mTasksMvpTabletController.hideRestaurantList();
        updateTabs();
    }

    protected void updateTabs() {
        // In single-fragment mode there is no pager to refresh. Otherwise the adapter must be a
        // TabFragmentPagerAdapter, or the cast throws.
        if (!mIsSingleFragmentView) {
            mViewPager.getAdapter().notifyDataSetChanged();
            updateTabTitles((TabFragmentPagerAdapter) mViewPager.getAdapter());
        }
    }


    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        // The delegate is torn down before super.onDestroy, while the activity is still fully
        // alive.
        mDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPositiveChosen(QuestionAlertFragment fragment) {
        // Here a true return from the delegate means it handled the choice, so super runs only
        // when the delegate returns false.
        if (!mDelegate.onPositiveChosen(fragment)) {
            super.onPositiveChosen(fragment);
        }
    }

    @Override
    public void onCancel(QuestionAlertFragment fragment) {
        // The opposite convention from onPositiveChosen: super runs only when the delegate returns
        // true. onDataControllerAction below follows the same rule.
        if (mDelegate.onCancel(fragment)) {
            super.onCancel(fragment);
        }
    }

    @Override
    protected void onAddToOrderAnimationStarted(BaseActivity.PendingOrderItem item, Restaurant restaurant, int quantity) {
        mDelegate.onAddToOrderAnimationStarted(item, restaurant, quantity);
    }

    @Override
    public void onDataControllerAction(DataControllerFragment dataController, String action, String message, Bundle argument) {
        if (mDelegate.onDataControllerAction(dataController, action, message, argument)) {
            super.onDataControllerAction(dataController, action, message, argument);
        }
    }

    @Override
    public boolean isBrowseOnly() {
        return mDelegate.isBrowseOnly();
    }


    @Override
    public void showCards(List<CustomerCard> cards) {

        Intent intent = new Intent(this, MyCardsActivity.class);
        // The cards are copied into an ArrayList so the Serializable putExtra overload applies
        // whatever List type was passed; each CustomerCard must itself be serializable for the
        // intent to be delivered.
        intent.putExtra("customer_cards_extra", new ArrayList<>(cards));
        intent.putExtra("PENDING_TRANSITION", new PendingTransition(
                com.lorlalin.core.R.anim.slide_out,
                com.lorlalin.core.R.anim.slide_in_down
        ));
        startActivity(intent);
        // This calls the empty override above, so no window animation is applied here; the
        // animations passed in the PENDING_TRANSITION extra are only carried to the started
        // activity.
        overridePendingTransition(com.lorlalin.core.R.anim.slide_in_up,com.lorlalin.core.R.anim.slide_out);
    }

    @Override
    public void onOrderTypeChosen(OrderTypePickerFragment orderTypePickerFragment, int orderType) {
        mDelegate.onOrderTypeChosen(orderTypePickerFragment, orderType);
    }

    @Override
    protected void onOrderChanged(Intent intent) {
        mDelegate.onOrderChanged(intent);
    }

    @Override
    public void onBarcodeDone() {

    }

    @Override
    public ManagerContext getManagerContext() {
        // The app object mTacitApp serves as this activity's ManagerContext.
        return mTacitApp;
    }

    @Override
    public void fragmentViewCreated() {
        // This calls the delegate's onPostCreate again, so that method can run more than once per
        // delegate: once from the activity lifecycle and once per fragment view creation.
        mDelegate.onPostCreate();
    }

    @Override
    public CardFragment.CardFragmentListener getCardsController() {

        // The view model is fetched here only if no earlier controller getter has done so since
        // the last restaurant switch.
        if (mDetailViewModel == null)
            mDetailViewModel = obtainViewModel(this, getManagerContext());

        if (mCardsController == null) {

            // Built once and cached until a restaurant switch nulls it, using the view model's
            // restaurant observable, customer repository and settings.
            mCardsController = new CardFragmentController(this, mDetailViewModel.getObservableRestaurantOld(), mDetailViewModel.getCustomerRepository(), mDetailViewModel.getSettings());
        }
        return mCardsController;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 333 is the request code used by initAccessCodeActivity for both sign-in and access
        // codes. Any RESULT_OK from either screen tells the presenter that the user's access code
        // changed.
        if (requestCode == 333 && resultCode == RESULT_OK) {
            mPresenter.onUserAccessCodeChanged(true);
        }
    }

    @Override
    public DiscountFragment.DiscountFragmentListener getDiscountController() {
        if (mDetailViewModel == null)
            mDetailViewModel = obtainViewModel(this, getManagerContext());
        if (mDiscountController == null) {
            mDiscountController = new DiscountFragmentController(this, mDetailViewModel.getObservableRestaurantOld(), mDetailViewModel.getCustomerRepository());
        }
        return mDiscountController;
    }


    private DetailViewModel obtainViewModel(LandingActivity landingActivity, ManagerContext managerContext) {

        // Passes both arguments straight to ViewModelInjection. After getViewModelStore().clear()
        // on a restaurant switch, it is called again on the next controller request.
        return ViewModelInjection.provideDetailViewModel(landingActivity, managerContext);
    }


    @Override
    public SpecialsFragmentController getSpecialEventController() {
        if (mDetailViewModel == null)
            mDetailViewModel = obtainViewModel(this, getManagerContext());


        if (mSpecialEventController == null) {
            // Unlike the cards and discount controllers, this one takes only the restaurant
            // observable from the view model.
            mSpecialEventController = new SpecialsFragmentController(this, mDetailViewModel.getObservableRestaurantOld());
        }
        return mSpecialEventController;
    }

    @Override
    public void showEarnedPoints(double pointsEarned) {

    }


    @Override
    public ActivityNav.ActivityStarter getActivityStarter() {
        // The activity itself acts as the starter for navigation calls.
        return this;
    }

    @Override
    public void onSelectLeftMenu(View view) {
        // The superclass handles the menu selection first; the access codes item then triggers an
        // additional screen launch.
        super.onSelectLeftMenu(view);
        if (view.getId() == com.lorlalin.core.R.id.left_menu_access_codes) {
            initAccessCodeActivity();
        }
    }

    private void initAccessCodeActivity() {
        final Customer customer = getCustomerManager().getCustomer();
        Intent intent;
        // A missing or guest customer is sent to sign-in instead of the access codes screen.
        if (customer == null || customer.isGuest()) {
            intent = new Intent(this, SignInActivity.class);
        } else {
            intent = new Intent(this, AccessCodesActivity.class);
        }

        startActivityForResult(intent, 333);
    }
}
