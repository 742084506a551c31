/*
 * Keeps a local picture directory in step with lists of image names grouped by an integer image
 * type from 0 to 5. downloadPics removes names whose files already exist, turns each remaining
 * name into one or two URLs for its type, and downloads them one at a time with OkHttp, writing
 * through the stream factory. deleteNotInList removes every file that the given lists would not
 * produce, and deletePicFolder empties the directory. The suffix tables in loadSource and
 * createNamesWithPrefix must stay in step, because both the existence check and the deletion
 * depend on them.
 */
package com.lorlalin.core.features.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;

import com.lorlalin.core.core.managers.CacheManager;
import com.lorlalin.core.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class ImageLoaderSource {
    private final CacheManager mCacheManager;
    private final Context mContext;
    /**
     * Opens the output stream for each downloaded URL and stream type, so it decides where the
     * downloaded bytes are written.
     */
    private final ImageLoaderStreamAble  mStreamFactory;
    OkHttpClient mClient;

    ImageLoaderSource(CacheManager cacheManager) {
        this(cacheManager, new ImageLoaderStreamFactory(cacheManager));
    }

    ImageLoaderSource(CacheManager cacheManager, ImageLoaderStreamAble streamFactory) {
        mCacheManager = cacheManager;
        mStreamFactory = streamFactory;
        mContext = mCacheManager.getManagerContext().getAppContext();
        mClient = new OkHttpClient();
    }

    /**
     * Each key is an image type and its value the base names for that type. The list is copied
     * before filtering because filterThatLocalNotExist removes entries in place, which would
     * otherwise change the caller's map. Download failures are only logged in loadUrl, so one
     * failed file does not stop the loop.
     */
    boolean downloadPics(SparseArrayCompat<List<String>> names) {
        for (int i = 0; i < names.size(); i++) {
            int key = names.keyAt(i);
            if (!loadSource(filterThatLocalNotExist(new ArrayList<>(names.get(key)), key), key))
                return false;
        }
        return true;
    }

    private boolean loadSource(@NonNull List<String> names, int imageType) {
        for (String name : names) {
            // Each type maps to fixed URL suffixes: for example, type 0 with the name "logo"
            // fetches the "_D@2X" and "_L@2X" variants. A type outside 0 to 5 matches no case and
            // downloads nothing.
            switch (imageType) {
                case 0:
                    loadUrl(ImageUtils.makeImageUrl(mContext, name, "_D@2X"), StreamType.COMMON);
                    loadUrl(ImageUtils.makeImageUrl(mContext, name, "_L@2X"), StreamType.COMMON);
                    break;
                case 1:
                    loadUrl(ImageUtils.makeImageUrl(mContext, name), StreamType.COMMON);
                    loadUrl(ImageUtils.makeImageUrl(mContext, name, "@2X"), StreamType.COMMON);
                    break;
                case 2:
                    loadUrl(ImageUtils.makeImageUrl(mContext, name, "_T@2X"), StreamType.COMMON);
                    break;
                case 3:
                    loadUrl(ImageUtils.makeImageUrl(mContext, name, "@2X"), StreamType.COMMON);
                    break;
                // Type 4 falls through into type 5, so the same URL is fetched twice: once as a
                // common stream and once as a slider stream.
                case 4:
                    loadUrl(ImageUtils.makeImageUrl(mContext, name, ""), StreamType.COMMON);
                    // also stored as a slider image
                case 5:
                    loadUrl(ImageUtils.makeImageUrl(mContext, name, ""), StreamType.SLIDER);
                    break;
            }
        }
        return true;
    }

    private void loadUrl(String url, StreamType streamType) {
        if (url == null) return;

        try {
            downloadFileSync(url, streamType);
        } catch (Exception e) {
            // The error is logged and swallowed, so the caller is not told which file failed.
            Log.e("Error loadUrl: " + url, e.getMessage());
        }
    }

    /**
     * Collects the file names expected for every type, then deletes each file in the picture
     * directory that is not among them. An empty map therefore deletes every file there.
     */
    void deleteNotInList(@NonNull SparseArrayCompat<List<String>> imagesName) {
        List<String> namesWithPrefix = new ArrayList<>();
        for (int i = 0; i < imagesName.size(); i++) {
            int key = imagesName.keyAt(i);
            namesWithPrefix.addAll(createNamesWithPrefix(imagesName.get(key), key));
        }
        deleteFilesThatExpired(namesWithPrefix);
    }

    private void deleteFilesThatExpired(List<String> filesFromService) {
        File[] list = getImageFileList();
        for (File file : list) {
            if (!filesFromService.contains(file.getName()))
                file.delete();
        }
    }

    @SuppressLint("SwitchIntDef")
    private List<String> filterThatLocalNotExist(@NonNull List<String> imagesName, int imageWidgetType) {
        List<String> imageList = getImageList();
        Iterator<String> iterator = imagesName.iterator();

        while (iterator.hasNext()) {
            String originalName = iterator.next();
            List<String> namesWithPrefix = createNamesWithPrefix(Collections.singletonList(originalName), imageWidgetType);
            boolean allImageExists = true;
            for (String imageName : namesWithPrefix) {
                if (!imageList.contains(imageName)) {
                    allImageExists = false;
                    break;
                }
            }

            if (allImageExists)
                iterator.remove();
        }

        return imagesName;
    }

    @SuppressLint("SwitchIntDef")
    private List<String> createNamesWithPrefix(@NonNull List<String> imagesName, int imageType) {
        List<String> imageNames = new ArrayList<>();
        for (String logoName : imagesName) {
            switch (imageType) {
                case 0: {
                    imageNames.add(ImageUtils.filename(ImageUtils.addPrefix(logoName, "_D@2X")));
                    imageNames.add(ImageUtils.filename(ImageUtils.addPrefix(logoName, "_L@2X")));
                    break;
                }
                case 1: {
                    imageNames.add(ImageUtils.filename(ImageUtils.addPrefix(logoName, "")));
                    imageNames.add(ImageUtils.filename(ImageUtils.addPrefix(logoName, "@2X")));
                    break;
                }
                case 2: {
                    imageNames.add(ImageUtils.filename(ImageUtils.addPrefix(logoName, "_T@2X")));
                    break;
                }
                case 3: {
                    imageNames.add(ImageUtils.filename(ImageUtils.addPrefix(logoName, "@2X")));
                    break;
                }
                case 4:
                case 5: {
                    imageNames.add(ImageUtils.filename(ImageUtils.addPrefix(logoName, "")));
                    break;
                }
            }
        }

        return imageNames;
    }

    private List<String> getImageList() {
        File picDir = mCacheManager.getPicDir();
        // A missing directory gives an empty list, so every name counts as not yet downloaded.
        if (picDir.isDirectory())
            return Arrays.asList(picDir.list());
        return new ArrayList<>();
    }

    private File[] getImageFileList() {
        File picDir = mCacheManager.getPicDir();
        if (picDir.isDirectory())
            return picDir.listFiles();
        return new File[0];
    }

    void deletePicFolder() {
        File picDir = mCacheManager.getPicDir();
        if (picDir.isDirectory()) {
            String[] children = picDir.list();
            for (String child : children)
                new File(picDir, child).delete();
        }
    }

    /**
     * Blocks the calling thread for both the request and the full read of the body.
     */
    void downloadFileSync(String url, StreamType streamType) throws Exception {
        // Create a request
        Request request = new Request.Builder()
                .url(url)
                .build();

        // Execute the request synchronously
        try (Response response = mClient.newCall(request).execute()) {

            if (!response.isSuccessful()) {
                // Any unsuccessful status aborts before a stream is opened, so no file is created
                // for it.
                throw new IOException("Failed to download file: " + response);
            }

            // Save the file through the stream factory
            try (FileOutputStream fos = mStreamFactory.createStream(url, streamType)) {
                // Reads the whole body into memory and writes it in one call. The
                // try-with-resources blocks close the stream first and then the response.
                fos.write(response.body().bytes());
            }
        }
    }
}
