/*
 * Retrofit GET declarations for the user's official messages: the latest one, as a list, and the
 * unread system message info, both keyed by uid in the query.
 */
package com.galmeto.base.service.official

import com.galmeto.base.bean.OfficialMsgBean
import com.galmeto.base.bean.UnreadMsgBean
import com.quararen.renovace2.RenovaceBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface OfficialService {
    @GET("q100/getOfficialLastMessage")
    fun getOfficialLastMessage(@Query("uid") uid: Int): Observable<RenovaceBean<List<OfficialMsgBean>>>

    @GET("q100/getUnReadSystemmsg")
    fun getUnReadSystemmsg(@Query("uid") uid: Int): Observable<RenovaceBean<UnreadMsgBean>>
}
