/*
 * Retrofit declarations of the login endpoints. All are form-encoded POSTs, so credentials and
 * tokens go in the request body, and each answers a LoginModel in a RenovaceBean envelope.
 */
package com.galmeto.base.service.login

import com.galmeto.base.bean.LoginModel
import com.quararen.renovace2.RenovaceBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LoginService {
    @FormUrlEncoded
    @POST("q100/login")
    fun login(@Field("phone") phone: String, @Field("password") password: String): Observable<RenovaceBean<LoginModel>>

    @FormUrlEncoded
    @POST("q100/autoLogin")
    fun autoLogin(@Field("uid") uid: Int): Observable<RenovaceBean<LoginModel>>

    /**
     * openId is sent under the field name "openid". A null name, headimgurl or sex is left out of
     * the form, since Retrofit omits null field values.
     */
    @FormUrlEncoded
    @POST("q100/openclientlogin")
    fun openclientlogin(
        @Field("platform") platform: String, @Field("openid") openId: String, @Field("name") name: String?,
        @Field("headimgurl") headimgurl: String?, @Field("sex") sex: String?, @Field("watchTime") watchTime: Int
    ): Observable<RenovaceBean<LoginModel>>

    /**
     * The Kotlin parameter appId goes out as "appid".
     */
    @FormUrlEncoded
    @POST("q100/onekeylogin")
    fun onekeylogin(
        @Field("appid") appId: String, @Field("appkey") appkey: String, @Field("accessToken") accessToken: String,
        @Field("telecom") telecom: String, @Field("timestamp") timestamp: String, @Field("randoms") randoms: String,
        @Field("sign") sign: String, @Field("version") version: String, @Field("device") device: String
    ): Observable<RenovaceBean<LoginModel>>
}
