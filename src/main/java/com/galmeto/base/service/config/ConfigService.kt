/*
 * Retrofit declarations of the config endpoints; each answer arrives in a RenovaceBean envelope
 * that ConfigReposity unwraps.
 */
package com.galmeto.base.service.config

import com.galmeto.base.bean.BootImg
import com.galmeto.base.bean.HostConfig
import com.galmeto.base.bean.Switch
import com.galmeto.base.bean.UpDataModel
import com.quararen.renovace2.RenovaceBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface ConfigService {
    @GET
    fun getHostConfig(@Url url: String): Observable<RenovaceBean<HostConfig>>

    @GET("q100/bootImg")
    fun getBootImg(): Observable<RenovaceBean<BootImg>>

    @GET("q100/version")
    fun getVersion(@Query("os") os: String, @Query("type") type: String): Observable<RenovaceBean<UpDataModel>>

    @GET("q100/switchs")
    fun getSwitchs(@Query("uid") userId: Int, @Query("name") name: String, @Query("version") version: String): Observable<RenovaceBean<Switch>>
}
