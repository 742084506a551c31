package com.lorlalin.core.features.data;

import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

/**
 * The returned Firebase Task completes asynchronously; read its result through listeners.
 */
public interface MessagingSource {

    /**
     * returns the instanceId
     * @return instance Id
     */
    Task<InstanceIdResult> getInstanceId();
}
