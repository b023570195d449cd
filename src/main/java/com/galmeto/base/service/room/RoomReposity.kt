package com.galmeto.base.service.room

import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.CoinBean
import com.galmeto.base.bean.DailyTask
import com.galmeto.base.bean.EndLiveModel
import com.galmeto.base.bean.FirstLiveBean
import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.GiftAnimationModel
import com.galmeto.base.bean.GuardWeek
import com.galmeto.base.bean.HotrankModel
import com.galmeto.base.bean.InBlackListModel
import com.galmeto.base.bean.IsRechargeModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.MamberModel
import com.galmeto.base.bean.MysteriousAndFreeGiftModel
import com.galmeto.base.bean.OpenGeneralBean
import com.galmeto.base.bean.PKLiveAnchorBean
import com.galmeto.base.bean.PKValueBean
import com.galmeto.base.bean.PushUrlModel
import com.galmeto.base.bean.RoomState
import com.galmeto.base.bean.ShareTitleModel
import com.galmeto.base.bean.StartLiveModel
import com.galmeto.base.bean.Switch
import com.galmeto.base.bean.UsepropConfigModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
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

    // ---- live room: watching, the room's parts, going live, link-mic ----

    /** A page of the lives of a list type (size per page), for swiping between rooms. */
    fun getAllLiveRoom(type: String, size: String, page: String, uid: String): Observable<List<LiveModel>> =
        SimpleDataSource { apiService.getAllLiveRoom(type, size, page, uid).listFilterHttpCode() }.createObservable()

    /** Whether auid (the anchor) is on uid's list ("blacklist"); countNum 0 when not. */
    fun isInBlackList(auid: String, touid: String, list: String, action: String, uid: String, page: String): Observable<InBlackListModel> =
        SimpleDataSource { apiService.isInBlackList(auid, touid, list, action, uid, page).filterHttpCode() }.createObservable()

    /** uid leaves liverId's room. */
    fun getOutroom(uid: String, liverId: String): Observable<Any> =
        SimpleDataSource { apiService.getOutroom(uid, liverId).filterHttpCode() }.createObservable()

    /** Reports that liverId's stream could not be watched. */
    fun enterexception(liverId: String, uid: String, mac: String): Observable<Any> =
        SimpleDataSource { apiService.enterexception(liverId, uid, mac).filterHttpCode() }.createObservable()

    fun isRecharge(uid: String): Observable<IsRechargeModel> =
        SimpleDataSource { apiService.isRecharge(uid).filterHttpCode() }.createObservable()

    /** The other lives of the anchor's family, with the family's name and level. */
    fun getFamilyliver(roomId: String): Observable<CommonListResult<LiveModel>> =
        SimpleDataSource { apiService.getFamilyliver(roomId).filterHttpCode() }.createObservable()

    /** The anchor's guard of the week. */
    fun getGuardState(roomId: String): Observable<GuardWeek> =
        SimpleDataSource { apiService.getGuardState(roomId).filterHttpCode() }.createObservable()

    /** The viewer's banner state (first recharge, growth fund). */
    fun refreshState(uid: String): Observable<CommonParseModel<RoomState>> =
        SimpleDataSource { apiService.refreshState(uid).filterHttpCode() }.createObservable()

    /** The room's hot rank; message is the rank's name. */
    fun getHotRank(roomId: String): Observable<CommonParseModel<HotrankModel>> =
        SimpleDataSource { apiService.getHotRank(roomId).filterHttpCode() }.createObservable()

    /** The room's audience, with the count and how often to refresh it. */
    fun getRoomMember(roomId: String, page: String, avRoomId: String): Observable<CommonListResult<MamberModel>> =
        SimpleDataSource { apiService.getRoomMember(roomId, page, avRoomId).filterHttpCode() }.createObservable()

    fun getBanner(uid: Int, roomId: String, position: String, type: String): Observable<List<BannerModel>> =
        SimpleDataSource { apiService.getBanner(uid, roomId, position, type).listFilterHttpCode() }.createObservable()

    /** The room's announcements, shown at the top of the chat. */
    fun getAnnounce(roomId: String): Observable<List<String>> =
        SimpleDataSource { apiService.getAnnounce(roomId).listFilterHttpCode() }.createObservable()

    fun isSendWhisperToHost(uid: String, liverId: String): Observable<Any> =
        SimpleDataSource { apiService.isSendWhisperToHost(uid, liverId).filterHttpCode() }.createObservable()

    /** Reports a finished watch task ("4", "5", "8": 10, 30, 60 minutes). */
    fun taskReport(uid: Int, taskId: String): Observable<Any> =
        SimpleDataSource { apiService.taskReport(uid, taskId).filterHttpCode() }.createObservable()

    fun mycapital(uid: String): Observable<Any> =
        SimpleDataSource { apiService.mycapital(uid).filterHttpCode() }.createObservable()

    fun getDailySilverTask(uid: Int): Observable<DailyTask> =
        SimpleDataSource { apiService.getDailySilverTask(uid).filterHttpCode() }.createObservable()

    /** Sends the rookie's free gift to liverId; message is the server's note. */
    fun sendFreeGift(uid: Int, liverId: String): Observable<CommonParseModel<MysteriousAndFreeGiftModel>> =
        SimpleDataSource { apiService.sendFreeGift(uid, liverId).filterHttpCode() }.createObservable()

    fun whisperStatistics(uid: Int, flag: String): Observable<Any> =
        SimpleDataSource { apiService.whisperStatistics(uid, flag).filterHttpCode() }.createObservable()

    /** The danmaku and transfer prices with the free counts. */
    fun getallprice(uid: Int): Observable<UsepropConfigModel> =
        SimpleDataSource { apiService.getallprice(uid).filterHttpCode() }.createObservable()

    /** Pays for a danmaku ("barrage") or a transfer ("transfer") message. */
    fun sendAndBuyDanmu(uid: String, liverId: String, type: String, content: String): Observable<Any> =
        SimpleDataSource { apiService.sendAndBuyDanmu(uid, liverId, type, content).filterHttpCode() }.createObservable()

    /** Whether uid may whisper now (a refusal ends the stream with the reason). */
    fun isSendWhisper(uid: String): Observable<Any> =
        SimpleDataSource { apiService.isSendWhisper(uid).filterHttpCode() }.createObservable()

    /** uid follows a transfer banner to another room. */
    fun transfer(uid: String): Observable<Any> =
        SimpleDataSource { apiService.transfer(uid).filterHttpCode() }.createObservable()

    /** Claims the watch medal. */
    fun zscallback(uid: Int): Observable<Any> =
        SimpleDataSource { apiService.zscallback(uid).filterHttpCode() }.createObservable()

    /** The play address of liverId's stream mixed for a link-mic ("suid": the linked viewer's small stream). */
    fun getSmallPlayUrl(liverId: String, uid: String, type: String): Observable<PushUrlModel> =
        SimpleDataSource { apiService.getPlayUrl(liverId, uid, type).filterHttpCode() }.createObservable()

    /** The play address of the mixed stream ("muid") a linked viewer watches. */
    fun getBigPlayUrl(liverId: String, uid: String, type: String): Observable<PushUrlModel> =
        SimpleDataSource { apiService.getPlayUrl(liverId, uid, type).filterHttpCode() }.createObservable()

    /** The push address of a linked viewer's own stream. */
    fun getLinkPushUrl(liverId: String, uid: String, type: String): Observable<PushUrlModel> =
        SimpleDataSource { apiService.getLinkPushUrl(liverId, uid, type).filterHttpCode() }.createObservable()

    /** Starts ("start") or cancels ("cancel") mixing uid's link-mic stream into liverId's. */
    fun mixlmstream(action: String, liverId: String, uid: String): Observable<Any> =
        SimpleDataSource { apiService.mixlmstream(action, liverId, uid).filterHttpCode() }.createObservable()

    fun isFirstLive(uid: Int): Observable<FirstLiveBean> =
        SimpleDataSource { apiService.isFirstLive(uid).filterHttpCode() }.createObservable()

    /** Opens the anchor's room on the server (secret: the password of a private room). */
    fun startlive(uid: String, nickname: String, avatar: String, secret: String, cover: String, headpic: String,
                  avRoomId: String, chatRoomId: String, lng: String, lat: String, address: String): Observable<StartLiveModel> =
        SimpleDataSource {
            apiService.startlive(uid, nickname, avatar, secret, cover, headpic, avRoomId, chatRoomId, lng, lat, address)
                .filterHttpCode()
        }.createObservable()

    fun mypushurl(uid: String): Observable<PushUrlModel> =
        SimpleDataSource { apiService.mypushurl(uid).filterHttpCode() }.createObservable()

    /** Drops a room group left over from an earlier live so that it can be made again. */
    fun destroyGroup(uid: String): Observable<Any> =
        SimpleDataSource { apiService.destroyGroup(uid).filterHttpCode() }.createObservable()

    /** The live anchor's heartbeat, every 10 s: who joined and the head bar's state. */
    fun heartbeat(uid: Int, joined: Long, unread: Int, param: String): Observable<Any> =
        SimpleDataSource { apiService.heartbeat(uid, joined, unread, param).filterHttpCode() }.createObservable()

    /** Closes the anchor's room on the server. */
    fun stoplive(uid: String): Observable<Any> =
        SimpleDataSource { apiService.stoplive(uid).filterHttpCode() }.createObservable()

    /** The summary of the anchor's last live (its audience and length in seconds reported with it). */
    fun endLiveInfo(uid: String, watch: String, timeSpan: String): Observable<EndLiveModel> =
        SimpleDataSource { apiService.endLiveInfo(uid, watch, timeSpan).filterHttpCode() }.createObservable()

    /** Claims the reward of a done task. */
    fun receiveTask(uid: Int, taskId: String): Observable<Any> =
        SimpleDataSource { apiService.receiveTask(uid, taskId).filterHttpCode() }.createObservable()

    fun wxShareTitle(type: String): Observable<ShareTitleModel> =
        SimpleDataSource { apiService.wxShareTitle(type).filterHttpCode() }.createObservable()

    /** Counts uid's share of hostUid's room; yaMedals when it earned the medal. */
    fun sharecallback(hostUid: String, uid: String): Observable<FollowResponse> =
        SimpleDataSource { apiService.sharecallback(hostUid, uid).filterHttpCode() }.createObservable()

    /** A room manager mutes uid in auid's room for time seconds. */
    fun setnospeaking(uid: String, auid: String, time: String, name: String, type: String): Observable<Any> =
        SimpleDataSource { apiService.setnospeaking(uid, auid, time, name, type).filterHttpCode() }.createObservable()

    /** A super manager bans the account of auid. */
    fun setnologin(name: String, auid: String): Observable<Any> =
        SimpleDataSource { apiService.setnologin(name, auid).filterHttpCode() }.createObservable()

    /** The room's mute ("nowords") or black ("blacklist") list: action "add", "del", "get" or "search". */
    fun getGroupManage(auid: String, uid: String, list: String, action: String, auth: String, uname: String): Observable<Any> =
        SimpleDataSource { apiService.getGroupManage(auid, uid, list, action, auth, uname).filterHttpCode() }.createObservable()
}
