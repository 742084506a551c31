package com.lorlalin.core.old.fragments;

import androidx.core.content.FileProvider;

/**
 * Adds no behaviour of its own; all file sharing comes from FileProvider.
 */
public class GenericFileProvider extends FileProvider {
    //just as a facade, no need to do anything.
}
