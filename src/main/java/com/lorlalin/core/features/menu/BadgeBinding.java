/*
 * Data-binding adapter that shows the badge image at a given list position or hides the view. The
 * drawable name is the badge's name up to its first dot; for example, "star.png" resolves to
 * drawable "star".
 */
package com.lorlalin.core.features.menu;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.lorlalin.core.core.api.model.Badge;

import java.util.List;

public class BadgeBinding {

    @BindingAdapter({"badges","position"})
    public static void showBadge(ImageView view, List<Badge> badges, int position) {
        // When position is not below the list size, the view is set to GONE, so it takes up no
        // layout space.
        if (badges.size()>position) {
            view.setImageResource(view.getContext().getResources().getIdentifier(
                    badges.get(position).getName().substring(0, badges.get(position).getName().indexOf(".")),
                    "drawable",
                    view.getContext().getPackageName()));
            view.setVisibility(View.VISIBLE);
        }
        else {
            view.setVisibility(View.GONE);
        }
    }

}
