/*
 * Holds raw resource ids for sound effects, currently just the coin reward.
 */
package com.galmeto.base.helper.soundpool

import com.galmeto.base.R

class MediaResConfig {
    companion object {
        /**
         * 特效音
         */

        /**
         * 金币奖励领取音效
         */
        val EFFECT_COIN_REWORD = R.raw.reword_coin

    }
}
