/*
 * Opens a file output stream for an image URL, with the stream type choosing the target file.
 * Common images go to the cache manager's picture file, and slider images go to a "slider"
 * subfolder of the picture directory.
 */
package com.lorlalin.core.features.data

import android.webkit.URLUtil

import com.lorlalin.core.core.managers.CacheManager

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

class ImageLoaderStreamFactory(val cacheManager: CacheManager) : ImageLoaderStreamAble {
    @Throws(FileNotFoundException::class)
    override fun createStream(url: String, type: StreamType): FileOutputStream {
        val putTo: (String) -> File = when (type) {
            StreamType.COMMON -> putToCommon
            StreamType.SLIDER -> putToSlider
        }
        return FileOutputStream(putTo(url))
    }

    private val putToCommon: (String) -> File = { url ->
        cacheManager.getPicFile(URLUtil.guessFileName(url, null, null))
    }
    private val putToSlider: (String) -> File = { url ->
        val sliders = File(cacheManager.picDir, "slider")
        if (!sliders.exists()) {
            // The subfolder is made on first use; in both branches the file name comes from
            // URLUtil.guessFileName applied to the URL alone.
            sliders.mkdirs()
        }
        File(sliders, URLUtil.guessFileName(url, null, null))
    }
}
