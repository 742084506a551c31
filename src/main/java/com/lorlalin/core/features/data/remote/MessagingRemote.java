/*
 * Returns the Firebase instance ID as a Task from the default FirebaseInstanceId; callers read the
 * ID once the Task completes.
 */
package com.lorlalin.core.features.data.remote;

import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.lorlalin.core.features.data.MessagingSource;

public class MessagingRemote implements MessagingSource {
    @Override
    public Task<InstanceIdResult> getInstanceId() {
        return FirebaseInstanceId.getInstance().getInstanceId();
    }
}
