package com.galmeto.moudule.user.vip

import android.annotation.SuppressLint
import android.app.Application
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

/**
 * The VIP/noble page's standing: which user the page is about and at which noble level it opened.
 */
class VipNobleViewModel(application: Application) : BaseViewModel(application) {
    val viphonorLiveData = VipNobleLiveDataFactory()
    private var level = ""
    private var userId = ""

    fun setLevel(level: String) {
        this.level = level
    }

    fun setUserId(userId: String) {
        this.userId = userId
    }

    @SuppressLint("CheckResult")
    fun loadData() {
        getRepository(UserReposity::class.java).getViphonor(UserInfoManager.getUserId(), userId, level)
            .subscribe({ viphonorLiveData.value = it }, GetViphonorModelErrorConsumer)
    }

    /**
     * Back from a recharge page: the server takes in what was paid there, then the standing is read
     * again.
     */
    @SuppressLint("CheckResult")
    fun refreshData() {
        getRepository(UserReposity::class.java).updateQyWeiXin(UserInfoManager.getUserId())
            .subscribe({ loadData() }, UpdateQyWeiXinErrorConsumer)
    }
}
