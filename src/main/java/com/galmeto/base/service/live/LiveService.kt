/*
 * Retrofit declarations of the live endpoints: home lists, room entry, room user management and
 * rankings. Each answers a RenovaceBean envelope that LiveReposity unwraps. List endpoints declare
 * a List payload so that listFilterHttpCode can turn missing data into an empty list.
 */
package com.galmeto.base.service.live

import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.GroupManageModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.NearbyModel
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.bean.common.CommonListResult
import com.quararen.renovace2.RenovaceBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface LiveService {
    // home lists
    @GET("q100/liveList")
    fun liveList(@Query("uid") uid: String, @Query("tag") tag: String): Observable<RenovaceBean<List<LiveModel>>>

    /**
     * lng and lat are strings and go into the query as given, so the caller formats the
     * coordinates.
     */
    @GET("q100/newFollowList")
    fun newFollowList(@Query("uid") uid: String, @Query("lng") lng: String, @Query("lat") lat: String): Observable<RenovaceBean<List<LiveModel>>>

    @GET("q100/nearbyList")
    fun nearbyList(@Query("uid") uid: String, @Query("lng") lng: String, @Query("lat") lat: String): Observable<RenovaceBean<List<NearbyModel>>>

    @GET("q100/hotLiveBanner")
    fun getHotLiveBanner(@Query("uid") uid: String): Observable<RenovaceBean<List<BannerModel>>>

    // entering a room
    @FormUrlEncoded
    @POST("q100/enterRoom")
    fun getEntenModel(
        @Field("hostUid") hostUid: String, @Field("avRoomId") avRoomId: String?, @Field("secret") secret: String,
        @Field("uid") userId: Int
    ): Observable<RenovaceBean<EntenModel>>

    /**
     * type and action pick what the query does, for example type "blacklist" with action "search";
     * page selects the page of results.
     */
    @GET("q100/groupManage")
    fun getGroupManage(
        @Query("page") page: Int, @Query("hostUid") hostUid: String, @Query("roomUid") roomUid: String,
        @Query("type") type: String, @Query("action") action: String, @Query("uid") userId: Int
    ): Observable<RenovaceBean<GroupManageModel>>

    // ---- ranking list

    /**
     * posi: the ranking ("consume" charm, "spend" wealth, "family"); type: the period ("daily",
     * "week", "month", "total").
     */
    @GET("q100/rankList")
    fun rankList(@Query("uid") uid: Int, @Query("posi") posi: String, @Query("type") type: String)
            : Observable<RenovaceBean<CommonListResult<RankingListModel>>>

    /**
     * Form-encoded POST; chart names the chart the user is hidden on, and extra is forwarded
     * unchanged.
     */
    @FormUrlEncoded
    @POST("q100/setHideRank")
    fun setHideRank(@Field("uid") uid: Int, @Field("chart") chart: String, @Field("extra") extra: String)
            : Observable<RenovaceBean<Any>>

    /**
     * Takes the same three fields as setHideRank and reverses it for the named chart.
     */
    @FormUrlEncoded
    @POST("q100/cancelHideRank")
    fun cancelHideRank(@Field("uid") uid: Int, @Field("chart") chart: String, @Field("extra") extra: String)
            : Observable<RenovaceBean<Any>>
}
