/*
 * Holds the eventual Response of an asynchronous request and hands it to waiting threads and
 * listeners. handleResponse sets the response once, delivers it to queued listeners and wakes
 * threads blocked in waitForResult. Listeners added after that are called at once. All state is
 * guarded by the instance's monitor.
 */
package com.ellaza.asyncrequest.util;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AsyncResultProxy<T> implements AsyncResult<T> {


    private Response<T> mResponse;

    /**
     * Set by cancel. It only stops addListener from taking new listeners; handleResponse does not
     * check it.
     */
    private boolean mCanceled;

    private List<ResponseListener<T>> mListeners = new LinkedList<ResponseListener<T>>();

    /**
     * This field is never reassigned, so listeners always receive the empty context.
     */
    private RequestContext mRequestContext = RequestContext.emptyContext();


    public AsyncResultProxy() {}

    public AsyncResultProxy( Response<T> response ) {

        this.mResponse = response;

    }

    @Override
    public synchronized T waitForResult() throws ResponseError, RequestCanceledException {

        // An interrupt does not end the wait. The flag is restored once the response is set, so
        // the caller still sees the interrupt.
        boolean interrupted = false;

        while ( mResponse == null ) {

            try {

                this.wait();

            } catch ( InterruptedException e ) {

                e.printStackTrace();

                interrupted = true;

            }

        }

        if ( interrupted ) {

            Thread.currentThread().interrupt();

        }

        // A response without a result is rethrown as its error.
        if ( ! mResponse.hasResult() ) {

            throw mResponse.getError();

        }

        return mResponse.getResult();
    }

    @Override
    public synchronized boolean isCompleted() {
        return mResponse != null;
    }

    @Override
    public synchronized boolean isCanceled() {
        return mCanceled;
    }

    @Override
    public synchronized boolean hasResult() {
        return mResponse != null && mResponse.hasResult();
    }

    @Override
    public synchronized void cancel() {

        this.mCanceled = true;

    }

    @Override
    public synchronized void addListener( @NonNull ResponseListener<T> listener ) {

        if ( mCanceled ) {
            return;
        }

        if ( mResponse == null ) {

            mListeners.add( listener );

            return;
        }

        // When the response is already set, the listener runs at once on the calling thread while
        // the lock is held.
        listener.onResponseReceive( mRequestContext, mResponse );


    }

    @Override
    public synchronized void removeListener( @NonNull ResponseListener<T> listener ) {

        mListeners.remove( listener );

    }

    public void handleResponse( Response<T> response ) {

        synchronized ( this ) {

            if ( mResponse != null ) {

                // A second call throws, so the response is set only once.
                throw new IllegalStateException( "Response is already available" );

            }

            mResponse = response;

            if ( !mListeners.isEmpty() ) {


                // Listeners run from a copy taken after the list is cleared, so a listener that
                // calls removeListener does not change the list being iterated.
                ArrayList<ResponseListener<T>> listeners = new ArrayList<ResponseListener<T>>( mListeners );

                mListeners.clear();

                for ( ResponseListener<T> listener : listeners ) {

                    listener.onResponseReceive( mRequestContext, response );

                }

            }

            notifyAll();
        }

    }

}
