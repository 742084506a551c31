/*
 * Holds the Context passed in at construction and defines no other behaviour.
 */
package com.lorlalin.core.features.landing.pages;

import android.content.Context;

public class ResourceFormatter {

    Context mContext;

    public ResourceFormatter(Context context) {
        mContext = context;
    }

}
