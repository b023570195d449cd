package com.galmeto.base.service.live

import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.ext.filterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

class LiveReposity : BaseReposity<LiveService>() {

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
