/*
 * Decelerates up to the midpoint, then accelerates: f(0)=0, f(0.25)=0.375, f(0.5)=0.5,
 * f(0.75)=0.625 and f(1)=1.
 */
package com.quararen.widget.util

import android.view.animation.Interpolator

class DecelerateAccelerateInterpolator : Interpolator {
    override fun getInterpolation(input: Float): Float {
        return if (input < 0.5f) {
            -2.0f * input * (input - 1.0f)
        } else 2.0f * input * (input - 1.0f) + 1.0f
    }
}
