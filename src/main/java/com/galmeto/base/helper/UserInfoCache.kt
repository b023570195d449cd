/*
 * A process-wide singleton caches user info per uid behind soft references and otherwise loads it
 * from UserReposity, passing the current user's id along. Cache hits answer synchronously, while
 * misses answer in the repository stream's subscriber.
 */
package com.galmeto.base.helper

import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.ut.callback.Callback
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.base.service.user.UserReposity
import io.reactivex.functions.Consumer
import java.lang.ref.SoftReference
import java.util.HashMap

class UserInfoCache private constructor(){
    /**
     * The nested holder object creates the single instance lazily on the first getInstance call,
     * guarded by JVM class initialization.
     */
    private object Holder {
        val cache = UserInfoCache()
    }

    companion object {
        fun getInstance() = Holder.cache
    }

    private var cacheMap = HashMap<String, SoftReference<UinfoModelWrap>>()

    fun getUserinfo(uid:String,c: Callback<UinfoModelWrap>?) {
        // A cleared soft reference reads as null, which triggers a fresh fetch.
        var data = cacheMap[uid]?.get()
        if (data != null) {

            c?.onCallback(data)
        } else {
            ReposityManager.getInstance()
                    .getRepository(UserReposity::class.java)
                    .getUinfo(uid,UserInfoManager.getUserId())
                    .subscribe(object : Consumer<UinfoModelWrap> {
                        override fun accept(t: UinfoModelWrap?) {
                            // A null t is also cached and passed to c. A failed request passes
                            // null to c without caching.
                            cacheMap[uid] = SoftReference(t)
                            c?.onCallback(t)
                        }

                    }, Consumer<Throwable> { c?.onCallback(null) })

        }
    }



}
