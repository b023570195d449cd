/*
 * Declares the Retrofit calls for guild red envelopes and room red packets, each answering with an
 * RxJava Observable. The guild calls wrap their data in RenovaceBean, while openRoomRedPack
 * answers a CommonParseModel, so callers must unwrap the two kinds differently.
 */
package com.galmeto.base.service.redenvelopes

import com.galmeto.base.bean.RedEnvelopesAssignConfig
import com.galmeto.base.bean.RedEnvelopesInfo
import com.galmeto.base.bean.RedEnvelopesOpenDetail
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.bean.RoomRedpackOpenResult
import com.galmeto.base.bean.common.CommonParseModel
import com.quararen.renovace2.RenovaceBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Retrofit builds the implementation at run time; paths are resolved against the client's base
 * URL.
 */
interface RedEnvelopesService {
    // ---- guild red envelopes ----

    @GET("q100/getRedConfig")
    fun getRedConfig(): Observable<RenovaceBean<RedEnvelopesAssignConfig>>

    @FormUrlEncoded
    @POST("q100/sendGroupRed")
    fun sendGroupRed(
        @Field("uid") uid: Int, @Field("group_id") groupId: String, @Field("total_money") totalMoney: String,
        @Field("total_num") totalNum: String, @Field("send_word") sendWord: String
    ): Observable<RenovaceBean<RedEnvelopesInfo>>

    /**
     * redId names an envelope already sent, for example one from a sendGroupRed answer.
     */
    @FormUrlEncoded
    @POST("q100/getGroupRedList")
    fun getGroupRedList(
        @Field("uid") uid: Int, @Field("group_id") groupId: String, @Field("red_id") redId: String
    ): Observable<RenovaceBean<RedEnvelopesOpenDetail>>


    // ---- room red packets (live2) ----
    @FormUrlEncoded
    @POST("q100/sendRoomRedPack")
    fun sendRoomRedPack(@Field("uid") userId: Int, @Field("auid") auid: String, @Field("nick") nick: String,
                        @Field("money") money: String, @Field("count") count: String): Observable<RenovaceBean<RedpacketModel>>

    /**
     * This is the only call here that answers CommonParseModel rather than RenovaceBean.
     */
    @FormUrlEncoded
    @POST("q100/openRoomRedPack")
    fun openRoomRedPack(@Field("uid") userId: Int, @Field("auid") auid: String, @Field("flag") flag: String):
            Observable<CommonParseModel<RoomRedpackOpenResult>>
}
