/*
 * Flattens sections into one list in which each section takes a header row followed by its items.
 * Every BaseAdapter call is answered by mapping the flat position through locate to a section and
 * an index within it. Subclasses supply the counts, items and views. Header rows report a null
 * item and id -1, use a view type one past the item types, and are disabled.
 */
package com.lorlalin.core.utils.ui.widgets.phlv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter made of sections: each section shows its header row, then its items. Subclasses
 * describe the sections; this class maps list positions to (section, position in section).
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

    /**
     * This is also the value position - start - 1 takes for a section's first row, which is why
     * locate needs no special case for headers.
     */
    private static final int HEADER = -1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    public int getItemViewType(int section, int position) {
        return 0;
    }

    public int getItemViewTypeCount() {
        return 1;
    }

    @Override
    public final int getCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            // The +1 counts the section's header row; sections of 2 and 3 items give 7 rows.
            count += getCountForSection(section) + 1;
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        int[] at = locate(position);
        return at[1] == HEADER ? null : getItem(at[0], at[1]);
    }

    @Override
    public final long getItemId(int position) {
        int[] at = locate(position);
        return at[1] == HEADER ? -1 : getItemId(at[0], at[1]);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        return at[1] == HEADER ? getSectionHeaderView(at[0], convertView, parent)
                : getItemView(at[0], at[1], convertView, parent);
    }

    @Override
    public final int getViewTypeCount() {
        // The extra type keeps header rows from sharing recycled views with item rows.
        return getItemViewTypeCount() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        int[] at = locate(position);
        // Headers take the index just past the item types, which is 1 with the default single item
        // type.
        return at[1] == HEADER ? getItemViewTypeCount() : getItemViewType(at[0], at[1]);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return locate(position)[1] != HEADER;
    }

    /**
     * {section, position in section}, the latter HEADER for a section's header row.
     */
    private int[] locate(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int size = getCountForSection(section) + 1;
            if (position < start + size) {
                // With sections of 2 and 3 items, position 3 falls in section 1 (start 3, size 4)
                // and gives 3 - 3 - 1 = -1, its header; position 5 gives item 1.
                return new int[]{section, position - start - 1};
            }
            start += size;
        }
        // Reached for positions at or past getCount(), including every position when there are no
        // sections.
        throw new IndexOutOfBoundsException("No row at " + position);
    }
}
