package com.galmeto.base.constants

/**
 * Names and keys of the app's SharedPreferences.
 */
object SPConstant {
    object User {
        const val spName = "user"
        const val KEY_USER_INFO = "user_info"
        const val KEY_USER_LOGIN_MODEL = "user_login_model"
    }

    object AppConfig {
        const val spName = "app_config"
    }

    /** The conversation list (chat). */
    object Message {
        const val spName = "message"
        /** peers of the pinned C2C conversations */
        const val KEY_CONV_TOP = "conv_top"
    }
}
