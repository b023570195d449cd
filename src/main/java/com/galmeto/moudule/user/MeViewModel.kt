package com.galmeto.moudule.user

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.galmeto.base.bean.UserCoinModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

/**
 * The Me tab: the signed-in user's profile, kept in UserInfoManager, and the coin balance.
 */
class MeViewModel(application: Application) : BaseViewModel(application) {
    val userInfoLiveData by lazy { MutableLiveData<UserInfo>() }
    val coinLiveData by lazy { MutableLiveData<UserCoinModel>() }

    /**
     * Reads the profile again; it is stored in UserInfoManager before the LiveData hears of it.
     */
    @SuppressLint("CheckResult")
    fun loadUserInfo() {
        getRepository(UserReposity::class.java).getUserInfo(UserInfoManager.getUserId())
            .subscribe({
                UserInfoManager.updateUserInfo(it)
                userInfoLiveData.value = it
            }, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun loadCoin() {
        getRepository(UserReposity::class.java).getUserCoin(UserInfoManager.getUserId())
            .subscribe({ coinLiveData.value = it }, { it.printStackTrace() })
    }
}
