/*
 * Retrofit declarations of the gift list, backpack and prop-use endpoints; each answers a
 * RenovaceBean envelope that GiftReposity unwraps.
 */
package com.galmeto.base.service.gift

import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.PackbackPropModel
import com.quararen.renovace2.RenovaceBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface GiftService {
    // ---- gift list and backpack (live2) ----
    @GET("q100/giftList")
    fun getGiftList(@Query("uid") userId: Int): Observable<RenovaceBean<GiftModel>>

    @GET("q100/packProps")
    fun getPackProps(@Query("uid") userId: Int): Observable<RenovaceBean<List<PackbackPropModel>>>

    /**
     * This is a form-encoded POST, so uid, auid (the room's liver) and prid go in the request body
     * rather than the query.
     */
    @FormUrlEncoded
    @POST("q100/useProp")
    fun useProp(@Field("uid") userId: Int, @Field("auid") liverId: String, @Field("prid") prid: String):
            Observable<RenovaceBean<PackbackPropModel>>
}
