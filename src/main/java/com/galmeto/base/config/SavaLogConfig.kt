package com.galmeto.base.config

import com.quararen.logger.LogConfig
import com.quararen.ut.constans.Constants

/**
 * The app's log settings: the "galmeto" tag, written in debuggable builds only.
 */
class SavaLogConfig : LogConfig {
    override fun getTag() = "galmeto"

    override fun isEnabled() = Constants.isDebug
}
