/*
 * Binds a list of special events to RecyclerView rows through EventHolder, choosing French or
 * default text once at construction.
 */
package com.lorlalin.core.old.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.SpecialEvent;

import java.util.List;

public class EventItemsListAdapter extends RecyclerView.Adapter<EventHolder> implements EventInteraction {
    private List<SpecialEvent> mDataset;
    private final boolean mIsFrench;
    /**
     * Each holder gets this listener when it is created. setOnItemClickListener must therefore be
     * called before rows are created, since holders made earlier keep the listener they got.
     */
    private OnItemClickListener mListener;

    public EventItemsListAdapter(List<SpecialEvent> items,
                                 boolean isFrench) {
        this.mDataset = items;
        mIsFrench = isFrench;
    }

    @Override
    public SpecialEvent getEventWithPosition(int position) {
        return mDataset.get(position);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mListener = onItemClickListener;
    }

    @Override
    public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.part_features_with_image, parent, false);
        // No explicit position is set, so the holder reports clicks with its adapter position.
        return new EventHolder(v, mIsFrench, mListener);
    }

    @Override
    public void onBindViewHolder(EventHolder holder, int position) {
        SpecialEvent event = mDataset.get(position);
        holder.bind(event);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Separates taps on the whole row from taps on its add button; both callbacks carry the row's
     * position.
     */
    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
        void onAddItemClick(View button, int position);
    }
}
