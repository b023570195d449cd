/*
 * Provides the shared chat screen that subclasses extend with their own view model and input
 * actions. setViewData wires the message list, the input view and its key and text listeners, then
 * registers for EventBus, loads local messages and joins the conversation; onDestroy undoes these
 * steps. Older history pages arrive through the message list live data and are put at the top of
 * the adapter. Single new messages come through a forever observer and are added at the bottom.
 * The settingInputText flag separates text the screen sets itself from text the user types, so
 * only typed "@" characters open the member picker.
 */
package com.galmeto.module.chat

import android.Manifest
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PopupMenu
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import com.quararen.imagepicker.MediaCallback
import com.quararen.imagepicker.PicPickHelper
import com.quararen.imagepicker.Size
import com.quararen.logger.LogUtil
import com.quararen.permission.PermissionCallback
import com.quararen.toast.ToastUtil
import com.quararen.ut.ClipboardUtil
import com.quararen.widget.PopMenuSupport
import com.galmeto.base.BaseActivity
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.chatinput.ChatInputView
import com.galmeto.chatinput.bean.OperateAction
import com.galmeto.chatinput.voice.IVoiceRecord
import com.galmeto.chatinput.voice.PlayEngine
import com.galmeto.chatinput.voice.RecorderHelper
import com.galmeto.emoji.EmotionHelper
import com.galmeto.im.msg.IMMessage
import com.galmeto.im.msg.TextMessage
import com.galmeto.module.chat.dialog.CallMemberDialog
import com.galmeto.module.chat.event.EventInvite
import com.galmeto.module.chat.vh.MsgViewHolderBase
import com.tencent.imsdk.TIMElemType
import kotlinx.android.synthetic.main.chat_chat_detail.*
import org.greenrobot.eventbus.Subscribe
import java.util.Collections
import java.util.regex.Pattern

/**
 * Subclasses must supply the input panel actions and may override the invite hooks. This class
 * also receives voice recording callbacks, operate-action clicks and message long-click and resend
 * events.
 */
abstract class BaseChatActivity<M : BaseMessageViewModel> : BaseActivity<M>(),
    ChatInputView.OperateActionClickListener, IVoiceRecord, ChatAdapter.ViewHolderEventListener {

    /**
     * Created on first use; this activity is set as its listener, so long-clicks and resend taps
     * come back to onMessageLongClick and onResendMessage.
     */
    private val mAdapter by lazy {
        ChatAdapter().apply {
            setViewHolderEventListener(this@BaseChatActivity)
        }
    }
    /**
     * Keeps images at original size. The result callback is set again before each gallery or
     * camera launch, and results reach it through onActivityResult.
     */
    private val mPickHelper by lazy {
        PicPickHelper(this).apply {
            setSelectedSize(Size.Origin)
        }
    }
    private val recorder by lazy { RecorderHelper() }

    /** Set while the screen puts text in the input itself, so an "@" in it does not open the picker. */
    private var settingInputText = false
    /**
     * Passed to the input view in setViewData; onOperateAction then handles taps by each action's
     * intent action string.
     */
    protected abstract fun getOperateActions(): List<OperateAction>

    override fun observeLiveData() {
        // Emoticon codes in the text become spans first. The text is set through setInputText, so
        // any "@" it contains does not open the member picker.
        viewModel.getInputTextLiveData().observe(this, Observer<String> {
            val emotionStr = EmotionHelper.replaceEmotions(this, SpannableStringBuilder(it))
            setInputText(emotionStr)
        })
        viewModel.getMessageListLiveData().observe(this, Observer<MutableList<IMMessage<*>>?> {
            refreshLayout.finishRefresh(true)
            // This must be read before addData; once the page is added, the count is no longer
            // zero. Only the first page scrolls to the bottom, and later pages keep the user's
            // place.
            val isFirstLoadMessage = mAdapter.getMessageCount() == 0
            it?.apply {
                // Index 0 puts the older page above the messages already shown.
                mAdapter.addData(0, this)
                mAdapter.updateMessages(this, isFirstLoadMessage, true)
            }
            if (isFirstLoadMessage) {
                scrollToLatestMessage()
            }
        })

        // observeForever is not tied to the activity lifecycle, so onDestroy has to remove this
        // observer itself.
        viewModel.getNewMessageLiveData().observeForever(messageObserver)
    }

    override fun requestLayoutId(): Int = R.layout.chat_chat_detail

    override fun setViewData(savedInstanceState: Bundle?) {

        // Pull-to-refresh asks for an older page; the message list observer above ends the refresh
        // animation when a page arrives, even a null one.
        refreshLayout.setOnRefreshListener {
            viewModel.loadMoreMessages()
        }

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        messageRv.layoutManager = layoutManager
        messageRv.adapter = mAdapter
        mContainer.setOnClickListener {
            inputView.collapsePanels()
        }
        // Returning false leaves scrolling to the RecyclerView; panels collapse only when the
        // finger lifts.
        messageRv.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                LogUtil.e("messageRv ACTION_UP")
                inputView.collapsePanels()
            }
            false
        }
        inputView.setFragmentManager(supportFM)
        inputView.setOperateActions(getOperateActions())
        inputView.setVoiceRecord(this)
        inputView.setOperateActionClickListener(this)
        // When a bottom panel opens, the list jumps to the newest message so the panel does not
        // hide it.
        inputView.setOnBottomShowListener(object : ChatInputView.OnBottomShowListener {
            override fun onBottomShow(show: Boolean) {
                if (show) {
                    scrollToLatestMessage()
                }
            }
        })
        inputView.getEditText().addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {

            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // Only the newly inserted characters are checked. Pasting "a@b" at index 5 gives
                // sequence "a@b", lastIndexOf gives 1 and atIndex is 6. A deletion has count 0 and
                // an empty sequence, so it never opens the picker.
                val sequence = text?.subSequence(start, start + count)
                if (!settingInputText && sequence != null && sequence.contains("@")) {
                    val atIndex = start + sequence.lastIndexOf('@')
                    CallMemberDialog().apply {
                        setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                            override fun onDialogPositiveClick(
                                fragment: DialogFragment,
                                any: Any
                            ) {
                                if (any is String) {
                                    // This replaces the last inserted "@" with "@name ". If
                                    // "@" is typed at index 3 and "Tom" is chosen, range 3 until 4
                                    // becomes "@Tom ", and the cursor goes to 3 + 3 + 2 = 8, just
                                    // after the space.
                                    val newText = text!!.replaceRange(
                                        atIndex,
                                        atIndex + 1,
                                        "@" + any + " "
                                    )
                                    setInputText(newText)
                                    this@BaseChatActivity.inputView.getEditText().setSelection(atIndex + any.length + 2)
                                }
                                // Runs after the mention is inserted, so the base listener gets
                                // the click once the text is already updated.
                                super.onDialogPositiveClick(fragment, any)
                            }
                        })

                    }.show(supportFragmentManager)
                }
            }
        }
        )

        // Deletes a whole "@name " mention with one backspace when there is no selection. With "hi
        // @Tom |rest", the text before the cursor is "hi @Tom ", the match is "@Tom ", and the
        // result is "hi rest" with the cursor at 3. Returning true stops the default
        // single-character delete.
        inputView.getEditText().setOnKeyListener { _, i, keyEvent ->
            if (i == KeyEvent.KEYCODE_DEL) {
                // Only key-down deletes; the matching key-up falls through to return false.
                if (keyEvent!!.action == KeyEvent.ACTION_DOWN) {
                    //获取输入框的内容
                    val editable = inputView.getEditText()
                    val inputText = editable.text.toString()
                    //获取光标位置,start指针坐标所在位置
                    val start = editable.selectionStart
                    //获取光标结束位置
                    val end = editable.selectionEnd
                    if (start == end) {
                        //获取光标之前的输入内容
                        val preInputStr = inputText.substring(0, start)
                        //获取光标之后的输入内容
                        val sufInputStr = inputText.substring(start)
                        //匹配光标前以空格结尾的@内容，整体删除
                        val matcher = pattern.matcher(preInputStr)
                        if (matcher.find()) {
                            // The pattern has one group, so groupCount() - 1 is 0 and this gives
                            // the whole match, which here is the same as the group.
                            val matchString = matcher.group(matcher.groupCount() - 1)
                            val deleteString = preInputStr.removeSuffix(matchString)
                            val index = deleteString.length
                            setInputText(deleteString + sufInputStr)
                            inputView.getEditText().setSelection(index)
                            return@setOnKeyListener true
                        }
                    }
                }
            }
            return@setOnKeyListener false
        }

        // The subscription starts before the conversation is joined, so invite events that arrive
        // after joining have a subscriber.
        registerEventBus(this)
        viewModel.loadLocalMessages()
        viewModel.joinConversation()
    }

    @Subscribe
    fun onEvent(eventInvite: EventInvite) {
        // Type 0 means accepted; every other value is treated as rejected.
        if (eventInvite.type == 0) {
            onInviteAccepted()
        } else {
            onInviteRejected()
        }
    }

    /**
     * Empty hook; subclasses override it to react to a rejected invite.
     */
    open fun onInviteRejected() {

    }

    /**
     * Empty hook; subclasses override it to react to an accepted invite.
     */
    open fun onInviteAccepted() {

    }

    /**
     * Each new message is added at the end, updated in the adapter and scrolled into view.
     */
    private val messageObserver = object : Observer<IMMessage<*>> {
        override fun onChanged(message: IMMessage<*>?) {
            message?.apply {
                mAdapter.addData(this)
                mAdapter.updateMessages(Collections.singletonList(this), false, true)
                scrollToLatestMessage()
            }
        }
    }

    /**
     * The flag is true only during this call, so text changes raised by it are skipped by the "@"
     * check. It is reset straight after, so later typing is checked again.
     */
    private fun setInputText(text: CharSequence) {
        settingInputText = true
        inputView.setInputText(text)
        settingInputText = false
    }

    /**
     * Posting lets the adapter lay out items added just before. Math.max keeps an empty list at
     * position 0 instead of -1.
     */
    private fun scrollToLatestMessage() {
        messageRv?.post {
            messageRv.smoothScrollToPosition(Math.max(0, mAdapter.itemCount - 1))
        }
    }

    /**
     * Playback stops and panels hide before the screen goes out of view, and the unsent text is
     * handed to the view model as a draft.
     */
    override fun onPause() {
        PlayEngine.stop()
        super.onPause()
        inputView?.apply {
            hidePanels()
            viewModel.saveDraft(getInputText())
        }
    }

    /**
     * Removes the forever observer, leaves the conversation, unregisters from EventBus and
     * releases playback, undoing what setViewData and observeLiveData set up.
     */
    override fun onDestroy() {
        viewModel.getNewMessageLiveData().removeObserver(messageObserver)
        viewModel.leaveConversation()
        unregisterEventBus(this)
        PlayEngine.release()
        super.onDestroy()
    }

    /**
     * Matches "@", one or more non-space characters and one space, anchored at the end of the text
     * before the cursor.
     */
    private val pattern by lazy { Pattern.compile("(@[^\\s]{1,}\\s)$") }

    /**
     * Both storage and microphone permissions must be granted. Recording starts only if the input
     * is still in voice mode by then, because the user may have switched away while the prompt was
     * shown.
     */
    override fun startVoiceInput() {
        val permissionSet = setOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
        )
        permissionHelper.requestAll(permissionSet, object : PermissionCallback() {
            override fun onPermissionGranted() {
                if (inputView.isVoiceMode()) {
                    voiceRecordView.visibility = View.VISIBLE
                    voiceRecordView.startRecordingAnimation()
                    recorder.startRecording()

                }
            }
        })

    }

    override fun showVoiceRecording() {
        voiceRecordView.visibility = View.VISIBLE
        voiceRecordView.showRecording()
    }

    override fun startVoiceRecordAnimation() {
        voiceRecordView.visibility = View.VISIBLE
        voiceRecordView.startRecordingAnimation()
    }

    /**
     * Does nothing unless a recording is running. The recording always stops; it is sent only when
     * send is true and the duration is at least 1, and a shorter take only shows a toast.
     */
    override fun onVoiceRecordFinished(send: Boolean) {
        if (recorder.isRecording()) {
            voiceRecordView.stopRecordingAnimation()
            voiceRecordView.visibility = View.GONE
            recorder.stopRecording()
            if (send) {
                if (recorder.getDuration() < 1) {
                    ToastUtil.showShort(this, getString(R.string.chat_audio_too_short))
                } else {
                    val path = recorder.getFilePath()
                    viewModel.sendVoice(path, recorder.getDuration())
                }
            }

        }
    }

    /**
     * Returns true for the three known actions. An unknown action returns false, and so does a
     * null intent action, through consumed.
     */
    override fun onOperateAction(action: OperateAction): Boolean {
        val consumed = false
        val actionValue = action.getIntent().action
        actionValue?.apply {
            // This return leaves onOperateAction directly, not just the apply block.
            return when (actionValue) {
                "action_pic" -> {
                    permissionHelper.request(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        object :
                            PermissionCallback() {
                            override fun onPermissionGranted() {
                                mPickHelper.setCallback(object : MediaCallback<String> {
                                    override fun onResult(targetPath: String?) {
                                        viewModel.sendImage(targetPath)
                                    }
                                })
                                mPickHelper.openGallery()
                            }
                        })
                    true
                }

                "action_camare" -> {
                    // The camera needs both camera and storage read permission before the picker
                    // opens it.
                    val permissionSet = setOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    )
                    permissionHelper.requestAll(permissionSet, object :
                        PermissionCallback() {
                        override fun onPermissionGranted() {
                            mPickHelper.setCallback(object : MediaCallback<String> {
                                override fun onResult(targetPath: String?) {
                                    viewModel.sendImage(targetPath)
                                }
                            })
                            mPickHelper.fromCamera()
                        }
                    })
                    true
                }

                "action_input_text" -> {
                    // Sends the current text and then clears the field; clearing through
                    // setInputText skips the "@" check.
                    viewModel.sendText(inputView.getInputText())
                    setInputText("")
                    true
                }

                else -> {
                    false
                }

            }
        }
        return consumed
    }

    private fun handleViewClick(view: View) {
    }

    override fun onMessageLongClick(
        clickView: View,
        viewHolder: MsgViewHolderBase<*>,
        item: IMMessage<*>
    ): Boolean {
        val popMenu = PopMenuSupport(this, clickView)
        popMenu.inflate(R.menu.chat_menu_message)
        // Copy is shown only for text messages, and the click handler checks again for TextMessage
        // before copying.
        popMenu.setItemVisible(R.id.copyMenu, item.getMsgType() == TIMElemType.Text)
        popMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {

            override fun onMenuItemClick(menuItem: MenuItem): Boolean {

                val menuId = menuItem.itemId
                when (menuId) {

                    R.id.copyMenu -> {
                        if (item is TextMessage) {
                            ClipboardUtil.copyText(this@BaseChatActivity, item.getText())
                        }
                    }

                    R.id.deleteMenu -> {
                        // The row is removed from the list only when remove() reports success.
                        if (item.remove()) {
                            mAdapter.removeMessage(item, true)
                        }
                    }

                }
                return true
            }
        })
        popMenu.showAt(0, 0)
        // Returning true consumes the long-click so no normal click follows.
        return true
    }

    override fun onResendMessage(resendMessage: IMMessage<*>) {
        viewModel.resend(resendMessage)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The picker handles its own results first; any other result goes to the base activity.
        if (!mPickHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }


}
