package com.galmeto.module.chat.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quararen.ut.ViewUtil
import com.talbevia.live.R

/**
 * The overlay over the chat while a voice message is recorded: a pulsing microphone with "slide up to
 * cancel" while recording, a still warning with "release to cancel" once the finger has slid up.
 */
class VoiceRecordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val micView = ImageView(context)
    private val hintView = TextView(context)
    private val pulse = AlphaAnimation(1f, 0.3f).apply {
        duration = 500
        repeatMode = Animation.REVERSE
        repeatCount = Animation.INFINITE
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setBackgroundResource(R.drawable.chat_voice_record_bg)
        micView.setImageResource(R.drawable.chat_voice_recording)
        addView(micView, LayoutParams(ViewUtil.dp2px(64), ViewUtil.dp2px(64)))
        hintView.setTextColor(Color.WHITE)
        hintView.gravity = Gravity.CENTER
        hintView.setPadding(ViewUtil.dp2px(8), ViewUtil.dp2px(8), ViewUtil.dp2px(8), 0)
        addView(hintView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /** Recording: the microphone pulses. */
    fun startRecordingAnimation() {
        micView.setImageResource(R.drawable.chat_voice_recording)
        hintView.text = "手指上滑，取消发送"
        micView.startAnimation(pulse)
    }

    fun stopRecordingAnimation() {
        micView.clearAnimation()
    }

    /** The finger slid up: releasing now cancels. */
    fun showRecording() {
        micView.clearAnimation()
        micView.setImageResource(R.drawable.chat_voice_cancel)
        hintView.text = "松开手指，取消发送"
    }
}
