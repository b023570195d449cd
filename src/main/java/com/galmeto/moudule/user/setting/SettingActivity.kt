/*
 * Settings screen for the user center: each row's click listener routes to another screen through
 * PRouter, starts a WeChat binding or version check on SettingViewModel, clears the cache or logs
 * out. Results come back through the view model's LiveData, observed in observeLiveData. The
 * status rows are refreshed by updateInfoViews on every resume and after a binding succeeds. That
 * refresh also records the installed version code, which handleUpdateModel compares against the
 * server's.
 */
package com.galmeto.moudule.user.setting

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.prouter.PRouter
import com.quararen.share.Platform
import com.quararen.share.UShare
import com.quararen.toast.ToastUtil
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.BaseActivity
import com.galmeto.base.BaseApplication
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.Utility
import com.galmeto.bzupdate.UpdateHelper
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.utils.CacheUtils

import kotlinx.android.synthetic.main.activity_setting.*

@Route(path = "/userCenter/setting")
class SettingActivity : BaseActivity<SettingViewModel>() {

    // Installed versionCode, filled in by updateInfoViews; it stays 0 until the first onResume.
    private var currentVersionCode: Int = 0

    override fun observeLiveData() {
        // Null values are dropped; only a non-null model reaches handleUpdateModel.
        viewModel.updataLiveData.observe(this, Observer {
            it?.let {
                handleUpdateModel(it)
            }
        })
        // Fires after a successful binding, once the view model has already marked the user as
        // bound, so the refresh shows the has_bind text.
        viewModel.bindWxLiveData.observe(this, Observer {
            updateInfoViews()
        })
    }

    override fun requestLayoutId(): Int = R.layout.activity_setting


    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("设置")
        // Gives the view model a weak reference to this activity, whose context it passes to
        // UShare when authorizing WeChat.
        viewModel.setActivityHandler(this)
        flModifyPwd.setOnClickListener {
            PRouter.navigate(this@SettingActivity, "/userCenter/modifyPwdByPhone")
        }
        flBindPhone.setOnClickListener {
            PRouter.navigate(this@SettingActivity, "/userCenter/bindPhone")
        }
        flFeelBack.setOnClickListener {
            PRouter.navigate(this@SettingActivity, "/userCenter/feedBack")
        }
        tvLinkUs.setOnClickListener {
            val user = UserInfoManager.getUserInfo()
            CustomerserviceManager.openChat(this,user?.uid,user?.nickname,user?.avatar,"","官方客服",
                    Utility.getPhoneBrand()+Utility.getBuildVersion(),
                    "平台 "+BaseApplication.appId+"渠道 "+BaseApplication.chanic)
        }
        flBindWeChat.setOnClickListener {
            // Binding starts only when the WeChat client is installed; otherwise a toast is the
            // only result.
            if (!UShare.isInstalled(this@SettingActivity, Platform.Wechat)) {
                ToastUtil.showToast(this@SettingActivity, "您还未安装微信客户端")
            } else {
                viewModel.bindWeChat()
            }
        }
        flClearData.setOnClickListener {
            CacheUtils().clearCache()
            // The size label is set to 0KB directly instead of being recomputed through
            // CacheUtils.
            tvCacheSize.text = "0KB"
        }
        flCheckVerSion.setOnClickListener {
            viewModel.checkUpdate()
        }
        llLoginOut.setOnClickListener {
            logout()
        }
        flBackList.setOnClickListener {
            PRouter.navigate(this, "/userCenter/BlackListActivity")
        }
    }

    private fun updateInfoViews() {
        tvCacheSize.text = CacheUtils().getCacheSize()
        val legacyVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName
        val newVersionName = packageManager.getPackageInfo(packageName, 0).versionName
        val newVersionCode = packageManager.getPackageInfo(packageName, 0).versionCode
        tvVersion.text = "Ver${newVersionName}"
        currentVersionCode = newVersionCode
        if (UserInfoManager.getUserInfo()?.isUidBindWeiXin == true) {
            wxBindStatus.text = getString(R.string.has_bind)
        } else {
            wxBindStatus.text = getString(R.string.unbind)
        }
        var cellPhone: String? = UserInfoManager.getUserInfo()?.cellphone
        // A missing phone counts as length 0, so only values of 11 or more characters are shown; a
        // 7-character value shows the unbind text.
        if (cellPhone?.length ?: 0 >= 11) {
            phoneBindStatus.text = cellPhone
        } else {
            phoneBindStatus.text = getString(R.string.unbind)
        }
    }

    // Re-reading here picks up user info changed while another screen opened from this one was in
    // front.
    override fun onResume() {
        super.onResume()
        updateInfoViews()
    }

    private fun handleUpdateModel(updataModel: UpDataModel) {
        // A server code of 12 against an installed 10 hands the model to UpdateHelper; 10 or lower
        // shows the no-update toast.
        if (updataModel.code.toInt() > currentVersionCode) {
            UpdateHelper(this, "$packageName.fileProvider").checkUpdate(updataModel)
        } else {
            Toast.makeText(this, R.string.tips_no_updata, Toast.LENGTH_SHORT).show()
        }
    }

    // Clears session state through EnvironmentConfig, finishes every activity ActivityManager
    // tracks, then opens the login screen and finishes this one.
    private fun logout() {
        EnvironmentConfig.onLogout()
        ActivityManager.getInstance().finishAllActivity()
        PRouter.navigate(this, "/login/login")
        finish()
    }
}
