/*
 * Spaces RecyclerView rows apart by setting a bottom offset on each child except the last.
 */
package com.lorlalin.core.features.landing.pages.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap of the given height in pixels below every item but the last.
 */
public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mVerticalSpaceHeight;

    public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
        mVerticalSpaceHeight = verticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        // The adapter can be null, and a view being removed can report NO_POSITION; both get no
        // offset, as does the last item. For example, with 5 items only position 4 gets no gap.
        if (adapter != null && position != RecyclerView.NO_POSITION && position != adapter.getItemCount() - 1) {
            outRect.bottom = mVerticalSpaceHeight;
        }
    }
}
