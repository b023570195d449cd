package com.galmeto.moudule.user.setting

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

/**
 * Changing the password, with the old one or with a code sent to the phone.
 */
class ModifyPwdViewModel(application: Application) : BaseViewModel(application) {
    /** the password was changed */
    val modifyPwdLiveData by lazy { MutableLiveData<Unit>() }
    /** a code was sent to the phone */
    val smsCodeLiveData by lazy { MutableLiveData<Unit>() }

    /** account: the phone number or user id. */
    @SuppressLint("CheckResult")
    fun modifyPwd(account: String, oldPwd: String, newPwd: String) {
        getRepository(UserReposity::class.java).modifyPwd(account, oldPwd, newPwd)
            .withShowLoading(this)
            .subscribe({
                "密码修改成功".asToast(getApplication())
                modifyPwdLiveData.value = Unit
            }, { it.message?.asToast(getApplication()) })
    }

    @SuppressLint("CheckResult")
    fun sendSmsCode(phone: String) {
        getRepository(UserReposity::class.java).sendSmsCode(phone)
            .withShowLoading(this)
            .subscribe({
                "验证码已发送".asToast(getApplication())
                smsCodeLiveData.value = Unit
            }, { it.message?.asToast(getApplication()) })
    }

    @SuppressLint("CheckResult")
    fun modifyPwdByPhone(phone: String, code: String, newPwd: String) {
        getRepository(UserReposity::class.java).modifyPwdByPhone(phone, code, newPwd)
            .withShowLoading(this)
            .subscribe({
                "密码修改成功".asToast(getApplication())
                modifyPwdLiveData.value = Unit
            }, { it.message?.asToast(getApplication()) })
    }
}
