/*
 * Runs the streamer's screen before a broadcast. It collects the mirror, camera, beauty and
 * six-digit private-password settings, asks the view model to start a live, and passes results to
 * the host activity through PushListener. onAttach casts the activity to that listener and starts
 * a GpsTracker to look up the city. setViewData asks the room repository whether this is the
 * user's first live; if so, a dialog and a rules page come before startLive runs. The
 * startLiveLiveData observer builds a LiveModel, announces public lives to the guild group,
 * updates the cached user info and requests a push URL, which pushUrlLiveData forwards to
 * onPushUrl.
 */
package com.galmeto.live.room.LiverActivity

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.ut.SoftInputUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.FirstLiveBean
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.PushUrlModel
import com.galmeto.base.bean.StartLiveModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.MessageSender
import com.galmeto.base.msg.custom.LiveOpenBroadcastMessage
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.utils.GpsTracker
import com.galmeto.base.widget.LoadingDialog
import com.galmeto.live.R
import com.galmeto.live.room.dialog.LiverDialog
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt

import io.reactivex.functions.Consumer

import java.io.Serializable

/**
 *
 * 主播准备直播
 */
class LivePrepareFragment : BaseFragment<LivePrepareViewModel>() {
    override fun requestLayoutId(): Int {
        return R.layout.fragment_live_prepare
    }

    /**
     * Set by the password OK button and cleared by the close button; startLive sends the password
     * only while it is true, and only lives where it is false get announced to the group.
     */
    private var isPrivate = false
    private var mirror = true
    private var cameraSwitched = false
    var pushListener: PushListener? = null
    private var city = ""
    private var gpsTracker: GpsTracker? = null
    /**
     * Must be set through setAvRoomId before startLive runs, or a null room id goes to the view
     * model and into the LiveModel.
     */
    private var avRoomId: String? = null
    /**
     * True after the beauty button is tapped; a tap on the blank root then sends onBlankClick once
     * and resets the flag, so other blank taps do nothing.
     */
    private var beautyShown = false
    override fun observeLiveData() {
        // Fires after requestPushUrl at the end of the start-live observer; the URL is passed on
        // only when it is non-null and a listener is attached.
        viewModel.pushUrlLiveData.observe(this, Observer<PushUrlModel> {
            it?.let {
                val pushUrl = it.pushUrl
                if (pushUrl != null && pushListener != null) {
                    pushListener!!.onPushUrl(pushUrl)
                }
            }
        })

        viewModel.startLiveLiveData.observe(this, Observer<StartLiveModel> { startLiveModel ->
            LoadingDialog.getInstance().cancelLoadingDialog()
            // The loading dialog shown by startLive is cancelled first, so a null result still
            // clears it before returning.
            if (startLiveModel == null) {
                return@Observer
            }
            val userInfo = UserInfoManager.getUserInfo()
            // Location is only needed for the start request, so tracking stops once the server has
            // answered.
            if (gpsTracker != null) {
                gpsTracker!!.setStop()
            }
            // A fresh live starts with an empty title and zero counts, and it uses the user's
            // avatar as its cover; level falls back to 0 when the user info or its level is null.
            val liveModel = LiveModel()
            liveModel.title = ""
            liveModel.xanchor = startLiveModel.xanchor
            liveModel.admireCount = 0
            liveModel.cover = userInfo?.avatar
            liveModel.avRoomId = avRoomId
            // The same id is used for both the AV room and the chat room.
            liveModel.chatRoomId = avRoomId
            liveModel.watchCount = "0"
            liveModel.guardtag = startLiveModel.guardtag
            liveModel.vip_level = startLiveModel.vip_level
            liveModel.level = userInfo?.level?:0
            liveModel.setShow(false)
            liveModel.steamurl = startLiveModel.steamurl
            liveModel.isSecret = isPrivate
            val hostBean = LiveModel.HostBean()
            hostBean.username = userInfo?.nickname
            hostBean.uid = userInfo?.uid
            hostBean.avatar = userInfo?.avatar
            liveModel.host = hostBean
            // Private lives are never announced to the guild group.
            if (!liveModel.isSecret) {
                sendBroadcastMessage(liveModel)
            }
            if (pushListener != null) {
                // password is "" unless startLive read one in private mode; toString turns a null
                // into the text "null".
                pushListener!!.onStartLive(liveModel, password.toString())
                // The prepare screen is hidden only when a listener took the live, so without one
                // the screen stays up.
                prepareRoot().visibility = View.GONE
            }
            // vip.onimg is set to the server's value or to "" when none is returned, and then the
            // user info is saved back to UserInfoManager.
            if (startLiveModel.onimg != null) {
                val onimg = startLiveModel.onimg
                userInfo?.vip?.onimg = onimg
                if (userInfo != null) {
                    UserInfoManager.updateUserInfo(userInfo)
                }
            } else {
                userInfo?.vip?.onimg = ""
                if (userInfo != null) {
                    UserInfoManager.updateUserInfo(userInfo)
                }
            }
            val adorable = startLiveModel.adorable
            userInfo?.let {
                it.adorable = adorable
            }
            if (userInfo != null) {
                UserInfoManager.updateUserInfo(userInfo)
            }
            // The push URL is only asked for after the start request has succeeded and the model
            // has been handed over.
            viewModel.requestPushUrl()
        })
    }

    /**
     * The prepare screen's root. The activity's layout holds this fragment in a fragment tag, which
     * gives the root the tag's id in place of clRoot, so the root is the fragment's view itself.
     */
    private fun prepareRoot(): ConstraintLayout = requireView() as ConstraintLayout

    fun setAvRoomId(avRoomId: String) {
        this.avRoomId = avRoomId
    }

    //发布开播提醒消息
    fun sendBroadcastMessage(liveModel: LiveModel) {
        // Nothing is sent when the user's guild has no group id. Otherwise the message goes to
        // that group conversation.
        if (!TextUtils.isEmpty(GuildInfoManager.groupId)) {
            val message = LiveOpenBroadcastMessage(liveModel)
            val conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, GuildInfoManager.groupId)
            MessageSender.sendMessage(conversation, message, object : TIMValueCallBack<TIMMessage> {
                // A failed send is only logged and does not block the live, which has already been
                // handed to the listener.
                override fun onError(code: Int, desc: String) {
                    LogUtil.e("发送开播提醒消息失败 " + code + desc)
                }

                override fun onSuccess(msg: TIMMessage) {
                    LogUtil.log("发送开播提醒消息成功")
                    // After a successful send, the group conversation is marked as read, so the
                    // user's own notice is not counted as unread.
                    val ext = TIMConversationExt(conversation)
                    ext.setReadMessage(null, object : TIMCallBack {
                        override fun onError(i: Int, s: String?) {}
                        override fun onSuccess() {}
                    })
                }
            })
        }
    }

    override fun initData(argments: Bundle?) {}
    @SuppressLint("CheckResult")
    override fun setViewData(savedInstanceState: Bundle?) {
        // The first-live check shows a loading indicator through the view model. Its error
        // consumer is empty, so a failed check shows no dialog and the start button still works.
        ReposityManager.getInstance().getRepository(RoomReposity::class.java)
                .isFirstLive(UserInfoManager.getUserId())
                .withShowLoading(viewModel)
                .subscribe(Consumer { bean: FirstLiveBean ->
                    if (bean.isIs_first_live) {
                        // The dialog appears only for a first live. Its confirm button opens the
                        // cover-rules web page for a result, using requestCode.
                        liverDialog = LiverDialog(activity)
                        liverDialog!!.setClickListener(object : LiverDialog.OnClickListener {
                            override fun onConfirm() {
                                val transportModel = WebTransportModel()
                                transportModel.url = EnvironmentConfig.HOST_WEB_URL + "/normal"
                                transportModel.title = "直播封面内容规范"
                                // Started for a result: onLiveRequestResult starts the live once the rules are read.
                                ARouter.getInstance()
                                        .build("/web/web")
                                        .withSerializable("web_url_model", transportModel as Serializable)
                                        .navigation(activity, requestCode)
                            }
                        })
                        liverDialog!!.show()
                    }
                }, Consumer { })
    }

    /**
     * This value must match the code passed to navigation in the dialog's confirm handler and the
     * code checked in onLiveRequestResult.
     */
    private val requestCode = 10001
    /**
     * The host activity must forward its results here. Only the dialog's confirm button launches a
     * request with this requestCode. The rules page (/web/web) sets no result code, so coming back
     * from it counts as read, whatever the code.
     */
    fun onLiveRequestResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The null check on liverDialog means a result is acted on only if the first-live dialog
        // was actually created.
        if (requestCode == this.requestCode && liverDialog != null) {
            liverDialog!!.dismiss()
            startLive()
        }
    }

    var liverDialog: LiverDialog? = null
    override fun initView(rootView: View?) {
        // The mirror setting persists across sessions and defaults to true; the camera starts with it.
        mirror = SpUtil.getInstance(SPConstant.AppConfig.spName).get("mirror", mirror)
        // pushListener is set in onAttach, which runs before the view is built, so the camera gets
        // the saved mirror state at once.
        pushListener?.onMirrorChanged(mirror)
        requireView().findViewById<ImageView>(R.id.ivMirror).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                // Each tap flips the mirror, saves it, and tells the listener, so the saved value
                // and the camera stay in step.
                mirror = !mirror
                SpUtil.getInstance(SPConstant.AppConfig.spName).put("mirror", mirror)
                if (pushListener != null) {
                    pushListener!!.onMirrorChanged(mirror)
                }
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        requireView().findViewById<ImageView>(R.id.ivCamera).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                // This flag is only flipped here; the listener does the actual camera switch.
                cameraSwitched = !cameraSwitched
                if (pushListener != null) {
                    pushListener!!.onCameraSwitch()
                }
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                if (pushListener != null) {
                    pushListener!!.onBack()
                }
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        // Tapping the password row toggles the input panel between shown and hidden.
        requireView().findViewById<LinearLayout>(R.id.llPwdContro).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                val llPwd = requireView().findViewById<View>(R.id.llPwd)
                if (llPwd.visibility == View.VISIBLE) {
                    llPwd.visibility = View.GONE
                } else {
                    llPwd.visibility = View.VISIBLE
                }
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        requireView().findViewById<ImageView>(R.id.tvPwdClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                // Clearing the input fires the TextWatcher below, which empties the six digit
                // boxes and disables the OK button again.
                isPrivate = false
                requireView().findViewById<View>(R.id.tvPwdClose).visibility = View.GONE
                (requireView().findViewById<View>(R.id.tvPwdTip) as TextView).text = "私密直播"
                (requireView().findViewById<View>(R.id.etInputPwd) as EditText).setText("")
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        requireView().findViewById<TextView>(R.id.tvPwdOk).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                // Confirming private mode hides the panel, shows the close button and hides the
                // keyboard. The password itself is read later, in startLive.
                requireView().findViewById<View>(R.id.llPwd).visibility = View.GONE
                requireView().findViewById<View>(R.id.tvPwdClose).visibility = View.VISIBLE
                (requireView().findViewById<View>(R.id.tvPwdTip) as TextView).text = "私密直播已开启"
                isPrivate = true
                SoftInputUtil.hideSoftInput(requireView().findViewById<View>(R.id.etInputPwd) as EditText)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        requireView().findViewById<ImageView>(R.id.ivUseBeauty).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                if (pushListener != null) {
                    pushListener!!.onBeautyClick()
                }
                beautyShown = true
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        requireView().findViewById<TextView>(R.id.btn_startLive).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                startLive()
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        prepareRoot().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                if (beautyShown) {
                    if (pushListener != null) {
                        pushListener!!.onBlankClick()
                    }
                    beautyShown = false
                }
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        // The six boxes show the typed digits one per box; the EditText holds the real value.
        val tvPwds = arrayOf(
                requireView().findViewById<TextView>(R.id.tvPwd1),
                requireView().findViewById<TextView>(R.id.tvPwd2),
                requireView().findViewById<TextView>(R.id.tvPwd3),
                requireView().findViewById<TextView>(R.id.tvPwd4),
                requireView().findViewById<TextView>(R.id.tvPwd5),
                requireView().findViewById<TextView>(R.id.tvPwd6))
        requireView().findViewById<EditText>(R.id.etInputPwd).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Each change clears all boxes and refills one per character. For example, "123"
                // fills boxes 1–3, leaves 4–6 empty, and keeps OK disabled until the sixth digit
                // is typed.
                val content = s.toString()
                for (tvPwd in tvPwds) {
                    tvPwd.text = ""
                }
                for (i in content.indices) {
                    tvPwds[i].text = content[i].toString() + ""
                }
                requireView().findViewById<TextView>(R.id.tvPwdOk).isEnabled = content.length == 6
            }
        })
    }

    private fun startLive() {
        // Coordinates stay 0.0 when no tracker exists, for example after onDetach. city stays ""
        // until the tracker's callback returns a name.
        var longitude = 0.0
        var latitude = 0.0
        if (gpsTracker != null) {
            latitude = gpsTracker!!.latitude
            longitude = gpsTracker!!.longitude
        }
        if (isPrivate) {
            val etInputPwd = requireView().findViewById<EditText>(R.id.etInputPwd)
            // The password is read here, when the live starts, not when OK is tapped, so edits
            // made after OK still count.
            password = etInputPwd.text.toString()
            viewModel.startLive(password, "", avRoomId, latitude, longitude, city)
        } else {
            viewModel.startLive("", "", avRoomId, latitude, longitude, city)
        }
        // The loading dialog is cancelled in the startLiveLiveData observer.
        LoadingDialog.getInstance().showLoadingDialog(activity)
    }

    /**
     * Holds the password read by the last private startLive; onStartLive receives it.
     */
    var password: String? = ""
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must be a LiverLiveRoomActivity; any other context makes this cast
        // throw.
        pushListener = context as LiverLiveRoomActivity?
        initLocation()
    }

    private fun initLocation() {
        // Any earlier tracker is stopped first, so reattaching does not leave two trackers
        // running.
        gpsTracker?.setStop()
        gpsTracker = GpsTracker(context)
        // The callback only stores the city name, and startLive reads it when it builds the
        // request.
        gpsTracker?.getCity(object : GpsTracker.getCityLinster {
            override fun returnCity(c: String) {
                city = c
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        // Stopping and dropping the tracker here means a later startLive sends zero coordinates.
        gpsTracker?.setStop()
        gpsTracker = null
        super.onDetach()
    }

    /**
     * Implemented by the host activity. The fragment forwards the user's choices and the start
     * results here, and the activity carries out the camera, beauty and streaming work.
     */
    interface PushListener {
        fun onBack()
        fun onStartLive(liveModel: LiveModel, password: String)
        fun onMirrorChanged(mirror: Boolean)
        fun onCameraSwitch()
        fun onPushUrl(pushUrl: String)
        fun onBeautyClick()
        fun onBlankClick()
    }

}
