/*
 * Fetches the managers of one guild, whose organize id is fixed when the view model is built, and
 * publishes them to managers; a failure goes to the toast instead.
 */
package com.galmeto.module.manage

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.galmeto.base.bean.GuildMemberListModel
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

/**
 * The managers of the guild the screen was opened for ("organize_id").
 */
class ManageViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {
    private val managers = MutableLiveData<List<GuildMemberListModel.MemeberBean>>()
    /**
     * Read once at construction: a missing Bundle or a missing "organize_id" key falls back to
     * GuildInfoManager's current guild, and later changes there do not reach this screen.
     */
    private val organizeId: String = data?.getString("organize_id") ?: GuildInfoManager.organizeId

    fun getManagers(): MutableLiveData<List<GuildMemberListModel.MemeberBean>> = managers

    @SuppressLint("CheckResult")
    fun loadManagers() {
        getRepository(GuildReposity::class.java).getOrganizeManagers(UserInfoManager.getUserId(), organizeId)
            .subscribe({ managers.value = it }, { toastLiveData.value = it.message })
    }
}
