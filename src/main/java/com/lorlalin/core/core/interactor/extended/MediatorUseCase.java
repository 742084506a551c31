package com.lorlalin.core.core.interactor.extended;

import androidx.lifecycle.MediatorLiveData;

/**
 * A use case that posts its results to one LiveData. execute starts a run; observe gives the
 * LiveData, the same instance every time.
 *
 * @param <P> parameter type
 * @param <R> result type
 */
public abstract class MediatorUseCase<P, R> {

    protected final MediatorLiveData<Result<R>> result = new MediatorLiveData<>();

    public MediatorLiveData<Result<R>> observe() {
        return result;
    }

    public abstract void execute(P parameters);
}
