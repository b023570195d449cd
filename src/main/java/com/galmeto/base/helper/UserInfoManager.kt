/*
 * Keeps the signed-in user's profile (UserInfo) and login model in memory, each persisted as JSON
 * in the SpUtil store named SPConstant.User.spName. init reads both back and takes uid from the
 * saved login model, so it must run before the getters can return persisted values.
 * updateLoginModel and onLogged set uid and the login model together and save them, while
 * updateUserInfo saves only the profile. hasLogin needs a positive id from getUserId plus a
 * non-empty token, and onLogout wipes the store and all three fields.
 */
package com.galmeto.base.helper

import android.text.TextUtils
import com.networkbench.agent.impl.NBSAppAgent
import com.quararen.json.JsonUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.ext.toJson

object UserInfoManager {


    private var mUserInfo: UserInfo? = null
    private var mLoginModel: LoginModel? = null

    /**
     * -1 marks an unknown id, and getUserId treats only values above 0 as set.
     */
    private var uid=-1


    fun init() {
        mUserInfo = JsonUtil.fromJson(
            SpUtil.getInstance(SPConstant.User.spName).getString(SPConstant.User.KEY_USER_INFO),
            UserInfo::class.java
        )

        mLoginModel = JsonUtil.fromJson(
            SpUtil.getInstance(SPConstant.User.spName).getString(SPConstant.User.KEY_USER_LOGIN_MODEL),
            LoginModel::class.java
        )
        // With no saved login model, or one that fails to parse, uid keeps its current value,
        // which is -1 on a fresh start.
        mLoginModel?.let {
            uid = it.uid
        }
    }


    /**
     * 更新用户数据
     */
    fun updateUserInfo(userInfo: UserInfo) {
        mUserInfo = userInfo
        saveUserInfoToSp()
        NBSAppAgent.setUserIdentifier(userInfo.uid)
    }

    /**
     * 获取本地用户数据
     */
    fun getUserInfo(): UserInfo? {
        return mUserInfo
    }

    /**
     * 更新用户数据
     */
    fun updateLoginModel(loginModel: LoginModel) {
        this.mLoginModel = loginModel
        uid=loginModel.uid
        saveUserLoginModelToSp()
    }

    /**
     * 获取本地用户数据
     */
    fun getLoginModel(): LoginModel? {
        return mLoginModel
    }

    /**
     * 用户id
     */
    fun getUserId(): Int {

        // A uid of 0 or -1 falls back to the profile's uid. For example, uid -1 with a profile uid
        // of 42 returns 42, and with no profile the result is -1.
        return if (uid >0)
            uid
         else
           mUserInfo?.uid?.toInt() ?: -1
    }

    /**
     * 用户名字
     */
    fun getUserName(): String {
        return mUserInfo?.nickname ?: ""
    }

    /**
     * 用户token
     */
    fun getUserToken(): String {
        return mLoginModel?.token ?: ""
    }

    /**
     * 将用户数据保存到本地
     */
    private fun saveUserInfoToSp() {
        mUserInfo?.let {
            SpUtil.getInstance(SPConstant.User.spName)
                .putString(
                    SPConstant.User.KEY_USER_INFO,
                    JsonUtil.toJson(it)
                )
        }
    }

    /**
     * 将用户token以及账号，数据保存到本地
     */
    private fun saveUserLoginModelToSp() {
        SpUtil.getInstance(SPConstant.User.spName)
            .putString(
                SPConstant.User.KEY_USER_LOGIN_MODEL,
                mLoginModel?.toJson()
            )
    }

    /**
     * 用于判断当前本地是否有账号，成功登陆（账号密码）（判断能否获取用户信息）
     */
    fun hasLogin(): Boolean {
        /**
         * 用于判断当前本地是否有账号，成功登陆（账号密码）
         */
        return getUserId() > 0 && !TextUtils.isEmpty(getUserToken())
    }

    /**
     * 登陆后调用
     */
    fun onLogged(loginModel: LoginModel) {
        // This has the same effect as updateLoginModel. The profile is left untouched, so
        // getUserName keeps returning any earlier nickname until updateUserInfo runs.
        this.uid = loginModel.uid
        this.mLoginModel = loginModel
        saveUserLoginModelToSp()
    }

    /**
     * 登出
     */
    fun onLogout() {
        // This clears every key in the store, not only the two keys this object writes.
        SpUtil.getInstance(SPConstant.User.spName).clear()
        uid = -1
        mUserInfo = null
        mLoginModel = null

    }

}
