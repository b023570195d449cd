/*
 * Supplies, as a plain function, a fresh scale animation that grows a view to 1.2 times its size
 * around its centre over 800 ms, slowing near the end.
 */
package com.galmeto.live.room.redpack

import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.ScaleAnimation

object ScaleAnimationProvider : Function0<ScaleAnimation> {
    override fun invoke(): ScaleAnimation {
        return createAnimation()
    }

    fun createAnimation(): ScaleAnimation {
        var animation = ScaleAnimation(1f, 1.2f, 1f, 1.2f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 800
        animation.interpolator = DecelerateInterpolator()
        return animation
    }
}
