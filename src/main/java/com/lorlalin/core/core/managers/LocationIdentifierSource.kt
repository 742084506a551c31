/*
 * Declares refresh plus per-Activity subscribe and unsubscribe, with subscriptions delivering
 * LiveData Resources of nullable strings.
 */
package com.lorlalin.core.core.managers

import android.app.Activity
import androidx.lifecycle.LiveData
import com.lorlalin.core.features.data.vo.Resource

interface LocationIdentifierSource {
    fun refresh()
    fun subscribe(activity: Activity): LiveData<Resource<String?>>
    fun unSubscribe(activity: Activity)
}
