/*
 * Bubble holder for voice messages. It shows the duration followed by a double quote and marks the
 * icon selected while PlayEngine plays this message's file. A tap stops a playing file; otherwise
 * the file plays at once if it is local, or after ensureLocalFile's download succeeds.
 */
package com.galmeto.module.chat.vh

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.galmeto.chatinput.voice.PlayEngine
import com.galmeto.im.msg.FileDownloadCallback
import com.galmeto.im.msg.VoiceMessage
import com.talbevia.live.R

/**
 * A voice message: its length; a tap plays it (fetching it first when needed), a second tap stops it.
 */
class VoiceViewHolder(parent: ViewGroup, self: Boolean) :
    BubbleViewHolder<VoiceMessage>(parent, self, R.layout.chat_content_voice) {
    private val durationView: TextView = contentView.findViewById(R.id.tvDuration)
    private val iconView: ImageView = contentView.findViewById(R.id.ivVoice)

    init {
        contentView.setOnClickListener { togglePlay() }
    }

    override fun bindContent(message: VoiceMessage) {
        durationView.text = "${message.duration}\""
        // Set on every bind, so a recycled row does not keep another message's playing state; a
        // null path is checked as empty.
        iconView.isSelected = PlayEngine.isPlaying(message.filePath ?: "")
    }

    private fun togglePlay() {
        // Captured so that a download which finishes after a rebind still plays the message that
        // was tapped.
        val current = message
        if (PlayEngine.isPlaying(current.filePath ?: "")) {
            PlayEngine.stop()
            return
        }
        val local = current.ensureLocalFile(object : FileDownloadCallback {
            override fun onSuccess(vararg params: Any?) {
                play(current)
            }

            override fun onError(code: Int, desc: String?) {
            }
        })
        // A local file plays at once; otherwise only the download's success starts playback, and
        // an error does nothing.
        if (local) {
            play(current)
        }
    }

    private fun play(voice: VoiceMessage) {
        // A message that still has no path after the download is not played.
        val path = voice.filePath ?: return
        iconView.isSelected = true
        // The icon stays selected until PlayEngine runs the completion lambda.
        PlayEngine.play(path) {
            iconView.isSelected = false
        }
    }
}
