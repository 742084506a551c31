/*
 * Shows one RecyclerView row per Triggers entry, labelled with a 1-based level number and the
 * label of that entry's first reward.
 */
package com.lorlalin.core.old.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Rewards;
import com.lorlalin.core.core.api.model.Triggers;
import com.lorlalin.core.utils.ui.widgets.TextView;

import java.util.List;

public class OffersLevelListAdapter extends RecyclerView.Adapter<OffersLevelListAdapter.ViewHolder> {
    private List<Triggers> descList;
    private Context mContext;

    /************* constructor *************/
    public OffersLevelListAdapter(Context context, List<Triggers> descList) {
        // A null list yields zero rows through getItemCount.
        this.descList = descList;
        this.mContext = context;
    }

    /************* override methods *************/

    @Override
    public OffersLevelListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_offers_level_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The row reads the level string plus position plus one, so position 0 shows level 1; the
        // description reads only the first reward in the entry's rewards list.
        if (getItemCount() > 0) {
            holder.levelTxt.setText(mContext.getString(R.string.level) + " " + (position+1));
            holder.descTxt.setText(descList.get(position).getRewardsArrayList().get(0).getLabel());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return descList != null ? descList.size() : 0;
    }

    /************* holder *************/

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView levelTxt;
        private TextView descTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            levelTxt = itemView.findViewById(R.id.item_offers_level);
            descTxt = itemView.findViewById(R.id.item_offers_level_desc);
        }
    }

}
