/*
 * Routes all effect playback through one shared SoundPoolManager. init preloads the coin reward
 * sound, and only ids loaded this way can play, because the manager ignores unknown ids. The two
 * play methods either forward custom settings or use the manager's defaults.
 */
package com.galmeto.base.helper.soundpool

import android.content.Context
import android.support.annotation.RawRes

object MediaManager {
    private val soundPoolManager: SoundPoolManager = SoundPoolManager()

    /**
     * 提前初始化资源
     */
    fun init(context: Context) {
        soundPoolManager.intiResources(
            context,
            MediaResConfig.EFFECT_COIN_REWORD
        )
    }


    /**
     *
     * @param loop 0 播放一次 -1 无限循环
     * @param leftVolume 左声道音量 0～1
     * @param rightVolume 右声道音量 0～1
     * @param priority 播放源的优先级
     * @param rate 播放速率 0.5～2
     */
    fun playSound(
        @RawRes soundResId: Int,
        loop: Int = 0,
        leftVolume: Float = 1f,
        rightVolume: Float = 1f,
        priority: Int = 1,
        rate: Float = 1f
    ) {
        // The manager takes loop as its fifth argument, after priority, so the order here differs
        // from this method's own parameters.
        soundPoolManager.play(soundResId, leftVolume, rightVolume, priority, loop, rate)
    }

    fun playSoundDefaltConfig(@RawRes soundResId: Int) {
        soundPoolManager.play(soundResId)
    }
}
