package com.galmeto.base.service.redenvelopes

import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.bean.RoomRedpackOpenResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.ext.filterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

class RedEnvelopesReposity : BaseReposity<RedEnvelopesService>() {

    // ---- room red packets (live2) ----

    /** [userId] puts a red packet of [money] coins in [count] parts into the room of [auid] ([nick]). */
    fun sendRoomRedPack(userId: Int, auid: String, nick: String, money: String, count: String): Observable<RedpacketModel> =
        SimpleDataSource { apiService.sendRoomRedPack(userId, auid, nick, money, count).filterHttpCode() }.createObservable()

    /**
     * [userId] opens the packet with the password [flag] in the room of [auid]. The answer is taken
     * whole: a code other than success means nothing was left for this user.
     */
    fun openRoomRedPack(userId: Int, auid: String, flag: String): Observable<CommonParseModel<RoomRedpackOpenResult>> =
        SimpleDataSource { apiService.openRoomRedPack(userId, auid, flag) }.createObservable()
}
