/*
 * Callback through which a data controller fragment reports a named action with its input and
 * other results.
 */
package com.lorlalin.core.sdk;

import android.os.Bundle;

import com.lorlalin.core.old.fragments.controllers.DataControllerFragment;

public interface ActionHandler {
    void onDataControllerAction(DataControllerFragment dataControllerFragment, String actionName, String input, Bundle otherResults);
}
