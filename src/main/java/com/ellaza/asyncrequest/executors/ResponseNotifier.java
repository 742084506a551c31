package com.ellaza.asyncrequest.executors;

import com.ellaza.asyncrequest.Response;

/**
 * Decides on which thread a finished task's response is delivered.
 */
public interface ResponseNotifier {

    <E> void notify(Task<E> task, Response<E> response);
}
