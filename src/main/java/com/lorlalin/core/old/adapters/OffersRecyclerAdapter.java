/*
 * Shows promotion triggers in a RecyclerView, one row per trigger. Each row holds the trigger's
 * step as a "Level" line and the label of its first reward. onCreateViewHolder inflates the row,
 * the holder looks up both text views once, and onBindViewHolder fills them from the trigger at
 * that position.
 */
package com.lorlalin.core.old.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Triggers;

import java.util.List;

public class OffersRecyclerAdapter extends RecyclerView.Adapter<OffersRecyclerAdapter.OffersViewHolder> {

    /**
     * One row per trigger, in list order.
     */
    private List<Triggers> rewards;
    private Context context;

    public OffersRecyclerAdapter(Context context, List<Triggers> rewards) {
        this.context = context;
        this.rewards = rewards;
    }

    @Override
    public OffersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_offers_recycler, parent, false);
        return new OffersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OffersViewHolder holder, int position) {
        Triggers reward = rewards.get(position);
        // Triggers without rewards are skipped, and the row's texts are cleared.
        if (reward.getRewardsArrayList().size() == 0) {
            // Clearing matters because holders are recycled and would otherwise keep the previous
            // trigger's texts.
            holder.level.setText("");
            holder.label.setText("");
            return;
        }
        TextView level = holder.level;
        TextView label = holder.label;

        // setting values
        level.setText(String.format("Level %d", reward.getStep()));
        label.setText(reward.getRewardsArrayList().get(0).getLabel());
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    class OffersViewHolder extends RecyclerView.ViewHolder {
        TextView level;
        TextView label;

        public OffersViewHolder(View itemView) {
            super(itemView);
            level = (TextView) itemView.findViewById(R.id.level);
            label = (TextView) itemView.findViewById(R.id.label);
        }
    }
}
