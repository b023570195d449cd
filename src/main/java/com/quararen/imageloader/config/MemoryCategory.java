package com.quararen.imageloader.config;

/**
 * How much memory the image caches may take, relative to the engine's default sizes.
 */
public enum MemoryCategory {
    LOW,
    NORMAL,
    HIGH
}
