/*
 * Lists features in rows that ArrayAdapter builds from feature_item, adding an image, a
 * description and an expired label to each.
 */
package com.lorlalin.core.old.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.FeatureInfo;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.utils.ImageUtils;

import java.util.List;

public class FeaturesAdapter extends ArrayAdapter<FeatureInfo> implements Consts {

    public FeaturesAdapter(Context context, List<FeatureInfo> objects) {
        // android.R.id.text1 is the TextView the base class fills with each item's text.
        super(context,R.layout.feature_item , android.R.id.text1, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeatureInfo feature = getItem(position);
        // The base class inflates or reuses the row and puts the item's toString into text1; the
        // code below then replaces that text with the name.
        View v = super.getView(position, convertView, parent);
        ImageView image = (ImageView) v.findViewById(R.id.feature_image);
        TextView title = (TextView) v.findViewById(android.R.id.text1);
        TextView description = (TextView) v.findViewById(android.R.id.text2);

        // With no digital asset, the image URL stays null and is passed to Picasso as is.
        String imageUrl = feature.getDigitalAsset() == null ? null
                : ImageUtils.getImageL2XFullPath(v.getContext(), feature.getDigitalAsset());

        View pastImage = v.findViewById(R.id.feature_label_image);
        // The match ignores case, so "EXPIRED" also shows the label, and a null status hides it.
        pastImage.setVisibility("expired".equalsIgnoreCase(feature.getStatus()) ? View.VISIBLE : View.GONE);

        Picasso.get().load(imageUrl).into(image);
        title.setText(feature.getName());
        description.setText(feature.getDescription());

        return v;
    }
}
