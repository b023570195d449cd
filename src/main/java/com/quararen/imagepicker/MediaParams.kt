/*
 * Holds a media item's paths, size, duration and MIME type.
 */
package com.quararen.imagepicker

class MediaParams(
    var path: String? = null,
    var thumbPath: String? = null,
    var size: Long = -1,
    var duration: Long = -1,
    var mimeType: String? = null
)
