package com.lorlalin.core.utils;

import android.content.Context;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

/**
 * Installs the Picasso instance Picasso.get() returns, with a disk cache of its own.
 */
public class PicassoFactory {

    private static boolean sSetUp;

    public static synchronized void setUp(Context context) {
        if (sSetUp) {
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(appContext)
                    .downloader(new OkHttp3Downloader(appContext))
                    .build());
        } catch (IllegalStateException alreadySet) {
            // Picasso.get() was called before, so its default instance stays.
        }
        sSetUp = true;
    }
}
