package com.galmeto.base.service.official

import com.galmeto.base.bean.OfficialMsgBean
import com.galmeto.base.bean.UnreadMsgBean
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

/**
 * The official (system) messages to the user.
 */
class OfficialReposity : BaseReposity<OfficialService>() {

    /** The newest official message, in a list (empty when there is none). */
    fun getOfficialLastMessage(uid: Int): Observable<List<OfficialMsgBean>> =
        SimpleDataSource { apiService.getOfficialLastMessage(uid).listFilterHttpCode() }.createObservable()

    fun getUnReadSystemmsg(uid: Int): Observable<UnreadMsgBean> =
        SimpleDataSource { apiService.getUnReadSystemmsg(uid).filterHttpCode() }.createObservable()
}
