/*
 * Drives three login routes for the login screen and reports each outcome through one
 * LoginResultListener. Third-party login runs authorize, then fetchUserInfo, which merges the
 * profile into the bean kept from authorization, then loginThirdParty, which sends a per-platform
 * id to the server. Password and one-key login call the repository directly. The share calls take
 * their context from the weakly held activity handler, and results reach only the listener, so
 * both setters are expected to run before a login starts. checkUpdata publishes its result through
 * updataLiveData instead, and onCleared drops both references.
 */
package com.galmeto.biz.login

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import android.text.TextUtils
import com.quararen.frame.IActivityHandler
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.share.Platform
import com.quararen.share.UAuthListener
import com.quararen.share.ULoginBean
import com.quararen.share.UShare
import com.galmeto.base.BaseApplication
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.login.LoginReposity
import java.lang.ref.WeakReference

class LoginViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {

    /**
     * Held weakly so this view model, which can outlive its activity, does not keep the activity
     * alive; get() returns null once it is collected, and the share calls then receive a null
     * context.
     */
    private var activityHandlerRef: WeakReference<IActivityHandler>? = null
    private var resultListener: LoginResultListener? = null
    /**
     * Token bean from authorize, kept so fetchUserInfo can copy profile fields into it and pass
     * the merged bean on to the server login.
     */
    private var loginBean: ULoginBean? = null

    val updataLiveData: MutableLiveData<UpDataModel> by lazy {
        MutableLiveData<UpDataModel>()
    }

    interface LoginResultListener {
        fun onLoginStart()
        fun onLoginSuccess(model: LoginModel)
        fun onLoginFailure(error: Throwable)
    }

    fun setActivityHandler(contextHandler: IActivityHandler) {
        this.activityHandlerRef = WeakReference(contextHandler)
    }

    fun setResultListener(listener: LoginResultListener?) {
        this.resultListener = listener
    }

    fun oauthLogin(platform: Platform) {
        resultListener?.onLoginStart()
        // Any stored authorization for the platform is deleted first; both callbacks are empty,
        // and authorize starts right after without waiting for the delete to finish.
        UShare.deleteAuth(activityHandlerRef?.get()?.getActivityContext(), platform, object : UAuthListener {
            override fun onComplete(bean: ULoginBean?) {

            }

            override fun onError(code: Int, msg: String?) {
            }

        })
        UShare.authorize(activityHandlerRef?.get()?.getActivityContext(), platform, object : UAuthListener {
            override fun onComplete(bean: ULoginBean?) {
                // Only a non-null bean moves on to the profile fetch.
                bean?.let {
                    loginBean = it
                    fetchUserInfo(platform)
                }
            }

            override fun onError(code: Int, msg: String?) {
                resultListener?.onLoginFailure(Exception(msg))
            }

        })
    }

    private fun fetchUserInfo(platform: Platform) {
        UShare.getUserInfo(activityHandlerRef?.get()?.getActivityContext(), platform, object : UAuthListener {
            override fun onComplete(bean: ULoginBean?) {
                bean?.let {
                    // Profile fields are copied onto the authorize bean so its ids (unionid,
                    // openid, uid) travel together with name, avatar and sex.
                    loginBean?.let { localBean ->
                        localBean.name = it.name
                        localBean.headimgurl = it.headimgurl
                        localBean.sex = it.sex

                        // fall back to a default gender when the platform returns none
                        if (TextUtils.isEmpty(localBean.sex)) {
                            localBean.sex = "男"
                        }
                        loginThirdParty(localBean, platform)
                    }
                }
            }

            override fun onError(code: Int, msg: String?) {
                resultListener?.onLoginFailure(Exception(msg))
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun loginThirdParty(bean: ULoginBean, platform: Platform) {
        // Wechat sends unionid, QQ sends openid and Facebook sends uid; for Sina and any other
        // platform openId stays empty, and the server call below is skipped.
        var openId = ""
        when (platform) {
            Platform.Wechat -> {
                bean.unionid?.let { openId = it }
            }
            Platform.QQ -> {
                bean.openid?.let { openId = it }
            }
            Platform.Sina -> {
            }
            Platform.Facebook -> {
                openId = bean.uid
            }
            else -> {
            }
        }
        if (openId.isNotEmpty()) {
            // The server receives the platform name from getPlatformName, the chosen id, the
            // merged profile fields and BaseApplication.watchTime.
            getRepository(LoginReposity::class.java).openclientlogin(getPlatformName(platform),
                    openId,
                    bean.name,
                    bean.headimgurl,
                    bean.sex,
                    BaseApplication.watchTime)
                    .withShowLoading(this)
                    .subscribe({
                        resultListener?.onLoginSuccess(it)
                    }, {
                        resultListener?.onLoginFailure(it)
                    })
        }
    }

    /**
     * Maps the platform to the name string sent to the server, e.g. Platform.QQ gives "qq".
     */
    private fun getPlatformName(platform: Platform): String {
        return when (platform) {
            Platform.Wechat -> {
                "weixin"
            }
            Platform.QQ -> {
                "qq"
            }
            Platform.Sina -> {
                "weibo"
            }
            Platform.Facebook -> {
                "facebook"
            }
            else -> {
                "unkown"
            }
        }
    }

    @SuppressLint("CheckResult")
    fun loginWithPassword(phone: String, password: String) {
        resultListener?.onLoginStart()
        getRepository(LoginReposity::class.java).login(phone, password)
                .subscribe({
                    resultListener?.onLoginSuccess(it)
                }, {
                    resultListener?.onLoginFailure(it)
                })
    }

    @SuppressLint("CheckResult")
    fun checkUpdata() {
        // Asks for the newest android version; on success the model is posted to updataLiveData
        // for observers, and errors are only printed.
        getRepository(ConfigReposity::class.java).getVersion("android","new")
                .subscribe({
                    updataLiveData.value = it
                }, {
                    it.printStackTrace()
                })
    }




    @SuppressLint("CheckResult")
    fun loginOneKey(appId: String, appkey: String, accessToken: String, telecom: String, timestamp: String,randoms:String,sign:String,version:String,device:String) {
             // All nine arguments pass through unchanged and in the same order; success and
             // failure go to the same listener as the other login routes.
             getRepository(LoginReposity::class.java).onekeylogin(
                     appId,
                     appkey,
                     accessToken,
                     telecom,
                     timestamp,
                     randoms,
                     sign,
                     version,
                     device)
                     .subscribe({
                         resultListener?.onLoginSuccess(it)
                     }, {
                         resultListener?.onLoginFailure(it)
                     })
    }

    override fun onCleared() {
        super.onCleared()
        // With both references cleared, callbacks that still arrive from the share SDK or a
        // pending request find no listener and no activity.
        activityHandlerRef?.clear()
        activityHandlerRef = null
        resultListener = null
    }
}
