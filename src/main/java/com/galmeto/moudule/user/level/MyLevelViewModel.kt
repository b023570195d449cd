package com.galmeto.moudule.user.level

import android.annotation.SuppressLint
import android.app.Application
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

class MyLevelViewModel(application: Application) : BaseViewModel(application) {
    val userLevelLiveData = MyLevelUserLevelLiveDataProvider()

    @SuppressLint("CheckResult")
    fun getUserLevel() {
        getRepository(UserReposity::class.java).getUserLevel(UserInfoManager.getUserId())
            .subscribe({ userLevelLiveData.value = it }, MyLevelGetUserLevelErrorHandler)
    }
}
