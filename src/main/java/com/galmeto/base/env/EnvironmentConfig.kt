package com.galmeto.base.env

import android.app.Application
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.im.IMManager

/**
 * The backend's hosts and the session switches. Every host starts from one setting, the system property
 * `live.host` (default http://127.0.0.1:18360, where the local backend listens); the config host then
 * rotates through ConstantCacha.domain when it fails.
 */
object EnvironmentConfig {
    private val host: String = System.getProperty("live.host", "http://127.0.0.1:18360")!!

    /** API host */
    @JvmField
    var HOST_URL = host
    /** H5 pages */
    @JvmField
    var HOST_WEB_URL = host
    /** socket.io */
    @JvmField
    var HOST_SOCKET = host
    /** host configuration, with fail-over over ConstantCacha.domain */
    @JvmField
    var HOST_CONFIG = host
    /** static files (animations): the host root, as their paths begin with /static/ */
    @JvmField
    var STATIC = host
    /** the user level from which link-mic (and its privilege on the level page) is unlocked */
    @JvmField
    var linkMicLevel = 10

    // ---- live room ----
    /** the IM broadcast group every room listens to (world notices, PK, level-up, ...) */
    @JvmField
    var IMSDK_BIGGROUDID = "live_big_group"
    /** LiteAV licence address and key */
    @JvmField
    var TX_LICENCE = ""
    @JvmField
    var TX_KEY = ""
    /** the treasure-draw ticket counts of the four draws, from the tsTicket notice */
    @JvmField
    var TB = ""
    @JvmField
    var TF = ""
    @JvmField
    var TL = ""
    @JvmField
    var TX = ""
    /** whether the general (all-room) gift notice is on */
    @JvmField
    var isOpenGeneral = false

    fun init(application: Application) {
        ConstantCacha.domain = arrayListOf(host, host.replace("127.0.0.1", "127.0.0.2"))
    }

    /**
     * Keeps the session of a successful login and logs IM in with it.
     */
    fun onLogin(loginModel: LoginModel) {
        UserInfoManager.onLogged(loginModel)
        IMManager.getInstance().login(loginModel.uid.toString(), loginModel.usersig ?: "")
    }

    /**
     * Clears the session and logs IM out.
     */
    fun onLogout() {
        UserInfoManager.onLogout()
        IMManager.getInstance().logout()
    }
}
