/*
 * Wraps a result with a Status and an optional message. The factory methods fix the status:
 * success with or without a message, error with a message and possibly data, and loading with
 * whatever data is already at hand. Equality and the hash cover all three fields, so two resources
 * match only when status, message and data all match, whatever message they carry.
 */
package com.lorlalin.core.features.data.vo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * A value with its load status, and a message when loading failed.
 */
public class Resource<T> {

    @NonNull
    public final Status status;

    @Nullable
    public final String message;

    @Nullable
    public final T data;

    public Resource(@NonNull Status status, @Nullable T data, @Nullable String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    /**
     * Lets a success carry a message too, so message is not limited to failures.
     */
    public static <T> Resource<T> success(@Nullable String msg, @Nullable T data) {
        return new Resource<>(Status.SUCCESS, data, msg);
    }

    public static <T> Resource<T> error(@Nullable String msg, @Nullable T data) {
        return new Resource<>(Status.ERROR, data, msg);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(Status.LOADING, data, null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // Resource.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Resource<?> resource = (Resource<?>) o;
        return status == resource.status
                && Objects.equals(message, resource.message)
                && Objects.equals(data, resource.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(status, message, data);
    }

    @Override
    public String toString() {
        return "Resource{status=" + status + ", message='" + message + "', data=" + data + '}';
    }
}
