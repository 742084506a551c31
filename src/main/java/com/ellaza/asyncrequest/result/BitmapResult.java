/*
 * Wraps a Bitmap as a result whose size comes from BitmapUtils and whose recycled state and
 * recycling go straight to the wrapped bitmap.
 */
package com.ellaza.asyncrequest.result;

import android.graphics.Bitmap;

import com.ellaza.asyncrequest.util.BitmapUtils;

public class BitmapResult extends ObjectResult<Bitmap> implements RecyclableResult, SizableResult {

    public BitmapResult(Bitmap obj) {
        super(obj);
    }

    @Override
    public long getSize() {
        return BitmapUtils.getSize(mObj);
    }

    @Override
    public boolean isRecycled() {
        return mObj.isRecycled();
    }

    @Override
    public void recycle() {
        mObj.recycle();
    }

}
