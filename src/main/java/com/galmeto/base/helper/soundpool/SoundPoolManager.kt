/*
 * Wraps a single SoundPool with up to five streams, mapping each raw resource id to a SoundRes
 * that holds its loaded soundId and its latest streamId. intiResources must load an id before play
 * can use it. play, pause, resume, stop and unload all look the id up in the map and do nothing
 * for ids that were never loaded. play records the stream it starts, so pause, resume and stop
 * affect only the most recent playback of that resource.
 */
package com.galmeto.base.helper.soundpool

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.support.annotation.RawRes
import android.util.Log

class SoundPoolManager() {
    /**
     * 初始化SoundPool,最大音频流
     */
    private val MAX_STREAMS = 5

    private val soundsMap = mutableMapOf<Int, SoundRes>()

    private val soundPool: SoundPool

    init {
        val build =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Log.e("SoundPool", "onFalling: SDK_INT>=21")
                SoundPool.Builder().run {
                    setMaxStreams(MAX_STREAMS)
                    setAudioAttributes(AudioAttributes.Builder().run {
                        // Both API branches play on the music stream, so volume behaves the same
                        // on old and new devices.
                        setLegacyStreamType(AudioManager.STREAM_MUSIC)
                        build()
                    })
                    build()
                }
            } else {
                Log.e("SoundPool", "onFalling: SDK_INT<21")
                @Suppress("DEPRECATION")
                SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0)
            }
        soundPool = build
    }

    /**
     * 初始化资源
     */
    fun intiResources(context: Context, @RawRes resId: Int) {
        // An id that is already mapped is skipped, so each resource is loaded once, even when init
        // is called again.
        if (soundsMap.containsKey(resId)) {
            return
        }
        val load = soundPool.load(context, resId, 1)
        soundsMap[resId] = SoundRes(load)
    }

    fun intiResources(context: Context, resIds: List<Int>) {
        resIds.forEach {
            intiResources(context, it)
        }
    }


    /**
     *
     * @param loop 0 播放一次 -1 无限循环
     * @param leftVolume 左声道音量 0～1
     * @param rightVolume 右声道音量 0～1
     * @param priority 播放源的优先级
     * @param rate 播放速率 0.5～2
     */
    fun play(
        @RawRes resId: Int,
        leftVolume: Float = 1f,
        rightVolume: Float = 1f,
        priority: Int = 1,
        loop: Int = 0,
        rate: Float = 1f
    ) {
        soundsMap[resId]?.let {
            // This replaces the previous stream id, so an earlier, still-playing stream of the
            // same sound can no longer be controlled here.
            it.streamId =
                soundPool.play(it.soundId, leftVolume, rightVolume, priority, loop, rate)
        }
    }

    /**
     * 暂停播放，或循环播放停止
     */
    fun pause(@RawRes resId: Int) {
        soundsMap[resId]?.let {
            // A streamId of 0 means the sound was never played or has been stopped, so there is no
            // stream to act on.
            if (it.streamId != 0) {
                soundPool.pause(it.streamId)
            }
        }
    }


    /**
     * 恢复播放
     */
    fun resume(@RawRes resId: Int) {
        soundsMap[resId]?.let {
            if (it.streamId != 0) {
                soundPool.resume(it.streamId)
            }
        }
    }


    /**
     * 终止播放
     */
    fun stop(@RawRes resId: Int) {
        soundsMap[resId]?.let {
            if (it.streamId != 0) {
                soundPool.stop(it.streamId)
                // Resetting to 0 makes any later pause or resume a no-op until play runs again.
                it.streamId = 0
            }

        }
    }

    /**
     * 释放资源
     */
    fun unload(@RawRes resId: Int) {
        soundsMap[resId]?.let {
            soundPool.unload(it.soundId)
            // Once the entry is removed, play ignores this id until intiResources loads it again.
            soundsMap.remove(resId)
        }
    }

    /**
     * 释放资源
     */
    fun unload(resIds: List<Int>) {
        resIds.forEach {
            unload(it)
        }
    }


}
