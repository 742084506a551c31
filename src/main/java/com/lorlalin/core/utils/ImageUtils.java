/*
 * Turns image links into loadable URLs. makeImageUrl inserts a variant suffix before the extension
 * with addPrefix, keeps full URLs as they are, and joins plain links to the images base URL from
 * the app settings. getFullPath then looks in the cache manager's picture directory for a file
 * named like the URL's last segment and returns a file URI when one exists. Every variant getter
 * therefore resolves to either a cached file or the network URL. The brand selected and
 * not-selected paths only add a suffix, with no base URL and no cache lookup.
 */
package com.lorlalin.core.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.lorlalin.core.core.api.model.DigitalAsset;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.managers.CacheManager;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Builds image URLs from the images base URL setting. An image link "logo.png" has the variants
 * "logo@2X.png", "logo_D@2X.png" (detail), "logo_L@2X.png" (list) and "logo_T@2X.png"; a copy
 * already downloaded into the picture cache is used instead of the network.
 */
public class ImageUtils {

    private static final String SUFFIX_2X = "@2X";
    private static final String SUFFIX_D2X = "_D@2X";
    private static final String SUFFIX_L2X = "_L@2X";
    private static final String SELECTED = "_selected";
    private static final String NOT_SELECTED = "_notselected";

    public static boolean isFullUrl(String link) {
        return link != null && (link.startsWith("http://") || link.startsWith("https://")
                || link.startsWith("file:") || link.startsWith("content:"));
    }

    /**
     * Puts the suffix before the file extension: ("dir/logo.png", "_D@2X") gives "dir/logo_D@2X.png".
     */
    public static String addPrefix(String name, String suffix) {
        // A null name, a null suffix or an empty suffix leaves the name unchanged, which is why
        // makeImageUrl with "" returns the trimmed name as it is.
        if (name == null || suffix == null || suffix.isEmpty()) {
            return name;
        }
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        // A dot before the last slash belongs to a directory, and a dot at the start of the last
        // segment is not an extension, so the suffix goes at the end in both cases: "dir.v/logo"
        // gives "dir.v/logo_D@2X" and ".png" gives ".png_D@2X".
        if (dot <= slash + 1) {
            return name + suffix;
        }
        return name.substring(0, dot) + suffix + name.substring(dot);
    }

    /**
     * The last path segment, without a query.
     */
    public static String filename(String path) {
        if (path == null) {
            return null;
        }
        // The query is cut off first, so "a/logo.png?v=2" gives "logo.png". A path with no slash
        // comes back whole, because lastIndexOf returns -1.
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String makeImageUrl(Context context, String name) {
        return makeImageUrl(context, name, "");
    }

    /**
     * Null for a blank name. A full URL keeps its host; a plain link is put under the images base
     * URL.
     */
    public static String makeImageUrl(Context context, String name, String suffix) {
        if (TextUtils.isBlank(name)) {
            return null;
        }
        // The suffix is added before the full-URL check, so a full URL also gets the variant
        // suffix inside its last segment.
        String path = addPrefix(name.trim(), suffix);
        if (isFullUrl(path)) {
            return path;
        }
        String base = TacitApp.getInstance(context).getSettings().getImagesBaseUrl();
        // With no base URL configured, a plain link cannot be resolved and null is returned.
        if (base == null) {
            return null;
        }
        // Exactly one slash joins base and path: ("base/", "/a.png") and ("base", "a.png") both
        // give "base/a.png".
        if (base.endsWith("/") && path.startsWith("/")) {
            path = path.substring(1);
        } else if (!base.endsWith("/") && !path.startsWith("/")) {
            path = "/" + path;
        }
        return base + path;
    }

    public static String getImageFullPath(Context context, String link) {
        return getFullPath(context, link, "");
    }

    public static String getImageFullPath(Context context, DigitalAsset asset) {
        return getImageFullPath(context, nameOf(asset));
    }

    public static String getImage2XFullPath(Context context, String link) {
        return getFullPath(context, link, SUFFIX_2X);
    }

    public static String getImage2XFullPath(Context context, DigitalAsset asset) {
        return getImage2XFullPath(context, nameOf(asset));
    }

    /**
     * The image made for a language: ("card.png", "fr") gives "card_fr@2X.png".
     */
    public static String getImage2XFullPath(Context context, String link, String language) {
        return getFullPath(context, link, "_" + language + SUFFIX_2X);
    }

    public static String getImageD2XFullPath(Context context, String link) {
        return getFullPath(context, link, SUFFIX_D2X);
    }

    public static String getImageD2XFullPath(Context context, DigitalAsset asset) {
        return getImageD2XFullPath(context, nameOf(asset));
    }

    public static String getImageL2XFullPath(Context context, String link) {
        return getFullPath(context, link, SUFFIX_L2X);
    }

    public static String getImageL2XFullPath(Context context, DigitalAsset asset) {
        return getImageL2XFullPath(context, nameOf(asset));
    }

    public static String getBrandSelectedImagePath(String link) {
        return addPrefix(link, SELECTED);
    }

    public static String getBrandNotSelectedImagePath(Context context, String link) {
        return addPrefix(link, NOT_SELECTED);
    }

    /**
     * A blank URL leaves the view as it is.
     */
    public static void showImageUrl(String url, ImageView imageView) {
        if (!TextUtils.isBlank(url)) {
            Picasso.get().load(url).into(imageView);
        }
    }

    /**
     * A null asset gives a null name instead of throwing.
     */
    private static String nameOf(DigitalAsset asset) {
        return asset != null ? asset.getName() : null;
    }

    private static String getFullPath(Context context, String link, String suffix) {
        String url = makeImageUrl(context, link, suffix);
        // Only URLs starting with "http" are looked up in the cache; null, file: and content:
        // results are returned untouched.
        if (url == null || !url.startsWith("http")) {
            return url;
        }
        CacheManager cacheManager = TacitApp.getInstance(context).getCacheManager();
        if (cacheManager != null && cacheManager.getPicDir() != null) {
            // The cached copy is matched on the URL's last path segment alone, so two URLs that
            // end in the same file name map to one cached file.
            File cached = new File(cacheManager.getPicDir(), filename(url));
            if (cached.isFile()) {
                // A file URI takes the place of the network URL, so the image loads from disk.
                return Uri.fromFile(cached).toString();
            }
        }
        return url;
    }
}
