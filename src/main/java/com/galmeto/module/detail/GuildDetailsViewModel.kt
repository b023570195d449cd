package com.galmeto.module.detail

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.galmeto.base.bean.GuildDetailsModel
import com.galmeto.base.event.EventGuildDestroy
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import org.greenrobot.eventbus.EventBus

/**
 * The user's guild: its details, and the president's upgrade and dissolve and a member's quit. A
 * failed request shows its message.
 */
class GuildDetailsViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {
    private val guildDetailsData = MutableLiveData<GuildDetailsModel>()
    private val upgradeSuccessData = MutableLiveData<Int>()
    private val quitGuildData = MutableLiveData<Int>()
    private val dismissGuildData = MutableLiveData<Int>()

    fun getGuildDetailsData(): MutableLiveData<GuildDetailsModel> = guildDetailsData

    fun getUpgradeSuccessData(): MutableLiveData<Int> = upgradeSuccessData

    fun getQuitGuildData(): MutableLiveData<Int> = quitGuildData

    fun getDismissGuildData(): MutableLiveData<Int> = dismissGuildData

    private val guildReposity: GuildReposity
        get() = getRepository(GuildReposity::class.java)

    /** The organize id of the details shown, else the user's guild's. */
    private val organizeId: String
        get() = guildDetailsData.value?.organize_id ?: GuildInfoManager.organizeId

    @SuppressLint("CheckResult")
    fun loadGuildDetails() {
        guildReposity.getOrganizeDetail(UserInfoManager.getUserId())
            .subscribe({ guildDetailsData.value = it }, { toastLiveData.value = it.message })
    }

    @SuppressLint("CheckResult")
    fun upgradeGuild() {
        guildReposity.upgradeOrganize(UserInfoManager.getUserId(), organizeId)
            .subscribe({ upgradeSuccessData.value = 1 }, { toastLiveData.value = it.message })
    }

    /** uid leaves the guild organizeId; type "user" for the user's own quit. */
    @SuppressLint("CheckResult")
    fun quitGuild(organizeId: String, uid: String, type: String) {
        guildReposity.quitOrganize(UserInfoManager.getUserId(), organizeId, uid, type)
            .subscribe({
                refreshRole()
                quitGuildData.value = 1
            }, { toastLiveData.value = it.message })
    }

    /** The guild is gone: its chat closes too. */
    @SuppressLint("CheckResult")
    fun dismissGuild() {
        guildReposity.dismissOrganize(UserInfoManager.getUserId(), organizeId)
            .subscribe({
                dismissGuildData.value = 1
                EventBus.getDefault().post(EventGuildDestroy())
            }, { toastLiveData.value = it.message })
    }

    /** The user is in no guild now: GuildInfoManager learns it from the server. */
    @SuppressLint("CheckResult")
    private fun refreshRole() {
        getRepository(UserReposity::class.java).getOrganizeUserType(UserInfoManager.getUserId())
            .subscribe({}, {})
    }
}
