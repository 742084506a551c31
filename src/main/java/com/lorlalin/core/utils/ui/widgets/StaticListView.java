/*
 * Shows every item of a supplied adapter inside one list row. setAdapter keeps the caller's
 * adapter and gives the base list a one-row wrapper. The wrapper's view stacks each item's view in
 * a tagged, clickable frame, followed by a divider view when the divider height is positive.
 * Clicks on those frames arrive at onClick, which turns the frame's tag back into a position and
 * reports it to the listener kept by setOnItemClickListener.
 */
package com.lorlalin.core.utils.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class StaticListView extends ListView implements View.OnClickListener
{
  private AdapterView.OnItemClickListener mOnItemClickListener;
  private ListAdapter mListAdapter;


  public StaticListView(Context context)
  {
    super(context);
  }//end of constructor


  public StaticListView(Context context, AttributeSet atrr)
  {
    super(context, atrr);
  }//end of constructor


  @Override
  public void setAdapter(ListAdapter adapter)
  {
    mListAdapter = adapter;

    //all items of the wrapped adapter are laid out together in a single row
    super.setAdapter(
        new BaseAdapter()
        {
          @Override
          public int getCount()
          {
            // One row when an adapter is set and none when it is null, so the list never asks
            // getView to build from a null adapter.
            return (mListAdapter == null) ? 0 : 1;
          }//end of method


          @Override
          public Object getItem(int i)
          {
            return null;
          }//end of method


          @Override
          public long getItemId(int position)
          {
            return position;
          }//end of method


          @Override
          public View getView(int position, View view, ViewGroup viewGroup)
          {
            // A new container is built on every call and the recycled view argument is ignored, so
            // all item views are recreated each time the row is bound.
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            for (int i = 0, c = mListAdapter.getCount(); i < c; i++)
            {
              FrameLayout frameLayout = new FrameLayout(getContext());
              // The tag holds the item index that onClick reads back; for example, the third
              // item's frame carries 2.
              frameLayout.setTag(i);
              frameLayout.setOnClickListener(StaticListView.this);
              linearLayout.addView(frameLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
              // Item views are requested with no convert view and with the frame as parent.
              frameLayout.addView(mListAdapter.getView(i, null, frameLayout));

              // A divider follows each item, including the last, whenever the divider height is
              // above zero.
              if (getDividerHeight() > 0)
              {
                View dividerView = new View(getContext());
                //noinspection deprecation
                dividerView.setBackgroundDrawable(getDivider());
                linearLayout.addView(dividerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDividerHeight()));
              }//end of if
            }//end of for

            return linearLayout;
          }//end of method
        }
    );
  }//end of method


  @Override
  public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener)
  {
    // The listener is kept here instead of being passed to the base list, because the single
    // wrapper row would only report position 0; item clicks are delivered through onClick.
    mOnItemClickListener = onItemClickListener;
  }//end of method


  @Override
  public void onClick(View view)
  {
    if(mOnItemClickListener != null)
    {
      int position = (int)view.getTag();
      // The frame's first child is the adapter's item view, and the id is taken from the caller's
      // adapter, not from the wrapper.
      mOnItemClickListener.onItemClick(StaticListView.this, ((FrameLayout)view).getChildAt(0), position, mListAdapter.getItemId(position));
    }//end of if
  }//end of method
}
