package com.lorlalin.core.utils;

import java.util.HashMap;

/**
 * A map keyed by int values.
 */
public class IntMap<V> extends HashMap<Integer, V> {

    private static final long serialVersionUID = 1L;

    public IntMap() {
        super();
    }

    public IntMap(int capacity) {
        super(capacity);
    }
}
