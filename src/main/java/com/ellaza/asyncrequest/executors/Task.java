package com.ellaza.asyncrequest.executors;

import com.ellaza.asyncrequest.Response;

/**
 * Unit of work run by an executor: executeTask runs on the worker thread, onPostExecute delivers
 * its response (null when canceled) on the notifying thread.
 */
public interface Task<E> {

    Response<E> executeTask();

    void onPostExecute(Response<E> response);
}
