/*
 * Adds nothing to AppCompatActivity; its onCreate only passes the saved state on to the
 * superclass.
 */
package com.lorlalin.core.sdk;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class MGNSampleSDKBaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
