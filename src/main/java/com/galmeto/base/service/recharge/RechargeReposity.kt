/*
 * Wraps the recharge statistics call. filterHttpCode unwraps the envelope, so the Any result only
 * signals that the server answered with data.
 */
package com.galmeto.base.service.recharge

import com.galmeto.base.ext.filterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

class RechargeReposity : BaseReposity<RechargeService>() {

    /**
     * Counts a visit of a recharge page.
     */
    fun rechargeStatistics(uid: String, type: String): Observable<Any> =
        SimpleDataSource { apiService.rechargeStatistics(uid, type).filterHttpCode() }.createObservable()
}
