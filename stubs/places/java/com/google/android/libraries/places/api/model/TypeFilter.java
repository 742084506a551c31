// Stand-in for the Google Places SDK (not served): kinds of results an autocomplete search may return.
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    ADDRESS
}
