/*
 * Shows a fixed-size, non-cancelable dialog with a swipeable pager of offer pages, one per card
 * reward followed by one per promotion, and a close icon. The caller supplies rewards, promotions,
 * brand and starting page through setters before the dialog is shown. onViewCreated turns them
 * into one page list, and onResume sizes the window. A dot indicator appears only when there is
 * more than one page.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CardReward;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.Promotions;
import com.lorlalin.core.old.adapters.OffersAdapter;
import com.lorlalin.core.old.fragments.OffersFragment;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.widgets.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OffersDialog extends DialogFragment {
    private List<Promotions> promos;
    private CompanyBrand brand;
    private List<CardReward> rewardList;
    /**
     * Index into the combined page list, rewards first, that the pager opens on.
     */
    private int position;

    public OffersDialog() {

    }

    public void setPosition(int position) {
        this.position = position;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        @SuppressWarnings("ConstantConditions") @NonNull final Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        // Back presses and outside taps do not close the dialog; the close icon is the way out.
        setCancelable(false);

        return dialog;
    }


    public void setPromos(List<Promotions> promos) {
        this.promos = promos;
    }

    public void setRewardList(List<CardReward> rewardList) {
        this.rewardList = rewardList;
    }

    public void setBrand(CompanyBrand brand) {
        this.brand = brand;
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Make Dialog Fragment Width as Per requirement
        int width = Utils.getDisplayWidth(getActivity()) - Utils.dpToPx(getActivity(), 20);
        // Make Dialog Fragment Height as Per requirement
        int height = (int) (Utils.getDisplayHeight(getActivity()) * 0.8);
        
        // Sizing is applied in onResume, once the dialog's window exists. The transparent
        // background lets the inflated layout define the visible shape.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(width, height );
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_offers, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager viewPager = view.findViewById(R.id.pager);
        CirclePageIndicator indicator = view.findViewById(R.id.indicators);
        ImageView imageView = view.findViewById(R.id.close);
        FrameLayout indicatorLayout = view.findViewById(R.id.fl_indicator);

        List<Fragment> fragments = new ArrayList<>();

        // Rewards are added before promotions. With 2 rewards and 3 promotions, position 2 opens
        // the first promotion. If both lists are null the pager has no pages.
        if (rewardList != null) {
            if (!rewardList.isEmpty()) {
                for (CardReward reward : rewardList) {
                    fragments.add(OffersFragment.newInstance(brand, reward));
                }
            }
        }

        if (promos != null) {
            for (Promotions promotion : promos) {
                fragments.add(OffersFragment.newInstance(brand, promotion));
            }
        }
        OffersAdapter<Fragment> adapter = new OffersAdapter<Fragment>(getChildFragmentManager(), getContext(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        // The dots only make sense with several pages. A single page or none hides both the
        // indicator and its container.
        if(fragments.size() > 1) {
            indicatorLayout.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
            // requireNonNull throws if the fragment is no longer attached to a context.
            indicator.setFillColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.main_text_color));
            indicator.setPageColor(ContextCompat.getColor(getContext(), R.color.option_unselected_dot_color));
            indicator.setViewPager(viewPager);
            indicator.setRadius(Utils.dpToPx(getContext(), 5));
        } else {
            indicatorLayout.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
