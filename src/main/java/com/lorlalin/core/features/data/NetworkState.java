/*
 * Immutable value pairing a load status with an optional message. The factories give loaded and
 * loading states with no message and an error state with one. Equality compares both fields, so
 * two separately built errors with the same text are equal.
 */
package com.lorlalin.core.features.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorlalin.core.features.data.vo.Status;

/**
 * Holds a loading status with an optional message.
 */
public class NetworkState {

    @NonNull
    public final Status status;

    @Nullable
    public final String message;

    public NetworkState(@NonNull Status status, @Nullable String message) {
        this.status = status;
        this.message = message;
    }

    public static NetworkState loaded() {
        return new NetworkState(Status.SUCCESS, null);
    }

    public static NetworkState error(String msg) {
        return new NetworkState(Status.ERROR, msg);
    }

    public static NetworkState loading() {
        return new NetworkState(Status.LOADING, null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NetworkState that = (NetworkState) o;

        if (status != that.status) return false;
        // Two null messages are equal, and a null message never equals a non-null one.
        return message != null ? message.equals(that.message) : that.message == null;
    }

    @Override
    public int hashCode() {
        int result = status.hashCode();
        // A null message adds 0, which matches the null-aware equals.
        result = 31 * result + (message != null ? message.hashCode() : 0);
        return result;
    }
}
