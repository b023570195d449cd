package com.galmeto.base.service.room

import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RoomService {
    // private message and link-mic permission
    @FormUrlEncoded
    @POST("q100/isPrivateMsgAndLinkMac")
    fun isPrivateMsgAndLinkMac(@Field("uid") userId: Int, @Field("touid") toUid: Int, @Field("type") type: Int): Observable<CommonParseModel<Any?>>
}
