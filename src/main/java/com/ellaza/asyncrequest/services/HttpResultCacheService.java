/*
 * Keeps one HTTP result in a single cache file and reads it back. Storing turns the result into an
 * HttpResultData snapshot, loading rebuilds an in-memory HttpResult from that snapshot, and remove
 * deletes the entry, all through DiskCacheUtils. As a RequestService whose getName is NAME, it can
 * be registered in a request context under that key.
 */
package com.ellaza.asyncrequest.services;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.RequestService;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;
import com.ellaza.asyncrequest.requests.http.HttpResult;
import com.ellaza.asyncrequest.util.DiskCacheUtils;

import java.io.File;

public class HttpResultCacheService implements RequestService {

    public static final String NAME = "services.HttpResultCacheService";

    private File mCacheFile;

    public HttpResultCacheService( File cacheFile ) {

        mCacheFile = cacheFile;

    }


    public HttpResult loadHttpResultFromCache() {

        // The cast needs the file to hold what storeHttpResultInCache wrote.
        HttpResultData data = (HttpResultData) DiskCacheUtils.loadDataFromCache( mCacheFile );

        return data.toHttpResult();

    }

    public void storeHttpResultInCache( HttpResult result ) throws ResponseError, RequestCanceledException {

        HttpResultData h = HttpResultData.from( result );

        DiskCacheUtils.storeDataInCache( mCacheFile, h );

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
