/*
 * Supplies a LocationIdentifierManager whose api() builds a new source object on each call. On
 * that source, unSubscribe and refresh do nothing.
 */
package com.lorlalin.core.core.managers

import android.app.Activity
import androidx.lifecycle.LiveData
import com.lorlalin.core.features.data.vo.Resource

class ZeroIdentifier : LocationIdentifierManager {
    override fun api(): LocationIdentifierSource {
        return object : LocationIdentifierSource {
            override fun subscribe(activity: Activity): LiveData<Resource<String?>> {
                throw RuntimeException("Not implemented")
            }
            override fun unSubscribe(activity: Activity) {}
            override fun refresh() {}
        }
    }
}
