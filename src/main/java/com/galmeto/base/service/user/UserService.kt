package com.galmeto.base.service.user

import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.OrganizeUserTypeBean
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

    // guild role (chat and guild screens)
    @GET("q100/getOrganizeUserType")
    fun getOrganizeUserType(@Query("uid") uid: Int): Observable<RenovaceBean<OrganizeUserTypeBean>>
}
