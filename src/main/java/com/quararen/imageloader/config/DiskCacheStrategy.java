package com.quararen.imageloader.config;

/**
 * Disk caching of a load; GlideLoader maps each value onto Glide's strategy of the same name.
 */
public enum DiskCacheStrategy {
    /** Caches nothing on disk. */
    NONE,
    /** Caches the decoded, transformed resource. */
    RESOURCE,
    /** Caches the original data. */
    DATA,
    /** Lets the engine choose by the source of the data. */
    AUTOMATIC,
    /** Caches both the original data and the transformed resource. */
    ALL
}
