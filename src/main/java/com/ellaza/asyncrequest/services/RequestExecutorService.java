package com.ellaza.asyncrequest.services;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.Request;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.RequestExecutor;
import com.ellaza.asyncrequest.RequestService;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.ResultHandler;
import com.ellaza.asyncrequest.util.ExecutorUtils;

/**
 * Request Service used to simplify execution of requests.
 */
public class RequestExecutorService implements RequestService {

    public static final String NAME = "services.RequestExecutorService";

    private final Command<?, ?> mCommand;

    /**
     * Constructs RequestExecutorService for specified parameters.
     *
     * @param executor Specify executor for request
     * @param rCxt     Context of request.
     * @param request  Request to be executed
     * @param handler  result handler used to produce a response
     * @param listener listener which will receive response
     * @param services additional services to be registered in the specified request context for the request execution.
     * @param <T>      type of the result of the request
     * @param <R>      type of the result of the response.
     */
    public <T, R> RequestExecutorService( RequestExecutor executor, RequestContext rCxt, Request<T> request, ResultHandler<T, R> handler,
                                          ResponseListener<R> listener, RequestService... services ) {

        // This tracks whether the caller supplied its own service under NAME, so this instance
        // does not take that name over.
        boolean containsExecutorService = false;

        // A null or empty services array leaves only the default registration below.
        if ( services != null && services.length > 0 ) {

            for ( RequestService s : services ) {

                final String name = s.getName();

                // Services are registered in array order, all into the caller's context.
                rCxt.registerService( name, s );

                if ( !containsExecutorService && NAME.equals( name ) ) {
                    containsExecutorService = true;
                }

            }

        }

        if ( !containsExecutorService ) {
            // service was not declared in the registered context, register as default.
            rCxt.registerService( NAME, this );
        }

        // Registration happens at construction, so every service is in the context before execute
        // starts the request.
        mCommand = new Command<T, R>( executor, rCxt, request, handler, listener );

    }

    /**
     * This starts the request from the calling thread through ExecutorUtils. The AsyncResult it
     * returns is not kept.
     */
    public void execute() {

        mCommand.run();

    }

    @NonNull
    @Override
    public String getName() {

        return NAME;
    }


    /**
     * This keeps T and R tied together for the call, while the outer field stays Command<?, ?>.
     */
    private static class Command<T, R> implements Runnable {

        private final RequestExecutor executor;
        private final RequestContext rCxt;
        private final Request<T> request;
        private final ResultHandler<T, R> handler;
        private final ResponseListener<R> listener;

        Command( RequestExecutor executor, RequestContext rCxt, Request<T> request, ResultHandler<T, R> handler,
                 ResponseListener<R> listener ) {

            this.executor = executor;
            this.rCxt = rCxt;
            this.request = request;
            this.handler = handler;
            this.listener = listener;

        }

        @Override
        public void run() {

            // The overload without services is used, because the constructor already registered
            // them in rCxt.
            ExecutorUtils.execute( executor, rCxt, request, handler, listener );

        }

    }

}
