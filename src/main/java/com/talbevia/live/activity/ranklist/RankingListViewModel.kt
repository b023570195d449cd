package com.talbevia.live.activity.ranklist

import android.app.Application
import android.os.Bundle
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import io.reactivex.disposables.Disposable

/**
 * Loads one ranking (posi) for a period (type) into rankListLiveData.
 */
class RankingListViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {

    val rankListLiveData = RankingListViewModelRankListLiveData2.createLiveData()
    val rankListLiveErrorData = RankingListViewModelRankListLiveErrorData2.createLiveData()
    val pkRankLiveData = RankingListViewModelPkRankLiveData2.createLiveData()

    /** The load under way; a new load drops it, so a slow answer for an older tab never shows. */
    private var loading: Disposable? = null

    fun loadRankList(posi: String, type: String) {
        loading?.dispose()
        loading = getRepository(LiveReposity::class.java)
            .rankList(UserInfoManager.getUserId(), posi, type)
            .subscribe({
                rankListLiveData.value = it
            }, {
                rankListLiveErrorData.value = Unit
            })
    }

    override fun onCleared() {
        loading?.dispose()
        super.onCleared()
    }
}
