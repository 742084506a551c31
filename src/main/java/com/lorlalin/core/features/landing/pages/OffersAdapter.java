/*
 * Paged RecyclerView adapter for offers. While the network state is anything other than loaded, it
 * appends one status row after the last offer. Offer rows bind through ListItemOfferBinding and
 * pass clicks to OfferClickCallback, and the status row binds the current NetworkState. Layout
 * resource ids double as view types, and setNetworkState keeps the extra row in step with
 * getItemCount by sending the matching insert, remove or change notification.
 */
package com.lorlalin.core.features.landing.pages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlalin.core.R;
import com.lorlalin.core.databinding.ListItemNetworkStateBinding;
import com.lorlalin.core.databinding.ListItemOfferBinding;
import com.lorlalin.core.features.data.NetworkState;
import com.lorlalin.core.features.data.local.db.Offer;

public class OffersAdapter extends PagedListAdapter<Offer, RecyclerView.ViewHolder> {

    /**
     * Two offers are the same item when their ids match. They count as unchanged when both id and
     * name match, so a change in any other field does not rebind the row.
     */
    public static DiffUtil.ItemCallback<Offer> DIFF_CALLBACK = new DiffUtil.ItemCallback<Offer>() {
        @Override
        public boolean areItemsTheSame(@NonNull Offer oldItem, @NonNull Offer newItem) {
            // Offer properties may have changed if reloaded from the DB, but ID is fixed
            return oldItem.getId() == newItem.getId();
        }
        @Override
        public boolean areContentsTheSame(@NonNull Offer oldItem,
                                          @NonNull Offer newItem) {
            // NOTE: if you use equals, your object must properly override Object#equals()
            // Incorrectly returning false here will result in too many animations.
            return oldItem.getId() == newItem.getId() &&
                    oldItem.getName().equals(newItem.getName());
        }
    };
    /**
     * Last state given to setNetworkState. A null or loaded state means no status row is shown.
     */
    private NetworkState networkState;

    /**
     * A null callback is allowed; clicks are then ignored.
     */
    protected OffersAdapter(OfferClickCallback mCallback) {
        super(DIFF_CALLBACK);
        this.mCallback = mCallback;
    }

    public interface OfferClickCallback {
        void onClick(Offer offer);
    }

    private OfferClickCallback mCallback;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == R.layout.list_item_offer) {
            ListItemOfferBinding binding = DataBindingUtil
                    .inflate(LayoutInflater.from(viewGroup.getContext()),
                            R.layout.list_item_offer, viewGroup, false);
            // The listener reads whatever offer is bound at click time, so it stays correct after
            // the holder is recycled for another position.
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Offer offer = binding.getOffer();
                    if (offer != null && mCallback != null) {
                        mCallback.onClick(offer);
                    }
                }
            });
            return new OfferHolder(binding);
        } else if (viewType == R.layout.list_item_network_state) {
            ListItemNetworkStateBinding binding = DataBindingUtil
                    .inflate(LayoutInflater.from(viewGroup.getContext()),
                            R.layout.list_item_network_state, viewGroup, false);
            return new NetworkHolder(binding);
        } else {
            throw new IllegalArgumentException("unknown view type " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The view type decides the holder cast, so offer holders only ever receive offers and the
        // status holder only the network state.
        if (getItemViewType(position) == R.layout.list_item_offer) {
            Offer item = getItem(position);
            // A null item is a paging placeholder that has not loaded yet, and the row keeps its
            // previous binding.
            if (item != null) {
                ((OfferHolder) viewHolder).binding.setOffer(item);
            }
        } else {
            ((NetworkHolder) viewHolder).getBinding().setNetworkState(networkState);
        }

    }

    @Override
    public int getItemCount() {
        // Adds one for the status row. For example, 40 loaded offers with a loading state gives 41
        // rows.
        return super.getItemCount() + (hasExtraRow() ? 1 : 0);
    }

    public void setNetworkState(NetworkState newNetworkState) {
        NetworkState previousState = this.networkState;
        boolean previousExtraRow = hasExtraRow();
        this.networkState = newNetworkState;
        boolean hasExtraRow = hasExtraRow();
        // If the row appears or disappears, it sits at index super.getItemCount(), right after the
        // last offer. If it stays, it is refreshed only when the state object differs by
        // reference.
        if (previousExtraRow != hasExtraRow) {
            if (previousExtraRow) {
                notifyItemRemoved(super.getItemCount());
            } else {
                notifyItemInserted(super.getItemCount());
            }
        } else if (hasExtraRow && previousState != newNetworkState) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * The last position reports the network state layout while a status row is shown; every other
     * position reports the offer layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (hasExtraRow() && position == getItemCount() - 1) {
            return R.layout.list_item_network_state;
        }
        return R.layout.list_item_offer;
    }

    private boolean hasExtraRow() {
        // Any non-null state not equal to NetworkState.loaded() shows the status row.
        return networkState != null && !networkState.equals(NetworkState.loaded());
    }

    /**
     * The holder keeps its binding so onBindViewHolder can set the offer without looking up views
     * again.
     */
    static class OfferHolder extends RecyclerView.ViewHolder {
        private final ListItemOfferBinding binding;

        public OfferHolder(ListItemOfferBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

}
