/*
 * Holds one shared MediaPlayer plus the path and callback of what it plays. play stops the current
 * file first, so the old callback runs before the new one is stored, then prepares the player
 * synchronously. stop clears the path before calling back, and release frees the player so the
 * next play builds a new one.
 */
package com.galmeto.chatinput.voice

import android.media.MediaPlayer
import com.quararen.logger.LogUtil

/**
 * Plays one voice message at a time; starting another stops the one playing.
 */
object PlayEngine {
    private var player: MediaPlayer? = null
    private var playingPath: String? = null
    private var onStop: (() -> Unit)? = null

    /** Plays the file; onStop runs when it ends or is stopped. */
    fun play(path: String, onStop: (() -> Unit)? = null) {
        stop()
        val mediaPlayer = player ?: MediaPlayer().also { player = it }
        try {
            mediaPlayer.reset()
            mediaPlayer.setDataSource(path)
            mediaPlayer.setOnCompletionListener { stop() }
            mediaPlayer.prepare()
            mediaPlayer.start()
            playingPath = path
            this.onStop = onStop
        } catch (e: Exception) {
            LogUtil.e("voice play failed: " + e.message)
            // The path and callback were never stored, so stop would not call onStop; the caller
            // is told here instead.
            onStop?.invoke()
        }
    }

    fun isPlaying(path: String): Boolean = path == playingPath

    fun stop() {
        val wasPlaying = playingPath != null
        playingPath = null
        player?.let {
            try {
                it.stop()
            } catch (e: IllegalStateException) {
                // not started
            }
        }
        val callback = onStop
        onStop = null
        if (wasPlaying) {
            callback?.invoke()
        }
    }

    fun release() {
        stop()
        player?.release()
        player = null
    }
}
