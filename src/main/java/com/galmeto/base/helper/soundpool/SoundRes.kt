package com.galmeto.base.helper.soundpool

/**
 * One loaded sound and the stream it last played in (0: none).
 */
class SoundRes(val soundId: Int) {
    var streamId = 0
}
