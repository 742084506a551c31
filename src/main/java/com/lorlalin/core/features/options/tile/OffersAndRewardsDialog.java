/*
 * Shows card rewards and promotions as pages of a ViewPager inside an options dialog, with a
 * single done button and a close icon that both dismiss it. The data comes from the three setters,
 * which must be called before the view is created because onViewCreated reads the fields only
 * once. Each reward or promotion becomes one OffersFragment paired with the brand, and a dot
 * indicator appears only when there is more than one page.
 */
package com.lorlalin.core.features.options.tile;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CardReward;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.Promotions;
import com.lorlalin.core.features.options.tile.base.BaseOptionsDialog;
import com.lorlalin.core.old.adapters.OffersAdapter;
import com.lorlalin.core.old.fragments.OffersFragment;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.widgets.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class OffersAndRewardsDialog extends BaseOptionsDialog {
	private List<Promotions> promos;
	private List<CardReward> rewardList;
	private CompanyBrand brand;

	public void setPromos(List<Promotions> promos) {
		this.promos = promos;
	}

	public void setRewardList(List<CardReward> rewardList) {
		this.rewardList = rewardList;
	}

	public void setBrand(CompanyBrand brand) {
		this.brand = brand;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Hides the base dialog's navigation buttons so the only way out is done or close.
		view.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
		view.findViewById(R.id.prev_button).setVisibility(View.GONE);
		view.findViewById(R.id.next_button).setVisibility(View.GONE);
		view.findViewById(R.id.done_btn_full).setVisibility(View.GONE);

		View doneButton = view.findViewById(R.id.done_btn);
		doneButton.setVisibility(View.VISIBLE);
		doneButton.setOnClickListener(closeListener);

		ViewPager pager = view.findViewById(R.id.pager);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) pager.getLayoutParams();
		// Pushes the pager 56dp down from the top and clears its bottom margin, keeping its start
		// and end margins.
		layoutParams.setMargins(layoutParams.getMarginStart(), Utils.dpToPx(getContext(), 56.0F),
				layoutParams.getMarginEnd(), 0);

		CirclePageIndicator pageIndicator = view.findViewById(R.id.pageIndicator);
		ImageView buttonClose = view.findViewById(R.id.dlg_btn_close);

		List<Fragment> fragList = new ArrayList<>();

		// Rewards come first, then promotions; a null list simply adds no pages.
		if (rewardList != null) {
			for (CardReward reward : rewardList) {
				Fragment frag = OffersFragment.newInstance(brand, reward);
				fragList.add(frag);
			}
		}

		if (promos != null) {
			for (Promotions promo : promos) {
				Fragment frag = OffersFragment.newInstance(brand, promo);
				fragList.add(frag);
			}
		}

		final Context context = getContext();
		// Without a context the pager gets no adapter and stays empty.
		if (context != null) {

			pager.setAdapter(new OffersAdapter(getChildFragmentManager(), context, fragList));
			// Zero or one page hides the indicator, since dots add nothing without paging.
			if (fragList.size() > 1) {
				pageIndicator.setVisibility(View.VISIBLE);
				pageIndicator.setFillColor(ContextCompat.getColor(context, R.color.main_text_color));
				pageIndicator.setPageColor(ContextCompat.getColor(context, R.color.option_unselected_dot_color));
				pageIndicator.setViewPager(pager);
				pageIndicator.setRadius(Utils.dpToPx(context,5.0F));
			} else {
				pageIndicator.setVisibility(View.GONE);
			}
		}

		buttonClose.setOnClickListener(closeListener);
	}

	/**
	 * Initialised when the dialog is constructed, so it already exists when onViewCreated attaches
	 * it to both buttons.
	 */
	private final View.OnClickListener closeListener = new View.OnClickListener() {
		public void onClick(View v) {
			OffersAndRewardsDialog.this.dismiss();
		}
	};
}
