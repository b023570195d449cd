/*
 * Base Application that each subclass completes with its app id, channel, share config and
 * main-process SDK setup. onCreate copies those values into companion fields. In every process it
 * sets up media, file paths, logging, environment and user info. Only in the main process does it
 * register lifecycle tracking and set up image loading, sharing, routing, toasts and customer
 * service. The companion also exposes the running instance and an exit helper.
 */
package com.galmeto.base

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex

import com.github.moduth.blockcanary.BlockCanaryContext
import com.quararen.imageloader.ImageLoader
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.permission.PermissionDispatcher
import com.quararen.share.ShareConfig
import com.quararen.share.UShare
import com.quararen.toast.ToastFactory
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.quararen.ut.constans.Constants
import com.quararen.ut.constans.FileConstants
import com.quararen.ut.helper.ActivityManager
import com.quararen.ut.helper.AppLifecycleHandler
import com.galmeto.base.config.SavaLogConfig
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.helper.soundpool.MediaManager
import com.galmeto.base.utils.CrashHandler
import com.galmeto.customerservicemodule.CustomerserviceManager

import kotlin.properties.Delegates

abstract class BaseApplication : Application() {
    companion object {
        var appId = 72
        var watchTime = 0
        var chanic: String = "ASO000"
        /**
         * Reading instance before onCreate assigns it throws IllegalStateException.
         */
        var instance by Delegates.notNull<BaseApplication>()

        /**
         * Finishes every tracked activity. With complete set to true, it also clears the cached
         * application and ends the process.
         */
        fun exitAPP(complete: Boolean) {
            ActivityManager.getInstance().finishAllActivity()
            if (complete) {
                AppCache.setApplication(null)
                System.exit(0)
            }
        }
    }

    abstract fun getAppId(): Int
    abstract fun getChanic(): String
    abstract fun newShareConfig(): ShareConfig
    abstract fun initSDKOnMainProcess()

    override fun onCreate() {
        // The companion values and the debug flag are set first because initUShare and initRouter
        // later read chanic and Constants.isDebug.
        appId = getAppId()
        chanic = getChanic()
        Constants.isDebug = AppUtil.isDebuggable(this)
        AppCache.setApplication(this)
        instance = this
        val mainProcess = AppUtil.isMainProcess(this)
        if (mainProcess) {
            // The crash handler is installed before super.onCreate, and only in the main process.
            CrashHandler.getInstance().init(applicationContext)
        }

        super.onCreate()
        MediaManager.init(this)
        FileConstants.init(this)
        LogUtil.init(SavaLogConfig())
        EnvironmentConfig.init(this)
        UserInfoManager.init()
        if (mainProcess) {
            AppLifecycleHandler.register(this)
            ActivityManager.getInstance().register(this)
            ImageLoader.init(this)
            initUShare(this)
            initRouter(this)
            initToast()
            initSDKOnMainProcess()
            CustomerserviceManager.init(this)

            LogUtil.print("BaseApplication onCreate")
            val debug = Constants.isDebug
        }
    }


    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can be
        // loaded once onCreate starts.
        MultiDex.install(base)
    }

    private fun initUShare(app: Application) {
        // The share config is tagged with the channel that onCreate resolved from getChanic.
        UShare.init(app, newShareConfig().withChannel(chanic), Constants.isDebug)
    }

    private fun initRouter(app: Application) {
        PRouter.initWithReset(app, Constants.isDebug)
        // Once the router is initialized, every navigation passes through InitRouterInterceptor.
        PRouter.addInterceptor(InitRouterInterceptor)
        PermissionDispatcher.getInstance().addCallback(InitRouterPermissionCallback)
    }

    private fun initToast() {
        ToastFactory.setToastCreator(InitToastCreator())
    }


    class AppBlockCanaryConfig : BlockCanaryContext() {

        /**
         * @return Qualifier which can specify this installation, like version + flavor.
         */
        override fun provideQualifier(): String {
            // Reads the companion instance, so this config works only after onCreate has run.
            val info = instance.packageManager
                    .getPackageInfo(instance.packageName, 0)
            // For versionCode 12 and versionName "1.2", the qualifier is "12_1.2_YYB".
            return "${info.versionCode}_${info.versionName}_YYB"
        }

        /**
         * Config block threshold (in millis), dump trace operation will begin after this delay.
         *
         * @return threshold in mills
         */
        override fun provideBlockThreshold(): Int {
            return 100
        }

        /**
         * If need notification to notice block.
         *
         * @return true if need, else if not need.
         */
        override fun displayNotification(): Boolean {
            return false
        }

        /**
         * 是否在调试时停止看门人运行
         */
        override fun stopWhenDebugging(): Boolean {
            return false
        }
    }
}
