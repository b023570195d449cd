package com.quararen.imagepicker

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.BaseColumns
import android.provider.DocumentsContract
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

/**
 * Turns the uri a picker returns into a file path.
 */
object ContentUriUtil {

    /**
     * The media collection a document id is looked up in.
     */
    enum class ContentType(val collection: Uri) {
        image(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
    }

    private const val MEDIA_DOCUMENTS = "com.android.providers.media.documents"

    /**
     * file:// gives its path. content:// gives the media store's file path; when the provider has
     * none, the content is copied into the cache folder and that copy's path is returned. Null when
     * the uri cannot be read.
     */
    @JvmStatic
    fun getPathFromUri(context: Context, uri: Uri, type: ContentType): String? {
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri.path
        }
        if (ContentResolver.SCHEME_CONTENT != uri.scheme) {
            return null
        }
        val path = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context, uri) && MEDIA_DOCUMENTS == uri.authority) {
            // Media documents are named "<type>:<row id>".
            val id = DocumentsContract.getDocumentId(uri).substringAfter(':')
            queryData(context, type.collection, BaseColumns._ID + "=?", arrayOf(id))
        } else {
            queryData(context, uri, null, null)
        }
        if (path != null && File(path).exists()) {
            return path
        }
        return copyToCache(context, uri)
    }

    private fun queryData(context: Context, uri: Uri, selection: String?, args: Array<String>?): String? {
        try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), selection, args, null)?.use {
                if (it.moveToFirst()) {
                    val index = it.getColumnIndex(MediaStore.MediaColumns.DATA)
                    if (index >= 0) {
                        return it.getString(index)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun copyToCache(context: Context, uri: Uri): String? {
        try {
            val input = context.contentResolver.openInputStream(uri) ?: return null
            val file = File(context.cacheDir, "picked_" + System.currentTimeMillis())
            input.use { source ->
                FileOutputStream(file).use { target -> source.copyTo(target) }
            }
            return file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
