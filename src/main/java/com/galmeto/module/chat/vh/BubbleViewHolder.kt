/*
 * Base holder for messages drawn in a bubble. It inflates the right or the left row depending on
 * whether the message is the user's own, then inflates the subclass's content layout into the
 * msgContent frame once per holder. bindMessage fills in the sender, shows a spinner or a resend
 * button from the SDK send status, and then hands the message to bindContent. Long presses on the
 * content and taps on resend go to the listener that MsgViewHolderBase.bind stored, and they carry
 * the message of the latest bind.
 */
package com.galmeto.module.chat.vh

import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.galmeto.im.msg.IMMessage
import com.quararen.imageloader.ImageLoader
import com.tencent.imsdk.TIMMessageStatus
import com.tencent.imsdk.TIMUserProfile
import com.tencent.imsdk.TIMValueCallBack
import com.talbevia.live.R

/**
 * A message in a bubble: the sender's avatar (and nickname for others), on the right for the user's
 * own messages with their sending state (a spinner while sending, a resend button when it failed).
 * A long press on the bubble asks the screen for the message menu.
 */
abstract class BubbleViewHolder<T : IMMessage<*>>(parent: ViewGroup, self: Boolean, @LayoutRes contentLayout: Int) :
    MsgViewHolderBase<T>(
        LayoutInflater.from(parent.context).inflate(
            if (self) R.layout.chat_item_msg_right else R.layout.chat_item_msg_left, parent, false
        )
    ) {
    private val avatarView: ImageView = itemView.findViewById(R.id.ivAvatar)
    /**
     * These views are looked up as nullable, so a row layout without one simply skips it.
     */
    private val nickView: TextView? = itemView.findViewById(R.id.tvNick)
    private val sendingView: View? = itemView.findViewById(R.id.pbSending)
    private val resendView: View? = itemView.findViewById(R.id.ivResend)
    /**
     * Assigned in the init block, which runs before any subclass field initializer, so subclasses
     * can look up their views in it.
     */
    protected val contentView: View

    init {
        val container = itemView.findViewById<FrameLayout>(R.id.msgContent)
        contentView = LayoutInflater.from(parent.context).inflate(contentLayout, container, false)
        container.addView(contentView)
        contentView.setOnLongClickListener {
            // Without a listener the press is not consumed.
            eventListener?.onMessageLongClick(it, this, message) ?: false
        }
        resendView?.setOnClickListener {
            eventListener?.onResendMessage(message)
        }
    }

    override fun bindMessage(message: T) {
        bindSender(message)
        val status = message.timMessage.status()
        // Any other status hides both the spinner and the resend button.
        sendingView?.visibility = if (status == TIMMessageStatus.Sending) View.VISIBLE else View.GONE
        resendView?.visibility = if (status == TIMMessageStatus.SendFail) View.VISIBLE else View.GONE
        bindContent(message)
    }

    private fun bindSender(message: T) {
        // The row is reset first, so a recycled row does not keep the previous sender's face and
        // name while the profile loads.
        avatarView.setImageResource(R.drawable.defult_cover)
        nickView?.text = message.sender
        // The tag records which message the row shows, so the asynchronous profile answer can tell
        // whether it is stale.
        itemView.tag = message
        message.getSenderProfile(object : TIMValueCallBack<TIMUserProfile> {
            override fun onSuccess(profile: TIMUserProfile?) {
                // The row may show another message by now.
                if (profile == null || itemView.tag !== message) {
                    return
                }
                // A profile without a nickname keeps the sender id, and one without a face keeps
                // the default cover.
                if (!profile.nickName.isNullOrEmpty()) {
                    nickView?.text = profile.nickName
                }
                if (!profile.faceUrl.isNullOrEmpty()) {
                    ImageLoader.with(avatarView).load(profile.faceUrl).placeholder(R.drawable.defult_cover)
                        .transform(CircleCrop()).into(avatarView)
                }
            }

            override fun onError(code: Int, desc: String?) {
            }
        })
    }

    protected abstract fun bindContent(message: T)
}
