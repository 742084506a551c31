/*
 * Decodes an HTTP response stream into a Bitmap, optionally downsampled toward a preferred width
 * and height. When either preferred size is positive, handle decodes twice from one buffered
 * stream: first only the bounds, then, after rewinding, the full image with a computed sample
 * size. Otherwise it decodes once at full size. The input is closed afterwards in every case.
 */
package com.ellaza.asyncrequest.handlers.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.ResultHandler;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;
import com.ellaza.asyncrequest.requests.http.HttpResult;
import com.ellaza.asyncrequest.result.BitmapResult;

import java.io.BufferedInputStream;
import java.io.IOException;

public class BitmapHandler implements ResultHandler<HttpResult, BitmapResult> {

    /**
     * Target size for downsampling; zero or negative means no limit in that dimension, and with
     * both unset, as after the no-argument constructor, the bounds pass is skipped.
     */
    private int mPreferedWidth;
    private int mPreferedHeight;

    public BitmapHandler() {

    }

    public BitmapHandler(int preferedWidth, int preferedHeight) {
        mPreferedWidth = preferedWidth;
        mPreferedHeight = preferedHeight;
    }

    @Override
    public BitmapResult handle(@NonNull RequestContext context, HttpResult input)
            throws ResponseError, RequestCanceledException {
        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(input.getStream());
            Bitmap result;
            if (mPreferedWidth > 0 || mPreferedHeight > 0) {
                // read image size
                bufferedInputStream.mark(Integer.MAX_VALUE);
                // The mark has no practical read limit, so reset can rewind however much the bounds
                // pass reads. If reset still fails, that failure is reported as a ResponseError.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and
                // returns no bitmap, but it still consumes stream bytes, hence the mark and the
                // later reset.
                BitmapFactory.decodeStream(bufferedInputStream, null, options);

                // Each ratio is the factor needed to fit that dimension, rounded up; for a
                // 1000x800 image with preferred height 300 and no preferred width, heightRatio is
                // ceil(3.33)=4 and widthRatio is 0, so inSampleSize becomes 4.
                int heightRatio = mPreferedHeight > 0
                        ? (int) Math.ceil(options.outHeight / (float) mPreferedHeight) : 0;
                int widthRatio = mPreferedWidth > 0
                        ? (int) Math.ceil(options.outWidth / (float) mPreferedWidth) : 0;

                // The larger ratio wins so both dimensions fit; when neither exceeds 1 the image
                // is already small enough and inSampleSize keeps its default.
                if (heightRatio > 1 || widthRatio > 1) {
                    if (heightRatio > widthRatio) {
                        options.inSampleSize = heightRatio;
                    } else {
                        options.inSampleSize = widthRatio;
                    }
                }
                options.inJustDecodeBounds = false;

                try {
                    bufferedInputStream.reset();
                } catch (IOException e) {
                    throw new ResponseError(e);
                }
                result = BitmapFactory.decodeStream(bufferedInputStream, null, options);
            } else {
                result = BitmapFactory.decodeStream(bufferedInputStream);
            }


            // decodeStream returns null rather than throwing when the data is not a decodable
            // image.
            if (result == null) {
                throw new ResponseError("Cannot decode bitmap stream");
            }
            return new BitmapResult(result);
        } catch (Exception e) {
            throw new ResponseError(e);
        } finally {
            // Closing runs on success and failure alike; a failure to close is only printed and
            // does not replace the result or the error.
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
