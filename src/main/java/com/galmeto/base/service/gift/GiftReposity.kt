package com.galmeto.base.service.gift

import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.PackbackPropModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

class GiftReposity : BaseReposity<GiftService>() {

    // ---- gift list and backpack (live2) ----

    /** The gifts on sale, the multipliers and the balance of [userId]. */
    fun getGiftList(userId: Int): Observable<GiftModel> =
        SimpleDataSource { apiService.getGiftList(userId).filterHttpCode() }.createObservable()

    /** The props in [userId]'s backpack. */
    fun getPackProps(userId: Int): Observable<List<PackbackPropModel>> =
        SimpleDataSource { apiService.getPackProps(userId).listFilterHttpCode() }.createObservable()

    /** Uses one of the props [prid] in the room of [liverId]; the answer is the prop used. */
    fun useProp(userId: Int, liverId: String, prid: String): Observable<PackbackPropModel> =
        SimpleDataSource { apiService.useProp(userId, liverId, prid).filterHttpCode() }.createObservable()
}
