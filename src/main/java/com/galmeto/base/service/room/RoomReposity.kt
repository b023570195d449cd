package com.galmeto.base.service.room

import com.galmeto.base.bean.CoinBean
import com.galmeto.base.bean.GiftAnimationModel
import com.galmeto.base.bean.MysteriousAndFreeGiftModel
import com.galmeto.base.bean.OpenGeneralBean
import com.galmeto.base.bean.PKLiveAnchorBean
import com.galmeto.base.bean.PKValueBean
import com.galmeto.base.bean.Switch
import com.galmeto.base.bean.common.CommonListResult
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

    // ---- gift panel: balance, switches, sending (live2) ----

    /** The coins, silver and shells of [userId]. */
    fun mycoinremain(userId: String): Observable<CoinBean> =
        SimpleDataSource { apiService.mycoinremain(userId).map { checked(it) } }.createObservable()

    /** A server switch by name ("ts_switch", "grabsocket"). */
    fun switchState(name: String, userId: Int): Observable<Switch> =
        SimpleDataSource { apiService.switchState(name, userId).map { checked(it) } }.createObservable()

    /** Whether the general (all-room) gift is open. */
    fun isOpenGeneral(): Observable<OpenGeneralBean> =
        SimpleDataSource { apiService.isOpenGeneral().map { checked(it) } }.createObservable()

    /**
     * Buys [num] of the gift [giftId] for [liverId] ([toLiver] "true" when that is the room's anchor);
     * the answer carries the purchase result and a message to show.
     */
    fun sendAndBuyGift(userId: Int, liverId: String, giftId: String, num: String, silver: String?, toLiver: String):
            Observable<CommonParseModel<GiftAnimationModel.DataBean>> =
        SimpleDataSource {
            apiService.sendAndBuyGift(userId, liverId, giftId, num, silver ?: "0", toLiver).map { checkedWhole(it) }
        }.createObservable()

    /** Sends the mysterious gift [giftId]: the server draws the gift. */
    fun sendMysteriousGift(userId: Int, liverId: String, giftId: String): Observable<CommonParseModel<MysteriousAndFreeGiftModel>> =
        SimpleDataSource { apiService.sendMysteriousGift(userId, liverId, giftId).map { checkedWhole(it) } }.createObservable()

    // ---- PK (live2) ----

    /** The server clock: message holds its epoch milliseconds. */
    fun getSanguoTime(): Observable<CommonParseModel<Any?>> =
        SimpleDataSource { apiService.getSanguoTime().map { checkedWhole(it) } }.createObservable()

    /** The PK the room of [uid] is in; a room in no PK ends the stream with an error. */
    fun getPKBuyGrabTopUid(uid: String): Observable<PKValueBean> =
        SimpleDataSource { apiService.getPKBuyGrabTopUid(uid).map { checked(it) } }.createObservable()

    /**
     * Starts or cancels ([action] "start"/"cancel") the mixed PK stream of [liverId] and [peerId];
     * [type] 1 in the PK phase, 2 in the punishment phase. The answer is [action, {code, message}].
     */
    fun mixpkstream(action: String, liverId: String, peerId: String, type: Int): Observable<List<Any>> =
        SimpleDataSource { apiService.mixpkstream(action, liverId, peerId, type).map { checked(it) } }.createObservable()

    /**
     * Ends the PK of [uid]: [type] "1" when its PK phase ran out, "0" when the anchor broke it off
     * with [peerId].
     */
    fun endPKRequest(uid: String, type: String, peerId: String): Observable<Any> =
        SimpleDataSource { apiService.endPKRequest(uid, type, peerId).map { checked(it) } }.createObservable()

    /**
     * One page ([page] from 1, [size] rows) of the anchors [userId] can ask to PK: [type] 0 those
     * live now, 1 those of them [userId] follows. npi is the next page.
     */
    fun canPKLiveAnchorList(userId: Int, type: Int, page: Int, size: Int): Observable<CommonListResult<PKLiveAnchorBean>> =
        SimpleDataSource {
            apiService.canPKLiveAnchorList(userId, type, page, size).map { pkPage(checked(it), page) }
        }.createObservable()

    /** A live anchor drawn at random for [userId]'s random match. */
    fun randCanPKLiveAnchor(userId: String): Observable<PKLiveAnchorBean> =
        SimpleDataSource { apiService.randCanPKLiveAnchor(userId).map { checked(it) } }.createObservable()

    /** Live anchors whose id or nickname contains [key]. */
    fun searchPKLiveAnchorList(userId: Int, key: String, page: Int, size: Int): Observable<CommonListResult<PKLiveAnchorBean>> =
        SimpleDataSource {
            apiService.searchPKLiveAnchorList(userId, key, page, size).map { pkPage(checked(it), page) }
        }.createObservable()

    /** The anchor of [roomId] asks [peerUid] to PK. */
    fun sendPKRequest(roomId: String, peerUid: String): Observable<Any> =
        SimpleDataSource { apiService.sendPKRequest(roomId, peerUid).map { checked(it) } }.createObservable()

    /** [myUid] answers [peerUid]'s invite: [type] 1 accept, 2 reject; [option] 1 when ticked. */
    fun receivePKRequest(peerUid: String, myUid: String, type: Int, option: Int): Observable<Any> =
        SimpleDataSource { apiService.receivePKRequest(peerUid, myUid, type, option).map { checked(it) } }.createObservable()

    /** [myUid] withdraws its invite to [anchorUid]. */
    fun cancelPKRequest(myUid: String, anchorUid: String): Observable<Any> =
        SimpleDataSource { apiService.cancelPKRequest(myUid, anchorUid).map { checked(it) } }.createObservable()

    private fun pkPage(list: List<PKLiveAnchorBean>, page: Int) = CommonListResult<PKLiveAnchorBean>().apply {
        data = list
        npi = page + 1
    }

    /** The data of an answer that succeeded, else a RenovaceException with the server's code and message. */
    private fun <T> checked(answer: CommonParseModel<T>): T {
        if (answer.code != RenovaceCode.SUCCESS) throw RenovaceException(answer.code, answer.message)
        return answer.data ?: throw RenovaceException(RenovaceCode.PARSE_ERROR, "no data")
    }

    private fun <T> checkedWhole(answer: CommonParseModel<T>): CommonParseModel<T> {
        if (answer.code != RenovaceCode.SUCCESS) throw RenovaceException(answer.code, answer.message)
        return answer
    }
}
