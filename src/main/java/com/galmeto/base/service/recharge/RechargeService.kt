/*
 * Retrofit declaration of the recharge statistics endpoint, a form-encoded POST with uid and type
 * in the body.
 */
package com.galmeto.base.service.recharge

import com.quararen.renovace2.RenovaceBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RechargeService {
    @FormUrlEncoded
    @POST("q100/rechargeStatistics")
    fun rechargeStatistics(@Field("uid") uid: String, @Field("type") type: String): Observable<RenovaceBean<Any>>
}
