/*
 * Package-private, so only types in this package can see or implement it.
 */
package com.lorlalin.core.core.app;

import com.lorlalin.core.old.activities.ReceiptActivityHelperOperations;

interface ProjectDifference {
    ReceiptActivityHelperOperations getReceiptHelperClass();
}
