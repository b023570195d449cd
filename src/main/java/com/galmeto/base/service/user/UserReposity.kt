package com.galmeto.base.service.user

import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.UinfoModel
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.base.ext.filterHttpCode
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
}
