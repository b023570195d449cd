/*
 * Drives the splash screen, which waits for two asynchronous results from its view model before it
 * leaves: the boot image and the login state. setViewData wires the countdown view and asks for
 * storage permission. Once permission is granted, the view model loads its domain list and starts
 * fetching. Each observer sets an arrival flag and calls maybeShowCountDown, which acts only when
 * both flags are set. Navigation then goes to the main or the login route depending on loggedIn,
 * and the activity finishes.
 */
package com.talbevia.live.activity.splash

import android.Manifest
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.talbevia.live.R
import com.talbevia.live.widght.CountDownView
import com.quararen.imageloader.ImageLoader
import com.quararen.logger.LogUtil
import com.quararen.permission.PermissionCallback
import com.quararen.prouter.PRouter
import com.quararen.ut.MainThreadHelper
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.BootImg

import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : BaseActivity<SplashViewModel>() {
    // Set only when the emitted boot image has a non-empty image path; whether it is non-null
    // later decides between the countdown and a timed jump.
    private var bootImg: BootImg? = null
    private var loggedIn = false
    // These flags turn true on the first emission even when the value is null, so the gate in
    // maybeShowCountDown waits for both results to arrive, not for them to succeed.
    private var loginChecked = false
    private var bootLoaded = false
    override fun observeLiveData() {
        viewModel.bootImgLiveData.observe(this, Observer {
            bootLoaded = true
            // A null emission (the fetch failed) or an empty image path leaves bootImg null and
            // the cover hidden.
            if (it?.image?.isNotEmpty() == true) {
                bootImg = it
                ivCover.visibility = View.VISIBLE
                ImageLoader.with(this).load(it.image).into(ivCover)
            }
            maybeShowCountDown()
        })
        viewModel.loginModelLiveData.observe(this, Observer {
            loginChecked = true
            // A null value leaves loggedIn false, so the user is sent to login.
            it?.let { loggedIn = it }
            maybeShowCountDown()
        })
    }

    override fun isToolBarEnable() = false

    override fun requestLayoutId() = R.layout.activity_splash

    override fun setViewData(savedInstanceState: Bundle?) {
        // consumes clicks on the cover image without any action
        ivCover.setOnClickListener {

        }
        cdvTime.setOnClickListener {
            // Taps are ignored unless the countdown is running; the countdown is stopped before
            // navigating.
            if (cdvTime.isRunning()) {
                cdvTime.stop()
                navigateAfterSplash()
            }
        }
        cdvTime.setOnCountDownFinishListener(object : CountDownView.OnCountDownFinishListener {
            override fun onFinish() {
                navigateAfterSplash()
            }

        })
        requestStoragePermission()
    }

    private fun requestStoragePermission() {
        getPermissionHelper().requestWithMessages(
            mapOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE to "文件读写权限"
        ), object : PermissionCallback() {
            override fun onPermissionGranted() {
                LogUtil.log("获取文件读取权限成功")

                // The package name together with the version code later keys the cached domain
                // file in the view model.
                val packageName = packageName
                viewModel.initDomains(
                    packageName,
                    packageManager.getPackageInfo(packageName, 0).versionCode.toString()
                )
                // initDomains runs first, so startFetch already sees the domain list and the
                // chosen host.
                viewModel.startFetch()
            }

            override fun onPermissionDenied(permission: String?, message: String?) {
                LogUtil.log("获取文件读取权限失败")
                Toast.makeText(this@SplashActivity, "APP需要获取相关权限才能运行", Toast.LENGTH_SHORT).show()
                // keep asking until the permission is granted
                requestStoragePermission()
            }
        }
    )
    }

    private fun navigateAfterSplash() {
        if (loggedIn) {
            openMain()
        } else {
            openLogin()
        }
    }

    // runs once both the boot image and the login state have arrived
    private fun maybeShowCountDown() {
        if (bootLoaded && loginChecked) {
            if (bootImg != null) {
                cdvTime.visibility = View.VISIBLE
                cdvTime.start()
            } else {
                // With no boot image there is nothing to count down over, so navigation happens
                // after a fixed 1000 ms delay.
                MainThreadHelper.postDelayed(
                    (Runnable { navigateAfterSplash() }), 1000
                )
            }
        }
    }

    private fun openLogin() {
        PRouter.navigate(this,"/login/login")
        // Finishing removes the splash from the back stack, so pressing Back on the next screen
        // does not return here.
        finish()
    }

    private fun openMain() {
        PRouter.navigate(this,"/main/main")
        finish()
    }

}
