/*
 * Request that decodes one Bitmap from a single source kept in the request argument Bundle. Each
 * static factory picks a private constructor that rejects an empty source and stores it under its
 * own key. execute checks the keys in the order URI, resource, file, asset descriptor and uses the
 * first present. When a preferred width or height above zero is set, decoding takes two passes:
 * bounds only, then a downsampled decode whose inSampleSize comes from the larger size ratio. A
 * null decode result or an OutOfMemoryError is reported as ResponseError.
 */
package com.ellaza.asyncrequest.requests.bitmap;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.Request;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.NoSystemContextException;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;
import com.ellaza.asyncrequest.requests.http.HttpApacheClientRequest;
import com.ellaza.asyncrequest.requests.http.HttpRequest;
import com.ellaza.asyncrequest.requests.http.HttpRequestFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;

/**
 * Load Bitmap from file, web, Uri, Resource or asset file descriptor
 * 
 */
public class BitmapRequest extends Request<Bitmap> {

    /**
     * URI sources are fetched through HTTP requests created by this factory.
     */
    private static final HttpRequestFactory REQUEST_FACTORY = HttpApacheClientRequest.REQUEST_FACTORY;

    /**
     * Bundle keys; the factories store exactly one source key, and the two size keys are optional.
     */
    private static final String KEY_PREFERED_WIDTH = "PREFERED_WIDTH";
    private static final String KEY_PREFERED_HEIGHT = "PREFERED_HEIGHT";
    private static final String KEY_URI = "URI";
    private static final String KEY_RES_ID = "RES_ID";
    private static final String KEY_FILE = "FILE";
    private static final String KEY_FILE_DESC = "DESC";

    /**
     * Create request for asset descriptor
     * 
     * @param fileDesc descriptor
     * @return request
     */
    public static BitmapRequest fromAssetFileDescriptor(AssetFileDescriptor fileDesc) {
        return new BitmapRequest(fileDesc);
    }

    /**
     * Create request for file
     * 
     * @param file file
     * @return request
     */
    public static BitmapRequest fromFile(File file) {
        return new BitmapRequest(file);
    }

    /**
     * Create request for resource ID
     * 
     * @param resId resource ID
     * @return request
     */
    public static BitmapRequest fromResId(int resId) {
        return new BitmapRequest(resId);
    }

    /**
     * Create request for Uri
     * 
     * @param uri uri
     * @return request
     */
    public static BitmapRequest fromUri(Uri uri) {
        return new BitmapRequest(uri);
    }

    /**
     * Create bitmap request
     */
    public BitmapRequest() {
        // Stores no source key, so execute throws IllegalStateException unless a source is put in
        // the arguments some other way.
        super();
    }

    private BitmapRequest(Uri uri) {
        if (uri == null) {
            throw new IllegalArgumentException();
        }
        this.getRequestArguments().putParcelable(KEY_URI, uri);
    }

    private BitmapRequest(int resId) {
        // 0 is never a valid resource ID, so it is refused here.
        if (resId == 0) {
            throw new IllegalArgumentException();
        }
        this.getRequestArguments().putInt(KEY_RES_ID, resId);
    }

    private BitmapRequest(File file) {
        if (file == null) {
            throw new IllegalArgumentException();
        }
        this.getRequestArguments().putSerializable(KEY_FILE, file);
    }

    private BitmapRequest(AssetFileDescriptor fileDesc) {
        if (fileDesc == null) {
            throw new IllegalArgumentException();
        }
        this.getRequestArguments().putParcelable(KEY_FILE_DESC, fileDesc);
    }

    /**
     * Only values above zero take effect; execute reads an unset size as 0, meaning unconstrained.
     */
    public void setPreferedWidth(float width) {
        this.getRequestArguments().putFloat(KEY_PREFERED_WIDTH, width);
    }

    public void setPreferedHeight(float height) {
        this.getRequestArguments().putFloat(KEY_PREFERED_HEIGHT, height);
    }

    @Override
    public Bitmap execute(@NonNull RequestContext context) throws ResponseError, RequestCanceledException {
        try {
            Bitmap result = null;
            final Bundle request = this.getRequestArguments();
            final float width = request.getFloat(KEY_PREFERED_WIDTH, 0);
            final float height = request.getFloat(KEY_PREFERED_HEIGHT, 0);
            if (request.containsKey(KEY_URI)) {
                final Uri uri = request.getParcelable(KEY_URI);
                final HttpRequest httpRequest = REQUEST_FACTORY.createHttpRequest();
                httpRequest.setUri(uri);
                // BufferedInputStream supports mark and reset, which the two-pass decode needs on
                // a network stream that can only be read once.
                final BufferedInputStream bis = new BufferedInputStream(httpRequest.execute(context).getStream());
                try {
                // Either size above zero triggers the two-pass decode; otherwise the bitmap is
                // decoded at full size.
                if (width > 0 || height > 0) {
                    // The mark has no practical read limit, so reset can rewind however much the
                    // bounds pass reads.
                    bis.mark(Integer.MAX_VALUE);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // With inJustDecodeBounds the call returns null but fills outWidth and
                    // outHeight from the header alone.
                    BitmapFactory.decodeStream(bis, null, options);
                    // Calculate inSampleSize; an unset dimension does not constrain it
                    int heightRatio = height > 0 ? (int) Math.ceil(options.outHeight / height) : 0;
                    int widthRatio = width > 0 ? (int) Math.ceil(options.outWidth / width) : 0;
                    // Example: a 1000x600 image with preferred width 300 and height 200 gives
                    // widthRatio ceil(3.33)=4 and heightRatio ceil(3.0)=3, so inSampleSize is 4
                    // and the result is about 250x150, within both limits; ratios of 0 or 1 leave
                    // the default sample size, so images are never enlarged.
                    if (heightRatio > 1 || widthRatio > 1) {
                        if (heightRatio > widthRatio) {
                            options.inSampleSize = heightRatio;
                        } else {
                            options.inSampleSize = widthRatio;
                        }
                    }
                    // Must be cleared, or the second decode would again return only bounds and end
                    // as "Cannot decode bitmap stream".
                    options.inJustDecodeBounds = false;
                    try {
                        // Rewinds to the start of the image so the real decode sees the full
                        // stream consumed by the bounds pass.
                        bis.reset();
                    } catch (IOException e) {
                        throw new ResponseError(e);
                    }
                    result = BitmapFactory.decodeStream(bis, null, options);
                } else {
                    result = BitmapFactory.decodeStream(bis);
                }
                } finally {
                    // Closes the buffered stream and the HTTP stream beneath it even when decoding
                    // fails; close errors are ignored.
                    try {
                        bis.close();
                    } catch (IOException ignored) {
                    }
                }
            } else if (request.containsKey(KEY_RES_ID)) {
                // Resource decoding needs an Android Context for its Resources; without one the
                // request fails with NoSystemContextException.
                final Context ctx = context.getSystemContext();
                if (ctx == null) {
                    throw new NoSystemContextException();
                }

                final int resId = request.getInt(KEY_RES_ID);
                if (width > 0 || height > 0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // Resources are reopened by ID for each pass, so no mark or reset is needed.
                    BitmapFactory.decodeResource(ctx.getResources(), resId, options);
                    // Calculate inSampleSize; an unset dimension does not constrain it
                    int heightRatio = height > 0 ? (int) Math.ceil(options.outHeight / height) : 0;
                    int widthRatio = width > 0 ? (int) Math.ceil(options.outWidth / width) : 0;
                    if (heightRatio > 1 || widthRatio > 1) {
                        if (heightRatio > widthRatio) {
                            options.inSampleSize = heightRatio;
                        } else {
                            options.inSampleSize = widthRatio;
                        }
                    }
                    options.inJustDecodeBounds = false;
                    result = BitmapFactory.decodeResource(ctx.getResources(), resId, options);
                } else {
                    result = BitmapFactory.decodeResource(ctx.getResources(), resId);
                }
            } else if (request.containsKey(KEY_FILE)) {
                // The File comes back through Java serialization, as stored by the file
                // constructor.
                final File file = (File) request.getSerializable(KEY_FILE);
                if (width > 0 || height > 0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // The file is reopened by path for each pass, so, like resources, it needs no
                    // rewind.
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    // Calculate inSampleSize; an unset dimension does not constrain it
                    int heightRatio = height > 0 ? (int) Math.ceil(options.outHeight / height) : 0;
                    int widthRatio = width > 0 ? (int) Math.ceil(options.outWidth / width) : 0;
                    if (heightRatio > 1 || widthRatio > 1) {
                        if (heightRatio > widthRatio) {
                            options.inSampleSize = heightRatio;
                        } else {
                            options.inSampleSize = widthRatio;
                        }
                    }
                    options.inJustDecodeBounds = false;
                    result = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                } else {
                    result = BitmapFactory.decodeFile(file.getAbsolutePath());
                }
            } else if (request.containsKey(KEY_FILE_DESC)) {
                final AssetFileDescriptor fileDesc = request.getParcelable(KEY_FILE_DESC);
                final BufferedInputStream fis;
                try {
                    // Failure to open the descriptor's stream is wrapped in ResponseError.
                    fis = new BufferedInputStream(fileDesc.createInputStream());
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new ResponseError(e);
                }
                if (width > 0 || height > 0) {
                    // Same unlimited mark as the web stream, so the bounds pass can be rewound.
                    fis.mark(Integer.MAX_VALUE);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(fis, null, options);
                    // Calculate inSampleSize; an unset dimension does not constrain it
                    int heightRatio = height > 0 ? (int) Math.ceil(options.outHeight / height) : 0;
                    int widthRatio = width > 0 ? (int) Math.ceil(options.outWidth / width) : 0;
                    if (heightRatio > 1 || widthRatio > 1) {
                        if (heightRatio > widthRatio) {
                            options.inSampleSize = heightRatio;
                        } else {
                            options.inSampleSize = widthRatio;
                        }
                    }
                    options.inJustDecodeBounds = false;
                    try {
                        fis.reset();
                    } catch (IOException e) {
                        throw new ResponseError(e);
                    }
                    result = BitmapFactory.decodeStream(fis, null, options);
                } else {
                    result = BitmapFactory.decodeStream(fis);
                }
            } else {
                // Reached only when no source key is stored, as with the public no-argument
                // constructor.
                throw new IllegalStateException();
            }
            // BitmapFactory returns null instead of throwing for data it cannot decode.
            if (result == null) {
                throw new ResponseError("Cannot decode bitmap stream");
            }
            return result;
        } catch (OutOfMemoryError e) {
            // Hints the runtime to collect garbage, then reports the memory failure as a
            // ResponseError like any other decode failure.
            System.gc();
            throw new ResponseError(e);
        }
    }
}
