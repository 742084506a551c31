/*
 * One page of a card carousel that shows the card image at a given position in a URL list and
 * scales its container. newInstance packs the position, scale and list into the arguments;
 * onCreate reads the screen width and the list. onCreateView sizes the image from the screen
 * width, picks a language-specific URL, and loads it with Picasso using a placeholder, an error
 * image and rounded corners.
 */
package com.lorlalin.core.old.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.utils.CarouselLinearLayout;
import com.lorlalin.core.utils.DisplayUtils;
import com.lorlalin.core.utils.ImageUtils;
import com.lorlalin.core.utils.ui.picasso.transormations.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.Locale;

public  class CardItemFragment extends Fragment {

    private static final String POSITION_KEY = "position";
    private static final String SCALE_KEY = "scale";
    private static final String IMAGES_KEY = "IMAGES_KEY";

    private int screenWidth;
    private ArrayList<String> cardImagesUrl;

    /**
     * The context is used only to instantiate the fragment; the list is stored as given in the
     * arguments.
     */
    public static Fragment newInstance(Context context, int pos, float scale, ArrayList<String> images) {
        Bundle b = new Bundle();
        b.putInt(POSITION_KEY, pos);
        b.putFloat(SCALE_KEY, scale);
        b.putStringArrayList(IMAGES_KEY, images);
        return Fragment.instantiate(context, CardItemFragment.class.getName(), b);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenWidth = DisplayUtils.getWidth(getActivity());

        if (getArguments() != null){
            cardImagesUrl = getArguments().getStringArrayList(IMAGES_KEY);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is built.
        if (container == null) {
            return null;
        }

        Context context = getContext();

        int position = this.getArguments().getInt(POSITION_KEY);
        float scale = this.getArguments().getFloat(SCALE_KEY);

        // The width is screen width minus 250 and the height is two-thirds of that width; on a
        // 1080-wide screen this gives 830 x 553, with 553.33 truncated.
        FrameLayout.LayoutParams calculatedLayoutParam = new FrameLayout.LayoutParams(screenWidth - 250, (int) ((screenWidth - 250) * 0.6666666666666666));

        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_card_image, container, false);

        CarouselLinearLayout carouselRootContainer = linearLayout.findViewById(R.id.root_container);
        ImageView imageView = linearLayout.findViewById(R.id.pagerImg);
        imageView.setLayoutParams(calculatedLayoutParam);

        // Without a URL list the page shows nothing.
        if (cardImagesUrl == null){
            return null;
        }

        String language = Locale.getDefault().getLanguage();
        String imageUrl;

        // Only "en" and "fr" are passed through; any other language, such as "de", falls back to
        // "en".
        if(language.equals("en") || language.equals("fr")) {
            // The position must be within the list, since get throws IndexOutOfBoundsException
            // otherwise.
            imageUrl = ImageUtils.getImage2XFullPath(context, cardImagesUrl.get(position), language);
        } else {
            imageUrl = ImageUtils.getImage2XFullPath(context, cardImagesUrl.get(position), "en");
        }

        Picasso
                .get()
                .load(imageUrl)
                .placeholder(R.drawable.loyalty_placeholder)
                .fit()
                .error(R.drawable.loyalty_holder)
                .transform(new RoundedCornersTransformation(10, 10))
                .into(imageView);

        // Applies the scale passed to newInstance to the whole page container.
        carouselRootContainer.setScaleBoth(scale);
        return linearLayout;
    }
}
