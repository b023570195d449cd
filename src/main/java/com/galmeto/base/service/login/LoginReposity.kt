/*
 * Wraps the four login endpoints as observables of the LoginModel: phone and password, renewal by
 * uid, third-party open login and one-key login. filterHttpCode unwraps each LoginModel from its
 * envelope. None of them stores the session; the result goes to the caller, which can hand it to
 * EnvironmentConfig.onLogin.
 */
package com.galmeto.base.service.login

import com.galmeto.base.bean.LoginModel
import com.galmeto.base.ext.filterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

class LoginReposity : BaseReposity<LoginService>() {

    fun login(phone: String, password: String): Observable<LoginModel> =
        SimpleDataSource { apiService.login(phone, password).filterHttpCode() }.createObservable()

    /**
     * Renews the stored session (its token goes with every request).
     */
    fun autoLogin(uid: Int): Observable<LoginModel> =
        SimpleDataSource { apiService.autoLogin(uid).filterHttpCode() }.createObservable()

    /**
     * name, headimgurl and sex may be null; they are passed to the service unchanged.
     */
    fun openclientlogin(platform: String, openId: String, name: String?, headimgurl: String?, sex: String?,
                        watchTime: Int): Observable<LoginModel> =
        SimpleDataSource {
            apiService.openclientlogin(platform, openId, name, headimgurl, sex, watchTime).filterHttpCode()
        }.createObservable()

    /**
     * All nine values, sign included, are passed through as given; nothing is computed here.
     */
    fun onekeylogin(appId: String, appkey: String, accessToken: String, telecom: String, timestamp: String,
                    randoms: String, sign: String, version: String, device: String): Observable<LoginModel> =
        SimpleDataSource {
            apiService.onekeylogin(appId, appkey, accessToken, telecom, timestamp, randoms, sign, version, device)
                .filterHttpCode()
        }.createObservable()
}
