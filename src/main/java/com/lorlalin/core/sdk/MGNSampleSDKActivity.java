package com.lorlalin.core.sdk;

import android.os.Bundle;

import com.lorlalin.core.old.activities.BaseActivity;

public class MGNSampleSDKActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getTrackableName() {
        // This is a literal string, so renaming the class does not change the name returned here.
        return "MGNSampleSDKActivity";
    }
}
