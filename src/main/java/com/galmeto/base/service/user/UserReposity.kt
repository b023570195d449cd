package com.galmeto.base.service.user

import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.helper.GuildInfoManager
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

class UserReposity : BaseReposity<UserService>() {

    // follow and statistics

    /** action "follow" or "cancel" on the user [toUid]. */
    fun followUser(userId: Int, action: String, toUid: String, from: String): Observable<FollowResponse> =
        SimpleDataSource { apiService.followUser(userId, action, toUid, from).filterHttpCode() }.createObservable()

    /** Counts a tap on an entry [posi] of a page [type]. */
    fun liveListStatistics(userId: Int, type: String, posi: String): Observable<Any> =
        SimpleDataSource { apiService.liveListStatistics(userId, type, posi).filterHttpCode() }.createObservable()

    // guild role (chat and guild screens)

    /** uid's guild and role in it; GuildInfoManager takes it in. */
    fun getOrganizeUserType(uid: Int): Observable<OrganizeUserTypeBean> =
        SimpleDataSource {
            apiService.getOrganizeUserType(uid).filterHttpCode().doOnNext {
                GuildInfoManager.updateOrganizeUserType(it)
            }
        }.createObservable()
}
