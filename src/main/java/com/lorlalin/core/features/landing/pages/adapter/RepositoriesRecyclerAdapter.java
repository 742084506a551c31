/*
 * Adapts a presenter-backed restaurant list to a RecyclerView and adds one progress-bar row after
 * the data whenever any data exists. Row count, binding and the click listener all come from the
 * ListAblePresenter, each keyed by the view id fixed at construction. The adapter holds no
 * restaurant data itself, and diff results are applied through dispatchUpdates.
 */
package com.lorlalin.core.features.landing.pages.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlalin.core.R;

public class RepositoriesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ListAblePresenter presenter;
    private final ItemClickListener mOnItemClickListener;
    private int mViewId;
    public static final int VIEW_TYPE_LOADING = 0;
    public static final int VIEW_TYPE_ACTIVITY = 1;
    private boolean mIsHideProgressBar = false;


    public RepositoriesRecyclerAdapter(ListAblePresenter presenter, int viewId) {
        this.presenter = presenter;
        mViewId = viewId;
        // The listener is fetched once here and shared by every row holder this adapter creates.
        mOnItemClickListener = this.presenter.onItemClick(mViewId);
    }

    @Override
    public int getItemCount() {
        // A nonzero count gains one extra slot for the loading footer. For example, 10 rows give
        // 11 items, while 0 rows give 0, so an empty list shows no spinner.
        int count = presenter.getRepositoriesRowsCount(mViewId);
        if (count != 0)
            return count + 1;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int repositoriesRowsCount = presenter.getRepositoriesRowsCount(mViewId);
        int itemCount = getItemCount();
        // The counts are equal only when there are no rows.
        if(repositoriesRowsCount == itemCount)
            return VIEW_TYPE_ACTIVITY;
        // The slot at index rows is the footer. With 10 rows, position 10 is VIEW_TYPE_LOADING and
        // positions 0 to 9 are data.
        return (position >= presenter.getRepositoriesRowsCount(mViewId)) ? VIEW_TYPE_LOADING : VIEW_TYPE_ACTIVITY;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than VIEW_TYPE_ACTIVITY gets the progress layout.
        if (VIEW_TYPE_ACTIVITY != viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_progress_bar, parent, false);
            return new ProgressViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_restaurant_new, parent, false);
        return new RepositoryViewHolder(view, mOnItemClickListener, false, null);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == VIEW_TYPE_ACTIVITY) {
            // The cast holds because data holders are RepositoryViewHolder, which implements
            // RepositoryRowView.
            presenter.onBindRepositoryRowViewAtPosition(position, (RepositoryRowView) holder, mViewId);
        } else {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            progressViewHolder.mProgressBar.setIndeterminate(true);
            // Each bind applies the current hide flag.
            progressViewHolder.mProgressBar.setVisibility(mIsHideProgressBar ? View.GONE : View.VISIBLE);
        }
    }

    public void dispatchUpdates(DiffUtil.DiffResult diffResult) {
        diffResult.dispatchUpdatesTo(this);
    }

    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar mProgressBar;

        ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            mProgressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    public void setHideProgressBar(boolean hideProgressBar) {
        mIsHideProgressBar = hideProgressBar;
        // Only hiding forces a full rebind. Passing false updates the flag but leaves an already
        // bound footer unchanged until it is bound again.
        if (hideProgressBar) {
            notifyDataSetChanged();
        }
    }
}
