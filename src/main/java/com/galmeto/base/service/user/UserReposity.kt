package com.galmeto.base.service.user

import com.galmeto.base.bean.BlackListModel
import com.galmeto.base.bean.FansRankModel
import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.bean.UinfoModel
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.base.bean.UserCoinModel
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.bean.UserLevelModel
import com.galmeto.base.bean.ViphonorModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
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

    // ---- public card (live2: red packets) ----

    /** The public card of [uid] as [myUid] sees it. */
    fun getUinfo(uid: String, myUid: Int): Observable<UinfoModelWrap> =
        SimpleDataSource { apiService.getUinfo(uid, myUid).filterHttpCode() }.createObservable()
    // ---- user centre (profile, blacklist, settings, level, VIP, room managers) ----

    /** The user's own profile. */
    fun getUserInfo(uid: Int): Observable<UserInfo> =
        SimpleDataSource { apiService.getUserInfo(uid).filterHttpCode() }.createObservable()

    /** uid's home page as me sees it. */
    fun userHomePage(uid: Int, me: Int): Observable<UserHomePageModel> =
        SimpleDataSource { apiService.userHomePage(uid, me).filterHttpCode() }.createObservable()

    fun updateUserInfo(uid: Int, nickname: String, age: String, sign: String, sex: String, constellation: String): Observable<Any> =
        SimpleDataSource { apiService.updateUserInfo(uid, nickname, age, sign, sex, constellation).filterHttpCode() }.createObservable()

    fun getUserCoin(uid: Int): Observable<UserCoinModel> =
        SimpleDataSource { apiService.getUserCoin(uid).filterHttpCode() }.createObservable()

    /** Who gave uid the most coins, most first. */
    fun getFansRank(uid: String, page: Int): Observable<List<FansRankModel>> =
        SimpleDataSource { apiService.getFansRank(uid, page).listFilterHttpCode() }.createObservable()

    /** The page of uid's blacklist after the entry id (0 for the first page). */
    fun getBlacklist(uid: Int, page: Int, id: Long): Observable<BlackListModel> =
        SimpleDataSource { apiService.getBlacklist(uid, page, id).filterHttpCode() }.createObservable()

    /** type "add" puts touid on uid's blacklist, "cancel" takes it off. */
    fun optionBlackList(uid: Int, touid: Int, type: String): Observable<Any> =
        SimpleDataSource { apiService.optionBlackList(uid, touid, type).filterHttpCode() }.createObservable()

    fun reportUser(rid: Int, touid: Int, content: String, isReport: String): Observable<Any> =
        SimpleDataSource { apiService.reportUser(rid, touid, content, isReport).filterHttpCode() }.createObservable()

    // ---- live room: user cards ----

    /** uid's card in auid's room as myUid sees it (followed, manager, badges). */
    fun getRoomUserInfo(auid: String, myUid: Int, uid: String): Observable<UinfoModel> =
        SimpleDataSource { apiService.getRoomUserInfo(auid, myUid, uid).filterHttpCode() }.createObservable()

    /** The anchor myUid makes uid a manager of room roomId ("add"). */
    fun addGroupadmin(myUid: String, uid: String, roomId: Int, type: String): Observable<Any> =
        SimpleDataSource { apiService.addGroupadmin(myUid, uid, roomId, type).filterHttpCode() }.createObservable()
    fun postFeedBack(uid: Int, contact: String, content: String): Observable<Any> =
        SimpleDataSource { apiService.postFeedBack(uid, contact, content).filterHttpCode() }.createObservable()

    fun uidBindWeiXin(uid: Int, token: String): Observable<Any> =
        SimpleDataSource { apiService.uidBindWeiXin(uid, token).filterHttpCode() }.createObservable()

    /** account: the phone number or user id. */
    fun modifyPwd(account: String, oldPwd: String, newPwd: String): Observable<Any> =
        SimpleDataSource { apiService.modifyPwd(account, oldPwd, newPwd).filterHttpCode() }.createObservable()

    fun sendSmsCode(phone: String): Observable<Any> =
        SimpleDataSource { apiService.sendSmsCode(phone).filterHttpCode() }.createObservable()

    fun modifyPwdByPhone(phone: String, code: String, newPwd: String): Observable<Any> =
        SimpleDataSource { apiService.modifyPwdByPhone(phone, code, newPwd).filterHttpCode() }.createObservable()

    fun joinFamily(uid: Int, code: String): Observable<Any> =
        SimpleDataSource { apiService.joinFamily(uid, code).filterHttpCode() }.createObservable()

    fun identityAuth(uid: Int, name: String, idCard: String, phone: String): Observable<Any> =
        SimpleDataSource { apiService.identityAuth(uid, name, idCard, phone).filterHttpCode() }.createObservable()

    fun getUserLevel(uid: Int): Observable<UserLevelModel> =
        SimpleDataSource { apiService.getUserLevel(uid).filterHttpCode() }.createObservable()

    /** The VIP/noble standing of touid (the page's user), level: the noble level the page opens at. */
    fun getViphonor(uid: Int, touid: String, level: String): Observable<ViphonorModel> =
        SimpleDataSource { apiService.getViphonor(uid, touid, level).filterHttpCode() }.createObservable()

    /** Asks the server to take in a membership paid on the recharge page. */
    fun updateQyWeiXin(uid: Int): Observable<Any> =
        SimpleDataSource { apiService.updateQyWeiXin(uid).filterHttpCode() }.createObservable()

    /**
     * The room of auid's blacklist (type 1) or mute list (type 2): action 3 lists it, 4 finds keyword
     * in it, 1 adds and 2 removes the user keyword. The raw JSON answer (a list envelope).
     */
    fun roomManageUsers(page: Int, auid: String, type: Int, action: Int, keyword: String): Observable<String> =
        SimpleDataSource { apiService.roomManageUsers(page, auid, type, action, keyword).map { it.string() } }.createObservable()

    /** The signed-in anchor's room managers: state 3 lists, 1 adds, 2 removes. The raw JSON answer (a list envelope). */
    fun roomManageAdmins(state: Int, keyword: String, page: Int): Observable<String> =
        SimpleDataSource { apiService.roomManageAdmins(state, keyword, page).map { it.string() } }.createObservable()

    // ---- guild role (chat and guild screens) ----

    /** uid's guild and role in it; GuildInfoManager takes it in. */
    fun getOrganizeUserType(uid: Int): Observable<OrganizeUserTypeBean> =
        SimpleDataSource {
            apiService.getOrganizeUserType(uid).filterHttpCode().doOnNext {
                GuildInfoManager.updateOrganizeUserType(it)
            }
        }.createObservable()
}
