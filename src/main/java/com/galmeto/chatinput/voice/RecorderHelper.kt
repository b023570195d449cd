package com.galmeto.chatinput.voice

import android.media.MediaRecorder
import android.os.SystemClock
import com.quararen.logger.LogUtil
import com.quararen.ut.AppCache
import java.io.File

/**
 * Records one voice message at a time from the microphone into an AMR file in the app's cache;
 * getDuration is its length in whole seconds.
 */
class RecorderHelper {
    private var recorder: MediaRecorder? = null
    private var filePath: String = ""
    private var startTime = 0L
    private var duration = 0L

    fun startRecording() {
        if (isRecording()) {
            return
        }
        val dir = File(AppCache.getContext().cacheDir, "voice")
        dir.mkdirs()
        filePath = File(dir, "voice_${System.currentTimeMillis()}.amr").path
        duration = 0
        val mediaRecorder = MediaRecorder()
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            mediaRecorder.setOutputFile(filePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
            recorder = mediaRecorder
            startTime = SystemClock.elapsedRealtime()
        } catch (e: Exception) {
            LogUtil.e("voice record failed: " + e.message)
            mediaRecorder.release()
        }
    }

    fun isRecording(): Boolean = recorder != null

    fun stopRecording() {
        val mediaRecorder = recorder ?: return
        recorder = null
        duration = (SystemClock.elapsedRealtime() - startTime) / 1000
        try {
            mediaRecorder.stop()
        } catch (e: Exception) {
            // stopped right after start: no data
            duration = 0
        }
        mediaRecorder.release()
    }

    /** Seconds of the last recording. */
    fun getDuration(): Long = duration

    fun getFilePath(): String = filePath
}
