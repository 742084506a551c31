/*
 * Declares one card-reading operation whose outcome is delivered as an observable LiveData
 * resource.
 */
package com.lorlalin.core.core.managers;

import androidx.lifecycle.LiveData;

import com.lorlalin.core.core.api.model.CardInfo;
import com.lorlalin.core.features.data.vo.Resource;

public interface CustomerOperationsDataSource {
    LiveData<Resource<CardInfo>> readCard(int timeLeftSec, int post);
}
