/*
 * Declares the Retrofit calls that RoomReposity makes for the private-message and link-mic check,
 * the gift panel, PK matches and the live room; each answers with an RxJava Observable. The calls
 * come in two kinds. Those down to cancelPKRequest answer CommonParseModel, which RoomReposity
 * checks itself against RenovaceCode.SUCCESS. The live-room calls answer RenovaceBean, and
 * RoomReposity passes them through filterHttpCode or listFilterHttpCode. Changing a call's wrapper
 * type here means changing how RoomReposity unwraps that call. POST calls send @Field values and
 * so need @FormUrlEncoded; GET calls send @Query values in the URL.
 */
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
import com.quararen.renovace2.RenovaceBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at run time, and RoomReposity reaches it through apiService.
 */
interface RoomService {
    // private message and link-mic permission
    @FormUrlEncoded
    @POST("q100/isPrivateMsgAndLinkMac")
    fun isPrivateMsgAndLinkMac(@Field("uid") userId: Int, @Field("touid") toUid: Int, @Field("type") type: Int): Observable<CommonParseModel<Any?>>

    // ---- gift panel (live2) ----
    @GET("q100/mycoinremain")
    fun mycoinremain(@Query("uid") userId: String): Observable<CommonParseModel<CoinBean>>

    /**
     * RoomReposity throws a RenovaceException when the code is not SUCCESS or the data is null, so
     * an unknown switch name ends in an error, not in null.
     */
    @GET("q100/switchState")
    fun switchState(@Query("name") name: String, @Query("uid") userId: Int): Observable<CommonParseModel<Switch>>

    /**
     * This call takes no parameters. Its answer goes through the same check, so a null payload
     * becomes a PARSE_ERROR.
     */
    @GET("q100/isOpenGeneral")
    fun isOpenGeneral(): Observable<CommonParseModel<OpenGeneralBean>>

    /**
     * Field names differ from the Kotlin names: liverId goes as auid and giftId as grabid. silver
     * cannot be null here; RoomReposity sends "0" when its caller gives null. The whole model is
     * kept, so a success with null data is not an error.
     */
    @FormUrlEncoded
    @POST("q100/sendAndBuyGift")
    fun sendAndBuyGift(@Field("uid") userId: Int, @Field("auid") liverId: String, @Field("grabid") giftId: String,
                       @Field("num") num: String, @Field("silver") silver: String, @Field("toLiver") toLiver: String):
            Observable<CommonParseModel<GiftAnimationModel.DataBean>>

    /**
     * The same auid/grabid mapping as sendAndBuyGift applies. RoomReposity keeps the whole model,
     * so the server's message reaches the caller.
     */
    @FormUrlEncoded
    @POST("q100/sendMysteriousGift")
    fun sendMysteriousGift(@Field("uid") userId: Int, @Field("auid") liverId: String, @Field("grabid") giftId: String):
            Observable<CommonParseModel<MysteriousAndFreeGiftModel>>

    // ---- PK (live2) ----
    @GET("q100/getSanguoTime")
    fun getSanguoTime(): Observable<CommonParseModel<Any?>>

    /**
     * A null payload on a SUCCESS code becomes a PARSE_ERROR in RoomReposity; that is how a room
     * in no PK ends in an error.
     */
    @GET("q100/getPKBuyGrabTopUid")
    fun getPKBuyGrabTopUid(@Query("uid") uid: String): Observable<CommonParseModel<PKValueBean>>

    /**
     * Our anchor goes as auid and the peer as suid; this pairing recurs in the PK calls below.
     * type is an Int, sent as its decimal text.
     */
    @FormUrlEncoded
    @POST("q100/mixpkstream")
    fun mixpkstream(@Field("action") action: String, @Field("auid") liverId: String, @Field("suid") peerId: String,
                    @Field("type") type: Int): Observable<CommonParseModel<List<Any>>>

    /**
     * Here type is a String, unlike the Int type of mixpkstream, so callers pass "1" or "0" as
     * text.
     */
    @FormUrlEncoded
    @POST("q100/endPKRequest")
    fun endPKRequest(@Field("auid") uid: String, @Field("type") type: String, @Field("suid") peerId: String):
            Observable<CommonParseModel<Any>>

    /**
     * The answer is a bare list with no paging data. RoomReposity wraps it and sets npi to page +
     * 1, so page 2 gives npi 3 even when the list is empty.
     */
    @GET("q100/canPKLiveAnchorList")
    fun canPKLiveAnchorList(@Query("uid") userId: Int, @Query("type") type: Int, @Query("page") page: Int,
                            @Query("size") size: Int): Observable<CommonParseModel<List<PKLiveAnchorBean>>>

    /**
     * userId is a String here, while the list calls around it take an Int.
     */
    @GET("q100/randCanPKLiveAnchor")
    fun randCanPKLiveAnchor(@Query("uid") userId: String): Observable<CommonParseModel<PKLiveAnchorBean>>

    /**
     * Retrofit URL-encodes key as a query value. Paging is wrapped the same way as
     * canPKLiveAnchorList.
     */
    @GET("q100/searchPKLiveAnchorList")
    fun searchPKLiveAnchorList(@Query("uid") userId: Int, @Query("key") key: String, @Query("page") page: Int,
                               @Query("size") size: Int): Observable<CommonParseModel<List<PKLiveAnchorBean>>>

    /**
     * roomId is sent as auid, the local anchor's side of the pair.
     */
    @FormUrlEncoded
    @POST("q100/sendPKRequest")
    fun sendPKRequest(@Field("auid") roomId: String, @Field("suid") peerUid: String): Observable<CommonParseModel<Any>>

    /**
     * The inviter goes as suid and the answering anchor as auid. This keeps auid as the local
     * anchor across sendPKRequest, receivePKRequest and cancelPKRequest.
     */
    @FormUrlEncoded
    @POST("q100/receivePKRequest")
    fun receivePKRequest(@Field("suid") peerUid: String, @Field("auid") myUid: String, @Field("type") type: Int,
                         @Field("option") option: Int): Observable<CommonParseModel<Any>>

    /**
     * The withdrawing anchor is auid and the invited one suid, matching sendPKRequest.
     */
    @FormUrlEncoded
    @POST("q100/cancelPKRequest")
    fun cancelPKRequest(@Field("auid") myUid: String, @Field("suid") anchorUid: String): Observable<CommonParseModel<Any>>

    // ---- live room: watching, the room's parts, going live, link-mic ----

    @GET("q100/getAllLiveRoom")
    fun getAllLiveRoom(@Query("type") type: String, @Query("size") size: String, @Query("page") page: String,
                       @Query("uid") uid: String): Observable<RenovaceBean<List<LiveModel>>>

    /**
     * All six values travel as query parameters, including the list name and the action.
     */
    @GET("q100/isInBlackList")
    fun isInBlackList(@Query("auid") auid: String, @Query("touid") touid: String, @Query("list") list: String,
                      @Query("action") action: String, @Query("uid") uid: String,
                      @Query("page") page: String): Observable<RenovaceBean<InBlackListModel>>

    /**
     * The live-room calls name the anchor liver_id, where the PK calls use auid.
     */
    @FormUrlEncoded
    @POST("q100/getOutroom")
    fun getOutroom(@Field("uid") uid: String, @Field("liver_id") liverId: String): Observable<RenovaceBean<Any>>

    /**
     * The device's mac is sent along with the room and the user.
     */
    @FormUrlEncoded
    @POST("q100/enterexception")
    fun enterexception(@Field("liver_id") liverId: String, @Field("uid") uid: String,
                       @Field("mac") mac: String): Observable<RenovaceBean<Any>>

    /**
     * The answer is unwrapped through filterHttpCode into an IsRechargeModel.
     */
    @GET("q100/isRecharge")
    fun isRecharge(@Query("uid") uid: String): Observable<RenovaceBean<IsRechargeModel>>

    /**
     * The payload is itself a list result, so the family's name and level arrive beside the rooms.
     */
    @GET("q100/getFamilyliver")
    fun getFamilyliver(@Query("auid") roomId: String): Observable<RenovaceBean<CommonListResult<LiveModel>>>

    /**
     * roomId is sent as auid.
     */
    @GET("q100/getGuardState")
    fun getGuardState(@Query("auid") roomId: String): Observable<RenovaceBean<GuardWeek>>

    /**
     * The data is doubly wrapped. RoomReposity hands the inner CommonParseModel to its caller, so
     * the inner code and message reach that caller.
     */
    @GET("q100/refreshState")
    fun refreshState(@Query("uid") uid: String): Observable<RenovaceBean<CommonParseModel<RoomState>>>

    /**
     * This call is doubly wrapped like refreshState; the caller reads the inner model's message.
     */
    @GET("q100/getHotRank")
    fun getHotRank(@Query("auid") roomId: String): Observable<RenovaceBean<CommonParseModel<HotrankModel>>>

    /**
     * page is a String here, unlike the Int pages of the PK lists. avRoomId is passed through
     * untouched.
     */
    @GET("q100/getRoomMember")
    fun getRoomMember(@Query("auid") roomId: String, @Query("page") page: String,
                      @Query("avRoomId") avRoomId: String): Observable<RenovaceBean<CommonListResult<MamberModel>>>

    /**
     * uid is an Int here, while most live-room calls take it as a String. The answer goes through
     * listFilterHttpCode.
     */
    @GET("q100/getBanner")
    fun getBanner(@Query("uid") uid: Int, @Query("auid") roomId: String, @Query("position") position: String,
                  @Query("type") type: String): Observable<RenovaceBean<List<BannerModel>>>

    /**
     * The payload is a plain list of texts, unwrapped by listFilterHttpCode.
     */
    @GET("q100/getAnnounce")
    fun getAnnounce(@Query("auid") roomId: String): Observable<RenovaceBean<List<String>>>

    /**
     * The answer carries no payload the repository reads, so the outcome lies in the call's
     * success or error.
     */
    @FormUrlEncoded
    @POST("q100/isSendWhisperToHost")
    fun isSendWhisperToHost(@Field("uid") uid: String, @Field("liver_id") liverId: String): Observable<RenovaceBean<Any>>

    /**
     * taskId goes as task_id, the same field name receiveTask uses.
     */
    @FormUrlEncoded
    @POST("q100/taskReport")
    fun taskReport(@Field("uid") uid: Int, @Field("task_id") taskId: String): Observable<RenovaceBean<Any>>

    /**
     * The payload is untyped Any; callers must cast it themselves.
     */
    @GET("q100/mycapital")
    fun mycapital(@Query("uid") uid: String): Observable<RenovaceBean<Any>>

    /**
     * uid is an Int, sent as its decimal text.
     */
    @GET("q100/getDailySilverTask")
    fun getDailySilverTask(@Query("uid") uid: Int): Observable<RenovaceBean<DailyTask>>

    /**
     * This call is doubly wrapped like refreshState, so the inner model, with its message, reaches
     * the caller.
     */
    @FormUrlEncoded
    @POST("q100/sendFreeGift")
    fun sendFreeGift(@Field("uid") uid: Int, @Field("liver_id") liverId: String): Observable<RenovaceBean<CommonParseModel<MysteriousAndFreeGiftModel>>>

    /**
     * flag is passed as given; the repository adds nothing to it.
     */
    @FormUrlEncoded
    @POST("q100/whisperStatistics")
    fun whisperStatistics(@Field("uid") uid: Int, @Field("flag") flag: String): Observable<RenovaceBean<Any>>

    /**
     * The answer is unwrapped into a UsepropConfigModel.
     */
    @GET("q100/getallprice")
    fun getallprice(@Query("uid") uid: Int): Observable<RenovaceBean<UsepropConfigModel>>

    /**
     * content is form-encoded by Retrofit, so any characters in it are escaped in the body.
     */
    @FormUrlEncoded
    @POST("q100/sendAndBuyDanmu")
    fun sendAndBuyDanmu(@Field("uid") uid: String, @Field("liver_id") liverId: String, @Field("type") type: String,
                        @Field("content") content: String): Observable<RenovaceBean<Any>>

    /**
     * This is a POST whose only field is uid.
     */
    @FormUrlEncoded
    @POST("q100/isSendWhisper")
    fun isSendWhisper(@Field("uid") uid: String): Observable<RenovaceBean<Any>>

    /**
     * Only uid is sent; the server picks the target room itself.
     */
    @FormUrlEncoded
    @POST("q100/transfer")
    fun transfer(@Field("uid") uid: String): Observable<RenovaceBean<Any>>

    /**
     * uid is an Int here.
     */
    @FormUrlEncoded
    @POST("q100/zscallback")
    fun zscallback(@Field("uid") uid: Int): Observable<RenovaceBean<Any>>

    /**
     * getSmallPlayUrl and getBigPlayUrl both use this one call and differ only in the type they
     * pass, so type alone chooses the stream.
     */
    @GET("q100/getPlayUrl")
    fun getPlayUrl(@Query("liver_id") liverId: String, @Query("uid") uid: String,
                   @Query("type") type: String): Observable<RenovaceBean<PushUrlModel>>

    /**
     * This takes the same three query values as getPlayUrl but returns a push address.
     */
    @GET("q100/getLinkPushUrl")
    fun getLinkPushUrl(@Query("liver_id") liverId: String, @Query("uid") uid: String,
                       @Query("type") type: String): Observable<RenovaceBean<PushUrlModel>>

    /**
     * The anchor goes as liver_id and the viewer as uid, unlike the auid/suid fields of
     * mixpkstream.
     */
    @FormUrlEncoded
    @POST("q100/mixlmstream")
    fun mixlmstream(@Field("action") action: String, @Field("liver_id") liverId: String,
                    @Field("uid") uid: String): Observable<RenovaceBean<Any>>

    /**
     * uid is an Int, while startlive takes a String.
     */
    @GET("q100/isFirstLive")
    fun isFirstLive(@Query("uid") uid: Int): Observable<RenovaceBean<FirstLiveBean>>

    /**
     * All eleven values go as form strings, coordinates included. The caller must have avRoomId
     * and chatRoomId before calling.
     */
    @FormUrlEncoded
    @POST("q100/startlive")
    fun startlive(@Field("uid") uid: String, @Field("nickname") nickname: String, @Field("avatar") avatar: String,
                  @Field("secret") secret: String, @Field("cover") cover: String, @Field("headpic") headpic: String,
                  @Field("avRoomId") avRoomId: String, @Field("chatRoomId") chatRoomId: String,
                  @Field("lng") lng: String, @Field("lat") lat: String,
                  @Field("address") address: String): Observable<RenovaceBean<StartLiveModel>>

    /**
     * The answer is unwrapped into the same PushUrlModel as the play-address calls.
     */
    @GET("q100/mypushurl")
    fun mypushurl(@Query("uid") uid: String): Observable<RenovaceBean<PushUrlModel>>

    /**
     * This is a POST whose only field is uid.
     */
    @FormUrlEncoded
    @POST("q100/destroyGroup")
    fun destroyGroup(@Field("uid") uid: String): Observable<RenovaceBean<Any>>

    /**
     * joined is the only Long parameter in this interface.
     */
    @FormUrlEncoded
    @POST("q100/heartbeat")
    fun heartbeat(@Field("uid") uid: Int, @Field("joined") joined: Long, @Field("unread") unread: Int,
                  @Field("param") param: String): Observable<RenovaceBean<Any>>

    /**
     * This is a POST whose only field is uid.
     */
    @FormUrlEncoded
    @POST("q100/stoplive")
    fun stoplive(@Field("uid") uid: String): Observable<RenovaceBean<Any>>

    /**
     * This is a GET, so watch and timeSpan travel in the URL.
     */
    @GET("q100/endLiveInfo")
    fun endLiveInfo(@Query("uid") uid: String, @Query("watch") watch: String,
                    @Query("timeSpan") timeSpan: String): Observable<RenovaceBean<EndLiveModel>>

    /**
     * This uses the same uid and task_id fields as taskReport.
     */
    @FormUrlEncoded
    @POST("q100/receiveTask")
    fun receiveTask(@Field("uid") uid: Int, @Field("task_id") taskId: String): Observable<RenovaceBean<Any>>

    /**
     * type is the only parameter.
     */
    @GET("q100/wxShareTitle")
    fun wxShareTitle(@Query("type") type: String): Observable<RenovaceBean<ShareTitleModel>>

    /**
     * The host's id goes as auid and the sharer as uid.
     */
    @FormUrlEncoded
    @POST("q100/sharecallback")
    fun sharecallback(@Field("auid") hostUid: String, @Field("uid") uid: String): Observable<RenovaceBean<FollowResponse>>

    /**
     * time is sent as text, so the caller formats the count of seconds.
     */
    @FormUrlEncoded
    @POST("q100/setnospeaking")
    fun setnospeaking(@Field("uid") uid: String, @Field("auid") auid: String, @Field("time") time: String,
                      @Field("name") name: String, @Field("type") type: String): Observable<RenovaceBean<Any>>

    /**
     * The acting manager's name goes first, then the target auid.
     */
    @FormUrlEncoded
    @POST("q100/setnologin")
    fun setnologin(@Field("name") name: String, @Field("auid") auid: String): Observable<RenovaceBean<Any>>

    /**
     * The payload is untyped Any; what it holds depends on action.
     */
    @FormUrlEncoded
    @POST("q100/getGroupManage")
    fun getGroupManage(@Field("auid") auid: String, @Field("uid") uid: String, @Field("list") list: String,
                       @Field("action") action: String, @Field("auth") auth: String,
                       @Field("uname") uname: String): Observable<RenovaceBean<Any>>
}
