/*
 * Counts down from millisInFuture in one-second steps on a main-thread Handler, reporting each
 * tick and the finish to an optional listener. start posts the first message, and each handled
 * message reposts itself after 1000 ms until millis reaches zero. As a LifecycleObserver it mutes
 * tick callbacks while paused and drops pending messages on destroy.
 */
package com.galmeto.base.utils

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.os.Handler
import android.os.Message
import android.util.Log

class TimeCountUtil(val millisInFuture: Long) : LifecycleObserver {
    interface TimeCountUtilListener {
        fun onFinish()
        fun onTick(millisUntilFinished: Long)
    }

    val WHAT = 102
    var timeCountUtilListener: TimeCountUtilListener? = null
    var millis = millisInFuture
    private var isPause = false
    private var isCountDownTimering = false

    private val handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {

            when (msg.what) {
                // For 3000 the listener sees 3000, 2000, 1000 and 0 over three seconds, then
                // onFinish runs 500 ms after the zero tick.
                WHAT -> {
                    onTick(millis)
                    if (millis <= 0) {
                        setCountDownTimering(false)
                        removeMessages(WHAT)
                        postDelayed({
                            onFinish()
                        },500)
                    } else {
                        millis -= 1000
                        sendEmptyMessageDelayed(WHAT, 1000)
                    }
                }
            }
        }
    }

    /**
     * Only sets the value; a running countdown picks it up on its next message, and a later start
     * counts from it rather than from millisInFuture.
     */
    fun resetMillis(millis: Long = millisInFuture) {
        this.millis = millis
    }

    /**
     * 开始倒计时
     */
    fun start() {
        if (!isCountDownTimering) {
            setCountDownTimering(true)
            startSchedule()
        }
    }

    /**
     * 开始
     */
    private fun startSchedule() {
        handler.sendEmptyMessage(WHAT)
    }

    private fun setCountDownTimering(isCountDownTimering: Boolean) {
        this.isCountDownTimering = isCountDownTimering
    }

    /**
     * 此轮倒计时是否正在执行
     */
    fun isCountDownTimering(): Boolean {
        return isCountDownTimering
    }

    fun onFinish() {
        handler.removeMessages(WHAT)
        setCountDownTimering(false)
        timeCountUtilListener?.onFinish()
    }

    fun onTick(millisUntilFinished: Long) {
        // Pausing only hides ticks from the listener; millis still drops each second, so a resume
        // skips ahead and onFinish still fires.
        isCountDownTimering = true
        if (!isPause) {
            timeCountUtilListener?.onTick(millisUntilFinished)
            Log.d("onTick", "onTick $millisUntilFinished")
        }
    }

    /**
     * Also removes the delayed finish, so a countdown destroyed near zero never calls onFinish.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(activity: LifecycleOwner) {
        isPause = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause(activity: LifecycleOwner) {
        isPause = true
    }

    fun cancel() {
        // Only removes queued ticks and clears the running flag; millis keeps its value.
        handler.removeMessages(WHAT)
        setCountDownTimering(false)
    }
}
