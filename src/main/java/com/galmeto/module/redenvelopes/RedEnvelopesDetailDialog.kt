/*
 * A centered dialog gets its RedEnvelopesViewModel and observes the group detail LiveData. In init
 * it sets up the receivers list and asks the view model to load the envelope named by the
 * "groupId" and "redId" arguments, which newInstance stores. Each detail that arrives is drawn by
 * show, which refills the list the adapter is backed by. viewModel must be set before init runs,
 * since init calls it.
 */
package com.galmeto.module.redenvelopes

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.RedEnvelopesOpenDetail
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.imageloader.ImageLoader
import com.talbevia.live.R

/**
 * A guild red envelope opened from the chat: who sent it and its wish, what the user got, and who
 * took its shares so far (RedEnvelopesViewModel's receivers list).
 */
class RedEnvelopesDetailDialog : BaseDialogFragment() {
    private lateinit var viewModel: RedEnvelopesViewModel
    /**
     * The adapter holds this same list, so show changes it in place and then notifies the adapter
     * instead of handing it a new list.
     */
    private val receivers = ArrayList<RedEnvelopesOpenDetail.Receiver>()
    private val adapter = object : BaseQuickAdapter<RedEnvelopesOpenDetail.Receiver, BaseViewHolder>(
        R.layout.item_red_envelopes_receiver, receivers
    ) {
        override fun convert(helper: BaseViewHolder, item: RedEnvelopesOpenDetail.Receiver) {
            // A receiver with no nickname is shown by uid.
            helper.setText(R.id.tvNick, item.nickname ?: item.uid)
            helper.setText(R.id.tvMoney, "${item.money}金币")
            helper.setText(R.id.tvTime, item.time ?: "")
            ImageLoader.with(helper.itemView).load(item.avatar).placeholder(R.drawable.defult_cover)
                .transform(CircleCrop()).into(helper.getView<ImageView>(R.id.ivAvatar))
        }
    }

    init {
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_red_envelopes_detail

    override fun createViewModelAndObserveLiveData() {
        viewModel = ViewModelProviders.of(this, BaseViewModel.factory(requireActivity().application, arguments))
            .get(RedEnvelopesViewModel::class.java)
        viewModel.getGroupDetailLiveData().observe(this, Observer { show(it) })
    }

    override fun init() {
        val recycler = view!!.findViewById<RecyclerView>(R.id.rvReceivers)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter
        viewModel.loadGroupRedList(arguments?.getString("groupId"), arguments?.getString("redId"))
    }

    private fun show(detail: RedEnvelopesOpenDetail?) {
        // A detail can arrive after the view is gone, and then nothing is drawn.
        val root = view ?: return
        receivers.clear()
        // A null detail clears the list and shows the not-found text, leaving the sender, wish and
        // count views as they were.
        if (detail == null) {
            root.findViewById<TextView>(R.id.tvResult).text = "红包不存在"
            adapter.notifyDataSetChanged()
            return
        }
        root.findViewById<TextView>(R.id.tvSender).text = "${detail.sender_nickname ?: detail.sender_id}的红包"
        root.findViewById<TextView>(R.id.tvWord).text = detail.sendWord
        root.findViewById<TextView>(R.id.tvResult).text =
            if (detail.myMoney > 0) "${detail.myMoney}金币" else "手慢了，红包派完了"
        root.findViewById<TextView>(R.id.tvCount).text =
            "已领取${detail.getNum}/${detail.totalNum}个，共${detail.totalMoney}金币"
        receivers.addAll(detail.list)
        adapter.notifyDataSetChanged()
    }

    companion object {
        fun newInstance(groupId: String?, redId: String?): RedEnvelopesDetailDialog =
            RedEnvelopesDetailDialog().apply {
                arguments = Bundle().apply {
                    putString("groupId", groupId)
                    putString("redId", redId)
                }
            }
    }
}
