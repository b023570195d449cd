package com.galmeto.base.service.live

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

    // ---- ranking list

    /**
     * posi: the ranking ("consume" charm, "spend" wealth, "family"); type: the period ("daily",
     * "week", "month", "total").
     */
    @GET("q100/rankList")
    fun rankList(@Query("uid") uid: Int, @Query("posi") posi: String, @Query("type") type: String)
            : Observable<RenovaceBean<CommonListResult<RankingListModel>>>

    @FormUrlEncoded
    @POST("q100/setHideRank")
    fun setHideRank(@Field("uid") uid: Int, @Field("chart") chart: String, @Field("extra") extra: String)
            : Observable<RenovaceBean<Any>>

    @FormUrlEncoded
    @POST("q100/cancelHideRank")
    fun cancelHideRank(@Field("uid") uid: Int, @Field("chart") chart: String, @Field("extra") extra: String)
            : Observable<RenovaceBean<Any>>
}
