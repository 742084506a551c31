package com.ellaza.asyncrequest.handlers.collection;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;
import com.ellaza.asyncrequest.handlers.BaseHandler;

import java.util.Collection;

/**
 * Base for handlers whose input is a Collection. R may be a single value or another collection.
 */
public abstract class CollectionHandler<T, R> extends BaseHandler<java.util.Collection<T>, R> {

    /**
     * This class is used to implement user-friendly
     * fluent interface for chaining handlers.
     *
     * @param <T> input type.
     * @param <R> output type.
     */
    public static class Builder<T, R> {

        RequestContext mRequestContext;
        CollectionHandler<T, R> mHandler;


        /**
         * Leaves the handler null. CollectionAdapter.Builder keeps its own handler field instead,
         * which is why it overrides getHandler and handle.
         */
        Builder() {
        }

        public Builder(CollectionHandler<T, R> handler) {
            mHandler = handler;
        }

        /**
         * Set a context with parameters and information to run network request.
         *
         * @param context containing neccessary data to run network request.
         * @return this.
         */
        public Builder<T, R> setRequestContext(RequestContext context) {
            mRequestContext = context;
            return this;
        }

        /**
         * Return current built handler.
         * This is the last handler in chain which should return a result.
         *
         * If you didn't specify any handlers in chain to current, this {@link ResultHandler} will be called automatically.
         *
         * @return built handler.
         */
        public CollectionHandler<T, R> getHandler() {
            return mHandler;
        }

        /**
         * Run given {@link ResultHandler} with specified fields from builder.
         * It will return a result of input {@link ResultHandler}.
         *
         * If you didn't specify any handlers in chain to current, this {@link ResultHandler} will be called automatically.
         *
         * @param input processing {Collection&lt;T&gt;}
         * @return output of handler.
         */
        public R handle(Collection<T> input) {
            // The context is whatever setRequestContext stored, or null if it was never called.
            // Checked errors are printed and rethrown unchecked, with the cause kept.
            try {
                return mHandler.handle(mRequestContext, input);
            } catch (ResponseError responseError) {
                responseError.printStackTrace();
                throw new RuntimeException(responseError);
            } catch (RequestCanceledException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }

    }
}
