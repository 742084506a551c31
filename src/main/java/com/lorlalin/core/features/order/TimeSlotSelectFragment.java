/*
 * Shows a non-cancelable dialog that lists time slots as formatted dates and hands the tapped one
 * back to the hosting activity. The slot list travels in the fragment arguments from newInstance
 * to onCreate, and then into a list adapter built in onCreateView. onAttach must run first so the
 * listener exists when a row is tapped. A row tap reports its date and dismisses the dialog, while
 * the done and close buttons only dismiss. onResume sizes the window each time the dialog comes to
 * the foreground.
 */
package com.lorlalin.core.features.order;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lorlalin.core.R;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

public class TimeSlotSelectFragment extends DialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    public static final String TAG = TimeSlotSelectFragment.class.getSimpleName();
    private static final String SLOTS_KEY = "slots_key";
    private static final String BUNDLE_TIME_ZONE = "time_zone";
    private static final String BUNDLE_LIST_ITEMS = "list_items";
    private TimeZone mTimeZone;
    private ArrayList<Date> mItemList;
    private TimeSlotFragmentListener mListener;

    /**
     * Interface for listener.
     */
    public static interface TimeSlotFragmentListener {
        /**
         * Receives the date of the tapped row; the dialog is dismissed right after this call
         * returns.
         */
        void onSelectSlot(final Date dropTime);
    }
    /**
     * The list is stored as a Serializable in the arguments so the framework can rebuild the
     * fragment with the same slots; onCreate reads it back under the same key.
     */
    public static TimeSlotSelectFragment newInstance(final ArrayList<Date> dropDownList){
        TimeSlotSelectFragment fragment = new TimeSlotSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(SLOTS_KEY, dropDownList);
        fragment.setArguments(bundle);
        return fragment;
    }



    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // Removing the title and using a transparent background let the inflated layout draw the
        // whole dialog frame; requestFeature has to run before any content is added to the window.
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        // With cancelling off, back presses and outside taps do nothing, so the only exits are a
        // row tap, the done button or the close button.
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting the host context ties the fragment to an activity that implements the listener;
        // any other host fails here with a message naming the context, not later on a tap.
        try {
            mListener = (TimeSlotSelectFragment.TimeSlotFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TimeSlotFragmentListener");
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mItemList stays null.
        if(getArguments() != null)
            mItemList = (ArrayList<Date>) getArguments().getSerializable(SLOTS_KEY);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root ignores its own layout params; the
        // window size is set in onResume instead.
        View rootView = inflater.inflate(R.layout.fragment_slot_select, null);

        TextView title =   rootView.findViewById(R.id.option_title);
        title.setText(R.string.label_pick_up_time);

        com.lorlalin.core.utils.ui.widgets.TextView doneBtn =   rootView.findViewById(R.id.done_btn);
        doneBtn.setOnClickListener(this);
        // SRC_IN keeps the shape and alpha of the button background but replaces its colours with
        // the brand active colour.
        doneBtn.getBackground().setColorFilter(new PorterDuffColorFilter(Utils.getBrandActiveColor(getContext()),
                PorterDuff.Mode.SRC_IN));

        rootView.findViewById(R.id.dlg_btn_close).setOnClickListener(this);
        // The adapter receives the same list object held in mItemList, so both refer to one set of
        // slots.
        TimeSlotAdapter adapter = new TimeSlotAdapter(getContext(), mItemList);

        ListView listView = rootView.findViewById(R.id.fragment_list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // getItemAtPosition asks the adapter's getItem, so the reported Date is the element at
        // that index of the slot list.
        mListener.onSelectSlot((Date) adapterView.getItemAtPosition(i));
        getDialog().dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The width leaves a total margin of 20 dp. The height is 70% of the display, truncated by
        // the int cast; on a 1920-pixel-tall screen that is 1344 pixels.
        final int width = Utils.getDisplayWidth(getActivity()) - Utils.dpToPx(getActivity(),20);
        final int height = (int) (0.7 * Utils.getDisplayHeight(getActivity()));
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
    }

    @Override
    public void onClick(View view) {
        // The done button and the close button share this handler; it only dismisses and reports
        // no selection.
        getDialog().dismiss();
    }

    /**
     * Plain list adapter over the slot dates; each row shows one date formatted by
     * Utils.formatHumanTime.
     */
    private class TimeSlotAdapter extends BaseAdapter {

        private List<Date> mSlots;
        private Context mContext;

        TimeSlotAdapter(final Context context, final List<Date> slots) {
            mContext = context;
            mSlots = slots;
        }

        public List<Date> getItems() {
            return mSlots;
        }

        @Override
        public int getCount() {
            return mSlots.size();
        }

        @Override
        public Date getItem(int i) {
            return mSlots.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Positions double as ids because the list has no stable keys.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder;
            // A fresh row is inflated only when no recycled view is offered; its child views are
            // cached in a ViewHolder tag so recycled rows skip findViewById.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = Objects.requireNonNull(inflater).inflate(R.layout.options_slots_item_row, parent, false);
                holder = new ViewHolder();
                holder.contentLay = v.findViewById(R.id.options_item_row);
                holder.timeSlot = v.findViewById(R.id.options_item_row_name);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // The date is read from the fragment's mItemList, which is the list passed to this
            // adapter as mSlots.
            Date date = mItemList.get(position);

            holder.timeSlot.setText(Utils.formatHumanTime(date));
            return v;
        }

        class ViewHolder {
            RelativeLayout contentLay;
            TextView timeSlot;
        }
    }
}
