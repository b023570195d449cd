package com.galmeto.base.service.live

import com.galmeto.base.bean.EntenModel
import com.galmeto.base.ext.filterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

class LiveReposity : BaseReposity<LiveService>() {
    // ---- room entry (used by the user home page) ----

    /** What entering hostUid's room needs; secret is the password of a private room. */
    fun getEntenModel(hostUid: String, avRoomId: String, secret: String, uid: Int): Observable<EntenModel> =
        SimpleDataSource { apiService.getEntenModel(hostUid, avRoomId, secret, uid).filterHttpCode() }.createObservable()
}
