/*
 * Builds a scrolling column in code with the picture, the name and the description, all filled
 * from string extras of the starting intent. Picasso loads the picture from the URL extra. Without
 * a URL the image view is hidden, so no empty space is left above the name.
 */
package com.lorlalin.core.old.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lorlalin.core.utils.ui.widgets.TextView;
import com.squareup.picasso.Picasso;

/**
 * Shows one restaurant event: its picture ("EventAssetsLink"), name ("EventName") and description
 * ("EventDescription").
 */
public class EventDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 16 dp in pixels, e.g. 16 * 2.0 = 32 px; the cast truncates, so 16 * 1.33 = 21.28 becomes
        // 21.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);

        ImageView picture = new ImageView(this);
        picture.setAdjustViewBounds(true);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String imageUrl = getIntent().getStringExtra("EventAssetsLink");
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.get().load(imageUrl).into(picture);
        } else {
            picture.setVisibility(View.GONE);
        }
        content.addView(picture);

        TextView name = new TextView(this);
        name.setTextSize(22f);
        // There is no bottom padding, so the gap below the name comes from the description's top
        // padding.
        name.setPadding(padding, padding, padding, 0);
        name.setText(getIntent().getStringExtra("EventName"));
        content.addView(name);

        TextView description = new TextView(this);
        description.setPadding(padding, padding, padding, padding);
        description.setText(getIntent().getStringExtra("EventDescription"));
        content.addView(description);

        // The ScrollView wraps the whole column, so a long description scrolls together with the
        // picture and the name.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        setContentView(scrollView);
    }

    @Override
    public String getTrackableName() {
        return "Event Detail";
    }
}
