/*
 * Callback that receives the table order when an order completes.
 */
package com.lorlalin.core.sdk;

import com.lorlalin.core.core.api.model.TableOrder;

public interface MGNOrderCompletion {
    void onMGNOrderCompletion(TableOrder tableOrder);
}
