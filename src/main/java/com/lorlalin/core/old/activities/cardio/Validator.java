package com.lorlalin.core.old.activities.cardio;

import android.text.InputFilter;
import android.text.TextWatcher;

/**
 * Watches and filters one card entry field, and says whether its value is complete and valid.
 */
public interface Validator extends InputFilter, TextWatcher {

    String getValue();

    boolean isValid();

    boolean hasFullLength();
}
