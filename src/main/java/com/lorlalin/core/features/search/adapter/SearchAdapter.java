/*
 * Shows restaurants as bound card rows in a RecyclerView and reports taps through
 * OnCardClickListener with the restaurant bound to the tapped row. New lists arrive through
 * replace, which diffs non-null old and new lists on a background AsyncTask and applies the result
 * on the main thread. A dataVersion counter, bumped on every replace, lets a diff that finishes
 * after a newer replace be dropped, so only the latest list is shown.
 */
package com.lorlalin.core.features.search.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.databinding.ListItemSearchRestaurantBinding;
import com.lorlalin.core.features.search.MarkerStyle;
import com.lorlalin.core.utils.Utils;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
    private static final String TAG = "SearchAdapter";

    @Nullable
    List<? extends Restaurant> mItems;

    /**
     * Counts replace calls. onPostExecute compares it against the value captured when the diff
     * started.
     */
    private int dataVersion = 0;

    @NonNull
    private final OnCardClickListener mCallBack;

    public SearchAdapter(@NonNull OnCardClickListener callBack) {
        mCallBack = callBack;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ListItemSearchRestaurantBinding binding = DataBindingUtil
                .inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.list_item_search_restaurant,
                        parent, false);

        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the restaurant from the binding at click time, so the one listener set per
                // holder follows whatever row the holder is rebound to.
                Restaurant item = binding.getRestaurant();
                if (mCallBack != null && item != null) {
                    mCallBack.onCardClick(item);
                }
            }
        });
        return new ViewHolder(binding);
    }

    /**
     * Must run on the main thread because it changes mItems and notifies the adapter. Going from
     * null to a list shows every row with notifyDataSetChanged, going from a list to null removes
     * all old rows, and null to null does nothing.
     */
    @SuppressLint("StaticFieldLeak")
    @MainThread
    public void replace(List<? extends Restaurant> update) {
        dataVersion++;

        if (mItems == null) {
            if (update == null) {
                return;
            }
            mItems = update;
            notifyDataSetChanged();
        } else if (update == null) {
            int oldSize = mItems.size();
            mItems = null;
            notifyItemRangeRemoved(0, oldSize);
        } else {
            // If replace(A) starts a diff at version 1 and replace(B) runs before it finishes, the
            // version becomes 2 and A's result is discarded in onPostExecute.
            final int startVersion = dataVersion;
            // mItems keeps the old list until the diff is dispatched, so any binding done
            // meanwhile still matches the old positions.
            final List<? extends Restaurant> oldItems = mItems;
            new AsyncTask<Void, Void, DiffUtil.DiffResult>() {
                @Override
                protected DiffUtil.DiffResult doInBackground(Void... voids) {
                    return DiffUtil.calculateDiff(new DiffUtil.Callback() {
                        @Override
                        public int getOldListSize() {
                            return oldItems.size();
                        }

                        @Override
                        public int getNewListSize() {
                            return update.size();
                        }

                        @SuppressWarnings("UnnecessaryLocalVariable")
                        @Override
                        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                            Restaurant oldItem = oldItems.get(oldItemPosition);
                            Restaurant newItem = update.get(newItemPosition);
                            return SearchAdapter.this.areItemsTheSame(oldItem, newItem);
                        }

                        @SuppressWarnings({"SimplifiableIfStatement", "UnnecessaryLocalVariable"})
                        @Override
                        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                            // Rows whose position changed are treated as changed content, so a
                            // moved restaurant is also rebound.
                            if (oldItemPosition != newItemPosition) {
                                return false;
                            }

                            Restaurant oldRestaurant = oldItems.get(oldItemPosition);
                            Restaurant newRestaurant = update.get(newItemPosition);
                            return SearchAdapter.this.areContentsTheSame(oldRestaurant, newRestaurant);
                        }
                    });
                }

                @Override
                protected void onPostExecute(DiffUtil.DiffResult diffResult) {
                    if (startVersion != dataVersion) {
                        // ignore update
                        return;
                    }

                    // The list is swapped just before dispatching, so the notified positions index
                    // the new list.
                    mItems = update;
                    diffResult.dispatchUpdatesTo(SearchAdapter.this);
                }
            }.execute();
        }
    }

    /**
     * Row content counts as unchanged only if name, favourite flag, address, first address line
     * and distance all match; any difference rebinds the row.
     */
    private boolean areContentsTheSame(Restaurant oldRestaurant, Restaurant newRestaurant) {
        return (Utils.equals(oldRestaurant.getName(), newRestaurant.getName())
                && oldRestaurant.isFavoriteFlag() == newRestaurant.isFavoriteFlag()
                && Utils.equals(oldRestaurant.getAddress(), newRestaurant.getAddress())
                && Utils.equals(oldRestaurant.getAddress().getAddressLine1(), newRestaurant.getAddress().getAddressLine1())
                && oldRestaurant.getDistance() == newRestaurant.getDistance());
    }

    /**
     * Identity is the restaurant id, which lets DiffUtil detect moves and in-place changes.
     */
    private boolean areItemsTheSame(Restaurant oldItem, Restaurant newItem) {
        return oldItem.getId() == newItem.getId();
    }

    /**
     * Position labels are 1-based, so row 0 shows "1". The marker icon is built from the brand
     * accent color, with R.color.red also passed to MarkerStyle.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Restaurant item = mItems.get(position);
        holder.binding.setRestaurant(item);
        holder.binding.setPosition(String.valueOf(position + 1));
        Context ctx = holder.itemView.getContext();
        holder.binding.numberIv.setImageDrawable(
                MarkerStyle.getLayerDrawable(ctx, item.getCompanyBrand().getAccentColor(), R.color.red));
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public interface OnCardClickListener {
        void onCardClick(Restaurant restaurant);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ListItemSearchRestaurantBinding binding;

        public ViewHolder(ListItemSearchRestaurantBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
