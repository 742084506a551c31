/*
 * Stores one String in a single cache file through DiskCacheUtils, reads it back with a cast to
 * String, and removes it. As a RequestService it registers under NAME.
 */
package com.ellaza.asyncrequest.services;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.RequestService;
import com.ellaza.asyncrequest.util.DiskCacheUtils;

import java.io.File;

public class TextCacheService implements RequestService {

    public static final String NAME = "services.TextCacheService";

    private File mCacheFile;

    public TextCacheService( File cacheFile ) {
        mCacheFile = cacheFile;
    }


    public String loadTextFromCache() {

        // The cast needs the cached object to be a String, as storeTextInCache writes.
        return (String) DiskCacheUtils.loadDataFromCache( mCacheFile );

    }

    public void storeTextInCache( String text ) {

        DiskCacheUtils.storeDataInCache( mCacheFile, text );

    }

    public void remove() {

        DiskCacheUtils.removeDataInCache( mCacheFile );

    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

}
