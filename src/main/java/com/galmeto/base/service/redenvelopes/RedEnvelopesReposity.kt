package com.galmeto.base.service.redenvelopes

import com.galmeto.base.bean.RedEnvelopesAssignConfig
import com.galmeto.base.bean.RedEnvelopesInfo
import com.galmeto.base.bean.RedEnvelopesOpenDetail
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.bean.RoomRedpackOpenResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.ext.filterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

class RedEnvelopesReposity : BaseReposity<RedEnvelopesService>() {
    // ---- guild red envelopes ----

    /** The limits a guild red envelope must keep. */
    fun getRedConfig(): Observable<RedEnvelopesAssignConfig> =
        SimpleDataSource { apiService.getRedConfig().filterHttpCode() }.createObservable()

    /**
     * Sends a red envelope of totalMoney coins in totalNum shares to the guild group groupId; the
     * coins leave uid's balance. The answer names it for the group message.
     */
    fun sendGroupRed(uid: Int, groupId: String, totalMoney: String, totalNum: String, sendWord: String): Observable<RedEnvelopesInfo> =
        SimpleDataSource { apiService.sendGroupRed(uid, groupId, totalMoney, totalNum, sendWord).filterHttpCode() }.createObservable()

    /**
     * Opens the red envelope for uid (a share when one is left and uid has none yet) and answers who
     * took its shares.
     */
    fun getGroupRedList(uid: Int, groupId: String, redId: String): Observable<RedEnvelopesOpenDetail> =
        SimpleDataSource { apiService.getGroupRedList(uid, groupId, redId).filterHttpCode() }.createObservable()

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
