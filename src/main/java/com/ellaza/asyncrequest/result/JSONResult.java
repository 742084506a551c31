/*
 * Adds JSON lookups and a text form to ObjectResult; EMPTY wraps null and throws
 * NullPointerException from both find methods while asString returns null.
 */
package com.ellaza.asyncrequest.result;

public abstract class JSONResult<T> extends ObjectResult<T> {

    public JSONResult(T obj) {
        super(obj);
    }

    public abstract String findString(String key);

    public abstract int findInt(String key);

    public abstract String asString();

    /**
     * Shared instance standing for no result; isEmpty returns true for it since it wraps null.
     */
    public static final JSONResult<?> EMPTY = new JSONResult<Void>(null) {

        private static final String MSG_EMPTY_RESULT = "Result is empty";

        @Override
        public String findString(String key) {
            throw new NullPointerException(MSG_EMPTY_RESULT);
        }

        @Override
        public int findInt(String key) {
            throw new NullPointerException(MSG_EMPTY_RESULT);
        }

        @Override
        public String asString() {
            return null;
        }
    };

    public static class ParamPathBuilder {
    }
}
