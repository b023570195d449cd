package com.talbevia.live.utils

import android.arch.lifecycle.DefaultLifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import com.quararen.ut.AppCache
import com.tencent.rtmp.TXLivePlayer

/**
 * The two muted preview players of the hot page's top cells, shared by the page and its adapter; they
 * pause with the page, resume with it and stop when it is destroyed.
 */
object LivePlayerManager : DefaultLifecycleObserver {
    val livePlayer: TXLivePlayer by lazy { TXLivePlayer(AppCache.getContext()) }
    val backupPlayer: TXLivePlayer by lazy { TXLivePlayer(AppCache.getContext()) }

    override fun onResume(owner: LifecycleOwner) {
        livePlayer.resume()
        backupPlayer.resume()
    }

    override fun onPause(owner: LifecycleOwner) {
        livePlayer.pause()
        backupPlayer.pause()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        livePlayer.stopPlay(true)
        backupPlayer.stopPlay(true)
        owner.lifecycle.removeObserver(this)
    }
}
