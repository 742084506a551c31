/*
 * Drawable that shows an image fetched through Universal Image Loader while standing in for it
 * until the bitmap arrives. The constructor first looks in the loader's memory cache for the URI,
 * falling back to the loading placeholder from the options, then always starts an asynchronous
 * load. When the load completes, the inner drawable is replaced and given the bounds, alpha and
 * color filter recorded earlier, so callers can configure this drawable before the image exists.
 * Drawing, opacity and bounds are forwarded to whatever inner drawable is current.
 */
package com.ellaza.asyncrequest.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * Drawable that can load images from the web
 */
public class WebDrawable extends Drawable {

    /**
     * Shared loader singleton; its memory cache is consulted in the constructor and it runs every
     * load.
     */
    private static final ImageLoader sImageLoader = ImageLoader.getInstance();
    /**
     * Current delegate: a cached bitmap, the loading placeholder, the loaded bitmap or null; it is
     * swapped once a load completes.
     */
    private Drawable mInnerDrawable;
    private Uri mUri;
    /**
     * Boxed so null means alpha was never set, keeping a newly loaded drawable at its own default
     * in that case.
     */
    private Integer mAlpha;
    /**
     * Remembered so the filter can be reapplied to the drawable created when the load completes.
     */
    private ColorFilter mCF;

    /**
     * Create downloader that adds map extras as request headers
     * 
     * @param context - application or activity context
     * @return - image downloader
     */
    public static ImageDownloader createDownloader(Context context) {
        // Downloader whose connections carry extra headers when the per-request downloader extra
        // is a Map, which is how the headers constructor passes them.
        return new BaseImageDownloader(context) {
            @Override
            protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
                HttpURLConnection connection = super.createConnection(url, extra);
                if (extra instanceof Map) {
                    final Map<?, ?> headers = (Map<?, ?>) extra;
                    for (Map.Entry<?, ?> header : headers.entrySet()) {
                        // Keys and values are cast to String, so the map must hold only strings.
                        connection.setRequestProperty((String) header.getKey(), (String) header.getValue());
                    }
                }
                return connection;
            }
        };
    }

    /**
     * Create web drawable
     * 
     * @param uri - URI of web resource
     */
    public WebDrawable(@NonNull Uri uri) {
        // The cast selects the options overload, since a bare null would be ambiguous with the
        // headers constructor.
        this(uri, (DisplayImageOptions) null);
    }

    /**
     * Create web drawable
     * 
     * @param uri - URI of web resource
     * @param headers - headers for web request
     */
    public WebDrawable(@NonNull Uri uri, @NonNull Map<String, String> headers) {
        // The headers travel as the downloader extra, which the downloader from createDownloader
        // copies onto the HTTP connection.
        this(uri, new DisplayImageOptions.Builder().extraForDownloader(headers).build());
    }

    /**
     * Create web drawable
     * 
     * @param uri - URI of web resource
     * @param options - options for loading images by UIL
     */
    public WebDrawable(@NonNull Uri uri, @Nullable DisplayImageOptions options) {
        final String webUri = uri.toString();
        mUri = uri;
        // The memory cache may hold several bitmaps for one URI; the first match is shown at once.
        List<Bitmap> cachedImages = MemoryCacheUtils.findCachedBitmapsForImageUri(webUri,
                sImageLoader.getMemoryCache());
        if (cachedImages != null && !cachedImages.isEmpty()) {
            mInnerDrawable = new BitmapDrawable(null, cachedImages.get(0));
        } else {
            if (options != null) {
                // Without options the inner drawable stays null, and nothing is drawn until the
                // load completes.
                mInnerDrawable = options.getImageOnLoading(null);
            }
        }
        // The load starts even when a cached bitmap was found; failure or cancellation keeps the
        // current inner drawable.
        sImageLoader.loadImage(webUri, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mInnerDrawable = new BitmapDrawable(null, loadedImage);
                // A new drawable has empty bounds, so the bounds recorded through setBounds are
                // copied or it would draw nothing.
                mInnerDrawable.setBounds(getBounds());
                if (mAlpha != null) {
                    mInnerDrawable.setAlpha(mAlpha);
                }
                if (mCF != null) {
                    mInnerDrawable.setColorFilter(mCF);
                }
                // Requests a redraw from the attached callback so the loaded image appears.
                invalidateSelf();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        if (mInnerDrawable != null) {
            mInnerDrawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Stored before forwarding so a drawable loaded later receives the same alpha.
        mAlpha = alpha;
        if (mInnerDrawable != null) {
            mInnerDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mCF = cf;
        if (mInnerDrawable != null) {
            mInnerDrawable.setColorFilter(cf);
        }
    }

    @Override
    public int getOpacity() {
        if (mInnerDrawable != null) {
            return mInnerDrawable.getOpacity();
        }
        // 0 is PixelFormat.UNKNOWN, reported while there is nothing to draw.
        return 0;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // The superclass keeps these bounds, which onLoadingComplete reads back through getBounds.
        super.setBounds(left, top, right, bottom);
        if (mInnerDrawable != null) {
            mInnerDrawable.setBounds(left, top, right, bottom);
        }
    }

}
