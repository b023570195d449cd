package com.galmeto.base.service.user

import com.galmeto.base.bean.FollowResponse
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
}
