package com.quararen.imageloader.config;

/**
 * How a loaded image is scaled to the requested size.
 */
public enum ScaleMode {
    FIT_CENTER,
    CENTER_INSIDE,
    CENTER_CROP
}
