/*
 * Exposes the config endpoints as observables of plain data. Each method builds its call inside a
 * SimpleDataSource block and unwraps the RenovaceBean envelope with filterHttpCode. Only
 * getHostConfig has side effects: it writes the hosts it receives into EnvironmentConfig and a
 * switch into ConstantCacha, where other code reads them.
 */
package com.galmeto.base.service.config

import com.galmeto.base.bean.BootImg
import com.galmeto.base.bean.HostConfig
import com.galmeto.base.bean.Switch
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.filterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

class ConfigReposity : BaseReposity<ConfigService>() {

    /**
     * Asks the config host for the other hosts and takes them into EnvironmentConfig, and the first-charge
     * switch into ConstantCacha.
     */
    fun getHostConfig(host: String): Observable<HostConfig> =
        SimpleDataSource {
            apiService.getHostConfig("$host/q100/hostConfig").filterHttpCode().doOnNext {
                EnvironmentConfig.HOST_URL = it.api
                EnvironmentConfig.HOST_WEB_URL = it.web
                EnvironmentConfig.HOST_SOCKET = it.socket
                EnvironmentConfig.STATIC = it.staticHost
                ConstantCacha.isXBCharge = it.isXBCharge
            }
        }.createObservable()

    fun getBootImg(): Observable<BootImg> =
        SimpleDataSource { apiService.getBootImg().filterHttpCode() }.createObservable()

    fun getVersion(os: String, type: String): Observable<UpDataModel> =
        SimpleDataSource { apiService.getVersion(os, type).filterHttpCode() }.createObservable()

    /** Whether the switch [name] is on for this user and app version. */
    fun getSwitchs(userId: Int, name: String, version: String): Observable<Switch> =
        SimpleDataSource { apiService.getSwitchs(userId, name, version).filterHttpCode() }.createObservable()
}
