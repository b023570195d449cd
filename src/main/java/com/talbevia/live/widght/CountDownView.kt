/*
 * Counts down with a main-thread handler. start sets left to seconds and shows it. Each tick, a
 * second later, decrements and then either reshows and reschedules itself or ends the run and
 * calls the listener. With seconds 3 the label reads 3, 2, 1, and the listener fires three seconds
 * after start.
 */
package com.talbevia.live.widght

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * The splash screen's skip button: counts seconds down from [seconds], showing "跳过 n", and reports the
 * end to its listener. Stopping it first reports nothing.
 */
class CountDownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    interface OnCountDownFinishListener {
        fun onFinish()
    }

    var seconds = 3
    private var left = 0
    private var running = false
    private var listener: OnCountDownFinishListener? = null
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            // A seconds value of 0 or less still waits one second, then ends at the first tick.
            left--
            if (left <= 0) {
                running = false
                listener?.onFinish()
            } else {
                show()
                handler.postDelayed(this, 1000)
            }
        }
    }

    fun setOnCountDownFinishListener(listener: OnCountDownFinishListener) {
        this.listener = listener
    }

    fun isRunning() = running

    fun start() {
        // Drops any pending tick, so calling start again restarts the count instead of running two
        // chains of ticks.
        handler.removeCallbacks(tick)
        left = seconds
        running = true
        show()
        handler.postDelayed(tick, 1000)
    }

    fun stop() {
        running = false
        handler.removeCallbacks(tick)
    }

    private fun show() {
        text = "跳过 $left"
    }

    /**
     * Detaching drops the pending tick, so no listener call arrives for a view that is gone.
     */
    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }
}
