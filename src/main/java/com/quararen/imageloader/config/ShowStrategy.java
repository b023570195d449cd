package com.quararen.imageloader.config;

/**
 * How a loaded image is shown in its view; CIRCLE_CROP cuts it to a circle.
 */
public enum ShowStrategy {
    FIT_CENTER,
    CENTER_INSIDE,
    CIRCLE_CROP,
    CENTER_CROP
}
