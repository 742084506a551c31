/*
 * Entry points that submit a Request to a RequestExecutor. The overloads fill in defaults: an
 * identity handler, a default context, no services or the shared default executor. All of them end
 * in the six-argument execute. That method registers the services in the context and calls
 * executor.execute, or, for an ExecutionStateListener, goes through executeEx so the listener also
 * gets start and finish callbacks.
 */
package com.ellaza.asyncrequest.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.ExecutionStateListener;
import com.ellaza.asyncrequest.Request;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.RequestExecutor;
import com.ellaza.asyncrequest.RequestService;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.ResultHandler;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;
import com.ellaza.asyncrequest.executors.AsyncTaskExecutor;

public final class ExecutorUtils {

    @NonNull
    public static <T> AsyncResult<T> execute( @NonNull RequestExecutor executor, @NonNull Request<T> request ) {


        return execute( executor, request, (ResponseListener<T>) null );

    }

    @NonNull
    public static <T> AsyncResult<T> execute( @NonNull RequestExecutor executor, @NonNull Request<T> request,
                                              @Nullable ResponseListener<T> listener ) {

        // identity handler: the request result is passed through as the response result
        return execute( executor, request, new ResultHandler<T, T>() {

            @Override
            public T handle( @NonNull RequestContext rCxt, T result ) throws ResponseError, RequestCanceledException {

                return result;

            }

        }, listener );

    }

    @NonNull
    public static <T, R> AsyncResult<R> execute( @NonNull RequestExecutor executor, @NonNull Request<T> request,
                                                 @NonNull ResultHandler<T, R> handler, @Nullable ResponseListener<R> listener,
                                                 @NonNull RequestService... services ) {

        // Builds a new default context from the request, with null as its first argument. Services
        // are registered here, and the five-argument execute then adds none.
        final RequestContext rCxt = RequestContext.createDefaultContext( null, request );

        registerServices( rCxt, services );

        return execute( executor, rCxt, request, handler, listener );

    }

    @NonNull
    public static <T, R> AsyncResult<R> execute( @NonNull RequestExecutor executor, @NonNull RequestContext rCxt,
                                                 @NonNull Request<T> request, @NonNull ResultHandler<T, R> handler,
                                                 @Nullable ResponseListener<R> listener

    ) {

        // With an empty array, the six-argument execute registers nothing further.
        return execute( executor, rCxt, request, handler, listener, new RequestService[]{} );

    }

    @NonNull
    public static <T, R> AsyncResult<R> execute( @NonNull RequestExecutor executor, @NonNull RequestContext rCxt,
                                                 @NonNull Request<T> request, @NonNull ResultHandler<T, R> handler,
                                                 @Nullable ResponseListener<R> listener,
                                                 @NonNull RequestService... services ) {


        // Execution-state listeners are routed away before registration here. executeEx registers
        // the services itself, so on either path they are registered once.
        if ( listener instanceof ExecutionStateListener<?> ) {

            return executeEx( executor, rCxt, request, handler, (ExecutionStateListener<R>) listener, services );

        }

        registerServices( rCxt, services );

        return executor.execute( rCxt, request, handler, listener );

    }

    @NonNull
    public static <T, R> AsyncResult<R> execute( @NonNull Request<T> request, @NonNull ResultHandler<T, R> handler,
                                                 @Nullable ResponseListener<R> listener,
                                                 @NonNull RequestService... services ) {

        RequestContext rCxt = RequestContext.createDefaultContext( null, request );

        registerServices( rCxt, services );

        // sDefaultExecutor is used. The services were registered just above, and this call passes
        // none.
        return execute( sDefaultExecutor, rCxt, request, handler, listener );

    }

    @NonNull
    public static <T, R> AsyncResult<R> executeEx( @NonNull RequestExecutor executor, @NonNull RequestContext rCxt,
                                                   @NonNull Request<T> request, @NonNull ResultHandler<T, R> handler,
                                                   @NonNull ExecutionStateListener<R> listener,
                                                   @NonNull RequestService... services ) {

        registerServices( rCxt, services );

        // Services are registered first. Then onExecutionStarted runs on the calling thread before
        // the request is handed to the executor.
        listener.onExecutionStarted();

        // The wrapper turns the final response into onResponseReceive followed by
        // onExecutionFinished.
        return executor.execute( rCxt, request, handler, new ResponseListenerWrapper<R>( listener ) );

    }

    private static void registerServices( @NonNull RequestContext rCxt, @NonNull RequestService... services ) {

        // Each service is registered under its own getName. An empty array registers nothing.
        if ( services.length > 0 ) {

            for ( RequestService s : services ) {

                rCxt.registerService( s.getName(), s );

            }

        }

    }

    private ExecutorUtils() {
        // nothing;
    }

    /**
     * Adapter passed to the executor by executeEx. onExecutionFinished runs right after
     * onResponseReceive returns.
     */
    private static final class ResponseListenerWrapper<T> implements ResponseListener<T> {

        ExecutionStateListener<T> mListener;

        ResponseListenerWrapper( ExecutionStateListener<T> listener ) {

            mListener = listener;

        }

        @Override
        public void onResponseReceive( @NonNull RequestContext rCxt, Response<T> tResponse ) {

            mListener.onResponseReceive( rCxt, tResponse );

            mListener.onExecutionFinished();

        }

    }

    /**
     * Shared AsyncTaskExecutor instance, used by the overload that takes no executor. It is
     * obtained when ExecutorUtils is initialized.
     */
    public final static RequestExecutor sDefaultExecutor = AsyncTaskExecutor.getInstance();

}
