/*
 * Feeds queued gift animation models to a shared list of gift views from one lazily started
 * background coroutine. enqueue adds a model to a bounded queue and starts the coroutine, which
 * takes one model at a time. It tries a busy view that accepts the model as a continuation, else
 * the first idle view in list order, then waits 100 ms before the next pass. The loop and
 * onDestroy both lock giftViews; onDestroy runs on the lifecycle's destroy event, stops the loop
 * and resets and empties the views.
 */
package com.galmeto.live.room.giftAnimation.anim

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.util.Log

import com.galmeto.base.bean.GiftAnimationModel
import com.galmeto.base.helper.UserInfoManager

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AnimationFactory(private val giftViews: MutableList<IgiftView>) : LifecycleObserver {
    /**
     * Bound of the pending queue: once 500 models wait, offer in enqueue returns false and the new
     * model is dropped.
     */
    private val queueCapacity = 500
    private val delayMillis = 100L

    private val queue = ArrayBlockingQueue<GiftAnimationModel>(queueCapacity)
    /**
     * Written by onDestroy and read by the background loop; volatile makes the write visible to
     * the loop between its timed polls.
     */
    @Volatile
    private var destroyed = false
    /**
     * LAZY keeps the coroutine idle until enqueue calls start.
     */
    private val job: Job = GlobalScope.launch(Dispatchers.Default, CoroutineStart.LAZY) {
        // The first model is taken without waiting, so if the queue is empty when the coroutine
        // starts, it ends at once.
        var data = queue.poll()
        if (data == null) {
            return@launch
        }
        // True once the current model has been handed to a view, meaning a new model must be
        // fetched before the next pass.
        var hasFull = false

        while (true) {
            // 上一个礼物已交给控件，阻塞等待下一个
            if (hasFull) {
                try {
                    // Waiting in 100 ms slices instead of blocking lets the loop notice destroyed
                    // between waits.
                    var next = queue.poll(delayMillis, TimeUnit.MILLISECONDS)
                    while (next == null && !destroyed) {
                        next = queue.poll(delayMillis, TimeUnit.MILLISECONDS)
                    }
                    data = next
                    hasFull = false
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }

            if (destroyed) {
                break
            }
            Log.d("AnimationFactory","我在运行。。。。。。")

            var flag = false
            // The same lock onDestroy takes, so the views are not reset or removed while being
            // scanned.
            synchronized(giftViews) {

            for (item in giftViews) {
                //如果控件处于占用状态
                if (item.isPlaying()) {

                    //判断是否接收连续动画,是并且有相同礼物连击 那么使用已占用控件播放，否则不使用
                    if (item.canAccept(data!!)) {
                        if (UserInfoManager.getUserId().toString() == data!!.uid) {
                        }
                        item.play(data!!)
                        flag = true
                        break
                    }
                }
            }

            // Second pass in list order: takes the first view that is either busy and accepting,
            // or idle.
            if (!flag) {
                for (item in giftViews) {
                    if (item.isPlaying()) {
                        if (item.canAccept(data!!)) {
                            if (UserInfoManager.getUserId().toString() == data!!.uid) {
                            }
                            item.play(data!!)
                            flag = true
                            break
                        }
                        //没有占用的控件按顺序使用
                    } else {
                        if (!item.isPlaying()) {
                            item.play(data!!)
                            flag = true
                            break
                        }
                    }
                }

            }
            }

            // delay is a suspension point, so cancel from onDestroy takes effect here.
            delay(delayMillis)  // 间隔动画
            // If no view took the model, flag is false, so the next pass skips the poll and
            // retries the same model.
            hasFull = flag
        }
    }

    fun enqueue(giftaModel: GiftAnimationModel) {
        // Non-blocking insert that returns false when the queue is full.
        queue.offer(giftaModel)
        if (!job.isActive) {
            job.start()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        destroyed = true
        if (job.isActive) {
            job.cancel()
        }
        synchronized(giftViews) {
            clear()
            giftViews.clear()
        }
    }

    fun clear() {
        queue.clear()
        for (item in giftViews)
            item.reset()
    }


}
