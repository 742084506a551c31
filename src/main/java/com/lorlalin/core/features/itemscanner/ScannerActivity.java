/*
 * Screen that hosts the barcode-scanning order fragment for one restaurant. It reads the
 * restaurant and menu type from its launch Intent, then builds the toolbar from that restaurant's
 * name, ordering preferences and brand images. On first creation it puts a ScannerOrderFragment
 * into the container, passing the same restaurant and menu type.
 */
package com.lorlalin.core.features.itemscanner;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.old.activities.BaseRestaurantActivity;
import com.lorlalin.core.utils.ImageUtils;
import com.lorlalin.core.utils.ui.FontFactory;
import com.lorlalin.core.utils.ui.ripple.RippleView;

public class ScannerActivity extends BaseRestaurantActivity {

    /**
     * Tag under which the fragment is added, so it can be found again in the fragment manager.
     */
    public static final String TAG_SCANNER_FRAGMENT = "tag_scanner_fragment";

    private Restaurant mRestaurant;
    private int mMenuType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_scanner);

        // The toolbar code below dereferences this restaurant, so the launch Intent must carry it.
        mRestaurant = getIntent().getParcelableExtra("restaurant");
        // Falls back to -1 when the Intent has no "menuType" extra.
        mMenuType = getIntent().getIntExtra("menuType", -1);

        initToolbar();

        // After recreation the fragment manager restores the existing fragment, so a new one is
        // only added when there is no saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragmentContainer, ScannerOrderFragment.getInstance(mRestaurant, mMenuType), TAG_SCANNER_FRAGMENT)
                    .commitAllowingStateLoss();
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.mgn_primary));

        final ImageView mShopingIcon = (ImageView) toolbar.findViewById(R.id.order_icon_detailes);
        final ImageView mLogoLeftIcon = (ImageView) toolbar.findViewById(R.id.logo_icon_left);
        final ImageView mBrandIcon = (ImageView) toolbar.findViewById(R.id.brand_icon_detailes);

        final RippleView rippleView = (RippleView) toolbar.findViewById(R.id.ripple);

        final TextView restaurantName = (TextView) toolbar.findViewById(R.id.restaurant_name_title);
        restaurantName.setTypeface(FontFactory.getInstance().getTypeface(this, FontFactory.FONT_MAIN_TEXT));
        restaurantName.setText(mRestaurant.getName());

        RelativeLayout imgNavProfile = (RelativeLayout) toolbar.findViewById(R.id.back);
        imgNavProfile.setVisibility(View.VISIBLE);
        imgNavProfile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();

            }
        });

        // The ripple listener is attached only when the order icon exists; on completion it hands
        // the activity's menu type to the inherited showOrder with both flags false.
        if (mShopingIcon != null) {
            rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

                @Override
                public void onComplete(RippleView rippleView) {
                    showOrder(getMenuType(), false, false);
                }
            });
        }

        // Chooses the right-hand icon. If in-restaurant ordering is on and the menu type is
        // dine-in or none, the order icon shows with the checked-in image. Otherwise the brand's
        // shopping-bag image replaces it when its 2x path is non-empty, and if not, the default
        // order icon stays visible.
        if (mRestaurant.getPreferences().getInRestaurantOrderFlag() && (mMenuType == MENU_TYPE_DINE_IN || mMenuType == MENU_TYPE_NONE)) {
            mShopingIcon.setVisibility(View.VISIBLE);
            mShopingIcon.setImageResource(R.drawable.checked_in_right_icon);
        } else {
            String brandLogoPath = ImageUtils.getImage2XFullPath(this, mRestaurant.getCompanyBrand().getShoppingBagImageLink());
            if (brandLogoPath != null && !brandLogoPath.isEmpty()) {
                mBrandIcon.setVisibility(View.VISIBLE);
                mShopingIcon.setVisibility(View.GONE);
                // fit() makes Picasso resize the image to the ImageView's measured size.
                Picasso.get().load(brandLogoPath).fit().into(mBrandIcon);
            } else {
                mShopingIcon.setVisibility(View.VISIBLE);
            }
        }
        // The left logo shows only when the brand has a non-empty logo link; otherwise it is
        // hidden.
        String logoImageLink = mRestaurant.getCompanyBrand().getLogoImageLink();
        if (logoImageLink != null && !logoImageLink.isEmpty()) {
            String imagePath = ImageUtils.getImage2XFullPath(this, logoImageLink);
            mLogoLeftIcon.setVisibility(View.VISIBLE);
            Picasso.get().load(imagePath).fit().into(mLogoLeftIcon);
        } else {
            mLogoLeftIcon.setVisibility(View.GONE);
        }

        // Installs the fully configured toolbar as the action bar.
        setSupportActionBar(toolbar);
    }

    @Override
    public String getTrackableName() {
        // Fixed name this screen reports through getTrackableName.
        return "ScannerActivity";
    }

    @Override
    public void markItemAsSoldOut() {

    }

    @Override
    public void markItemAsNotAvailable() {

    }
}
