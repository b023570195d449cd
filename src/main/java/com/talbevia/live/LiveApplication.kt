package com.talbevia.live

import android.annotation.SuppressLint
import android.provider.Settings
import com.alibaba.android.arouter.register.RouteRegistration
import com.galmeto.base.BaseApplication
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.CustomMessageParser
import com.galmeto.emoji.EmotionHelper
import com.galmeto.base.msg.GroupSystemMessageParser
import com.galmeto.im.IMManager
import com.galmeto.im.MessageReceiver
import com.galmeto.im.SdkConfig
import com.galmeto.im.UserinfoProvider
import com.quararen.http.ConfigProvider
import com.quararen.http.HttpHelper
import com.quararen.json.JsonUtil
import com.quararen.jsonadapter.gson.GsonProcessor
import com.quararen.share.ShareConfig
import com.quararen.ut.constans.Constants
import org.greenrobot.eventbus.EventBus

/**
 * The app: BaseApplication with this build's app id and channel, and the SDKs nothing else starts.
 */
class LiveApplication : BaseApplication() {

    companion object {
        /** the IM application this build talks to */
        const val IM_SDK_APP_ID = 1400182870
    }

    override fun getAppId() = 72

    override fun getChanic() = "ASO000"

    override fun newShareConfig(): ShareConfig = ShareConfig()

    override fun initSDKOnMainProcess() {
        JsonUtil.register(GsonProcessor())
        HttpHelper.init(this, EnvironmentConfig.HOST_URL, Constants.isDebug)
        HttpHelper.setConfigProvider(SessionConfigProvider())
        EventBus.builder().addIndex(EventBusIndex()).installDefaultEventBus()
        RouteRegistration.register(this)
        initIM()
        EmotionHelper.getInstance().reload()
    }

    /**
     * Sets IM up with the session's account and its message parsers; a stored session logs in again.
     */
    private fun initIM() {
        IMManager.setSdkConfig(object : SdkConfig {
            override fun getAppId() = IM_SDK_APP_ID
        })
        IMManager.setUserinfoProvider(SessionUserinfoProvider)
        MessageReceiver.addParser(CustomMessageParser())
        MessageReceiver.addParser(GroupSystemMessageParser())
        MessageReceiver.roomParserEnabled = true
        IMManager.getInstance().init(this)
        if (UserInfoManager.hasLogin()) {
            IMManager.getInstance().login(SessionUserinfoProvider.identifier, SessionUserinfoProvider.userSig)
        }
    }

    /**
     * The session's IM account: the user id, the signature of the login, the profile.
     */
    private object SessionUserinfoProvider : UserinfoProvider {
        override fun getIdentifier() = UserInfoManager.getUserId().toString()

        override fun getUserSig() = UserInfoManager.getLoginModel()?.usersig ?: ""

        override fun getUserId() = UserInfoManager.getUserId().toString()

        override fun getNickName() = UserInfoManager.getUserName()

        override fun getHeadPic() = UserInfoManager.getUserInfo()?.avatar ?: ""
    }

    /**
     * The common request parameters: the session's user and token, this build's app id and channel.
     */
    private inner class SessionConfigProvider : ConfigProvider {
        override fun getUserId() = UserInfoManager.getUserId().toString()

        override fun getAppId() = BaseApplication.appId.toString()

        override fun getToken() = UserInfoManager.getUserToken()

        @SuppressLint("HardwareIds")
        override fun getDeviceId(): String =
            Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""

        override fun getChannel() = BaseApplication.chanic

        override fun getSign() = ""

        override fun getExtraParams(): Map<String, Any>? = null
    }
}
