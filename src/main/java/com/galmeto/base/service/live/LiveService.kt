package com.galmeto.base.service.live

import com.galmeto.base.bean.EntenModel
import com.quararen.renovace2.RenovaceBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface LiveService {
    // ---- room entry (used by the user home page) ----

    @GET("q100/getEntenModel")
    fun getEntenModel(
        @Query("auid") hostUid: String, @Query("avRoomId") avRoomId: String, @Query("secret") secret: String,
        @Query("uid") uid: Int
    ): Observable<RenovaceBean<EntenModel>>
}
