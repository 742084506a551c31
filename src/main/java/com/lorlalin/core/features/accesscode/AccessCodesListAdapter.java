/*
 * Binds access codes into rows, each with a code label, a delete button and a bottom divider. The
 * list is held by reference, so deletes made here change the owning activity's list. A delete
 * calls the customer manager and notifies the callback. On a true result it removes the row, and
 * when none remain it switches the owning AccessCodesActivity to its empty layout.
 */
package com.lorlalin.core.features.accesscode;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.asyncrequest.ExecutionStateListener;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.AccessCode;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;

public class AccessCodesListAdapter extends RecyclerView.Adapter<AccessCodesListAdapter.ViewHolder> {

    private ArrayList<AccessCode> mAccessCodeList;
    private BaseActivity mBaseActivity;
    /**
     * Notified on every delete response, before the result is checked.
     */
    private AccessCodesAdapterCallback mListener;

    public AccessCodesListAdapter(BaseActivity mBaseActivity, ArrayList<AccessCode> mAccessCodeList, AccessCodesAdapterCallback listener) {
        this.mBaseActivity = mBaseActivity;
        this.mAccessCodeList = mAccessCodeList;
        this.mListener = listener;
    }

    /**
     * Lets the owning screen react to a delete, for example by setting its result and dropping
     * caches.
     */
    public interface AccessCodesAdapterCallback {
        void onRemoveAccessCode();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_access_code, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        if (getItemCount() > 0) {

            // The divider is hidden on the last row only. With three codes, rows 0 and 1 show it
            // and row 2 does not.
            if (position == mAccessCodeList.size() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }

            // With a single code the delete button is hidden, so the last code cannot be removed
            // from this list.
            if (mAccessCodeList.size() == 1) {
                holder.deleteCode.setVisibility(View.GONE);
            }

            holder.accesCodeText.setText(mAccessCodeList.get(position).getAccessCode());

            holder.deleteCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.showProgressDialog(mBaseActivity);
                    // The ID is sent as its decimal string form. Both the ID lookup and the later
                    // removal use the position captured when this row was bound.
                    mBaseActivity.getCustomerManager().deleteAccessCode(mAccessCodeList.get(position).getId() + "", new ExecutionStateListener<Boolean>() {
                        @Override
                        public void onResponseReceive(@NonNull final RequestContext context, @NonNull final Response<Boolean> response) {
                            mListener.onRemoveAccessCode();
                            Utils.hideProgressDialog(mBaseActivity);
                            if (response.hasResult() && response.getResult()) {
                                mAccessCodeList.remove(position);
                                // mBaseActivity must be an AccessCodesActivity here, or the cast
                                // throws.
                                if (mAccessCodeList.size() == 0) {
                                    ((AccessCodesActivity)mBaseActivity).setEmptyListVisible();
                                } else {
                                    // A full refresh rebinds every row, so divider and delete
                                    // visibility follow the new list size.
                                    notifyDataSetChanged();
                                }
                            }
                            // Runs after every response, whether or not the delete succeeded.
                            Utils.saveAccessCodeID(mBaseActivity, "access_code_id");
                        }
                    });
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mAccessCodeList == null ? 0 : mAccessCodeList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private CardView contentItem;
        private TextView accesCodeText;
        private TextView deleteCode;

        private View line;

        public ViewHolder(View itemView) {
            super(itemView);

            this.itemLayout = (RelativeLayout) itemView.findViewById(R.id.access_codes_layout);
            this.contentItem = (CardView) itemView.findViewById(R.id.access_code_content_item);
            this.accesCodeText = (TextView) itemView.findViewById(R.id.access_code_text);
            this.deleteCode = (TextView) itemView.findViewById(R.id.remove_access_code);
            this.line = itemView.findViewById(R.id.view_line);
        }
    }

}
