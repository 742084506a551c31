/*
 * Declares an empty marker interface that groups the secure card request types under one type.
 */
package com.lorlalin.core.core.api.requests;

public interface SecureRequestAble {}
