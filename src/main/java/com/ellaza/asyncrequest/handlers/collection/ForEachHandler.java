/*
 * Runs an ItemHandler over each element of a collection, letting it replace or remove the current
 * element or stop early through an ItemModifier backed by the same ListIterator that drives the
 * loop. A List input is changed in place and returned; any other collection is first copied into
 * an ArrayList, and that copy is returned.
 */
package com.ellaza.asyncrequest.handlers.collection;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Applying {@link ItemHandler#handle(RequestContext, Object, ItemModifier)} for each item of incoming collection.
 *
 * @param <T> input type.
 */
public class ForEachHandler<T> extends CollectionAdapter<T, T> {

    private ItemHandler<T> mItemHandler;

    public ForEachHandler(ItemHandler<T> itemHandler) {
        mItemHandler = itemHandler;
    }

    @Override
    public java.util.Collection<T> handle(@NonNull RequestContext context, java.util.Collection<T> collection) throws ResponseError, RequestCanceledException {
        java.util.ListIterator<T> itr;
        java.util.List<T> list;
        if (collection instanceof java.util.List) {
            // An empty list is returned at once without calling the item handler; an empty
            // non-list collection still yields a new empty ArrayList.
            if (collection.isEmpty()) {
                return collection;
            }
            list = (java.util.List<T>) collection;
            itr = list.listIterator();
        } else {
            list = new ArrayList<>(collection);
            itr = list.listIterator();
        }
        InnerItemModifier<T> itemModifier = new InnerItemModifier<>(itr);
        while (itr.hasNext()) {
            T t = itr.next();
            mItemHandler.handle(context, t, itemModifier);
            // finish only sets a flag, so the handler completes its work on the current item and
            // the loop stops before the next one.
            if (itemModifier.finished) {
                break;
            }
        }
        return list;
    }

    private static final class InnerItemModifier<T> implements ItemModifier<T> {

        private ListIterator<T> mItr;
        boolean finished;

        public InnerItemModifier(ListIterator<T> itr) {
            mItr = itr;
        }

        @Override
        public void update(T t) {
            mItr.set(t);
        }

        @Override
        public void remove() {
            mItr.remove();
        }

        @Override
        public boolean hasNext() {
            return mItr.hasNext();
        }

        @Override
        public boolean hasPrevious() {
            return mItr.hasPrevious();
        }

        @Override
        public void finish() {
            finished = true;
        }
    }
}
