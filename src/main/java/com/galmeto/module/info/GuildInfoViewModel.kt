/*
 * Loads a guild's profile into guildInfo and posts the user's join application, each as one
 * request sent with the signed-in user's id. The screen observes both LiveData and the inherited
 * toastLiveData. A failed request only puts its message in the toast and leaves guildInfo and
 * applyResult unchanged.
 */
package com.galmeto.module.info

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.galmeto.base.bean.GuildInfoModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

/**
 * A guild's public profile and the user's application to join it.
 */
class GuildInfoViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {
    private val guildInfo = MutableLiveData<GuildInfoModel>()
    private val applyResult = MutableLiveData<Boolean>()

    fun getGuildInfo(): MutableLiveData<GuildInfoModel> = guildInfo

    /** True once the application went through. */
    fun getApplyResult(): MutableLiveData<Boolean> = applyResult

    @SuppressLint("CheckResult")
    fun loadGuildInfo(organizeId: String) {
        getRepository(GuildReposity::class.java).getOrganizeInfo(UserInfoManager.getUserId(), organizeId)
            .subscribe({ guildInfo.value = it }, { toastLiveData.value = it.message })
    }

    @SuppressLint("CheckResult")
    fun applyJoinGuild(organizeId: String) {
        getRepository(GuildReposity::class.java).applyOrganize(UserInfoManager.getUserId(), organizeId)
            .subscribe({
                // applyResult only ever receives true, so an observer waiting for false never
                // hears one; a failure reaches the screen only through the toast.
                toastLiveData.value = "申请已提交"
                applyResult.value = true
            }, { toastLiveData.value = it.message })
    }
}
