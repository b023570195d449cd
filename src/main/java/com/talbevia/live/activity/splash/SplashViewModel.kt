/*
 * Chooses the API host, then supplies the splash screen with the boot image and the login state
 * through two LiveData values. initDomains loads a domain list from a file keyed by package name
 * plus version code, or seeds that file with ConstantCacha.domain. startFetch probes the current
 * host; on a failure it rotates the list, saves it and probes again. When probing is skipped or
 * succeeds, requestHostConfigOnce runs, and its doFinally starts the login check and the boot
 * image fetch. initDomains must be called before startFetch.
 */
package com.talbevia.live.activity.splash

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import android.text.TextUtils

import com.google.gson.reflect.TypeToken
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.json.JsonUtil
import com.quararen.logger.LogUtil
import com.quararen.ut.constans.Constants
import com.galmeto.base.bean.BootImg
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.login.LoginReposity
import com.galmeto.live.effects.utils.FileUtils

import java.util.ArrayList

class SplashViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {

    val bootImgLiveData: MutableLiveData<BootImg> by lazy { MutableLiveData<BootImg>() }
    val loginModelLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    /**
     * Null until initDomains runs; kept in rotation order, with the active host at index 0.
     */
    var domainList :ArrayList<String>? = null
    /**
     * Counts failed probes; once it reaches the list size, startFetch stops probing and moves on
     * with whatever host is current.
     */
    var retryIndex :Int = 0
    var packageName : String=  ""
    var versionCode : String=  ""

    fun initDomains(packageName: String,
                    versionCode: String){
        this.packageName = packageName;
        this.versionCode = versionCode;
        // the domain list is cached in a file keyed by package name and version code
        val srcCode =  FileUtils.readFile(packageName+versionCode)
        // A missing or empty cache file falls back to the default list and writes it out; in that
        // branch HOST_CONFIG is left unchanged.
        if (!TextUtils.isEmpty(srcCode)){

            // A TypeToken is needed so the JSON parser knows the list holds strings.
            val type = object : TypeToken<ArrayList<String>>() {}.type
            domainList = JsonUtil.fromJson(srcCode, type)
            // the saved order's first host is the one in use
            domainList?.firstOrNull()?.let { EnvironmentConfig.HOST_CONFIG = it }
        }else{
            val domainJson = JsonUtil.toJson(ConstantCacha.domain)
            FileUtils.writeFile(packageName+versionCode, domainJson)
            domainList = ConstantCacha.domain
        }
    }
    @SuppressLint("CheckResult")
    fun startFetch(){
        LogUtil.log("startFetch-->${EnvironmentConfig.HOST_CONFIG}")
        // Probing is skipped in debug builds, when there is no list, or once every domain has
        // failed. For example, with three domains the third failure makes retryIndex 3, and the
        // next call goes straight to requestHostConfigOnce.
        if(Constants.isDebug || domainList==null || domainList.isNullOrEmpty() || (retryIndex >= domainList?.size?:0)){
            LogUtil.log("startFetch-->1 ${EnvironmentConfig.HOST_CONFIG}")
            requestHostConfigOnce()
        }else {
            getRepository(ConfigReposity::class.java)
                    .getHostConfig(EnvironmentConfig.HOST_CONFIG)
                    .subscribe({
                        LogUtil.log("startFetch-->ok ${EnvironmentConfig.HOST_CONFIG}")

                        // On success the same host is requested again through
                        // requestHostConfigOnce, because that call is the one that triggers the
                        // login and boot image work.
                        requestHostConfigOnce()
                    }, {
                        LogUtil.log("startFetch-->error ${EnvironmentConfig.HOST_CONFIG}")
                        // The counter is incremented before the recursive call, so the retries end
                        // after at most one probe per domain.
                        retryIndex += 1
                        if (domainList!!.isNotEmpty()) {
                            // move the failed domain to the end and retry with the next one
                            val firstDomain = domainList!!.removeAt(0)
                            domainList!!.add(firstDomain)
                            // For example, [a, b, c] failing on a becomes [b, c, a], and b becomes
                            // the host. The new order is saved, so the next launch starts with b.
                            EnvironmentConfig.HOST_CONFIG = domainList!![0]
                            val domainJson =  JsonUtil.toJson(domainList)
                            FileUtils.writeFile(packageName+versionCode, domainJson)
                            startFetch()
                        }
                        it.printStackTrace()
                    })
        }
    }

    @SuppressLint("CheckResult")
    private fun fetchBootImg(){
        getRepository(ConfigReposity::class.java)
                .getBootImg()
                .subscribe({
                    bootImgLiveData.value = it
                },{
                    // Null is still posted so that the activity records the boot image as loaded
                    // and does not wait forever.
                    bootImgLiveData.value=null
                    it.printStackTrace()
                })
    }

    @SuppressLint("CheckResult")
    private fun requestHostConfigOnce(){
        getRepository(ConfigReposity::class.java)
                .getHostConfig(EnvironmentConfig.HOST_CONFIG)
                .doFinally {
                    checkLoginState()
                    fetchBootImg()
                }
                .subscribe         ( {

                },{
                    it.printStackTrace()
                })
    }

    @SuppressLint("CheckResult")
    private fun checkLoginState() {
        val userInfo = UserInfoManager.getUserInfo()
        // Without stored user info, the state is reported as logged out with no network call.
        if (null == userInfo) {
            loginModelLiveData.value = false
        } else {
            autoLoginUser()
        }
    }

    @SuppressLint("CheckResult")
    private fun autoLoginUser(){
        getRepository(LoginReposity::class.java).autoLogin(UserInfoManager.getUserId())
                .subscribe({
                    // The stored user id is copied onto the returned model before it is saved.
                    it.uid = UserInfoManager.getUserId()
                    UserInfoManager.updateLoginModel(it)
                    loginModelLiveData.value = true
                },{
                    // An auto-login failure is treated as logged out.
                    loginModelLiveData.value = false
                    it.printStackTrace()
                })
    }
}
