/*
 * Shows up to three red packets at once in stacked item views and keeps up to three more waiting
 * in a queue. dispatch binds a packet to the first free item view or queues or drops it when all
 * are busy. When an item reports its end, the next queued packet is dispatched. Item events are
 * passed to two host callbacks: a grab hands over the packet's end time and flag, and an open
 * looks up the opener's user info and reports a coin message.
 */
package com.galmeto.live.room.redpack

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.quararen.logger.LogUtil
import com.quararen.ut.callback.Callback
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.bean.RoomRedpackOpenResult
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.base.helper.UserInfoCache
import com.galmeto.live.R

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 红包的自定义view，包含排队、开包等逻辑
 */
class RedpackView @JvmOverloads constructor(
    var mContext: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(mContext, attrs, defStyleAttr) {

    /**
     * With 3 packets already queued, isCacheFull is true and the next packet arriving while all
     * three items are busy is dropped.
     */
    private val maxCacheSize = 3
    private val cache = ConcurrentLinkedQueue<RedpacketModel>()
    /**
     * Receives the opener's uid and the finished open message built in onOpen.
     */
    private var callback: ((uid: String, message: String) -> Unit)? = null
    private var grabCallback: ((endTS: String, flag: String) -> Unit?)? = null

    private val layoutView: View = View.inflate(mContext, R.layout.liveroom_redpack_view, this)
    private val itemView1 = layoutView.findViewById(com.galmeto.live.R.id.redpack01) as RedpackItemView
    private val itemView2 = layoutView.findViewById(com.galmeto.live.R.id.redpack02) as RedpackItemView
    private val itemView3 = layoutView.findViewById(com.galmeto.live.R.id.redpack03) as RedpackItemView

    init {
        orientation = LinearLayout.VERTICAL
    }

    /**
     * Returns the item view the packet was bound to, or null when the model is null or the packet
     * was queued or dropped.
     */
    fun dispatch(model: RedpacketModel?): View? {
        var target: View? = null
        if (model != null) {
            if (itemView1.isBusy() && itemView2.isBusy() && itemView3.isBusy()) {
                if (isCacheFull()) {
                    LogUtil.e("queue is full, will be drop")
                } else {
                    LogUtil.e("queue is not full, will be add to cache")
                    cache.add(model)
                }
            } else {
                // Items are tried in order, so itemView1 is reused first whenever it is free.
                if (!itemView1.isBusy()) {
                    bindToItem(model, itemView1)
                    target = itemView1
                } else if (!itemView2.isBusy()) {
                    bindToItem(model, itemView2)
                    target = itemView2
                } else {
                    bindToItem(model, itemView3)
                    target = itemView3
                }
            }
        }
        return target
    }

    fun isCacheFull(): Boolean {
        return cache.size >= maxCacheSize
    }

    private val eventCallback = object : RedpackItemView.EventCallback {
        override fun onStart(view: RedpackItemView) {
        }

        // The ending item is now free, so a queued packet can be bound to it.
        override fun onEnd(view: RedpackItemView) {
            advanceQueue()
        }

        // A tap on a packet grabs it: the room sends its password.
        override fun onGrab(view: RedpackItemView, model: RedpacketModel) {
            // A missing endTS or flag is passed as an empty string.
            grabCallback?.invoke(model.endTS ?: "", model.flag ?: "")
        }

        // A message is sent only when user info is found and the coin amount is above zero; the
        // coin fills the string resource's format and the nickname is appended in quotes.
        override fun onOpen(peerUid: String, result: RoomRedpackOpenResult) {
            UserInfoCache.getInstance().getUserinfo(peerUid, object : Callback<UinfoModelWrap>() {
                override fun onCallback(t: UinfoModelWrap?) {
                    if (t != null) {
                        if (result.coin.toInt() > 0) {
                            callback?.let {
                                it.invoke(
                                    peerUid,
                                    context.getString(R.string.str_open_packet)
                                        .format(result.coin) + "\"${t.nickname}\""
                                )
                            }
                        }
                    }
                }
            })
        }
    }

    private fun bindToItem(model: RedpacketModel, view: RedpackItemView) {
        view.bind(model, eventCallback)
    }

    /**
     * poll removes the head packet; if every item is busy again, dispatch puts it back at the tail
     * of the queue.
     */
    private fun advanceQueue() {
        if (cache.isEmpty()) {
            LogUtil.e("optNext cache isEmpty")
        } else {
            LogUtil.e("optNext start")
            dispatch(cache.poll())
        }
    }

    /**
     * Hears a grab of a packet (its opening time and password); the room sends the password.
     */
    fun setCallback(callback: ((endTS: String, flag: String) -> Unit?)?) {
        this.grabCallback = callback
    }

    /**
     * Sets the listener that receives open messages built in onOpen.
     */
    fun setOpenCallback(callback: ((uid: String, message: String) -> Unit)?) {
        this.callback = callback
    }
}
