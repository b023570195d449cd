/*
 * Hosts the conversation list. It binds a ConversationAdapter to the RecyclerView, registers the
 * view model's listeners once the view exists and unregisters them as the view goes away. Each of
 * the four LiveData sections is copied into the adapter. Every change ends in changed(), which
 * redraws the whole list and sets the provider's shared unread mark from the sum of all sections.
 * The private conversations are sorted again whenever they arrive or a pin changes, and onResume
 * reloads every section.
 */
package com.galmeto.module.chat.conv

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.ApplyMemberModel
import com.galmeto.module.chat.bean.ConversationItem
import com.quararen.prouter.PRouter
import com.tencent.imsdk.TIMConversationType
import com.talbevia.live.R

/**
 * The conversation list (`/message/conversation_fragment`), on the main screen's messages tab and in
 * the live room ("anchorUid": the room's anchor, whose conversation comes first). A tap opens the
 * chat; a long press on a private conversation offers pin, mark read and delete.
 */
class ConversationFragment : BaseFragment<ConversationViewModel>(), ConversationAdapter.Listener {
    private val adapter = ConversationAdapter(this)

    override fun requestLayoutId(): Int = R.layout.chat_fragment_conversation

    override fun setViewData(savedInstanceState: Bundle?) {
        val recycler = view!!.findViewById<RecyclerView>(R.id.rvConversation)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter
        // Paired with unregisterListeners in onDestroyView, so the listeners live exactly as long
        // as the view.
        viewModel.registerListeners()
    }

    override fun observeLiveData() {
        viewModel.officialConvLiveData.observe(this, Observer {
            adapter.official = it
            changed()
        })
        viewModel.guildApplyConvLiveData.observe(this, Observer {
            adapter.guildApply = it
            changed()
        })
        viewModel.guildConvLiveData.observe(this, Observer {
            adapter.guild = it
            changed()
        })
        viewModel.customConvListLiveData.observe(this, Observer {
            // The section is replaced, not merged; a null list leaves the private section empty.
            adapter.conversations.clear()
            if (it != null) {
                adapter.conversations.addAll(it)
            }
            sortConversations()
            changed()
        })
    }

    override fun onResume() {
        super.onResume()
        if (viewModel != null) {
            refresh()
        }
    }

    override fun onDestroyView() {
        viewModel?.unregisterListeners()
        super.onDestroyView()
    }

    /** Reads every section again. */
    fun refresh() {
        viewModel.refreshAll()
    }

    /** The anchor's first, then the pinned ones; otherwise the order stays. */
    private fun sortConversations() {
        // sortedBy is stable, so rows of one rank keep the view model's order. topType 2 maps to
        // rank 0, 1 to rank 1 and anything else to rank 2. For example [plain A, pinned B, anchor
        // C, plain D] becomes [C, B, A, D].
        val sorted = adapter.conversations.sortedBy {
            when (it.topType) {
                2 -> 0
                1 -> 1
                else -> 2
            }
        }
        // The same list object the adapter reads is refilled, because conversations is a val.
        adapter.conversations.clear()
        adapter.conversations.addAll(sorted)
    }

    private fun changed() {
        adapter.notifyDataSetChanged()
        // Sums every section's unread count; for example official 3, guild 0, application 1 and
        // conversations 2 and 5 give 11. Only a total above zero turns the mark on.
        val unread = (adapter.official?.unreadCount ?: 0) + (adapter.guild?.unreadCount ?: 0) +
                (adapter.guildApply?.unreadCount ?: 0) +
                adapter.conversations.sumOf { it.unreadCount }
        ConversationProvider.messageListener?.isShow(unread > 0)
    }

    override fun onRowClick(row: Any) {
        // Taps on the official row fall through and do nothing here.
        when (row) {
            is ApplyMemberModel -> PRouter.navigate(context, "/guild/ApplyGuildList")
            is ConversationItem -> {
                val path = if (row.convType == TIMConversationType.Group) "/message/group_chat" else "/message/private_chat"
                // The conversation type and peer travel as route extras, so the chat screen opens
                // this same conversation.
                PRouter.navigatePostcard(
                    context, ARouter.getInstance().build(path)
                        .withSerializable("conv_type", row.convType)
                        .withString("conv_peer", row.peer)
                )
            }
        }
    }

    override fun onConversationLongClick(view: View, item: ConversationItem) {
        // Each callback reads the item's topType at the moment it runs: 1 pins the peer and any
        // other value unpins it, with an empty string for a null peer. Deletion removes the row by
        // equality, which means same type and peer.
        ConversationPopMenu(context!!, view, item, topCallback = {
            if (it.topType == 1) {
                viewModel.pinConversation(it.peer ?: "")
            } else {
                viewModel.unpinConversation(it.peer ?: "")
            }
            sortConversations()
            changed()
        }, markReadCallback = {
            changed()
        }, deleteCallback = {
            adapter.conversations.remove(it)
            changed()
        }).show()
    }

    companion object {
        fun newInstance(anchorUid: String?): ConversationFragment =
            ConversationFragment().apply {
                // The anchor's uid is stored under "anchorUid"; a null roomId is stored as null.
                arguments = Bundle().apply { putString("anchorUid", anchorUid) }
            }
    }
}
