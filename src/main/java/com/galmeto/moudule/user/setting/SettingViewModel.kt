/*
 * Backs the settings screen. Binding WeChat runs UShare authorization with this object as
 * listener, and onComplete sends the returned token to UserReposity; a version check fetches from
 * ConfigReposity. Outcomes reach the activity through lazily created LiveData, and failures become
 * toasts on the application context.
 */
package com.galmeto.moudule.user.setting

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.widget.Toast

import com.quararen.frame.IActivityHandler
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.share.Platform
import com.quararen.share.UAuthListener
import com.quararen.share.ULoginBean
import com.quararen.share.UShare
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.moudule.user.R

import java.lang.ref.WeakReference

class SettingViewModel(application: Application) : BaseViewModel(application), UAuthListener {
    /**
     * Held weakly so the view model does not keep the activity alive; until setActivityHandler
     * runs it is null and UShare receives a null context.
     */
    private var handlerRef: WeakReference<IActivityHandler>? = null

    /**
     * The MutableLiveData is created on first access of the delegated property.
     */
    private val updataLiveDataDelegate = lazy { MutableLiveData<UpDataModel>() }
    val updataLiveData: MutableLiveData<UpDataModel> by updataLiveDataDelegate

    private val loginOutLiveDataDelegate = lazy { MutableLiveData<Unit>() }
    val loginOutLiveData: MutableLiveData<Unit> by loginOutLiveDataDelegate

    private val bindWxLiveDataDelegate = lazy { MutableLiveData<Unit>() }
    val bindWxLiveData: MutableLiveData<Unit> by bindWxLiveDataDelegate

    /**
     * A null login bean is ignored; otherwise its token is submitted for binding.
     */
    override fun onComplete(loginBean: ULoginBean?) {
        loginBean?.let {
            val token = it.token
            submitWeChatBinding(token)
        }
    }

    override fun onError(errorCode: Int, errorMsg: String?) {
        errorMsg?.asToast(getApplication<Application>())
    }

    fun setActivityHandler(contextHandler: IActivityHandler) {
        this.handlerRef = WeakReference(contextHandler)
    }

    fun bindWeChat() {
        val wechat = Platform.Wechat
        // The previous WeChat authorization is deleted before authorizing again, and the result
        // comes back through onComplete or onError.
        UShare.deleteAuth(handlerRef?.get()?.activityContext, wechat, null)
        UShare.authorize(handlerRef?.get()?.activityContext, wechat, this@SettingViewModel)
    }

    @SuppressLint("CheckResult")
    private fun submitWeChatBinding(wechatToken: String) {
        getRepository(UserReposity::class.java)
                .uidBindWeiXin(UserInfoManager.getUserId(), wechatToken)
                .withShowLoading(this)
                .subscribe({
                    Toast.makeText(getApplication<Application>(), R.string.bind_weixin_success, Toast.LENGTH_SHORT).show()
                    // The cached user info is flagged as bound before bindWxLiveData fires,
                    // because the activity's refresh reads that flag.
                    UserInfoManager.getUserInfo()?.isUidBindWeiXin = true
                    bindWxLiveData.value = Unit
                }, { it.message?.asToast(getApplication<Application>()) })
    }


    @SuppressLint("CheckResult")
    fun checkUpdate() {
        // Failures are printed and shown to the user as a toast when the version check fails.
        getRepository(ConfigReposity::class.java)
                .getVersion("android","new")
                .withShowLoading(this)
                .subscribe({
                    // The activity chooses between updating and the no-update toast by comparing
                    // this model's code with the installed version.
                    updataLiveData.value = it
                }) {
                    it.printStackTrace()
                    it.message?.asToast(getApplication<Application>())
                }
    }
}
