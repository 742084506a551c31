/*
 * Supplies an AdapterView with one row per PaymentCardTransaction from a list the caller passes in
 * and can read back through getTransactions. getView inflates the row layout only when no recycled
 * view is given, keeps its child views in a ViewHolder stored as the view's tag, and then fills in
 * the date, the amount, an operation label with the time, and a tinted card icon. Whether amounts
 * show in points or in dollars is read once, from a boolean resource, when the adapter is built.
 */
package com.lorlalin.core.old.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.PaymentCardTransaction;
import com.lorlalin.core.utils.Utils;

import java.util.Date;
import java.util.List;

public class TransactionHistoryAdapter extends BaseAdapter {

    /**
     * The caller's list is stored as given, not copied, so getCount and getView reflect any later
     * change to it.
     */
    List<PaymentCardTransaction> transactions;
    Context mContext;
    private final boolean mIsDisplayInPoints;

    public List<PaymentCardTransaction> getTransactions() {
        return transactions;
    }


    public TransactionHistoryAdapter(Context context, List<PaymentCardTransaction> transactions) {
        this.transactions = transactions;
        this.mContext = context;
        // Read once here, so a later change to this resource only takes effect in a new adapter.
        mIsDisplayInPoints = mContext.getResources().getBoolean(R.bool.display_in_points);
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public PaymentCardTransaction getItem(int position) {
        return transactions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and are not stable when items
        // are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get view for row item

        ViewHolder viewHolder;

        // Inflation and the findViewById lookups happen only for a fresh row; a recycled row
        // reuses the holder kept in its tag.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.transaction_item_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.transactionType = (TextView) convertView
                    .findViewById(R.id.transact_type);
            viewHolder.transactionAmount = (TextView) convertView
                    .findViewById(R.id.transact_amount);
            viewHolder.transactionData = (TextView) convertView
                    .findViewById(R.id.transact_date);

            viewHolder.transactionImage = (ImageView) convertView.findViewById(R.id.card_image);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PaymentCardTransaction transaction = getItem(position);
        Date transactionDate = Utils.parseDate(transaction.getTransactionTime());

        viewHolder.transactionData.setText(Utils.formatHumanDate(transactionDate));

        // The sign is dropped: -12.5 and 12.5 both show as 12.5, and only the operation label
        // tells a redeem from an increment.
        double transactionAmount = transaction.getTotalAvailableAmount();
        if (transactionAmount <= 0) {
            transactionAmount *= -1;
        }

        String amountString = "$" + Utils.formatPrice(transactionAmount, true);

        // The points total replaces the dollar text only when the flag is on and the transaction
        // has a points value; otherwise the dollar string stays as the fallback.
        if(mIsDisplayInPoints) {
            if(transaction.getTotalAmountInPoints() != null) {
                amountString = Utils.formatPrice(transaction.getTotalAmountInPoints().doubleValue(), true);
            }
        }
        viewHolder.transactionAmount.setText(amountString);

        viewHolder.transactionType.setText(
                mapOperation(
                        viewHolder.transactionType.getContext(),
                        transaction.getOperationName(),
                        Utils.formatHumanTime(transactionDate)
                )
        );

        // The drawable is loaded on every bind and tinted to the accent colour, with SRC_IN
        // keeping the icon's shape.
        Drawable myDrawable = mContext.getResources().getDrawable(R.drawable.loyalty_card_icon_blue);
        myDrawable.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.mgn_accent), PorterDuff.Mode.SRC_IN));
        viewHolder.transactionImage.setImageDrawable(myDrawable);

        return convertView;
    }

    class ViewHolder {
        public TextView transactionData;
        public ImageView transactionImage;
        public TextView transactionType;
        public TextView transactionAmount;
    }

    /**
     * Matches "redeem" and "increment" in any letter case to localized templates that take the
     * time; any other name gets an English "<name> at <time>". operationName must be non-null
     * because equalsIgnoreCase is called on it.
     */
    private CharSequence mapOperation(Context context, String operationName, String time){

        if(operationName.equalsIgnoreCase("redeem")){
            return context.getString(R.string.redeem_at, time);
        } else if(operationName.equalsIgnoreCase("increment")) {
            return context.getString(R.string.increment_at, time);
        }
        return operationName + " at " + time;
    }
}
