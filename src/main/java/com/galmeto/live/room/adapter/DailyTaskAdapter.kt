/*
 * Binds daily-task beans into list rows, each with a title, a reward line, a status button and a
 * progress bar. convert casts each item to DailyTaskBean and passes it to bindTaskItem.
 * bindTaskItem builds the reward text, gets a starting percentage from computeProgress, and then
 * lets the task status override that percentage and decide which callback the button fires. The
 * watchTime given at construction sets the progress for flags "4", "5" and "8"; the other tasks
 * use their own complete/target counts.
 */
package com.galmeto.live.room.adapter

import android.text.Html
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.DailyTask
import com.galmeto.live.R

class DailyTaskAdapter(val watchTime: Long) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_daily_task, ArrayList()) {

    /**
     * Receives the whole bean when a claim button is tapped. That happens for status 1, and for an
     * unlisted status whose progress has reached 100.
     */
    var onTaskClickListener: ((DailyTask.DailyTaskBean) -> Unit)? = null
    /**
     * Receives only the flag string. It is attached in the status 0 branch even when the button is
     * disabled, and a disabled button does not dispatch clicks.
     */
    var onFlagClickListener: ((String) ->Unit)? =null

    override fun convert(holder: BaseViewHolder, o: Any) {
        // The adapter holds items as Any, so an item that is not a DailyTaskBean throws
        // ClassCastException here.
        bindTaskItem(holder, o as DailyTask.DailyTaskBean)
    }

    protected
    fun bindTaskItem(helper: BaseViewHolder, item: DailyTask.DailyTaskBean) {
        helper.itemView.findViewById<TextView>(R.id.tvTittle).text = item.desc

        // With coin set, flags 2, 3, 4, 5 and 8 show exp and all other flags show coin. With coin
        // null, award is shown, and the coin unit is added only for "cellphone".
        if (null != item.coin) {
            if (item.flag == "2" || item.flag == "3" || item.flag == "4" || item.flag == "5"||item.flag == "8") {
                helper.setText(R.id.tvTaskDesc, Html.fromHtml("奖励：<font color='#FF4444'>${item.exp}经验</font>"))
            } else {
                helper.setText(R.id.tvTaskDesc, Html.fromHtml("奖励：<font color='#FF4444'>${item.coin}金币</font>"))
            }
        } else {
            if (item.flag == "cellphone") {
                helper.setText(R.id.tvTaskDesc, Html.fromHtml("奖励：<font color='#FF4444'>${item.award}金币</font>"))
            } else {
                helper.setText(R.id.tvTaskDesc, Html.fromHtml("奖励：<font color='#FF4444'>${item.award}</font>"))
            }
        }

        // This value stays only for status 0 and for unlisted statuses below 100. Statuses 1 and 2
        // force it to 100.
        var progress = computeProgress(item)

        when (item.status) {
            0//未达成
            -> {
                // Only these flags, or a type of "Recharge", leave the button enabled so the user
                // can go and complete the task. Every other unfinished task shows a disabled
                // button.
                if (item.flag == "nick" || item.flag == "cellphone" || item.flag == "recharge" || item.flag == "guarder" || item.type == "Recharge") {
                    helper.itemView.findViewById<Button>(R.id.btnStatus).text = "去完成"
                    helper.itemView.findViewById<Button>(R.id.btnStatus).isEnabled = true
                } else {
                    helper.itemView.findViewById<Button>(R.id.btnStatus).isEnabled = false
                    helper.itemView.findViewById<Button>(R.id.btnStatus).text = "未达成"
                }
                helper.itemView.findViewById<Button>(R.id.btnStatus).setOnClickListener {
                    onFlagClickListener?.invoke(item.flag)
                }
            }

            1//达成未领取
            -> {
                helper.itemView.findViewById<Button>(R.id.btnStatus).run {
                    text = "领取"
                    isEnabled = true
                }
                helper.itemView.findViewById<Button>(R.id.btnStatus).setOnClickListener {
                    onTaskClickListener?.invoke(item)
                }
                progress = 100
            }
            2//领取过显示已领取
            -> {
                helper.itemView.findViewById<Button>(R.id.btnStatus).run {
                    text = "已领取"
                    isEnabled = false
                }
                progress = 100
            }
            // other statuses: claimable once the progress is full
            else -> {
                if (progress == 100) {
                    helper.itemView.findViewById<Button>(R.id.btnStatus).run {
                        text = "领取"
                        isEnabled = true
                    }
                    helper.itemView.findViewById<Button>(R.id.btnStatus).setOnClickListener {
                        onTaskClickListener?.invoke(item)
                    }
                    progress = 100
                } else {
                    helper.itemView.findViewById<Button>(R.id.btnStatus).isEnabled = false
                    helper.itemView.findViewById<Button>(R.id.btnStatus).text = "未达成"
                }
            }
        }



        // The bar and the label show the same final value, for example 45 gives "45%".
        helper.itemView.findViewById<ProgressBar>(R.id.pbTaskProgress).progress = progress
        helper.itemView.findViewById<TextView>(R.id.tvTaskProgress).text = "$progress%"
    }

    /**
     * Watch-time flags return watchTime as a share of a fixed threshold. For example, watchTime
     * 300 with flag "4" gives 100*300/600 = 50. The multiply is done in Long before toInt. Any
     * value above the threshold returns 100.
     */
    private fun computeProgress(bean: DailyTask.DailyTaskBean): Int {

        when (bean.flag) {
            "4" -> {
                return if (watchTime > 600) 100 else (100 * watchTime / 600).toInt()
            }
            "5" -> {
                return if (watchTime > 1800) 100 else (100 * watchTime / 1800).toInt()
            }
            "8" -> {
                return if (watchTime > 3600) 100 else (100 * watchTime / 3600).toInt()
            }
        }


        var progress = 0
        // A target of 0 returns 0 instead of dividing by zero.
        if (bean.target == 0) {
            progress = 0
        } else {
            // Integer division truncates: complete 1 of target 3 gives 33. Overshoot is capped, so
            // complete 3 of target 2 gives 150, which becomes 100.
            val calProgress = bean.complete * 100 / bean.target
            progress = if (calProgress <= 100) calProgress else 100
        }
        return progress
    }
}
