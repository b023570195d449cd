package com.galmeto.moudule.user.utils

import com.quararen.ut.AppCache
import java.io.File
import java.util.Locale

/**
 * The app's cache: the internal and the external cache directory.
 */
class CacheUtils {

    private fun cacheDirs(): List<File> {
        val context = AppCache.getContext()
        return listOfNotNull(context.cacheDir, context.externalCacheDir)
    }

    /** Deletes everything inside the cache directories (the directories stay). */
    fun clearCache() {
        cacheDirs().forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    /** The cache's size, e.g. "0KB", "12.50KB", "3.20MB". */
    fun getCacheSize(): String {
        val bytes = cacheDirs().sumOf { sizeOf(it) }
        val kb = bytes / 1024.0
        return when {
            bytes == 0L -> "0KB"
            kb < 1024 -> String.format(Locale.US, "%.2fKB", kb)
            kb < 1024 * 1024 -> String.format(Locale.US, "%.2fMB", kb / 1024)
            else -> String.format(Locale.US, "%.2fGB", kb / 1024 / 1024)
        }
    }

    private fun sizeOf(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { sizeOf(it) } ?: 0L else file.length()
}
