/*
 * Fetches the current user's blacklist page by page from UserReposity and removes single entries
 * from it, reporting results to the view through three LiveData streams. loadBlackList posts the
 * fetched model, or a bare Unit signal on failure. cancelBlack sends a "cancel" option for one
 * entry under a loading indicator, then posts that same item back so the observer can drop it from
 * its list.
 */
package com.galmeto.moudule.user.setting

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.BlackListModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity

class BlackListViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Each stream is created on first access and keeps only its latest value, which an observer
     * receives when it attaches.
     */
    val blackListLiveData by lazy { MutableLiveData<BlackListModel>() }
    val blackListErrorLiveData by lazy { MutableLiveData<Unit>() }
    val cancelBlackLiveData by lazy { MutableLiveData<BlackListModel.ListBean>() }

    @SuppressLint("CheckResult")
    fun loadBlackList(page: Int, id: Long) {
        // page and id pass through unchanged. Success replaces the whole model in
        // blackListLiveData, while any error emits Unit with no detail.
        getRepository(UserReposity::class.java).getBlacklist(UserInfoManager.getUserId(), page, id)
                .subscribe({ blacklistModel ->
                    blackListLiveData.value = blacklistModel
                }, { throwable ->
                    blackListErrorLiveData.value = Unit
                });
    }

    @SuppressLint("CheckResult")
    fun cancelBlack(item: BlackListModel.ListBean) {
        // uid is narrowed with toInt() for the request. The item itself, not a copy, is what
        // cancelBlackLiveData later receives.
        getRepository(UserReposity::class.java).optionBlackList(UserInfoManager.getUserId(), item.uid.toInt(), "cancel")
                .withShowLoading(this)
                .subscribe({
                    cancelBlackLiveData.value = item
                    "解除成功".asToast(getContext())
                }, { throwable ->
                    throwable.printStackTrace()
                    // An error whose message is null produces only the printed stack trace and no
                    // toast.
                    throwable.message?.asToast(getContext())
                })
    }
}
