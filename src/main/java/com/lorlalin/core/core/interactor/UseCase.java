package com.lorlalin.core.core.interactor;

import androidx.annotation.NonNull;

import com.lorlalin.core.core.exception.Failure;
import com.lorlalin.core.core.functional.Either;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One piece of business logic. run delivers its result through a Callback; invoke delivers it as
 * an Either instead, Left for the failure and Right for the data. Threading is up to run.
 *
 * @param <Type>   result type
 * @param <Params> parameter type
 */
public abstract class UseCase<Type, Params> {

    public abstract void run(Params params, Callback<Type> callback);

    public void invoke(Params params, final Function1<Either<Failure, Type>, Unit> onResult) {
        run(params, new Callback<Type>() {
            @Override
            public void onDataLoaded(Type returnObject) {
                onResult.invoke(new Either.Right<>(returnObject));
            }

            @Override
            public void onDataNotAvailable(@NonNull Failure failure) {
                onResult.invoke(new Either.Left<>(failure));
            }
        });
    }

    public interface Callback<T> {
        void onDataLoaded(T returnObject);

        void onDataNotAvailable(@NonNull Failure failure);
    }

    /**
     * Parameter of use cases that take none.
     */
    public static class None {
    }
}
