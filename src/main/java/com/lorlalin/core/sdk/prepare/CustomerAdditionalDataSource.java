/*
 * Stores, reads and clears one current token id string.
 */
package com.lorlalin.core.sdk.prepare;

public interface CustomerAdditionalDataSource {

    void saveCustomerCurrentId(String tokenId);

    String getCurrentTokenId();

    void removeCurrentId();
}
