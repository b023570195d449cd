/*
 * Loads red envelope data from RedEnvelopesReposity and publishes it through three LiveData
 * holders: the assign config, the result of sending a group red envelope, and the open detail of
 * one group envelope. Each load method subscribes to a repository call and pushes the success
 * value into its LiveData with setValue. Failures go to toastLiveData as a message prefixed with
 * the operation name. The detail load also publishes null, both on failure and when an id is
 * missing.
 */
package com.galmeto.module.redenvelopes

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.RedEnvelopesAssignConfig
import com.galmeto.base.bean.RedEnvelopesInfo
import com.galmeto.base.bean.RedEnvelopesOpenDetail
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.redenvelopes.RedEnvelopesReposity

class RedEnvelopesViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {

    /**
     * Each lazy is created on its first getter call, and that same instance is returned on every
     * later call.
     */
    private val redConfigLazy = lazy { MutableLiveData<RedEnvelopesAssignConfig>() }
    private val sendLazy = lazy { MutableLiveData<RedEnvelopesInfo>() }
    /**
     * The type is nullable so that null can tell observers that no detail is available.
     */
    private val groupDetailLazy = lazy { MutableLiveData<RedEnvelopesOpenDetail?>() }

    fun getRedConfigLiveData(): MutableLiveData<RedEnvelopesAssignConfig> {
        return redConfigLazy.value
    }

    fun getSendLiveData(): MutableLiveData<RedEnvelopesInfo> {
        return sendLazy.value
    }

    fun getGroupDetailLiveData(): MutableLiveData<RedEnvelopesOpenDetail?> {
        return groupDetailLazy.value
    }

    fun loadRedConfig() {
        getRepository(RedEnvelopesReposity::class.java).getRedConfig().subscribe({
            getRedConfigLiveData().setValue(it)
        }, {
            toastLiveData.setValue("红包配置加载失败:" + it.message)
        })
    }

    fun sendGroupRed(groupId: String, totalMoney: String, totalNum: String, sendWord: String) {
        getRepository(RedEnvelopesReposity::class.java).sendGroupRed(UserInfoManager.getUserId(),groupId, totalMoney, totalNum, sendWord)
                .subscribe({
                    getSendLiveData().setValue(it)
                }, {
                    toastLiveData.setValue("红包发送失败:" + it.message)
                })
    }

    fun loadGroupRedList(groupId: String?, redId: String?) {
        // Both ids are needed for the request, so a missing one clears any earlier detail and
        // sends nothing.
        if (groupId == null || redId == null) {
            getGroupDetailLiveData().setValue(null)
            return
        }
        getRepository(RedEnvelopesReposity::class.java).getGroupRedList(UserInfoManager.getUserId(),groupId, redId).subscribe({
            getGroupDetailLiveData().setValue(it)
        }, {
            // Only this load publishes null on failure, so observers stop showing a stale detail.
            getGroupDetailLiveData().setValue(null)
            toastLiveData.setValue("红包详情加载失败:" + it.message)
        })
    }
}
