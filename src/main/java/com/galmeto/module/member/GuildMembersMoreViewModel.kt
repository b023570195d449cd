package com.galmeto.module.member

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.galmeto.base.bean.GuildMemberListModel
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

/**
 * The members of the user's guild: the list, following one, and (for a manager) sending one away.
 */
class GuildMembersMoreViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {
    private val membersData = MutableLiveData<GuildMemberListModel>()
    private val kickData = MutableLiveData<GuildMemberListModel.MemeberBean>()
    private val followData = MutableLiveData<GuildMemberListModel.MemeberBean>()
    private val yaMedalsData = MutableLiveData<Unit>()

    fun getMembersData(): MutableLiveData<GuildMemberListModel> = membersData

    /** The member who was sent away. */
    fun getKickData(): MutableLiveData<GuildMemberListModel.MemeberBean> = kickData

    /** The member whose follow went through (its flag not yet turned). */
    fun getFollowData(): MutableLiveData<GuildMemberListModel.MemeberBean> = followData

    /** The follow earned the "ya" medal. */
    fun getYaMedalsData(): MutableLiveData<Unit> = yaMedalsData

    @SuppressLint("CheckResult")
    fun loadMembers(keyword: String, page: String) {
        getRepository(GuildReposity::class.java)
            .getOrganizeMembers(UserInfoManager.getUserId(), GuildInfoManager.organizeId, keyword, page)
            .subscribe({ membersData.value = it }, { toastLiveData.value = it.message })
    }

    /** action "follow" or "cancel". */
    @SuppressLint("CheckResult")
    fun followMember(member: GuildMemberListModel.MemeberBean, action: String) {
        getRepository(UserReposity::class.java).followUser(UserInfoManager.getUserId(), action, member.uid, "")
            .subscribe({
                followData.value = member
                if (it.isYaMedals) {
                    yaMedalsData.value = Unit
                }
            }, { toastLiveData.value = it.message })
    }

    /** A manager sends the member away (type "organize"). */
    @SuppressLint("CheckResult")
    fun kickMember(member: GuildMemberListModel.MemeberBean, type: String) {
        getRepository(GuildReposity::class.java)
            .quitOrganize(UserInfoManager.getUserId(), GuildInfoManager.organizeId, member.uid, type)
            .subscribe({ kickData.value = member }, { toastLiveData.value = it.message })
    }
}
