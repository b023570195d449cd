/*
 * A centered dialog that loads the user's guild members from GuildReposity and lists their
 * nicknames. The tapped nickname is reported through the base dialog's positive-click listener,
 * and then the dialog closes. Loading starts in init once the list is wired. Its result, or its
 * failure, goes through showMembers, which rebuilds the list and toggles the empty text. The
 * nickname list is the only state, and a tapped position indexes it directly.
 */
package com.galmeto.module.chat.dialog

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.GuildMemberListModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil
import com.talbevia.live.R

/**
 * The @-mention picker: the guild's members (the owner, the managers, then the others, the user left
 * out); a tap reports the member's nickname as the positive click and closes the picker.
 */
class CallMemberDialog : BaseDialogFragment() {
    private val members = ArrayList<String>()
    /**
     * The adapter shares the members list, so showMembers only refills it and notifies.
     */
    private val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.chat_item_call_member, members) {
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setText(R.id.tvName, item)
        }
    }

    init {
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.chat_dialog_call_member

    override fun createViewModelAndObserveLiveData() {
    }

    @SuppressLint("CheckResult")
    override fun init() {
        val recycler = view!!.findViewById<RecyclerView>(R.id.rvMembers)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            mDefaultListener?.onDialogPositiveClick(this, members[position])
            // dismissAllowingStateLoss lets a tap that arrives after the state is saved close the
            // dialog without throwing.
            dismissAllowingStateLoss()
        }
        val emptyView = view!!.findViewById<TextView>(R.id.tvEmpty)
        ReposityManager.getInstance().getRepository(GuildReposity::class.java)
            .getOrganizeMembers(UserInfoManager.getUserId(), "", "", "1")
            .subscribe({ showMembers(it, emptyView) }, {
                LogUtil.e("members not loaded: " + it.message)
                showMembers(null, emptyView)
            })
    }

    private fun showMembers(model: GuildMemberListModel?, emptyView: TextView) {
        members.clear()
        // Each uid is compared with the user's id as a string, so the user is left out whether
        // owner, manager or member.
        val self = UserInfoManager.getUserId().toString()
        if (model != null) {
            model.owner?.let { if (it.uid != self) members.add(it.nickname) }
            // Managers come before members, each in the order received, and orEmpty lets either
            // list be null. For example, owner Ann, admins [self, Bo] and members [Cy] give [Ann,
            // Bo, Cy].
            for (bean in model.admin.orEmpty() + model.memeber.orEmpty()) {
                if (bean.uid != self) {
                    members.add(bean.nickname)
                }
            }
        }
        adapter.notifyDataSetChanged()
        emptyView.visibility = if (members.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
    }
}
