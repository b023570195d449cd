package com.galmeto.base.service.guild

import com.galmeto.base.bean.InviteModel
import com.quararen.renovace2.RenovaceBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface GuildService {
    // ---- live room: guild invite from the user card ----

    @FormUrlEncoded
    @POST("q100/inviteOrganize")
    fun inviteOrganize(@Field("organize_id") orgId: Int, @Field("touid") uid: Int): Observable<RenovaceBean<InviteModel>>
}
