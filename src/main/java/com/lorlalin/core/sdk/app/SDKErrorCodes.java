/*
 * Enumerates four error kinds with codes 1 to 4, the same values as SDKError's first four code
 * constants.
 */
package com.lorlalin.core.sdk.app;

public enum SDKErrorCodes {
    MGNErrorCodeIncorrectCredentials(1),
    MGNErrorCodeServer(2),
    MGNErrorCodeNetwork(3),
    MGNErrorCodeInvalidSession(4)
    ;

    int mCode;

    SDKErrorCodes(int code) {
        mCode = code;
    }

    public int getCode(){
        return mCode;
    }
}
