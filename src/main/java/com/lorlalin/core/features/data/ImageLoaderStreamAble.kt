/*
 * Contract for opening a file output stream for an image URL and stream type.
 */
package com.lorlalin.core.features.data

import java.io.FileNotFoundException
import java.io.FileOutputStream

interface ImageLoaderStreamAble {
    @Throws(FileNotFoundException::class)
    fun createStream(url: String, type: StreamType): FileOutputStream
}
