package com.galmeto.moudule.user.identity

import android.annotation.SuppressLint
import android.app.Application
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

class IdentityAuthViewModel(application: Application) : BaseViewModel(application) {
    /** The server's word after a submission; the profile in UserInfoManager holds the new status by then. */
    val identityAuthLiveData = IdentityAuthLiveDataProvider()

    @SuppressLint("CheckResult")
    fun identityAuth(name: String, idCard: String, phone: String) {
        val repository = getRepository(UserReposity::class.java)
        repository.identityAuth(UserInfoManager.getUserId(), name, idCard, phone)
            .flatMap { repository.getUserInfo(UserInfoManager.getUserId()) }
            .withShowLoading(this)
            .subscribe({
                UserInfoManager.updateUserInfo(it)
                val message = "提交成功，请等待审核"
                message.asToast(getApplication())
                identityAuthLiveData.value = message
            }, { it.message?.asToast(getApplication()) })
    }
}
