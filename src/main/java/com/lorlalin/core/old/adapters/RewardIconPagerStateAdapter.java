/*
 * Pages through a fixed list of fragments and reports clicks on offer and reward icon pages as
 * page positions. As each page is instantiated, any OfferAndRewardIconFragment gets the shared
 * fragmentListener. When that page is clicked, the listener calls OnPageClickListener with the
 * position that getItemPosition returns for it.
 */
package com.lorlalin.core.old.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorlalin.core.old.fragments.OfferAndRewardIconFragment;

import java.util.List;

public class RewardIconPagerStateAdapter extends PagerStateAdapter {
    /**
     * One listener instance serves all pages; it works out the position from the clicked fragment
     * itself.
     */
    private final OfferAndRewardIconFragment.OnClickOfferAndRewardListener fragmentListener = new OfferAndRewardIconFragment.OnClickOfferAndRewardListener() {
        @Override
        public void onClick(final Fragment fragment) {
            if (listener != null) {
                listener.onPageClick(getItemPosition(fragment));
            }
        }
    };

    private OnPageClickListener listener;

    /**
     * Constructor for the RewardIconPagerStateAdapter class.
     */
    public RewardIconPagerStateAdapter(final FragmentManager fs, final List<Fragment> screens, final OnPageClickListener listener) {
        super(fs, screens);
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Object object = super.instantiateItem(container, position);
        // The hook is attached only when a page listener exists; other fragment types are returned
        // untouched.
        if (listener != null && object instanceof OfferAndRewardIconFragment) {
            ((OfferAndRewardIconFragment) object).setOnClickListener(fragmentListener);
        }
        return object;
    }

    /**
     * The callback listener for providing event callbacks in offer and reward view pager.
     */
    public interface OnPageClickListener {

        /**
         * The callback which is invoked when the page is clicked.
         */
        void onPageClick(final int position);
    }
}
