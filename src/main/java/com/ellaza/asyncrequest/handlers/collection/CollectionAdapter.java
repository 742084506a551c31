package com.ellaza.asyncrequest.handlers.collection;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.ResultHandler;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Used to recognise to what Output type this
 * {@link ResultHandler} will output,
 * because from the beginning it has {@link java.util.Collection}
 * as Output type.
 */
public class CollectionAdapter<T, R> extends CollectionHandler<T, Collection<R>> {

    /**
     * Return first item from input collection.
     *
     * @return next after current handler whic output first element of input collection.
     */
    public CollectionHandler<T, R> thenFirst() {
        // Feeds this adapter's output into FirstHandler, so an empty output yields null. The
        // result is a plain CollectionHandler, so no further select, where or forEach steps can
        // follow.
        return new LinkedCollectionHandler<>(this, new FirstHandler<R>());
    }

    /**
     * Return last item from input collection.
     * For performance improvements you should use {@link java.util.List} as underlying collection for chain.
     *
     * @return next after current handler, which output last element of input collection.
     */
    public CollectionHandler<T, R> thenLast() {
        // Same chaining with LastHandler: a List output is read by index, while other collections
        // are walked to the end.
        return new LinkedCollectionHandler<>(this, new LastHandler<R>());
    }

    /**
     * Converts current Output {@link java.util.Collection}
     * to {@link java.util.ArrayList}.
     *
     * @return next after current handler with Output {@link java.util.ArrayList}.
     */
    public CollectionHandler<T, ArrayList<R>> thenAsList() {
        // After this step the output is an ArrayList, and only the plain builder chain remains.
        return new LinkedCollectionHandler<>(this, new AsListHandler<R>());
    }

    /**
     * Select some field of each item in current Output collection by calling selector.
     *
     * @param selector your own strategy how to select field.
     * @param <F>      type of result field.
     * @return next after current handler with Output field of each item.
     */
    public <F> CollectionAdapter<T, F> thenSelect(Selector<R, F> selector) {
        // Each call wraps this adapter as the left step and leaves this instance unchanged, so the
        // chain grows as nested pairs that always run the left side first.
        SelectHandler<R, F> selectHandler
                = new SelectHandler<>(selector);
        return new LinkedCollectionAdapter<>(this, selectHandler);
    }

    /**
     * Filters items of current input collection by matching
     * {@link com.ellaza.asyncrequest.handlers.collection.Condition}.
     *
     * @param condition which apply to each item in collection.
     * @return next after current handler with Output values filtered by condition.
     */
    public CollectionAdapter<T, R> thenWhere(Condition<R> condition) {
        // Filtering builds a new list, and the incoming collection is left as is.
        WhereHandler<R> whereHandler = new WhereHandler<>(condition);
        return new LinkedCollectionAdapter<>(this, whereHandler);
    }

    /**
     * Iterate over each input collection items and call {@link ItemHandler}.
     *
     * @param itemHandler to work on each {@link ResultHandler} item.
     * @return next after current handler with Output {@link java.util.Collection} of modified items.
     */
    public CollectionAdapter<T, R> thenForEach(ItemHandler<R> itemHandler) {
        // If the previous step returned a List, ForEachHandler edits that list in place.
        ForEachHandler<R> forEachHandler = new ForEachHandler<>(itemHandler);
        return new LinkedCollectionAdapter<>(this, forEachHandler);
    }

    /**
     * This {@link ResultHandler} implements Adapter logic,
     * it should never be used directly.
     * Instead use other methods to chain custom {@link ResultHandler}s
     *
     * @param context to handle request.
     * @param result  input result for handle.
     * @return always null.
     * @throws ResponseError
     * @throws RequestCanceledException
     * @hide
     */
    @Override
    public java.util.Collection<R> handle(@NonNull RequestContext context, java.util.Collection<T> result) throws ResponseError, RequestCanceledException {
        // Only subclasses produce real output. A bare CollectionAdapter yields null, which the
        // next step in a chain would receive as its input.
        return null;
    }

    /**
     * Joins a collection step to a final non-collection step. The left handler always runs first,
     * and its output is the right handler's input.
     */
    private static final class LinkedCollectionHandler<T, M, R> extends CollectionHandler<T, R> {

        private CollectionHandler<T, Collection<M>> mLeftHandler;
        private ResultHandler<Collection<M>, R> mRightHandler;

        public LinkedCollectionHandler(CollectionHandler<T, Collection<M>> leftHandler,
                                       ResultHandler<Collection<M>, R> rightHandler) {
            mLeftHandler = leftHandler;
            mRightHandler = rightHandler;
        }

        /**
         * Both steps get the same context, and exceptions from either step propagate unchanged.
         */
        @Override
        public R handle(@NonNull RequestContext context, Collection<T> result) throws
                ResponseError, RequestCanceledException {
            Collection<M> leftResult = mLeftHandler.handle(context, result);
            return mRightHandler.handle(context, leftResult);
        }
    }

    /**
     * Like LinkedCollectionHandler, but the result stays an adapter so that more select, where and
     * forEach steps can be chained.
     */
    private static final class LinkedCollectionAdapter<T, M extends Collection<?>, R> extends
            CollectionAdapter<T, R> {

        private CollectionHandler<T, M> mLeftHandler;
        private ResultHandler<M, Collection<R>> mRightHandler;

        public LinkedCollectionAdapter(CollectionHandler<T, M> leftHandler,
                                       ResultHandler<M, Collection<R>> rightHandler) {
            mLeftHandler = leftHandler;
            mRightHandler = rightHandler;
        }

        @Override
        public Collection<R> handle(@NonNull RequestContext context, Collection<T> result) throws
                ResponseError, RequestCanceledException {
            M leftResult = mLeftHandler.handle(context, result);
            return mRightHandler.handle(context, leftResult);
        }
    }

    /**
     * This class is used to implement user-friendly
     * fluent interface for chaining handlers.
     *
     * @param <T> input type.
     * @param <R> output type.
     */
    public static class Builder<T, R> extends CollectionHandler.Builder<T, Collection<R>> {

        /**
         * where and forEach replace this in place, so the builder always holds the newest end of
         * the chain.
         */
        CollectionAdapter<T, R> mHandler;

        public Builder(CollectionAdapter<T, R> handler) {
            mHandler = handler;
        }

        /**
         * Set a context with parameters and information to run network request.
         *
         * @param context containing neccessary data to run network request.
         * @return this.
         */
        @Override
        public Builder<T, R> setRequestContext(RequestContext context) {
            // super stores the context; this override only narrows the return type so fluent calls
            // keep this builder type.
            super.setRequestContext(context);
            return this;
        }

        /**
         * Return first item from output collection.
         *
         * @return next after current handler whic output first element of input collection.
         */
        public CollectionHandler.Builder<T, R> thenFirst() {
            // Returns a new builder that copies the current context and leaves this builder
            // unchanged. A context set on this builder afterwards does not reach the new one.
            return new CollectionHandler.Builder<>(mHandler.thenFirst())
                    .setRequestContext(mRequestContext);
        }

        /**
         * Return last item from output collection.
         * For performance improvements you should use {@link java.util.List} as underlying collection for chain.
         *
         * @return next after current handler, which output last element of input collection.
         */
        public CollectionHandler.Builder<T, R> thenLast() {
            return new CollectionHandler.Builder<>(mHandler.thenLast())
                    .setRequestContext(mRequestContext);
        }

        /**
         * Converts current Output {@link java.util.Collection}
         * to {@link java.util.ArrayList}.
         *
         * @return next after current handler with Output {@link java.util.ArrayList}.
         */
        public CollectionHandler.Builder<T, ArrayList<R>> thenAsList() {
            return new CollectionHandler.Builder<>(mHandler.thenAsList())
                    .setRequestContext(mRequestContext);
        }

        /**
         * Select some field of each item in current Output collection by calling selector.
         *
         * @param selector your own strategy how to select field.
         * @param <F>      type of result field.
         * @return next after current handler with Output field of each item.
         */
        public <F> CollectionAdapter.Builder<T, F> thenSelect(Selector<R, F> selector) {
            // The new builder starts from the chain as built so far and copies the current
            // context.
            return new CollectionAdapter.Builder<>(mHandler.thenSelect(selector))
                    .setRequestContext(mRequestContext);
        }

        /**
         * Filters items of current output collection by matching
         * {@link Condition}.
         *
         * @param condition which apply to each item in collection.
         * @return next after current handler with Output values filtered by condition.
         */
        public Builder<T, R> where(Condition<R> condition) {
            // Unlike the then methods, this changes this builder's chain and returns the same
            // builder.
            mHandler = mHandler.thenWhere(condition);
            return this;
        }

        /**
         * Iterate over each input collection items and call {@link ItemHandler}.
         *
         * @param itemHandler to work on each {@link ResultHandler} item.
         * @return next after current handler with Output {@link java.util.Collection} of modified items.
         */
        public Builder<T, R> forEach(ItemHandler<R> itemHandler) {
            mHandler = mHandler.thenForEach(itemHandler);
            return this;
        }

        /**
         * Return current built handler.
         * This is the last handler in chain which should return a result.
         * <p>
         * If you didn't specify any handlers in chain to current, this {@link ResultHandler} will be called automatically.
         *
         * @return built handler.
         */
        @Override
        public CollectionAdapter<T, R> getHandler() {
            return mHandler;
        }

        /**
         * Run given {@link ResultHandler} with specified fields from builder.
         * It will return a result of input {@link ResultHandler}.
         * <p>
         * If you didn't specify any handlers in chain to current, this {@link ResultHandler} will be called automatically.
         *
         * @param input processing {Collection&lt;T&gt;}
         * @return output {@link java.util.Collection} of handler.
         */
        @Override
        public Collection<R> handle(Collection<T> input) {
            // Checked errors are printed and rethrown as RuntimeException with the cause kept, so
            // callers face no checked exceptions. The context passed on is whatever was set, or
            // null if it never was.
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

    /**
     * Extended {@link CollectionAdapter.Builder}
     * which have custom input type and {@link SelectHandler} specified as output.
     *
     * @param <T> input type.
     * @param <R> output field type.
     */
    public static class SelectBuilder<T, R> extends CollectionAdapter.Builder<T, R> {
        /**
         * Package-private constructors, so only code in this package can start a chain with these
         * builders.
         */
        SelectBuilder(Selector<T, R> selector) {
            super(new SelectHandler<>(selector));
        }
    }

    /**
     * Extended {@link CollectionAdapter.Builder}
     * which have custom input type and {@link CollectionAdapter.WhereBuilder} specified as output.
     *
     * @param <T> input type.
     */
    public static class WhereBuilder<T> extends CollectionAdapter.Builder<T, T> {
        WhereBuilder(Condition<T> condition) {
            super(new WhereHandler<>(condition));
        }
    }

    /**
     * Extended {@link CollectionAdapter.Builder}
     * which have custom input type and {@link CollectionAdapter.ForEachBuilder} specified as output.
     *
     * @param <T> input type.
     */
    public static class ForEachBuilder<T> extends CollectionAdapter.Builder<T, T> {
        ForEachBuilder(ItemHandler<T> handler) {
            super(new ForEachHandler<>(handler));
        }
    }
}
