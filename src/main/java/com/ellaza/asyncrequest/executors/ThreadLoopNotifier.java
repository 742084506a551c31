/*
 * Hands each finished task's response to the thread that runs the given Looper. notify returns as
 * soon as a Runnable is queued, and that thread later runs onPostExecute, so responses notified
 * from one thread arrive in the order they were posted.
 */
package com.ellaza.asyncrequest.executors;

import android.os.Handler;
import android.os.Looper;

import com.ellaza.asyncrequest.Response;

/**
 * Delivers responses on the thread of a Looper by posting onPostExecute to its Handler.
 */
public class ThreadLoopNotifier implements ResponseNotifier {

    /**
     * One shared instance for main-thread delivery, created when the class loads.
     */
    public static final ThreadLoopNotifier MAIN_THREAD_NOTIFIER = new ThreadLoopNotifier(Looper.getMainLooper());

    private final Handler mHandler;

    public ThreadLoopNotifier(Looper looper) {
        mHandler = new Handler(looper);
    }

    @Override
    public <E> void notify(final Task<E> task, final Response<E> response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                task.onPostExecute(response);
            }
        });
    }
}
