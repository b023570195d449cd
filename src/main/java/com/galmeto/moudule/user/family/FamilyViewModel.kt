package com.galmeto.moudule.user.family

import android.annotation.SuppressLint
import android.app.Application
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.ut.helper.ActivityManager

class FamilyViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Joins the family whose code the user typed. On success the profile is read again (it names the
     * family now) and the screen closes.
     */
    @SuppressLint("CheckResult")
    fun joinFamily(code: String) {
        val repository = getRepository(UserReposity::class.java)
        repository.joinFamily(UserInfoManager.getUserId(), code)
            .flatMap { repository.getUserInfo(UserInfoManager.getUserId()) }
            .withShowLoading(this)
            .subscribe({
                UserInfoManager.updateUserInfo(it)
                "加入成功".asToast(getApplication())
                ActivityManager.getInstance().finishCurrentActivity()
            }, { it.message?.asToast(getApplication()) })
    }
}
