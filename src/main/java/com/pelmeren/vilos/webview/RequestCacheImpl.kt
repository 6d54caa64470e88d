package com.pelmeren.vilos.webview

import android.content.Context
import java.io.File
import java.io.IOException

class RequestCacheImpl(
    private val context: Context,
    private val urlOpener: UrlOpener
) : RequestCache {

    @Throws(IOException::class)
    override fun cache(url: String) {
        val inputStream = urlOpener.open(url)

        // The name is the URL's hash code, so a URL hashing to -12345 is stored as "-12345". The
        // copy goes to "-12345.part" first (MODE_PRIVATE overwrites an earlier part), and only a whole
        // copy replaces the cached file.
        val partName = url.hashCode().toString() + ".part"
        val fileOutputStream = context.openFileOutput(partName, Context.MODE_PRIVATE)
        try {
            inputStream.copyTo(fileOutputStream)
            fileOutputStream.flush()
        } finally {
            // Both streams are closed even when copying fails, and the IOException still reaches
            // the caller, with the earlier cached file left as it was.
            fileOutputStream.close()
            inputStream.close()
        }
        File(context.filesDir, partName).renameTo(getCachedFile(url))
    }

    override fun getCachedFile(url: String): File {
        return File(context.filesDir, url.hashCode().toString())
    }
}
