/*
 * onCreate reads the path, runs crop once and keeps the result in mCropped, which both the preview
 * and save use. If the path is missing or the file cannot be decoded, it shows a message and
 * finishes as cancelled before building any views. The layout is built in code: a preview that
 * takes all spare height, above a right-aligned row holding Cancel and OK. Save compresses
 * mCropped as JPEG at quality 90 over the source file, so the original pixels are replaced once
 * the write succeeds.
 */
package com.lorlalin.core.utils.ui.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorlalin.core.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the image at the "image-path" extra to the largest centred area of the aspectX:aspectY
 * ratio, scaled to mOutputX x mOutputY when "scale" is set, and shows it. Save writes it back to the
 * same path and returns that path as "image-path"; Cancel returns nothing.
 */
public class CropImage extends Activity {

    private static final String EXTRA_IMAGE_PATH = "image-path";
    private static final int MAX_SOURCE_SIDE = 2048;

    private String mPath;
    private Bitmap mCropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mPath = intent.getStringExtra(EXTRA_IMAGE_PATH);
        mCropped = mPath != null ? crop(intent) : null;
        if (mCropped == null) {
            Toast.makeText(this, R.string.msg_cannot_crop, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        preview.setImageBitmap(mCropped);
        // A height of zero with weight 1 makes the preview fill whatever height the button row
        // leaves.
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button save = new Button(this);
        save.setText(android.R.string.ok);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        buttons.addView(cancel);
        buttons.addView(save);
        root.addView(buttons);
        setContentView(root);
    }

    private Bitmap crop(Intent intent) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the dimensions; a file that cannot be decoded leaves them at
        // zero or below, and crop returns null.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mPath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits MAX_SOURCE_SIDE; e.g. for 5000 px,
        // 5000/1 and 5000/2 = 2500 are too big, while 5000/4 = 1250 fits, so inSampleSize becomes
        // 4.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SOURCE_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap source = BitmapFactory.decodeFile(mPath, options);
        if (source == null) {
            return null;
        }

        // Missing or non-positive ratios become 1, which also keeps the divisions below from
        // dividing by zero.
        int aspectX = Math.max(intent.getIntExtra("aspectX", 1), 1);
        int aspectY = Math.max(intent.getIntExtra("aspectY", 1), 1);
        int width = source.getWidth();
        // Tries the full width first and shrinks the width only when the matching height would not
        // fit; e.g. 1000×600 at 1:1 gives height 1000, which is too tall, so the crop is 600×600
        // at x offset 200.
        int height = width * aspectY / aspectX;
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = height * aspectX / aspectY;
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);

        int outputX = intent.getIntExtra("mOutputX", 0);
        int outputY = intent.getIntExtra("mOutputY", 0);
        if (intent.getBooleanExtra("scale", false) && outputX > 0 && outputY > 0) {
            // The output is fitted inside outputX by outputY at the same ratio; e.g. 4:3 into
            // 400×200 gives 400×300, which is too tall, so the result is 266×200.
            int outHeight = outputX * aspectY / aspectX;
            int outWidth = outputX;
            if (outHeight > outputY) {
                outHeight = outputY;
                outWidth = outputY * aspectX / aspectY;
            }
            cropped = Bitmap.createScaledBitmap(cropped, outWidth, outHeight, true);
        }
        return cropped;
    }

    private void save() {
        try (FileOutputStream out = new FileOutputStream(mPath)) {
            mCropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // On a write error the caller gets RESULT_CANCELED with no path, the same result as
            // Cancel.
            Toast.makeText(this, R.string.msg_cannot_crop, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The returned path is the input path, because the crop replaces that file in place.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_IMAGE_PATH, mPath));
        finish();
    }
}
