/*
 * A chat input bar that switches its top row among a text box, a press-and-hold voice button and a
 * muted placeholder, with an optional bottom area holding either a grid of operate actions or an
 * emoji pager. Clicks go through onClick and touches through onTouch. Both first check the banned
 * flag, then set the voice/keyboard buttons, the top panel, the add/send buttons and the bottom
 * panel in turn. Bottom panels are inflated from ViewStubs only when first shown. Keyboard changes
 * and bottom-panel changes both reach the host through OnBottomShowListener, and voice gesture
 * state is kept across a touch and handed to IVoiceRecord on release or cancel.
 */
package com.galmeto.chatinput

import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentManager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jakewharton.rxbinding2.widget.RxTextView
import com.quararen.logger.LogUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.SoftInputUtil
import com.quararen.ut.helper.KeyboardStateHelper
import com.galmeto.chatinput.bean.OperateAction
import com.galmeto.chatinput.voice.IVoiceRecord
import com.galmeto.emoji.EmotionKindViewPager
import com.talbevia.live.R
import kotlinx.android.synthetic.main.base_chat_input.view.*

/**
 * 聊天输入框
 */

@Suppress("NAME_SHADOWING")
class ChatInputView @JvmOverloads  constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr),View.OnClickListener,View.OnTouchListener{


    // Null until the operate panel is first shown. Before that, notifyDataSetChanged calls on it
    // do nothing.
    private var operateRecycler: RecyclerView? = null
    // Null until the emoji panel is first shown, which is the only time it is set up with
    // fragmentManager.
    private var emotionPager: EmotionKindViewPager? = null
    private var fragmentManager: FragmentManager? = null

    // While true, onClick and onTouch show a toast and stop before any other handling.
    private var banned:Boolean=false
    private var voiceSend: Boolean = false//是否应该发送 落下发送取消
    private var recording: Boolean = false//是否在录制声音
    private var downY = 0f//按下语音按钮时的位置

    private var voiceRecord: IVoiceRecord? = null
    private var operateActionClickListener:OperateActionClickListener?=null
    private var onBottomShowListener:OnBottomShowListener?=null

    // The adapter is built over this same list object, so setOperateActions and addOperateActions
    // change it in place and notify the adapter rather than replacing it.
    private var operateActionList: ArrayList<OperateAction> = ArrayList<OperateAction>()

    // Built once with this view and released in onDetachedFromWindow.
    private val keyboardStateHelper = KeyboardStateHelper(this)
    // Forwards soft-keyboard open and close to the same callback that bottom panels use, so the
    // host hears of both through one channel; keyboardHeight is not passed on.
    private val keyboardStateListener = object :KeyboardStateHelper.SoftKeyboardStateListener{
        override fun onSoftKeyboardOpened(keyboardHeight: Int) {
            onBottomShowListener?.onBottomShow(true)
        }

        override fun onSoftKeyboardClosed() {
            onBottomShowListener?.onBottomShow(false)
        }

    }

    // One instance is reused for every send tap; its intent carries the action string
    // "action_input_text".
    private val textOperateAction by lazy {
        OperateAction("", 0, Intent("action_input_text"))
    }


    init {
        inflate(context, R.layout.base_chat_input, this)
        orientation = VERTICAL


        // Maps each text to whether it is empty. Whitespace-only text such as "  " maps to false,
        // so send shows, while a later updateAddSendButtons(true, true) call would trim it and
        // show add for the same text.
        RxTextView.textChanges(inputEt).map { it.isEmpty() }.subscribe {
            updateAddSendButtons(it, true)
        }

        // Touches on voice_panel and inputEt go to onTouch; taps on the buttons and bannedPanel go
        // to onClick.
        voice_panel.setOnTouchListener(this)
        btn_voice.setOnClickListener(this)
        btn_keyboard.setOnClickListener(this)
        btnEmoticon.setOnClickListener(this)
        btn_add.setOnClickListener(this)
        btn_send.setOnClickListener(this)
        bannedPanel.setOnClickListener(this)
        inputEt.setOnTouchListener(this)

        // Registered on the KeyboardStateHelper class itself, so it must be removed in
        // onDetachedFromWindow.
        KeyboardStateHelper.addSoftKeyboardStateListener(keyboardStateListener)
    }

    // Undoes the registration made in init. init runs only once, so a view attached again later
    // does not get keyboard callbacks back.
    override fun onDetachedFromWindow() {
        KeyboardStateHelper.removeSoftKeyboardStateListener(keyboardStateListener)
        keyboardStateHelper.release()
        super.onDetachedFromWindow()
    }


    // Read only when the emoji panel is first inflated, so it has to be set before the emoji
    // button is first used.
    fun setFragmentManager(fm: FragmentManager) {
        this.fragmentManager = fm
    }


    /**
     * 批量设置操作项
     */
    fun setOperateActions(list: List<OperateAction>?) {
        // A null list clears all actions.
        operateActionList.clear()
        if (list != null) {
            operateActionList.addAll(list)
        }
        operateRecycler?.adapter?.notifyDataSetChanged()
    }

    // A null list changes nothing; items already present are appended again, not merged.
    fun addOperateActions(list: List<OperateAction>?) {
        if(list != null){
            operateActionList.addAll(list)
            operateRecycler?.adapter?.notifyDataSetChanged()
        }
    }


    fun setInputText(sequence: CharSequence?) {
        inputEt.setText(sequence)
        // The cursor goes to the end of the text, after any trailing spaces.
        inputEt.setSelection(inputEt.text.length)
    }

    fun getInputText(): String {
        // Example: "  hi " is returned as "hi", and whitespace-only text gives an empty string.
        return inputEt.text.toString().trim()
    }

    fun getEditText(): EditText {
        return inputEt
    }

    /**
     * Whether the voice button panel shows instead of the text box.
     */
    fun isVoiceMode(): Boolean {
        return voice_panel.visibility == View.VISIBLE
    }

    fun isVoiceEnabled(): Boolean {
        return false 
    }

    // Only sets the flag; setForbidden also updates the panels.
    fun setBanned(banned: Boolean) {
        this.banned = banned
    }

    fun isBanned():Boolean{
        return this.banned
    }

    // Both branches reset the input mode, show the voice button, show add regardless of text and
    // hide the bottom area. They differ only in whether the muted placeholder or the text panel
    // fills the top row.
    fun setForbidden(forbidden:Boolean){
        this.banned=forbidden
        resetInputMode()
        if (forbidden) {
            setVoiceButtons(true)
            showBannedPanel()
            updateAddSendButtons(true, false)
            updateBottomPanel(false, false)
        } else {
            setVoiceButtons(true)
            showTextPanelLayout()
            updateAddSendButtons(true, false)
            updateBottomPanel(false, false)
        }
    }

    fun setForbiddenHint(bannedText:String){
        bannedPanel.setText(bannedText)
    }

    // The emoticon icon uses ic_keyboard_input whenever the keyboard is hidden through here, and
    // showInputKeyboard switches it to ic_face_input.
    fun resetInputMode() {
        //收起键盘并切换表情按钮图标
        SoftInputUtil.hideSoftInput(inputEt)
        btnEmoticon?.setImageResource(R.drawable.ic_keyboard_input)
    }

    private fun showInputKeyboard() {
        inputEt.requestFocus()
        btnEmoticon?.setImageResource(R.drawable.ic_face_input)
        SoftInputUtil.showSoftInput(inputEt)
    }



    // Unlike hidePanels, this also resets the emoticon icon.
    fun collapsePanels(){
        resetInputMode()
        updateBottomPanel(false, false)
    }

    /**
     * Hides the keyboard and the bottom panels, leaving the input mode as it is.
     */
    fun hidePanels(){
        SoftInputUtil.hideSoftInput(inputEt)
        updateBottomPanel(false, false)
    }

    override fun onClick(v: View?) {
        // The banned check comes first, so no branch below runs while muted.
        if(banned){
            ToastUtil.show(context,"您已被禁言，请稍后重试!")
            return
        }
        if (v == btn_voice) {
            resetInputMode()//点击语音的时候需要收起键盘
            setVoiceButtons(false)
            showVoicePanel()
            updateAddSendButtons(true, false)
            updateBottomPanel(false, false)
        } else if (v == btn_keyboard) {
            setVoiceButtons(true)
            showTextPanelLayout()
            updateAddSendButtons(true, true)
            updateBottomPanel(false, false)
            // Posted so that focus and the keyboard request run after this click handler returns,
            // once the text panel has been made visible.
            post {
                showInputKeyboard()
            }
        } else if (v == btnEmoticon) {
            resetInputMode()
            setVoiceButtons(true)
            showTextPanelLayout()
            updateAddSendButtons(true, true)
            // Acts as a toggle. An open emoji panel is closed and the keyboard opened; otherwise
            // the keyboard is hidden and the emoji panel shown 100 ms later.
            if (isEmojiVisible()) {
                updateBottomPanel(false, false)
                showInputKeyboard()
            } else {
                resetInputMode()
                postDelayed({
                    updateBottomPanel(false, true)
                }, 100)
            }

        } else if (v == btn_add) {
            // Toggles the operate grid the same way the emoji branch toggles emojis, but leaves
            // the add/send buttons unchanged.
            setVoiceButtons(true)
            showTextPanelLayout()
            if (isOperateVisible()) {
                updateBottomPanel(false, false)
                showInputKeyboard()
            } else {
                resetInputMode()
                postDelayed({
                    updateBottomPanel(true, false)
                }, 100)
            }
        } else if (v == btn_send) {
            // With no listener, consume is null. Whether the listener returns true or false,
            // nothing else follows in this branch.
            val consume=operateActionClickListener?.onOperateAction(textOperateAction)
            if(consume != null && consume){
                return;
            }
        }else if(v==bannedPanel){

        }
    }

    /**
     * 是否显示语音按钮
     */
    private fun setVoiceButtons(show: Boolean) {
        // Exactly one of btn_voice and btn_keyboard is visible after each call.
        btn_voice.visibility = if (show) View.VISIBLE else View.GONE
        btn_keyboard.visibility = if (!show) View.VISIBLE else View.GONE
    }

    /**
     * 显示语音面板
     */
    private fun showVoicePanel() {
        // This and the two panel methods below each leave exactly one of the three top panels
        // visible.
        voice_panel.visibility = View.VISIBLE
        bannedPanel.visibility = View.GONE
        text_panel.visibility = View.GONE
    }

    /**
     * 显示禁言占位面板
     */
    private fun showBannedPanel(){
        voice_panel.visibility = View.GONE
        bannedPanel.visibility = View.VISIBLE
        text_panel.visibility = View.GONE
    }

    /**
     * 显示输入面板
     */
    private fun showTextPanelLayout() {
        voice_panel.visibility = View.GONE
        bannedPanel.visibility = View.GONE
        text_panel.visibility = View.VISIBLE
    }


    /**
     * 切换新增按钮和发送按钮
     * add: 是否显示新增按钮
     * text: 是否按输入框内容是否为空决定
     */
    private fun updateAddSendButtons(add: Boolean, text: Boolean) {
        // Example: with add=true and text=true, a text of "  " trims to empty and shows add. With
        // add=false, send shows whatever the text.
        var addAction = add
        if (addAction && text) {
            addAction = TextUtils.isEmpty(inputEt.text.toString().trim())
        }
        btn_add.visibility = if (addAction) View.VISIBLE else View.GONE
        btn_send.visibility = if (!addAction) View.VISIBLE else View.GONE
    }

    private fun setOperatePanelVisible(visible: Boolean) {
        if (visible && operateRecycler == null) {
            // Runs once, guarded by the null check on operateRecycler. After inflation the stub
            // leaves the hierarchy and findViewById would return null.
            operateRecycler = findViewById<ViewStub>(R.id.viewStubOperate).inflate()!!.findViewById(R.id.operateRv)
            // Lays the actions out four per row.
            operateRecycler?.layoutManager=GridLayoutManager(context,4)
            operateRecycler?.adapter=OperateActionAdapter(operateActionList)
            operateRecycler?.addOnItemTouchListener(object:OnItemClickListener(){
                override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    // The position indexes the shared list. The intent is started only when there
                    // is no listener or it returns false.
                    val action=operateActionList[position]
                    val consume=operateActionClickListener?.onOperateAction(action)
                    if(consume==null || !consume){//事件没有消耗掉
                        context.startActivity(action.intent)
                    }

                }
            })
        }

        operateRecycler?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // When fragmentManager is null at first inflation, setup is skipped and never retried, because
    // emotionPager is no longer null afterwards.
    private fun setEmojiPanelVisible(visible: Boolean) {
        if (visible && emotionPager == null) {
            emotionPager = findViewById<ViewStub>(R.id.viewStubEmoji).inflate() as EmotionKindViewPager
            //设置引用
            fragmentManager?.let { emotionPager!!.setup(it, inputEt) }
        }
        emotionPager?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 底部container显示隐藏控制
     *
     * operateVisible:操作面板是否显示
     * emojiVisible:emoji面板是否显示
     */
    private fun updateBottomPanel(operateVisible: Boolean, emojiVisible: Boolean) {
        // The shown callers pass at most one true, so only one of the two panels is shown at a
        // time.
        bottomView.visibility = if (operateVisible or emojiVisible) View.VISIBLE else View.GONE

        setOperatePanelVisible(operateVisible)
        setEmojiPanelVisible(emojiVisible)

        // The callback is posted to bottomView so it runs after these visibility changes. It fires
        // on every call, even when nothing changed.
        if (operateVisible || emojiVisible) {
            bottomView.post {
                onBottomShowListener?.onBottomShow(true)
            }
        } else {
            bottomView.post {
                onBottomShowListener?.onBottomShow(false)
            }
        }
    }

    private fun isBottomVisible(): Boolean {
        return bottomView.visibility == View.VISIBLE
    }

    private fun isEmojiVisible(): Boolean {
        return emotionPager?.visibility == View.VISIBLE
    }

    private fun isOperateVisible(): Boolean {
        return operateRecycler?.visibility == View.VISIBLE
    }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // Every event is consumed while muted, but the toast shows only on ACTION_DOWN, so moves
        // do not repeat it.
        if(banned){
            if(event.action== MotionEvent.ACTION_DOWN){
                ToastUtil.show(context,"您已被禁言，请稍后重试!")
            }
            return true
        }
        when (v) {
            voice_panel -> {
                LogUtil.tag("voice_panel").e("action:" + event.action)
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        recording = true
                        voiceSend = true
                        // event.y is relative to voice_panel, and later moves compare against this
                        // value.
                        downY = event.y
                        voice_panel.setText(R.string.voice_record_release_end)
                        voice_panel.setBackgroundResource(R.drawable.btn_voice_pressed)
                        voiceRecord?.startVoiceInput()
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (recording) {
                            val y = event.y
                            // Sliding more than 100 px up from where the press began readies a cancel.
                            if (downY - y > 100) {
                                // Example: pressing at y=300 and dragging to y=180 gives 120, so
                                // release discards the recording; dragging back to y=250 gives 50
                                // and arms sending again.
                                voiceSend = false
                                voiceRecord?.showVoiceRecording()
                            } else {
                                voiceSend = true
                                voiceRecord?.startVoiceRecordAnimation()
                            }
                        }
                    }

                    // A cancelled gesture always ends without sending.
                    MotionEvent.ACTION_CANCEL -> {
                        cancelVoiceRecord()
                    }

                    MotionEvent.ACTION_UP -> {
                        // The recording check keeps an ACTION_UP after a cancel from finishing the
                        // recording a second time.
                        if (recording) {
                            stopVoiceRecord(voiceSend)
                        }
                    }
                }
            }

            inputEt -> {
                // Every event on the text box moves the cursor to the end, and a press also closes
                // the bottom panels.
                inputEt.requestFocus()
                inputEt.setSelection(inputEt.text.length)
                if (event.action == MotionEvent.ACTION_DOWN) {
                    //隐藏其他面板
                    updateBottomPanel(false, false)
                }
            }
        }

        //禁止选择文本
        return v==voice_panel
    }
    

    fun cancelVoiceRecord(){ //取消语音录制
        stopVoiceRecord(false)
    }

    // Resets the button label and background before telling voiceRecord whether to send.
    private fun stopVoiceRecord(send: Boolean) {
        recording = false
        voice_panel.setText(R.string.voice_record_press_talk)
        voice_panel.setBackgroundResource(R.drawable.btn_voice_normal)
        voiceRecord?.onVoiceRecordFinished(send)
    }

    /**
     * 是否正在录制
     */
    fun isVoiceRecording(): Boolean {
        return recording
    }

    private fun isRecordingDisabled(): Boolean {
        return false
    }

    fun setVoiceRecord(voiceRecord: IVoiceRecord) {
        this.voiceRecord = voiceRecord
    }

    fun setOperateActionClickListener(listener: OperateActionClickListener?) {
        this.operateActionClickListener = listener
    }
    
    fun setOnBottomShowListener(listener:OnBottomShowListener?){
        this.onBottomShowListener=listener
    }
    
    // Called both for grid items and for the send button, which passes textOperateAction.
    interface OperateActionClickListener {
        /**
         * @return true:不传递操作触发事件 false:传递并使用默认处理
         */
        fun onOperateAction(action: OperateAction): Boolean
    }
    
    // Gets true when the keyboard opens or a bottom panel shows, and false when either closes, so
    // one change may produce calls from both sources.
    interface OnBottomShowListener{
        fun onBottomShow(show:Boolean)
    }

    interface  InputingListener{
        fun onInputing(inputText:String,lastCount:Int)
    }

}
