/*
 * A FrameLayout that shows a customer's delivery addresses in a short scrolling list, checks the
 * chosen one, and moves a tapped address to the top. mAddresses is shared state: it backs the
 * adapter, the scroll listener reads its size to show or hide the arrows, and clicks reorder it. A
 * tap stores the address through PostalCodeChooserFragment's static setter and passes its postal
 * code to the OnPostalChoosed listener. With no customer or a null address list, the constructor
 * returns before the adapter and initView are set up, so the frame gets no child.
 */
package com.lorlalin.core.utils.ui.widgets.phlv;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Address;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.old.fragments.dialogs.PostalCodeChooserFragment;

import java.util.ArrayList;

public class DeliveryAddressesView extends FrameLayout {
    /**
     * Set true on the first row tap and never cleared; from then on the check follows row 0
     * instead of the stored address line.
     */
    private boolean mIsSelected = false;
    private View mView;
    private ListView mListView;
    private final ImageView mImageArrowUp;
    private final ImageView mImageArrowDown;
    private ArrayList<Address> mAddresses;
    private ArrayAdapter<Address> mAddressesAdapter;
    OnPostalChoosed listener;

    public DeliveryAddressesView(final LayoutInflater inflater, Customer customer, final Context ctx, OnPostalChoosed listener) {
        super(ctx);
        // Inflated without a parent; initView later adds it as this frame's child.
        mView = inflater.inflate(R.layout.delivery_address_view, null, false);
        this.listener = listener;
        mListView = (ListView) mView.findViewById(R.id.list);
        mImageArrowUp = (ImageView) mView.findViewById(R.id.arrow_view_up);
        mImageArrowDown = (ImageView) mView.findViewById(R.id.arrow_view_down);
        mListView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.round_corner_shape));
        mListView.setPadding(10, 10, 10, 10); // set list padding
        DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // LayoutParams here is FrameLayout.LayoutParams, so the cast needs the list's parent in
        // the layout to be a FrameLayout.
        LayoutParams params = (LayoutParams) mListView.getLayoutParams();
        // The list is 15% of the screen height, e.g. 1920 px tall gives (int) 288.0 = 288 px.
        params.height = (int) (screenHeight * 0.15); // set list height

        mListView.setLayoutParams(params);
        mAddresses = new ArrayList<>();
        if (customer == null) return;
        if (customer.getDeliveryAddresses() == null) return;
        if (!customer.getDeliveryAddresses().isEmpty()) {
            mView.setVisibility(View.VISIBLE);
            // Copies the customer's list, so reordering rows leaves the customer's own list
            // untouched.
            mAddresses = new ArrayList<>(customer.getDeliveryAddresses());
        } else
            mView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // At the top only the down arrow shows; once scrolled off row 0 only the up arrow
                // shows.
                if (firstVisibleItem == 0) {
                    mImageArrowDown.setVisibility(View.VISIBLE);
                    mImageArrowUp.setVisibility(View.GONE);
                } else {
                    mImageArrowDown.setVisibility(View.GONE);
                    mImageArrowUp.setVisibility(View.VISIBLE);
                }
                // When every address fits, e.g. 3 of 3 visible, neither arrow shows.
                if (visibleItemCount == mAddresses.size()){
                    mImageArrowDown.setVisibility(View.GONE);
                    mImageArrowUp.setVisibility(View.GONE);
                }
            }
        });

        // The row layout passed here is not used, because getView inflates
        // list_item_delivery_address itself.
        mAddressesAdapter = new ArrayAdapter<Address>(ctx, android.R.layout.simple_list_item_2, mAddresses) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                Address a = getItem(position);
                ImageView actionView;
                TextView textView;
                TextView description;
                View removeView;
                View editView;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_item_delivery_address, null);
                    actionView = (ImageView) convertView.findViewById(R.id.mark);
                    textView = (TextView) convertView.findViewById(R.id.title);
                    description = (TextView) convertView.findViewById(R.id.subtitle);
                    removeView = convertView.findViewById(R.id.remove);
                    editView = convertView.findViewById(R.id.edit);
                } else {
                    actionView = (ImageView) convertView.findViewById(R.id.mark);
                    textView = (TextView) convertView.findViewById(R.id.title);
                    description = (TextView) convertView.findViewById(R.id.subtitle);
                    removeView = convertView.findViewById(R.id.remove);
                    editView = convertView.findViewById(R.id.edit);
                }

                // Both buttons are hidden on every bind, whether the row is new or recycled.
                removeView.setVisibility(View.GONE);
                editView.setVisibility(View.GONE);
                if (mIsSelected) {
                    if (position == 0) {
                        actionView.setImageResource(R.drawable.ic_round_green_check);
                    } else {
                        actionView.setImageResource(R.drawable.ic_round_uncheck);
                    }
                } else {
                    // Before any tap, the row whose first address line equals the one stored in
                    // PostalCodeChooserFragment gets the check.
                    if (mAddresses.get(position).getAddressLine1() != null
                            && mAddresses.get(position).getAddressLine1().equals(PostalCodeChooserFragment.getAddress())) {
                        actionView.setImageResource(R.drawable.ic_round_green_check);
                    } else {
                        actionView.setImageResource(R.drawable.ic_round_uncheck);
                    }
                }

                // Moves the tapped address to the front: tapping position 2 of [A, B, C] gives [C,
                // A, B], then scrolls to it and switches the check to row 0.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Address a = mAddresses.remove(position);
                        PostalCodeChooserFragment.setPostalCode(a, a.getPostalCode());
                        if (listener != null)
                            listener.onPostalChoosed(a.getPostalCode());
                        mAddresses.add(0, a);
                        mAddressesAdapter.notifyDataSetChanged();
                        mListView.smoothScrollToPosition(0);
                        mIsSelected = true;
                    }
                });
                if (a != null)
                    textView.setText(a.getAddressLine1());
                // Subtitle reads "city, postal code".
                description.setText(String.format("%s, %s", a.getCity(), a.getPostalCode()));
                removeView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View removeView) {
                        // Removes the address at this row's bound position and redraws the list.
                        mAddresses.remove(position);
                        mAddressesAdapter.notifyDataSetChanged();
                    }
                });

                return convertView;
            }

        };
        mListView.setAdapter(mAddressesAdapter);
        // Hides both arrows if the last visible row is the last address or no row is laid out yet
        // (-1).
        if (mListView.getLastVisiblePosition() == mAddresses.size()-1
                || mListView.getLastVisiblePosition() == -1 ){
            mImageArrowDown.setVisibility(View.GONE);
            mImageArrowUp.setVisibility(View.GONE);
        }
        initView();
    }

    /**
     * Called once at the end of the constructor; calling it again would try to add mView to a
     * second parent slot while it already has one, which Android rejects.
     */
    public void initView() {
        mView.setBackgroundColor(Color.WHITE);
        addView(mView);
    }

    /**
     * Stores the first address as the chosen one without notifying the listener; does nothing when
     * the list is empty.
     */
    public void setDefaultDeliveryAddress() {
        if(mAddresses.size() == 0) return;
        PostalCodeChooserFragment.setPostalCode(mAddresses.get(0), mAddresses.get(0).getPostalCode());
    }

    /**
     * Receives the postal code of the tapped address, not the address line.
     */
    public interface OnPostalChoosed {
        public void onPostalChoosed(String address);
    }
}
