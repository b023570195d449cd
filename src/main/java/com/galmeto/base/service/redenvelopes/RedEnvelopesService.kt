package com.galmeto.base.service.redenvelopes

import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.bean.RoomRedpackOpenResult
import com.galmeto.base.bean.common.CommonParseModel
import com.quararen.renovace2.RenovaceBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RedEnvelopesService {
    // ---- room red packets (live2) ----
    @FormUrlEncoded
    @POST("q100/sendRoomRedPack")
    fun sendRoomRedPack(@Field("uid") userId: Int, @Field("auid") auid: String, @Field("nick") nick: String,
                        @Field("money") money: String, @Field("count") count: String): Observable<RenovaceBean<RedpacketModel>>

    @FormUrlEncoded
    @POST("q100/openRoomRedPack")
    fun openRoomRedPack(@Field("uid") userId: Int, @Field("auid") auid: String, @Field("flag") flag: String):
            Observable<CommonParseModel<RoomRedpackOpenResult>>
}
