package com.galmeto.base.service.room

import com.galmeto.base.bean.common.CommonParseModel
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.quararen.renovace2.RenovaceCode
import com.quararen.renovace2.RenovaceException
import io.reactivex.Observable

class RoomReposity : BaseReposity<RoomService>() {

    // private message and link-mic permission

    /**
     * Whether the user may private-message (type 1) or link-mic the user [toUid]; a refusal ends the
     * stream with a RenovaceException carrying the server's code and message.
     */
    fun isPrivateMsgAndLinkMac(userId: Int, toUid: Int, type: Int): Observable<CommonParseModel<Any?>> =
        SimpleDataSource {
            apiService.isPrivateMsgAndLinkMac(userId, toUid, type).map {
                if (it.code != RenovaceCode.SUCCESS) throw RenovaceException(it.code, it.message)
                it
            }
        }.createObservable()
}
