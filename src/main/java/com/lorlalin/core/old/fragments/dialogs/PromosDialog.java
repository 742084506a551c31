/*
 * Shows a non-cancelable dialog with a swipeable pager of promotion pages for one restaurant, plus
 * a dot indicator and a close button. newInstance packs the restaurant, the discount list and the
 * start position into the arguments. onCreateView unpacks them, builds one page fragment per
 * discount and opens the pager at the given position. onResume then sizes the window relative to
 * the screen.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantDiscount;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.adapters.PagerAdapter;
import com.lorlalin.core.old.fragments.PromoFragment;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.FixedSpeedScroller;
import com.lorlalin.core.utils.ui.widgets.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class PromosDialog extends DialogFragment{
    private BaseActivity mBaseActivity;
    /**
     * Set from the arguments in onCreateView; getRestaurant returns null before that.
     */
    Restaurant mRestaurant;

    @Override
    public void onResume() {
        super.onResume();
        // Width is the display width less 20 dp; height is 60 percent of the display height,
        // truncated, so a 2001-pixel display gives 1200.
        int width = Utils.getDisplayWidth(getActivity()) - Utils.dpToPx(getActivity(), 20);
        int height = (int)((double) Utils.getDisplayHeight(getActivity()) * 0.6);
        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static PromosDialog newInstance(Context context, RestaurantDiscount selected, ArrayList<RestaurantDiscount> discounts, int selectedPos, Restaurant restaurant) {
        PromosDialog dialog = new PromosDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("discount", selected);
        bundle.putParcelableArrayList("discounts", discounts);
        bundle.putInt("pos", selectedPos);
        bundle.putParcelable("restaurant", restaurant);
        dialog.setArguments(bundle);
        return dialog;
    }


    /**
     * Must be called before the view is created. The home action uses it. It is not kept in the
     * arguments.
     */
    public void setBaseActivity(BaseActivity baseActivity) {
        mBaseActivity = baseActivity;
    }

    public Restaurant getRestaurant() {
        return mRestaurant;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Uses the activity given to setBaseActivity; the confirm item is consumed without any
            // action.
            mBaseActivity.finish();
            return true;
        }
        if (itemId == R.id.options_confirm) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dlg = super.onCreateDialog(savedInstanceState);
        // Requested on the window before any content is set, which requestFeature needs.
        // setCancelable(false) blocks the back key and outside touches, leaving the close button
        // as the only way out.
        dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dlg.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        setCancelable(false);
        return dlg;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.promos_dialog, null);
        final Bundle args = getArguments();
        mRestaurant = args.getParcelable("restaurant");

        RestaurantDiscount selected = (RestaurantDiscount) args.get("discount");
        // The discounts list has to be present, since its size drives the page loop below;
        // selectedPos stays 0 when no position was stored.
        List<RestaurantDiscount> discounts = (List<RestaurantDiscount>) args.get("discounts");

        int selectedPos = 0;
        if (args.containsKey("pos")) {
            selectedPos = args.getInt("pos", 0);
        }

        view.findViewById(R.id.dlg_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        List<Fragment> fragments = new ArrayList<>();

        // Every page gets the same restaurant and its own discount in list order, so page i shows
        // discounts.get(i).
        for (int i = 0; i < discounts.size(); i++) {
            fragments.add(PromoFragment.newInstance(getContext(), mRestaurant, discounts.get(i)));
        }

        FixedSpeedScroller scroller = new FixedSpeedScroller(getActivity());
        scroller.applyTo(pager);

        // Uses the child fragment manager because the pages are nested inside this dialog
        // fragment.
        pager.setAdapter(new PagerAdapter(getChildFragmentManager(), fragments));

        CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.pageIndicator);
        indicator.setFillColor(getResources().getColor(R.color.option_selected_dot_color));
        indicator.setPageColor(getResources().getColor(R.color.option_unselected_dot_color));

        // Bound after the adapter is set; setCurrentItem runs last so the pager and its indicator
        // both open at the selected page.
        indicator.setViewPager(pager);
        indicator.setRadius(Utils.dpToPx(getActivity(), 5));

        pager.setCurrentItem(selectedPos);

        return view;
    }
}
