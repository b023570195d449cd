package com.galmeto.base.service.user

import com.galmeto.base.bean.FollowResponse
import com.quararen.renovace2.RenovaceBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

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
}
