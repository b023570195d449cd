/*
 * Keeps one shared mute state for the current user. checkForbidden fetches the ban record from the
 * guild repository, stores it and starts an RxJava countdown. The countdown ticks in hours while
 * more than an hour is left, then restarts in minutes. Each tick passes listeners the remaining
 * count, its unit and whether the user is still muted. When the minute count reaches zero,
 * isForbidden is cleared and the timer is stopped. bannedTalk, elapsedSeconds and timerDisposable
 * are shared between the fetch callback, the timer and the main-thread subscriber.
 */
package com.calrovel.live.silent

import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil
import com.galmeto.base.bean.BannedTalkBean
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * 单例
 * 禁言管理助手类
 * 本类负责isForbidden的全局管理
 *
 */
class BannedChatHelper private constructor() {
    /**
     * Kotlin objects are initialized on first access, so the single helper is created on the first
     * getInstance call.
     */
    private object Holder {
        private val helper: BannedChatHelper = BannedChatHelper()

        fun getHelper(): BannedChatHelper {
            return helper
        }
    }

    companion object {
        fun getInstance(): BannedChatHelper {
            return Holder.getHelper()
        }

        /**
         * Seconds above 3600 round up to whole hours and the rest to whole minutes: 3601 gives
         * "2小时", 3600 gives "60分钟" and 90 gives "2分钟".
         */
        fun formatBannedTime(time: Int): String {
            val timeUnit = if (time > 3600) TimeUnit.HOURS else TimeUnit.MINUTES
            return if (timeUnit == TimeUnit.HOURS) {
                "${Math.ceil(time.toDouble() / 3600).toInt()}小时"
            } else {
                "${Math.ceil(time.toDouble() / 60).toInt()}分钟"
            }
        }

        /**
         * The text of a ban with this many seconds left, as the muted chat input shows it ("约2小时后解禁").
         */
        fun formatRemaining(time: Int): String = formatBannedTime(time)
    }

    private var bannedTalk: BannedTalkBean? = null

    //true 已被禁言
    @Volatile
    var isForbidden: Boolean = false
        private set(value) {
            field = value
        }
    private val listeners: MutableList<BannedChangeListener> = CopyOnWriteArrayList()

    private var timerDisposable: Disposable? = null

    @Volatile
    private var elapsedSeconds: Long = 0

    /**
     * Null until a ban record arrives. A left_time of 3601 picks HOURS and 3600 or less picks
     * MINUTES, the same split formatBannedTime uses.
     */
    private val timeUnit: TimeUnit?
        private get() {
            bannedTalk ?: return null
            return if (bannedTalk!!.left_time > 3600) TimeUnit.HOURS else TimeUnit.MINUTES
        }

    val unitLabel: String
        get() = if (timeUnit == TimeUnit.HOURS) {
            "小时"
        } else {
            "分钟"
        }

    fun checkForbidden() {
        ReposityManager.getInstance().getRepository(GuildReposity::class.java)
                .checkIsForbidden(UserInfoManager.getUserId().toString())
                .subscribe {
                    if (it != null) {
                        bannedTalk = it
                        isForbidden = bannedTalk!!.is_forbidden
                        // Zeroing elapsedSeconds makes the new countdown start from the fresh
                        // left_time. The !! on timeUnit cannot fail because bannedTalk was set
                        // just above.
                        elapsedSeconds = 0
                        startTimer(timeUnit!!)
                    }
                }
    }

    /**
     * Only one timer runs at a time because any previous one is disposed first. Example with
     * left_time 7300: hour ticks give 3, 2, then 1, which restarts in minutes with elapsedSeconds
     * kept at 7200. Minute ticks then give ceil(100/60)=2, 1 and 0, and 0 ends the ban.
     */
    private fun startTimer(unit: TimeUnit) {
        stopTimer()
        timerDisposable = Observable.interval(0, 1, unit)
                .map {
                    if (bannedTalk == null) {
                        it.toInt()
                    } else {
                        if (unit == TimeUnit.HOURS) {
                            // Only the hour branch advances elapsedSeconds, so a later minute
                            // timer can subtract the hours already counted.
                            elapsedSeconds = it * 3600
                            Math.ceil((bannedTalk!!.left_time - elapsedSeconds).toDouble() / 3600).toInt()
                        } else {
                            Math.ceil((bannedTalk!!.left_time - elapsedSeconds - (it * 60)).toDouble() / 60).toInt()
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { value: Int ->
                    var targetUnit = unit
                    // A count of one hour or less is not passed to listeners. The minute timer
                    // started here emits at once because its initial delay is zero.
                    if (unit == TimeUnit.HOURS) {
                        if (value <= 1) {
                            targetUnit = TimeUnit.MINUTES
                            startTimer(TimeUnit.MINUTES)
                            return@subscribe
                        }
                    } else {
                        if (value <= 0) {
                            //end
                            isForbidden = false
                            stopTimer()
                            LogUtil.tag("BannedChatHelper").e("banned finish")
                        } else {
                            LogUtil.tag("BannedChatHelper").e("banned time refresh $value $targetUnit")
                        }
                    }
                    // Listeners run on the main thread. On the final tick isForbidden has already
                    // been cleared, so they receive value 0 with false.
                    listeners.onEach {
                        it.onBannedChanged(value, targetUnit, isForbidden)
                    }
                }
    }

    fun stopTimer() {
        timerDisposable?.dispose()
        timerDisposable = null
    }

    interface BannedChangeListener {
        fun onBannedChanged(value: Int, unit: TimeUnit?, isBanned: Boolean)
    }

    /**
     * Registering the same listener twice makes it called twice, and removal drops one entry. The
     * copy-on-write list lets a listener unregister during a callback.
     */
    fun updateListener(listener: BannedChangeListener, isRegister: Boolean) {
        if (isRegister) {
            listeners.add(listener)
        } else
            listeners.remove(listener)
    }

}
