/*
 * Data-binding adapters that load images into ImageViews with Picasso, either from a URL string or
 * from the first entry of a DigitalAsset list. The list-based adapters turn that first asset into
 * a URL through ImageUtils and then funnel into loadImage, the only place Picasso is called. When
 * there is nothing to load, each variant either shows the error drawable, shows a placeholder or
 * hides the view.
 */
package com.lorlalin.core.features.binding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.lorlalin.core.core.api.model.DigitalAsset;
import com.lorlalin.core.utils.ImageUtils;

import java.util.List;

public class PicassoBinding {
    @BindingAdapter({"imageUrl", "error"})
    public static void loadImage(ImageView view, String orgUrl, Drawable errorDrawable) {
        // A null, empty or whitespace-only URL skips Picasso and shows the error drawable straight
        // away; otherwise Picasso shows that drawable only if the load fails.
        if (orgUrl != null && !orgUrl.trim().isEmpty()) {
            Picasso.get().load(orgUrl).error(errorDrawable).into(view, new Callback() {

                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception e) {
                    // Failures are only logged at debug level; error() above already puts the
                    // error drawable on the view.
                    Log.d("TAG", "onError: ");
                }
            });
        } else {
            view.setImageDrawable(errorDrawable);
        }
    }


    @BindingAdapter({"imageUrlDTwo", "error"})
    public static void loadImage2X(ImageView view, List<DigitalAsset> file, Drawable errorDrawable) {
        // Only the first asset is used. A null or empty list leaves asset null, and it is still
        // passed on to build the link.
        DigitalAsset asset = null;
        if (file != null) {
            if (file.size()>0) {
                asset = file.get(0);
            }
        }
        String d2xLink = formD2XLink(view.getContext(), asset);
        loadImage(view,d2xLink , errorDrawable);
    }

    /**
     * Uses the same attribute names as the String loadImage adapter; data binding picks between
     * them by the bound value's type. This variant hides the view when there is no usable asset.
     */
    @BindingAdapter({"imageUrl", "error"})
    public static void loadImageFromDigitalAssets(ImageView view, List<DigitalAsset> file, Drawable errorDrawable) {
            loadImageFromDigitalAssets(view, file, errorDrawable, true, true);
    }


    @BindingAdapter({"imageUrlLTwo", "error"})
    public static void loadImageFromDigitalAssetsL2X(ImageView view, List<DigitalAsset> file, Drawable errorDrawable) {
        loadImageFromDigitalAssets(view, file, errorDrawable, false, true);
    }

    @BindingAdapter({"imageUrlLTwo", "error", "hideIfNoResource"})
    public static void loadImageFromDigitalAssetsL2X(ImageView view, List<DigitalAsset> file, Drawable errorDrawable, boolean hideIfNoResource) {
        loadImageFromDigitalAssets(view, file, errorDrawable, false, hideIfNoResource);
    }

    public static void loadImageFromDigitalAssets(ImageView view, List<DigitalAsset> file, Drawable errorDrawable, boolean image2x, boolean hideIfNoResource) {
        // An asset counts as usable only if the list has a first element with a non-null,
        // non-empty name; later entries are never checked.
        if (file != null && file.size() > 0 && file.get(0).getName() != null && !file.get(0).getName().isEmpty()) {
            Context context = view.getContext();
            String path;
            if (image2x) {
                path = ImageUtils.getImage2XFullPath(context, file.get(0));
            } else {
                path = formL2XLink(context, file.get(0));
            }
            loadImage(view, path, errorDrawable);
            // Visibility is restored here because the else branch below may have set this same
            // view to GONE on an earlier bind.
            view.setVisibility(View.VISIBLE);
        } else {
            // Passing null makes loadImage take its blank-URL branch, which shows the error
            // drawable.
            if (hideIfNoResource) {
                view.setVisibility(View.GONE);
            }else {
                /*Loading place holder*/
                loadImage(view,null, errorDrawable);
            }
        }
    }

    public static String formL2XLink(Context context, DigitalAsset asset) {
        return ImageUtils.getImageL2XFullPath(context, asset);
    }

    public static String formD2XLink(Context context, DigitalAsset asset) {
        return ImageUtils.getImageD2XFullPath(context, asset);
    }

    /**
     * Unlike the other list adapters, the fallback here is the separate placeholder drawable, and
     * visibility is never changed.
     */
    @BindingAdapter({"imageUrl", "error", "placeholder"})
    public static void loadImageFromDigitalAssets(ImageView view, List<DigitalAsset> file, Drawable errorDrawable, Drawable placeholder) {
        if (file != null && file.size() > 0 && file.get(0).getName() != null && !file.get(0).getName().isEmpty()){
            String imageUrl = ImageUtils.getImage2XFullPath(view.getContext(), file.get(0));
            PicassoBinding.loadImage(view, imageUrl, errorDrawable);
        }else {
            view.setImageDrawable(placeholder);
        }
    }


}
