/*
 * Carries lifecycle work for a FinalActivity host. It applies a theme named by the host's @Theme
 * annotation, pauses and resumes image loading with the host, and emits ON_DESTROY so that streams
 * bound through bindUntilEvent can end. The host is held weakly, so each use reads it again, and
 * assertHostValid throws once it is gone.
 */
package com.galmeto.base

import android.arch.lifecycle.Lifecycle
import android.support.v4.app.FragmentActivity

import com.quararen.frame.FinalActivity
import com.quararen.frame.theme.Theme
import com.quararen.frame.theme.ThemeHelper
import com.quararen.imageloader.ImageLoader
import com.quararen.logger.LogUtil
import com.quararen.permission.PermissionHelper

import io.reactivex.annotations.CheckReturnValue
import io.reactivex.subjects.PublishSubject

import java.lang.ref.WeakReference

class ActivityProxyImpl(host: FinalActivity) : IActivityProxy {
    private val mHost = WeakReference(host)
    /**
     * Built on the first getPermissionHelper call. The host must then still exist and be a
     * FragmentActivity, or the !! or the cast throws.
     */
    private val mPermissionHelper: PermissionHelper by lazy {
        PermissionHelper(mHost.get()!! as FragmentActivity)
    }
    private val lifecycleSubject: PublishSubject<Lifecycle.Event> = PublishSubject.create()


    override fun registerEventBus(any: Any) {
        super.registerEventBus(any)
    }

    override fun unregisterEventBus(any: Any) {
        super.unregisterEventBus(any)
    }

    private fun assertHostValid() {
        if (mHost.get() != null) {
            return
        }
        throw IllegalArgumentException("host lost")
    }

    override fun changeTheme() {
        assertHostValid()
        val cls = mHost.get()!!.javaClass
        // ThemeHelper resolves the theme id from the annotation value and the host package. A
        // result of 0 means no match and leaves the current theme in place.
        if (cls.isAnnotationPresent(Theme::class.java)) {
            val annotations = cls.getAnnotation(Theme::class.java)
            if (annotations != null) {
                val theme = ThemeHelper.getInstance().getThemeValue(annotations.value, mHost.get()?.packageName)
                if (theme != 0) {
                    mHost.get()?.setTheme(theme)
                }
            }
        }
    }

    override fun getPermissionHelper(): PermissionHelper {
        return mPermissionHelper
    }

    fun onStart() {
        LogUtil.log("onStart: ${mHost.get()!!.javaClass}")
    }

    fun onResume() {
        assertHostValid()
        ImageLoader.resume(mHost.get())
        LogUtil.log("onresume: ${mHost.get()!!.javaClass}")
    }

    fun onPause() {
        assertHostValid()
        ImageLoader.pause(mHost.get())
        LogUtil.log("onPause: ${mHost.get()!!.javaClass}")
    }

    fun onDestroy() {
        lifecycleSubject.onNext(Lifecycle.Event.ON_DESTROY)
    }

    @CheckReturnValue
    override fun <T : Any> bindUntilEvent(lifeCycleEvent: Lifecycle.Event): LifecycleTransformer<T> {
        // ON_DESTROY is the only event ever emitted here, and a PublishSubject delivers only
        // events sent after subscription. Binding to any other event therefore gets no signal from
        // this class.
        val compareLifecycleObservable = lifecycleSubject.filter { it == lifeCycleEvent }
        return LifecycleTransformer(compareLifecycleObservable)
    }
}
