package com.ellaza.asyncrequest.util;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;
import com.ellaza.asyncrequest.executors.AsyncTaskExecutor;
import com.ellaza.asyncrequest.requests.task.TaskRequest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stores objects in cache files with Java serialization. Reads and writes are serialized by one
 * lock, and a write goes to a temporary file first, so a reader never sees a half-written file.
 */
public final class DiskCacheUtils {

    private static final Object sLock = new Object();

    /**
     * Returns the object stored in the file, or null when the file is missing or can't be read.
     */
    @SuppressWarnings("unchecked")
    public static <T> T loadDataFromCache(File file) {
        synchronized (sLock) {
            if (file == null || !file.exists()) {
                return null;
            }
            ObjectInputStream in = null;
            try {
                in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
                return (T) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
                return null;
            } finally {
                closeQuietly(in);
            }
        }
    }

    /**
     * Writes the object (which must be Serializable at run time) and returns true on success.
     */
    public static boolean storeDataInCache(File file, Object data) {
        synchronized (sLock) {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            File tmp = new File(file.getPath() + ".tmp");
            ObjectOutputStream out = null;
            try {
                out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
                out.writeObject(data);
                out.close();
                out = null;
                return tmp.renameTo(file);
            } catch (IOException e) {
                e.printStackTrace();
                tmp.delete();
                return false;
            } finally {
                closeQuietly(out);
            }
        }
    }

    public static void removeDataInCache(File file) {
        synchronized (sLock) {
            if (file != null) {
                file.delete();
            }
        }
    }

    /**
     * Writes in the background; the result tells whether the write succeeded.
     */
    public static AsyncResult<Boolean> storeDataInCacheAsync(final File file, final Object data) {
        return new TaskRequest<Boolean>() {
            @Override
            public Boolean executeTask(@NonNull RequestContext context, Bundle args) {
                return storeDataInCache(file, data);
            }
        }.executeAsync();
    }

    /**
     * Reads in the background; the listener gets the stored object, or an error when there is none.
     */
    public static <T> AsyncResult<T> loadDataFromCacheAsync(final File file, ResponseListener<T> listener) {
        return new TaskRequest<T>() {
            @Override
            public T executeTask(@NonNull RequestContext context, Bundle args)
                    throws ResponseError, RequestCanceledException {
                T data = loadDataFromCache(file);
                context.checkIfCanceled();
                if (data == null) {
                    throw new ResponseError("No cached data in " + file);
                }
                return data;
            }
        }.executeAsync(AsyncTaskExecutor.getInstance(), listener);
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private DiskCacheUtils() {
    }
}
