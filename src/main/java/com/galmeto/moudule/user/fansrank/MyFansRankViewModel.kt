package com.galmeto.moudule.user.fansrank

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.galmeto.base.bean.FansRankModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

class MyFansRankViewModel(application: Application) : BaseViewModel(application) {
    val rankLiveData by lazy { MutableLiveData<List<FansRankModel>>() }

    @SuppressLint("CheckResult")
    fun loadRank(uid: String, page: Int) {
        getRepository(UserReposity::class.java).getFansRank(uid, page)
            .subscribe({ rankLiveData.value = it }, { it.message?.asToast(getApplication()) })
    }
}
