/*
 * Shows one restaurant discount: its name, description and legal text, and the restaurant name
 * appended to the layout's availability label. Both objects travel in the argument bundle under
 * "restaurant" and "promos" and are read in onCreateView, which dereferences both without checks.
 * The context argument of the factory is not stored in the bundle.
 */
package com.lorlalin.core.old.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantDiscount;

public class PromoFragment extends BaseFragment {

    private Context mCtx;
    /**
     * Holds the most recently created view for outside callers.
     */
    public View mView;
    private ImageView checkMark;

    public PromoFragment() {
    }


    public static PromoFragment newInstance(Context context, Restaurant restaurant, RestaurantDiscount promos) {

        PromoFragment fragment = new PromoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("restaurant", restaurant);
        bundle.putParcelable("promos", promos);

        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCtx = getContext();
        Bundle bundle = getArguments();
        RestaurantDiscount discount = bundle.getParcelable("promos");
        Restaurant restaurant = bundle.getParcelable("restaurant");
        View view = inflater.inflate(R.layout.promos_fragment, null);

        TextView promoTitle = view.findViewById(R.id.promo_title);
        TextView description = view.findViewById(R.id.discount_name);
        TextView discription = view.findViewById(R.id.discount_description);
        TextView availbeble = view.findViewById(R.id.discount_available);
        TextView legal = view.findViewById(R.id.legal);

        discription.setText(discount.getDescription());
        promoTitle.setText(discount.getName());
        // Appends a space and the restaurant name to the label text that the layout inflated just
        // before this line.
        availbeble.setText(availbeble.getText() + " " + restaurant.getName());
        legal.setText(discount.getLegal());

        mView = view;

        return view;
    }


}
