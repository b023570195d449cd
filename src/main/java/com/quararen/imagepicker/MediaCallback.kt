package com.quararen.imagepicker

/**
 * Receives the result of a pick or a compression: the path of the image file, or null when it
 * failed.
 */
interface MediaCallback<T> {
    fun onResult(t: T?)
}
