/*
 * Inspects every route before navigation. Opening the login page clears the environment through
 * EnvironmentConfig.onLogout. Opening the web page with a recharge model reports a recharge
 * statistic for the current user. The postcard is always returned as received, so navigation goes
 * ahead in every case.
 */
package com.galmeto.base

import com.alibaba.android.arouter.facade.Postcard
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.prouter.RouterInteceptor
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.recharge.RechargeReposity

object InitRouterInterceptor : RouterInteceptor {

    override fun intercept(postcard: Postcard): Postcard {
        if ("/login/login" == postcard.path) {
            //进入登录页，清理环境
            EnvironmentConfig.onLogout()
        } else if ("/web/web" == postcard.path) {
            // A "/web/web" postcard must carry a WebTransportModel under "web_url_model", or this
            // cast throws.
            val model = postcard.extras.getSerializable("web_url_model") as WebTransportModel
            if (model.isRecharge) {
                ReposityManager.getInstance().getRepository(RechargeReposity::class.java)
                        .rechargeStatistics(UserInfoManager.getUserId().toString(), model.rechargeType.type)
                        .subscribe(RechargeStatisticsConsumer)
            }
        }

        return postcard
    }

}
