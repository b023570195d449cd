package com.galmeto.base.service.room

import com.galmeto.base.bean.CoinBean
import com.galmeto.base.bean.GiftAnimationModel
import com.galmeto.base.bean.MysteriousAndFreeGiftModel
import com.galmeto.base.bean.OpenGeneralBean
import com.galmeto.base.bean.PKLiveAnchorBean
import com.galmeto.base.bean.PKValueBean
import com.galmeto.base.bean.Switch
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface RoomService {
    // private message and link-mic permission
    @FormUrlEncoded
    @POST("q100/isPrivateMsgAndLinkMac")
    fun isPrivateMsgAndLinkMac(@Field("uid") userId: Int, @Field("touid") toUid: Int, @Field("type") type: Int): Observable<CommonParseModel<Any?>>

    // ---- gift panel (live2) ----
    @GET("q100/mycoinremain")
    fun mycoinremain(@Query("uid") userId: String): Observable<CommonParseModel<CoinBean>>

    @GET("q100/switchState")
    fun switchState(@Query("name") name: String, @Query("uid") userId: Int): Observable<CommonParseModel<Switch>>

    @GET("q100/isOpenGeneral")
    fun isOpenGeneral(): Observable<CommonParseModel<OpenGeneralBean>>

    @FormUrlEncoded
    @POST("q100/sendAndBuyGift")
    fun sendAndBuyGift(@Field("uid") userId: Int, @Field("auid") liverId: String, @Field("grabid") giftId: String,
                       @Field("num") num: String, @Field("silver") silver: String, @Field("toLiver") toLiver: String):
            Observable<CommonParseModel<GiftAnimationModel.DataBean>>

    @FormUrlEncoded
    @POST("q100/sendMysteriousGift")
    fun sendMysteriousGift(@Field("uid") userId: Int, @Field("auid") liverId: String, @Field("grabid") giftId: String):
            Observable<CommonParseModel<MysteriousAndFreeGiftModel>>

    // ---- PK (live2) ----
    @GET("q100/getSanguoTime")
    fun getSanguoTime(): Observable<CommonParseModel<Any?>>

    @GET("q100/getPKBuyGrabTopUid")
    fun getPKBuyGrabTopUid(@Query("uid") uid: String): Observable<CommonParseModel<PKValueBean>>

    @FormUrlEncoded
    @POST("q100/mixpkstream")
    fun mixpkstream(@Field("action") action: String, @Field("auid") liverId: String, @Field("suid") peerId: String,
                    @Field("type") type: Int): Observable<CommonParseModel<List<Any>>>

    @FormUrlEncoded
    @POST("q100/endPKRequest")
    fun endPKRequest(@Field("auid") uid: String, @Field("type") type: String, @Field("suid") peerId: String):
            Observable<CommonParseModel<Any>>

    @GET("q100/canPKLiveAnchorList")
    fun canPKLiveAnchorList(@Query("uid") userId: Int, @Query("type") type: Int, @Query("page") page: Int,
                            @Query("size") size: Int): Observable<CommonParseModel<List<PKLiveAnchorBean>>>

    @GET("q100/randCanPKLiveAnchor")
    fun randCanPKLiveAnchor(@Query("uid") userId: String): Observable<CommonParseModel<PKLiveAnchorBean>>

    @GET("q100/searchPKLiveAnchorList")
    fun searchPKLiveAnchorList(@Query("uid") userId: Int, @Query("key") key: String, @Query("page") page: Int,
                               @Query("size") size: Int): Observable<CommonParseModel<List<PKLiveAnchorBean>>>

    @FormUrlEncoded
    @POST("q100/sendPKRequest")
    fun sendPKRequest(@Field("auid") roomId: String, @Field("suid") peerUid: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/receivePKRequest")
    fun receivePKRequest(@Field("suid") peerUid: String, @Field("auid") myUid: String, @Field("type") type: Int,
                         @Field("option") option: Int): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/cancelPKRequest")
    fun cancelPKRequest(@Field("auid") myUid: String, @Field("suid") anchorUid: String): Observable<CommonParseModel<Any>>
}
