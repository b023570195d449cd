/*
 * newInstance puts the watched time and a URL into the arguments. init passes the watched time to
 * the adapter, wires the adapter's task and flag callbacks, and starts load. load fetches the
 * user's tasks and lists the daily ones before the once-only ones. claim asks the repository to
 * receive one task's reward and, on success, reloads the whole list, so progress and claimed state
 * always come from the server. Errors from either request show as a toast. onDismiss passes every
 * close on to the callback set with setCloseCallback.
 */
package com.galmeto.live.room.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.live.R
import com.galmeto.live.room.adapter.DailyTaskAdapter
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil

/**
 * The viewer's task panel: the daily and once-only tasks with their progress (the watch tasks from the
 * time watched); a done task's reward is claimed here, and "go" on a recharge task opens the recharge
 * page. The close callback hears when the panel closes.
 */
class DailyTasksDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(watchTime: Long, wapUrl: String?): DailyTasksDialog {
            return DailyTasksDialog().apply {
                arguments = Bundle().apply {
                    putLong("watchTime", watchTime)
                    putString("wapUrl", wapUrl)
                }
            }
        }
    }

    interface CloseCallback {
        fun onClose()
    }

    private var closeCallback: CloseCallback? = null
    private lateinit var adapter: DailyTaskAdapter

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.HeightFullScreen)
    }

    fun setCloseCallback(callback: CloseCallback) {
        closeCallback = callback
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_daily_tasks

    override fun createViewModelAndObserveLiveData() {
    }

    override fun init() {
        val root = view!!
        // Missing arguments, or a missing key, give a watched time of 0.
        adapter = DailyTaskAdapter(arguments?.getLong("watchTime") ?: 0)
        val list = root.findViewById<RecyclerView>(R.id.rvDailyTasks)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // A task click claims that task's reward by its id. The list reloads only when the claim
        // succeeds.
        adapter.onTaskClickListener = { task -> claim(task.id) }
        adapter.onFlagClickListener = { flag ->
            if (flag == "recharge") {
                val model = WebTransportModel().apply {
                    url = WebUrlConfig.PAY_PAL
                    title = "充值"
                    isRecharge = true
                }
                // Opens the "/web/web" route, passing the model under the "web_url_model" key with
                // isRecharge set.
                PRouter.navigatePostcard(context, ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model))
            }
        }
        root.findViewById<TextView>(R.id.tvDailyTasksClose).setOnClickListener { dismiss() }
        // The first fetch starts as soon as the views are wired.
        load()
    }

    @SuppressLint("CheckResult")
    private fun load() {
        ReposityManager.getInstance().getRepository(RoomReposity::class.java)
            .getDailySilverTask(UserInfoManager.getUserId())
            .subscribe({ tasks ->
                val rows = ArrayList<Any>()
                // A null list is skipped, so a response with neither list shows an empty panel.
                // For example, 3 daily and 2 once-only tasks give 5 rows with the daily ones
                // first.
                tasks.dailyTask?.let { rows.addAll(it) }
                tasks.onceTask?.let { rows.addAll(it) }
                // setNewData replaces all rows, so a reload after a claim never appends
                // duplicates.
                adapter.setNewData(rows)
            }, { e -> ToastUtil.show(context, e.message) })
    }

    @SuppressLint("CheckResult")
    private fun claim(taskId: String?) {
        ReposityManager.getInstance().getRepository(RoomReposity::class.java)
            .receiveTask(UserInfoManager.getUserId(), taskId ?: "")
            .subscribe({ load() }, { e -> ToastUtil.show(context, e.message) })
    }

    override fun onDismiss(dialog: android.content.DialogInterface?) {
        // Runs for every kind of close, including the close button, the cancelable back press and
        // outside taps, so the callback hears each one.
        super.onDismiss(dialog)
        closeCallback?.onClose()
    }
}
