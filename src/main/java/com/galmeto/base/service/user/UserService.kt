package com.galmeto.base.service.user

import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.UinfoModel
import com.galmeto.base.bean.UinfoModelWrap
import com.quararen.renovace2.RenovaceBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface UserService {
    // follow and statistics
    @FormUrlEncoded
    @POST("q100/followUser")
    fun followUser(
        @Field("uid") userId: Int, @Field("action") action: String, @Field("touid") toUid: String, @Field("from") from: String
    ): Observable<RenovaceBean<FollowResponse>>

    @FormUrlEncoded
    @POST("q100/liveListStatistics")
    fun liveListStatistics(@Field("uid") userId: Int, @Field("type") type: String, @Field("posi") posi: String): Observable<RenovaceBean<Any>>

    // ---- public card (live2: red packets) ----
    @GET("q100/getUinfo")
    fun getUinfo(@Query("uid") uid: String, @Query("myuid") myUid: Int): Observable<RenovaceBean<UinfoModelWrap>>

    @FormUrlEncoded
    @POST("q100/optionBlackList")
    fun optionBlackList(@Field("uid") uid: Int, @Field("touid") touid: Int, @Field("type") type: String): Observable<RenovaceBean<Any>>

    @FormUrlEncoded
    @POST("q100/reportUser")
    fun reportUser(
        @Field("rid") rid: Int, @Field("touid") touid: Int, @Field("content") content: String, @Field("isReport") isReport: String
    ): Observable<RenovaceBean<Any>>

    // ---- live room: user cards ----

    @GET("q100/getRoomUserInfo")
    fun getRoomUserInfo(@Query("auid") auid: String, @Query("uid") myUid: Int, @Query("touid") uid: String): Observable<RenovaceBean<UinfoModel>>

    @FormUrlEncoded
    @POST("q100/addGroupadmin")
    fun addGroupadmin(@Field("uid") myUid: String, @Field("touid") uid: String, @Field("auid") roomId: Int,
                      @Field("type") type: String): Observable<RenovaceBean<Any>>
}
