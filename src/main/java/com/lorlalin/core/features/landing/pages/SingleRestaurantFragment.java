/*
 * Shows one restaurant in a standalone layout and lets its parent fragment handle it. When the
 * view is created, the fragment looks up its parent as an OnSingleRestaurantFragmentListener. It
 * then builds a single-view RepositoryViewHolder with the parent's click callback and hands that
 * holder back to the parent. If the parent does not implement the interface, the inflated view is
 * returned unwired.
 */
package com.lorlalin.core.features.landing.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lorlalin.core.R;
import com.lorlalin.core.features.landing.pages.adapter.ItemClickListener;
import com.lorlalin.core.features.landing.pages.adapter.RepositoryViewHolder;

public class SingleRestaurantFragment extends Fragment {

    private OnSingleRestaurantFragmentListener mOnSingleRestaurantFragmentListener;

    public static SingleRestaurantFragment newInstance() {
        SingleRestaurantFragment fragment = new SingleRestaurantFragment();

        return fragment;
    }

    public SingleRestaurantFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.list_item_restaurant_single_new, container, false);
        // This must run before the null check below. A missing parent casts to a null listener, so
        // nothing is wired.
        onAttachToParentFragment(getParentFragment());
        if(mOnSingleRestaurantFragmentListener !=  null){
            ItemClickListener itemClickCallback = mOnSingleRestaurantFragmentListener.getItemClickCallback();
            View favouriteIv = view.findViewById(R.id.secondary_fab);
            favouriteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The standalone view always reports position 0.
                    itemClickCallback.onItemClick(0);
                }
            });
            RepositoryViewHolder repositoryViewHolder = new RepositoryViewHolder(view, itemClickCallback, true, null);
            mOnSingleRestaurantFragmentListener.onChildAttachViewHolder(repositoryViewHolder);
        }
        return view;
    }

    public void onAttachToParentFragment(Fragment fragment) {
        try{
            // A parent that doesn't implement the interface throws here. The exception is ignored
            // and the field keeps its previous value.
            mOnSingleRestaurantFragmentListener = (OnSingleRestaurantFragmentListener) fragment;
        } catch (ClassCastException e){

        }

    }

    public interface OnSingleRestaurantFragmentListener{
        /**
         * Receives the holder once its click handlers are set.
         */
        void onChildAttachViewHolder(RepositoryViewHolder repositoryViewHolder);
        ItemClickListener getItemClickCallback();
    }
}
