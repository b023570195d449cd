package com.galmeto.base.service.live

import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.GroupManageModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.NearbyModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.bean.common.CommonListResult
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

class LiveReposity : BaseReposity<LiveService>() {

    // home lists

    /** The live rooms of a list tag: rm (hot), xr (new), gz (followed) ... */
    fun liveList(uid: String, tag: String): Observable<List<LiveModel>> =
        SimpleDataSource { apiService.liveList(uid, tag).listFilterHttpCode() }.createObservable()

    fun newFollowList(uid: String, lng: String, lat: String): Observable<List<LiveModel>> =
        SimpleDataSource { apiService.newFollowList(uid, lng, lat).listFilterHttpCode() }.createObservable()

    fun nearbyList(uid: String, lng: String, lat: String): Observable<List<NearbyModel>> =
        SimpleDataSource { apiService.nearbyList(uid, lng, lat).listFilterHttpCode() }.createObservable()

    fun getHotLiveBanner(uid: String): Observable<List<BannerModel>> =
        SimpleDataSource { apiService.getHotLiveBanner(uid).listFilterHttpCode() }.createObservable()

    // entering a room

    /** The entry data of a room; a private room wants its password as [secret]. */
    fun getEntenModel(hostUid: String, avRoomId: String?, secret: String, userId: Int): Observable<EntenModel> =
        SimpleDataSource { apiService.getEntenModel(hostUid, avRoomId, secret, userId).filterHttpCode() }.createObservable()

    /** Searches a room's managed users, e.g. ("blacklist", "search") finds the user on the anchor's blacklist. */
    fun getGroupManage(page: Int, hostUid: String, roomUid: String, type: String, action: String, userId: Int): Observable<GroupManageModel> =
        SimpleDataSource {
            apiService.getGroupManage(page, hostUid, roomUid, type, action, userId).filterHttpCode()
        }.createObservable()
    // ---- ranking list

    /**
     * The ranking posi ("consume", "spend", "family") over the period type ("daily", "week",
     * "month", "total"), best first, with whether the user has hidden their own rank on it.
     */
    fun rankList(uid: Int, posi: String, type: String): Observable<CommonListResult<RankingListModel>> =
        SimpleDataSource { apiService.rankList(uid, posi, type).filterHttpCode() }.createObservable()

    /**
     * Hides the user from the chart (e.g. "spendChart"); extra is sent as the app gives it.
     */
    fun setHideRank(uid: Int, chart: String, extra: String): Observable<Any> =
        SimpleDataSource { apiService.setHideRank(uid, chart, extra).filterHttpCode() }.createObservable()

    /**
     * Shows the user on the chart again.
     */
    fun cancelHideRank(uid: Int, chart: String, extra: String): Observable<Any> =
        SimpleDataSource { apiService.cancelHideRank(uid, chart, extra).filterHttpCode() }.createObservable()
}
