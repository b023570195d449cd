package com.talbevia.live.activity.exit

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.galmeto.base.env.EnvironmentConfig
import com.quararen.prouter.PRouter
import com.quararen.ut.helper.ActivityManager

/**
 * Opened by IM's forced-offline link (qiyu://tianlang/exitApp): the account logged in elsewhere, so the
 * session ends, every screen closes and the login screen opens.
 */
class ExitAppActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Toast.makeText(this, "你的账号已在其他设备登录", Toast.LENGTH_LONG).show()
        EnvironmentConfig.onLogout()
        ActivityManager.getInstance().finishAllActivity()
        PRouter.navigate(this, "/login/login")
        finish()
    }
}
