/*
 * Declares the user features' HTTP endpoints as a Retrofit interface, all under the "q100/" path.
 * GET calls put their arguments in the query string, and POST calls send them as form fields. Most
 * calls answer with a RenovaceBean envelope around a typed payload. The two room-management calls
 * return the raw ResponseBody instead. Each method returns an RxJava Observable, so no request is
 * made until it is subscribed.
 */
package com.galmeto.base.service.user

import com.galmeto.base.bean.BlackListModel
import com.galmeto.base.bean.FansRankModel
import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.bean.UinfoModel
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.base.bean.UserCoinModel
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.bean.UserLevelModel
import com.galmeto.base.bean.ViphonorModel
import com.quararen.renovace2.RenovaceBean
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Parameter names often differ from the wire keys: getRoomUserInfo sends myUid as "uid" and uid as
 * "touid". Kotlin names can be changed freely, but the annotation strings must stay as the server
 * expects.
 */
interface UserService {
    // follow and statistics
    @FormUrlEncoded
    @POST("q100/followUser")
    fun followUser(
        @Field("uid") userId: Int, @Field("action") action: String, @Field("touid") toUid: String, @Field("from") from: String
    ): Observable<RenovaceBean<FollowResponse>>

    @FormUrlEncoded
    @POST("q100/liveListStatistics")
    fun liveListStatistics(@Field("uid") userId: Int, @Field("type") type: String, @Field("posi") posi: String): Observable<RenovaceBean<Any>>

    // ---- public card (live2: red packets) ----
    @GET("q100/getUinfo")
    fun getUinfo(@Query("uid") uid: String, @Query("myuid") myUid: Int): Observable<RenovaceBean<UinfoModelWrap>>
    // ---- user centre (profile, blacklist, settings, level, VIP, room managers) ----

    @GET("q100/getUserInfo")
    fun getUserInfo(@Query("uid") uid: Int): Observable<RenovaceBean<UserInfo>>

    /**
     * uid is the page owner and me is the viewer, sent under the key "me".
     */
    @GET("q100/userHomePage")
    fun userHomePage(@Query("uid") uid: Int, @Query("me") me: Int): Observable<RenovaceBean<UserHomePageModel>>

    /**
     * All six fields go in every call. age, sex and constellation travel as strings, exactly as
     * passed.
     */
    @FormUrlEncoded
    @POST("q100/updateUserInfo")
    fun updateUserInfo(
        @Field("uid") uid: Int, @Field("nickname") nickname: String, @Field("age") age: String,
        @Field("sign") sign: String, @Field("sex") sex: String, @Field("constellation") constellation: String
    ): Observable<RenovaceBean<Any>>

    /**
     * The path is "userCoin", not the method name.
     */
    @GET("q100/userCoin")
    fun getUserCoin(@Query("uid") uid: Int): Observable<RenovaceBean<UserCoinModel>>

    /**
     * The payload is a list, which is why the repository unwraps this call with listFilterHttpCode
     * instead of filterHttpCode.
     */
    @GET("q100/fansRank")
    fun getFansRank(@Query("uid") uid: String, @Query("page") page: Int): Observable<RenovaceBean<List<FansRankModel>>>

    /**
     * id is a Long, while page is an Int; both are sent as query parameters.
     */
    @GET("q100/blacklist")
    fun getBlacklist(@Query("uid") uid: Int, @Query("page") page: Int, @Query("id") id: Long): Observable<RenovaceBean<BlackListModel>>

    /**
     * Here touid is an Int, while followUser takes its touid as a String.
     */
    @FormUrlEncoded
    @POST("q100/optionBlackList")
    fun optionBlackList(@Field("uid") uid: Int, @Field("touid") touid: Int, @Field("type") type: String): Observable<RenovaceBean<Any>>

    /**
     * isReport is a string flag, passed through unchanged.
     */
    @FormUrlEncoded
    @POST("q100/reportUser")
    fun reportUser(
        @Field("rid") rid: Int, @Field("touid") touid: Int, @Field("content") content: String, @Field("isReport") isReport: String
    ): Observable<RenovaceBean<Any>>

    // ---- live room: user cards ----

    @GET("q100/getRoomUserInfo")
    fun getRoomUserInfo(@Query("auid") auid: String, @Query("uid") myUid: Int, @Query("touid") uid: String): Observable<RenovaceBean<UinfoModel>>

    /**
     * roomId is sent under "auid", the key getRoomUserInfo and roomManageUsers use for the
     * anchor's id.
     */
    @FormUrlEncoded
    @POST("q100/addGroupadmin")
    fun addGroupadmin(@Field("uid") myUid: String, @Field("touid") uid: String, @Field("auid") roomId: Int,
                      @Field("type") type: String): Observable<RenovaceBean<Any>>
    /**
     * The path is "feedBack", not the method name.
     */
    @FormUrlEncoded
    @POST("q100/feedBack")
    fun postFeedBack(@Field("uid") uid: Int, @Field("contact") contact: String, @Field("content") content: String): Observable<RenovaceBean<Any>>

    /**
     * token is sent under the key "wxtoken".
     */
    @FormUrlEncoded
    @POST("q100/uidBindWeiXin")
    fun uidBindWeiXin(@Field("uid") uid: Int, @Field("wxtoken") token: String): Observable<RenovaceBean<Any>>

    /**
     * The interface sends account, oldPwd and newPwd as given, with no transformation.
     */
    @FormUrlEncoded
    @POST("q100/modifyPwd")
    fun modifyPwd(@Field("account") account: String, @Field("oldPwd") oldPwd: String, @Field("newPwd") newPwd: String): Observable<RenovaceBean<Any>>

    @FormUrlEncoded
    @POST("q100/sendSmsCode")
    fun sendSmsCode(@Field("phone") phone: String): Observable<RenovaceBean<Any>>

    @FormUrlEncoded
    @POST("q100/modifyPwdByPhone")
    fun modifyPwdByPhone(@Field("phone") phone: String, @Field("code") code: String, @Field("newPwd") newPwd: String): Observable<RenovaceBean<Any>>

    @FormUrlEncoded
    @POST("q100/joinFamily")
    fun joinFamily(@Field("uid") uid: Int, @Field("code") code: String): Observable<RenovaceBean<Any>>

    /**
     * idCard goes out under the all-lowercase key "idcard".
     */
    @FormUrlEncoded
    @POST("q100/identityAuth")
    fun identityAuth(@Field("uid") uid: Int, @Field("name") name: String, @Field("idcard") idCard: String, @Field("phone") phone: String): Observable<RenovaceBean<Any>>

    /**
     * The path is "userLevel".
     */
    @GET("q100/userLevel")
    fun getUserLevel(@Query("uid") uid: Int): Observable<RenovaceBean<UserLevelModel>>

    /**
     * uid is an Int but touid is a String; level is passed as a string too.
     */
    @GET("q100/viphonor")
    fun getViphonor(@Query("uid") uid: Int, @Query("touid") touid: String, @Query("level") level: String): Observable<RenovaceBean<ViphonorModel>>

    /**
     * Only uid is sent; the server works out the rest.
     */
    @FormUrlEncoded
    @POST("q100/updateQyWeiXin")
    fun updateQyWeiXin(@Field("uid") uid: Int): Observable<RenovaceBean<Any>>

    /**
     * The room of auid's blacklist (type 1) or mute list (type 2): action 3 lists it, 4 finds keyword
     * in it, 1 adds and 2 removes the user keyword (both answer with the new list). The raw answer.
     */
    @GET("q100/roomManageUsers")
    fun roomManageUsers(
        @Query("page") page: Int, @Query("auid") auid: String, @Query("type") type: Int,
        @Query("action") action: Int, @Query("keyword") keyword: String
    ): Observable<ResponseBody>

    /**
     * The signed-in anchor's room managers: state 3 lists them, 1 adds and 2 removes the user keyword
     * (both answer with the new list). The raw answer.
     */
    @GET("q100/roomManageAdmins")
    fun roomManageAdmins(@Query("state") state: Int, @Query("keyword") keyword: String, @Query("page") page: Int): Observable<ResponseBody>

    // ---- guild role (chat and guild screens) ----
    @GET("q100/getOrganizeUserType")
    fun getOrganizeUserType(@Query("uid") uid: Int): Observable<RenovaceBean<OrganizeUserTypeBean>>
}
