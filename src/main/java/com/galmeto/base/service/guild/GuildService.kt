/*
 * Retrofit declarations of the guild endpoints that GuildReposity wraps. Reads are GETs with query
 * parameters. Actions that change a guild (upgrade, quit, dismiss, apply, invite) are form-encoded
 * POSTs whose fields travel in the body. Every answer is a RenovaceBean envelope, and only
 * inviteOrganize declares a typed payload; the other actions answer Any.
 */
package com.galmeto.base.service.guild

import com.galmeto.base.bean.ApplyMemberModel
import com.galmeto.base.bean.BannedTalkBean
import com.galmeto.base.bean.GuildDetailsModel
import com.galmeto.base.bean.GuildInfoModel
import com.galmeto.base.bean.GuildMemberListModel
import com.galmeto.base.bean.InviteModel
import com.quararen.renovace2.RenovaceBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface GuildService {
    @GET("q100/getApplyList")
    fun getApplyList(@Query("uid") uid: Int): Observable<RenovaceBean<List<ApplyMemberModel>>>

    @GET("q100/getOrganizeInfo")
    fun getOrganizeInfo(@Query("uid") uid: Int, @Query("organize_id") organizeId: String): Observable<RenovaceBean<GuildInfoModel>>

    /**
     * uid is a String here, unlike the Int uid of the other guild calls.
     */
    @GET("q100/checkIsForbidden")
    fun checkIsForbidden(@Query("uid") uid: String): Observable<RenovaceBean<BannedTalkBean>>

    @GET("q100/getOrganizeDetail")
    fun getOrganizeDetail(@Query("uid") uid: Int): Observable<RenovaceBean<GuildDetailsModel>>

    @FormUrlEncoded
    @POST("q100/upgradeOrganize")
    fun upgradeOrganize(@Field("uid") uid: Int, @Field("organize_id") organizeId: String): Observable<RenovaceBean<Any>>

    /**
     * The same endpoint serves both quitting and removal; type selects which, and touid names the
     * member who leaves.
     */
    @FormUrlEncoded
    @POST("q100/quitOrganize")
    fun quitOrganize(
        @Field("uid") uid: Int, @Field("organize_id") organizeId: String, @Field("touid") touid: String,
        @Field("type") type: String
    ): Observable<RenovaceBean<Any>>

    @FormUrlEncoded
    @POST("q100/dismissOrganize")
    fun dismissOrganize(@Field("uid") uid: Int, @Field("organize_id") organizeId: String): Observable<RenovaceBean<Any>>

    @FormUrlEncoded
    @POST("q100/applyOrganize")
    fun applyOrganize(@Field("uid") uid: Int, @Field("organize_id") organizeId: String): Observable<RenovaceBean<Any>>

    @GET("q100/getOrganizeManagers")
    fun getOrganizeManagers(@Query("uid") uid: Int, @Query("organize_id") organizeId: String): Observable<RenovaceBean<List<GuildMemberListModel.MemeberBean>>>

    /**
     * page is sent as a string; the caller decides how pages are counted.
     */
    @GET("q100/getOrganizeMembers")
    fun getOrganizeMembers(
        @Query("uid") uid: Int, @Query("organize_id") organizeId: String, @Query("keyword") keyword: String,
        @Query("page") page: String
    ): Observable<RenovaceBean<GuildMemberListModel>>

    /**
     * Unlike the other actions, no uid field is sent; only the guild and the invited user go in
     * the body.
     */
    @FormUrlEncoded
    @POST("q100/inviteOrganize")
    fun inviteOrganize(@Field("organize_id") organizeId: Int, @Field("touid") touid: Int): Observable<RenovaceBean<InviteModel>>
}
