package com.galmeto.base.config

import com.quararen.http.DefaultHttpConfig

/**
 * The HTTP config of file uploads: the API host and the session parameters like every request, with
 * the longer write and read times a file needs.
 */
class UploadHttpConfig : DefaultHttpConfig() {
    override fun getWriteTimeout(): Long = 60_000

    override fun getReadTimeout(): Long = 60_000
}
