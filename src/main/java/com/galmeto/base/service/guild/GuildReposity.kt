package com.galmeto.base.service.guild

import com.galmeto.base.bean.ApplyMemberModel
import com.galmeto.base.bean.BannedTalkBean
import com.galmeto.base.bean.GuildDetailsModel
import com.galmeto.base.bean.GuildInfoModel
import com.galmeto.base.bean.GuildMemberListModel
import com.galmeto.base.bean.InviteModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

class GuildReposity : BaseReposity<GuildService>() {

    /** The applications to join the guild that uid manages, newest first (empty for anyone else). */
    fun getApplyList(uid: Int): Observable<List<ApplyMemberModel>> =
        SimpleDataSource { apiService.getApplyList(uid).listFilterHttpCode() }.createObservable()

    /** A guild's public profile, with uid's standing (may apply, applied, full). */
    fun getOrganizeInfo(uid: Int, organizeId: String): Observable<GuildInfoModel> =
        SimpleDataSource { apiService.getOrganizeInfo(uid, organizeId).filterHttpCode() }.createObservable()

    /** Whether uid is muted in the guild chat, and for how long. */
    fun checkIsForbidden(uid: String): Observable<BannedTalkBean> =
        SimpleDataSource { apiService.checkIsForbidden(uid).filterHttpCode() }.createObservable()

    /** uid's own guild. */
    fun getOrganizeDetail(uid: Int): Observable<GuildDetailsModel> =
        SimpleDataSource { apiService.getOrganizeDetail(uid).filterHttpCode() }.createObservable()

    /** The president raises the guild a level; its total activity must reach the next level's. */
    fun upgradeOrganize(uid: Int, organizeId: String): Observable<Any> =
        SimpleDataSource { apiService.upgradeOrganize(uid, organizeId).filterHttpCode() }.createObservable()

    /**
     * touid leaves the guild: type "user" when touid quits (touid is uid), "organize" when a manager
     * (uid) sends touid away.
     */
    fun quitOrganize(uid: Int, organizeId: String, touid: String, type: String): Observable<Any> =
        SimpleDataSource { apiService.quitOrganize(uid, organizeId, touid, type).filterHttpCode() }.createObservable()

    /** The president dissolves the guild. */
    fun dismissOrganize(uid: Int, organizeId: String): Observable<Any> =
        SimpleDataSource { apiService.dismissOrganize(uid, organizeId).filterHttpCode() }.createObservable()

    /** uid applies to join the guild; its president and managers see the application. */
    fun applyOrganize(uid: Int, organizeId: String): Observable<Any> =
        SimpleDataSource { apiService.applyOrganize(uid, organizeId).filterHttpCode() }.createObservable()

    fun getOrganizeManagers(uid: Int, organizeId: String): Observable<List<GuildMemberListModel.MemeberBean>> =
        SimpleDataSource { apiService.getOrganizeManagers(uid, organizeId).listFilterHttpCode() }.createObservable()

    /** The members of the guild (uid's own when organizeId is empty) whose nickname holds keyword. */
    fun getOrganizeMembers(uid: Int, organizeId: String, keyword: String, page: String): Observable<GuildMemberListModel> =
        SimpleDataSource { apiService.getOrganizeMembers(uid, organizeId, keyword, page).filterHttpCode() }.createObservable()

    /** The signed-in manager invites touid into the guild organizeId; touid gets the invitation over IM. */
    fun inviteOrganize(organizeId: Int, touid: Int): Observable<InviteModel> =
        SimpleDataSource { apiService.inviteOrganize(organizeId, touid).filterHttpCode() }.createObservable()
}
