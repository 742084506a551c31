/*
 * Shows discount and promo-code pages on a restaurant detail screen, acting as the listener for
 * each DiscountFragment page and for user sign-in. The restaurant is read from an ObservableField
 * on every call, so each method works on whatever restaurant the field holds at that moment.
 * createPromoCode either starts QR scanning through PromoCodeDataController or sends the user to
 * sign in. A scanned code comes back through PromoCodeReceivedAction, which passes it to
 * setPromoCode. On success, setPromoCode rebuilds every pager page and the page indicator.
 * unCheckDiscountExcept hides the check mark on every page except the chosen discount, so that
 * only one page looks selected.
 */
package com.lorlalin.core.features.details.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ObservableField;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.LoadPromo;
import com.lorlalin.core.core.api.model.PromoResult;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantDiscount;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.managers.CustomerServiceManager;
import com.lorlalin.core.core.managers.handlers.OnUserSignin;
import com.lorlalin.core.features.data.CustomerDataSource;
import com.lorlalin.core.features.details.DetailActivity;
import com.lorlalin.core.features.login.SignInActivity;
import com.lorlalin.core.features.login.SigninActivityFirstScreen;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.adapters.PagerStateAdapter;
import com.lorlalin.core.old.fragments.DiscountFragment;
import com.lorlalin.core.old.fragments.controllers.PromoCodeDataController;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.widgets.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class DiscountFragmentController implements DiscountFragment.DiscountFragmentListener, OnUserSignin {
    private final BaseActivity mActivity;
    private final ObservableField<Restaurant> mRestaurant;
    private final CustomerDataSource mCustomerRepository;

    /**
     * Looked up once in the constructor, so the activity's layout must already be inflated when
     * this controller is built; unCheckDiscountExcept copes with a null pager.
     */
    private final ViewPager mDiscountPager;
    /**
     * Read once from app settings and passed to every DiscountFragment that setPromoCode builds.
     */
    private final boolean mDiscountNotSelectable;

    private boolean openAddCardDialog = false;

    public DiscountFragmentController(final BaseActivity fragmentActivity,
                                      final ObservableField<Restaurant> restaurant, final CustomerDataSource customerDataSource) {

        mActivity = fragmentActivity;
        mRestaurant = restaurant;
        mCustomerRepository = customerDataSource;

        mDiscountPager = (ViewPager) mActivity.findViewById(R.id.discount_pager);
        mDiscountNotSelectable = mActivity.getTacitApp().getSettings().isDiscountNotSelectable();

    }

    private Restaurant getRestaurant() {
        return mRestaurant.get();
    }

    private CustomerServiceManager getCustomerManager() {
        return mCustomerRepository.getCustomerServiceManager();
    }


    @Override
    public void setRestaurantDiscount(RestaurantDiscount discount, boolean addToOrder) {

        // Both values are stored on the shared restaurant model, so later readers of the
        // ObservableField see the chosen discount.
        getRestaurant().setRestaurantDiscount(discount);
        getRestaurant().setRestaurantDiscountFlag(addToOrder);
    }

    @Override
    public void storeOffersInCacheAsync(final RestaurantDiscount item, final String keyCatching) {
    }


    @Override
    public void createPromoCode() {

        // Scanning needs a customer who exists and is not a guest; anyone else is sent to the
        // sign-in activity with the "open_scanner" extra.
        if (getCustomerManager().getCustomer() != null && !getCustomerManager().getCustomer().isGuest()) {
            PromoCodeDataController promoCodeController = mActivity.createDataController(PromoCodeDataController.class);
            promoCodeController.setAction(new PromoCodeReceivedAction());
            // The restaurant is attached as the "restaurant" parameter so that onAction can read
            // it back through getParcelableParam.
            promoCodeController.scanQRCode(getRestaurant(), true, ActivityNav.AnimType.SlideFromBottomToTop, new PromoCodeReceivedAction().setParam("restaurant", getRestaurant()));
        } else {
            Intent intent = new Intent(mActivity, SignInActivity.class);
            // Registering this controller makes onUserSignin run after the user signs in.
            SigninActivityFirstScreen.setUserSigninListener(this);
            intent.putExtra("open_scanner", true);
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void unCheckDiscountExcept(RestaurantDiscount offerId) {

        if (mDiscountPager != null) {
            PagerStateAdapter pagerStateAdapter = (PagerStateAdapter) mDiscountPager.getAdapter();
            if (pagerStateAdapter != null) {
                int fragmentsCount = pagerStateAdapter.getCount();
                // getItem is used only for the type check; the fragment whose view is changed
                // comes from instantiateItem on the pager. Pages whose view has not been created
                // yet (mView is null) are skipped.
                for (int i = 0; i < fragmentsCount; i++) {
                    if (pagerStateAdapter.getItem(i) instanceof DiscountFragment) {
                        DiscountFragment discountFragment = (DiscountFragment) pagerStateAdapter.instantiateItem(mDiscountPager, i);
                        if (discountFragment != null) {
                            // Matching uses RestaurantDiscount.equals, so the page holding offerId
                            // keeps its mark.
                            if (!discountFragment.getDiscount().equals(offerId)) {
                                if (discountFragment.mView != null) {
                                    ImageView image = (ImageView) discountFragment.mView.findViewById(R.id.discount_check_mark);
                                    image.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    class PromoCodeReceivedAction extends PromoCodeDataController.PromoCodeReceivedAction<DetailActivity> {

        @Override
        public void onAction(DetailActivity activity, Fragment fragment, PromoCodeDataController dataController, String name, final String promoCode) {
            final Restaurant restaurant = (Restaurant) getParcelableParam("restaurant");
            // A restaurant without a gift program sends program id 0.
            final int programId = restaurant.getGiftProgram() != null ? restaurant.getGiftProgram().getProgramId() : 0;
            setPromoCode(programId, promoCode, String.valueOf(restaurant.getCompanyBrand().getId()));
        }
    }

    private void setPromoCode(int programId, String isPromoCode, String companyBrandId) {
        // The brand id is sent as a string together with the program id and the code; the result
        // arrives on the RequestStateHandler tied to the activity.
        mActivity.getOrderManager().setPromoCode(new LoadPromo(programId, isPromoCode), companyBrandId, new RequestStateHandler<PromoResult>(mActivity) {
            @Override
            protected void onSuccess(PromoResult promoResult) {

                if (promoResult.getPromo() != null) {

                    // addPromos turns the returned promo into a RestaurantDiscount, which is then
                    // appended to the restaurant's promo list.
                    RestaurantDiscount offer = getRestaurant().addPromos(promoResult.getPromo());
                    List<RestaurantDiscount> offers = new ArrayList<>();

                    // Page order is: an optional entry of type "Promo1" when the gift program
                    // supports promos, then all promos including the new one, then the discounts.
                    // For example, with promo support, one older promo and two discounts, offers
                    // holds 5 entries and the pages get indices 0 to 4.
                    if (getRestaurant().getGiftProgram() != null && getRestaurant().getGiftProgram().isSupportPromosFlag()) {
                        RestaurantDiscount discount = new RestaurantDiscount();
                        discount.setType("Promo1");
                        offers.add(discount);
                    }


                    List<RestaurantDiscount> promos = getRestaurant().getPromos();
                    promos.add(offer);

                    if (promos != null && !promos.isEmpty()) {
                        offers.addAll(promos);
                    }
                    if (getRestaurant().getDiscounts() != null && !getRestaurant().getDiscounts().isEmpty()) {
                        offers.addAll(getRestaurant().getDiscounts());
                    }

                    // The list that now includes the new offer is written back to the restaurant.
                    getRestaurant().setPromos(promos);

                    List<Fragment> fragments = new ArrayList<>();
                    for (int i = 0; i < offers.size(); i++) {
                        RestaurantDiscount discount = offers.get(i);
                        // Every page receives the full offer list and its own index in it.
                        fragments.add(DiscountFragment.newInstance(getRestaurant(), discount, mDiscountNotSelectable, offers, i));
                    }
                    // The existing adapter's pages are all replaced, not appended to.
                    PagerStateAdapter adapter = (PagerStateAdapter) mDiscountPager.getAdapter();
                    adapter.setFragments(fragments);
                    adapter.notifyDataSetChanged();

                    CirclePageIndicator indicator = (CirclePageIndicator) mActivity.findViewById(R.id.pageIndicator_discount);
                    // The dot indicator appears only when there are two or more pages, and it uses
                    // a 5 dp radius; a single page hides it.
                    if (fragments.size() > 1) {
                        indicator.setVisibility(View.VISIBLE);
                        indicator.setFillColor(mActivity.getResources().getColor(R.color.option_selected_dot_color));
                        indicator.setPageColor(mActivity.getResources().getColor(R.color.option_unselected_dot_color));
                        indicator.setViewPager(mDiscountPager);
                        indicator.setRadius(Utils.dpToPx(mActivity, 5f));
                    } else {
                        indicator.setVisibility(View.GONE);
                    }

                } else if (!TextUtils.isEmpty(promoResult.getValidationMessage()))
                    showErrorAlert(promoResult.getValidationMessage());
            }

            @Override
            protected void onError(RequestContext context, ResponseError error) {
                // Errors are left entirely to the base handler's behaviour.
                super.onError(context, error);

            }


        });
    }

    @Override
    public void currentPosition(int currentPosition) {
    }

    @Override
    public void onUserSignin() {
        openAddCardDialog = true;
    }
}
