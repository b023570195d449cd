/*
 * Serves as the login entry screen. It offers QQ, WeChat and phone buttons plus links to the
 * privacy and agreement pages, and hands each login to LoginViewModel, whose listener callbacks
 * show or hide the loading dialog, pass the result to EnvironmentConfig and open the main screen.
 * Every login button first checks a stored protocol-read flag and shows ProtocolDialog when that
 * flag is unset. When BaseApplication.appId is 72, setViewData asks OauthManager in advance
 * whether one-key login can run, and the phone button then picks the one-key flow or the phone
 * login screen from the oneKeyAvailable and fallbackToPhone flags. observeLiveData registers the
 * listener and also sends update data from the view model to UpdateHelper.
 */
package com.galmeto.biz.login

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.phone.live.phonelogin.ConfigUtils
import com.phone.live.phonelogin.OauthManager
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.share.Platform
import com.quararen.share.UShare
import com.quararen.toast.ToastUtil
import com.quararen.ut.SpUtil
import com.quararen.ut.helper.ActivityManager
import com.quararen.ut.helper.RequestCodeCreator
import com.galmeto.base.BaseActivity
import com.galmeto.base.BaseApplication
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.utils.Utility
import com.galmeto.bzupdate.UpdateHelper
import android.arch.lifecycle.Observer

/**
 * @Description: Login
 */
@Route(path = "/login/login")
@NBSInstrumented
class LoginActivity : BaseActivity<LoginViewModel>(), View.OnClickListener {
    /**
     * Set only when the user taps the phone button under appId 72. It lets a one-key failure in
     * loginByOneKey open the phone login screen, and nothing in this class sets it back to false.
     */
    private var fallbackToPhone = false
    /**
     * Starts true, so a phone tap tries one-key login even before prepareNum reports. After that,
     * prepareNum, onOauthSuccess and onOauthFailure keep it updated.
     */
    private var oneKeyAvailable = true
    companion object {
        /**
         * Generated once, when the companion is first loaded. onActivityResult drops results that
         * carry this code and passes all other codes to UShare.
         */
        private val loginRequestCode = RequestCodeCreator.generate()

        /**
         * Gives other classes read-only access to loginRequestCode.
         */
        val requestCode: Int
            get() = loginRequestCode
    }

    /**
     * 观察ViewModel里的异步返回
     */
    override fun observeLiveData() {
        viewModel.setActivityHandler(this)
        // Results of the view model's logins arrive through this listener; on success the main
        // screen opens and this screen is finished.
        viewModel.setResultListener(object : LoginViewModel.LoginResultListener {
            override fun onLoginStart() {
                showLoadDialog("")
            }

            override fun onLoginFailure(e: Throwable) {
                hideLoadDialog()
                ToastUtil.show(this@LoginActivity, "登录失败\n" + Utility.getErrMsg(e.message))
            }

            override fun onLoginSuccess(loginData: LoginModel) {
                hideLoadDialog()
                // Called before navigating, so EnvironmentConfig receives the login data before
                // the main screen is opened.
                EnvironmentConfig.onLogin(loginData)
                PRouter.navigate(this@LoginActivity, "/main/main")
                // Finishing removes the login screen from the back stack, so going back from the
                // main screen does not return here.
                finish()
            }
        })
        viewModel.updataLiveData.observe(this, Observer<UpDataModel> {
            // Null values are ignored. A non-null UpDataModel starts an update check with a
            // FileProvider authority built from the package name, for example
            // com.example.app.fileProvider.
            if (it != null) {
                val updateHelper = UpdateHelper(this@LoginActivity, "${packageName}.fileProvider")
                updateHelper.checkUpdate(it)
            }
        })

    }

    /**
     * 设置透明状态栏
     */
    override fun initView(contentView: View?) {
        super.initView(contentView)
        // From API 21 the layout is drawn under a transparent status bar. Older versions hide the
        // status bar entirely with FLAG_FULLSCREEN.
        if (Build.VERSION.SDK_INT >= 21) {

            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

            decorView.systemUiVisibility = option
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * 不使用标题栏
     * @return
     */
    override fun isToolBarEnable(): Boolean {
        return false
    }

    /**
     * 提供页面布局
     * @return
     */
    override fun requestLayoutId(): Int {
        return R.layout.login_activity
    }

    /**
     * 填充viewdata
     * @param savedInstanceState
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        findViewById<LinearLayout>(R.id.loginByQQ).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.loginByWeixin).setOnClickListener(this)
        findViewById<TextView>(R.id.btnPhone).setOnClickListener(this)
        // Long presses on the root view are consumed by returning true, and nothing runs apart
        // from the instrumentation hooks.
        mRootView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View?): Boolean {
                NBSActionInstrumentation.onLongClickEventEnter(view, this)
                NBSActionInstrumentation.onLongClickEventExit()
                return true
            }
        })
        findViewById<TextView>(R.id.tvUserPrivate).setOnClickListener(this)
        findViewById<TextView>(R.id.tvUserAgreement).setOnClickListener(this)
        // Only app id 72 prepares one-key login. For other ids oneKeyAvailable keeps its initial
        // true and the phone button goes straight to the phone login screen.
        if(BaseApplication.appId == 72)
        {//三网统一登录提前获取是否支持一键登录
            OauthManager.getInstance().prepareNum(this,object :OauthManager.PrepareNumCallBack
            {
                override fun onPrepareSuccess() {
                    oneKeyAvailable = true
                }

                override fun onPrepareFailure(errorCode: Int, msg: String) {
                    oneKeyAvailable = false
                }
            })
        }
        // The update result comes back through updataLiveData, which observeLiveData observes.
        viewModel.checkUpdata()
    }

    /**
     * Reads the flag from the protocolConfig preferences and returns false if it was never
     * written; this class never writes it.
     */
    fun isProtocolRead(): Boolean {
        return SpUtil.getInstance("protocolConfig").getBoolean("isReadProtocol",false)
    }

    /**
     * The positive and dismiss callbacks only call the base listener. Declining shows a further
     * tip dialog and leaves the user on this screen without starting any login.
     */
    fun showProtocolDialog()
    {
        val dialog = ProtocolDialog.TipBuild().setListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                super.onDialogPositiveClick(dialog, any)

            }

            override fun onDismiss(dialog: DialogFragment, any: Any) {
                super.onDismiss(dialog, any)
            }

            override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                super.onDialogNegativeClick(dialog, any)
                val confirmDialog = CommonTipDialog.TipBuild()
                        .setContent("若不同意协议则无法继续登录哦")
                        .setTittle("提示")
                        .setPositiveText("确定")
                        .build()
                confirmDialog.show(supportFM)
            }

        })
                .build()
        dialog.showDialog(supportFM,this)
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        // when compares v for equality with each freshly looked-up view, so a view that is not
        // listed here falls through and does nothing.
        when (v) {
            findViewById<LinearLayout>(R.id.loginByQQ) -> {
                if(isProtocolRead())
                {
                    viewModel.oauthLogin(Platform.QQ)
                }else
                {
                    showProtocolDialog()
                }
            }
            findViewById<LinearLayout>(R.id.loginByWeixin) -> {
                if(isProtocolRead())
                {
                    viewModel.oauthLogin(Platform.Wechat)
                }else
                {
                    showProtocolDialog()
                }
            }
            findViewById<TextView>(R.id.btnPhone) -> {
                if(isProtocolRead())
                {
                    //不管是否成功，保存跳转，判断如果是72应用且支持则使用一键登录唤出中间页，否则直接走正常的登录
                    if(BaseApplication.appId == 72)
                    {
                        // Set before the branch so that a later one-key failure knows the user
                        // asked for phone login.
                        fallbackToPhone = true
                        if(oneKeyAvailable)
                        {
                            loginByOneKey()
                        }else
                        {//降级通道，不支持一键登录时走手机号登录
                            PRouter.navigate(this, "/login/loginbyphone")
                        }
                    }else
                    {
                        PRouter.navigate(this, "/login/loginbyphone")
                    }
                }else
                {
                    showProtocolDialog()
                }

            }
            findViewById<TextView>(R.id.tvUserPrivate) -> {
                PRouter.navigate(this, "/login/USER_PRIVATE")
            }
            findViewById<TextView>(R.id.tvUserAgreement) -> {
                PRouter.navigate(this, "/login/UserAgreement")
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }
    /**
     * Shows the loading dialog and starts one-key authorization. The dialog is hidden here when
     * the user switches method or authorization fails; on success it stays visible while
     * viewModel.loginOneKey runs.
     */
    private fun loginByOneKey()
    {
        showLoadDialog("")
        OauthManager.getInstance().requestOauth(this, 2, object : ConfigUtils.OtherLoginCallBack {
            override fun onOtherLogin() {//唤出中间页时用户点击了切换登录方式，跳转手机号登录
                hideLoadDialog()
                PRouter.navigate(this@LoginActivity, "/login/loginbyphone")
            }
        }, object : OauthManager.OauthCallBack {
            override
            fun onOauthSuccess(appId: String, accessToken: String, telecom: String, timestamp: String, randoms: String, sign: String, version: String, device: String) {
                //APP端获取token成功后，与服务器后端交互完成校验
                LogUtil.log("onekeyLogin sign-->$sign")
                oneKeyAvailable = true
                // Passes every authorization field unchanged to the view model, which checks them
                // against the server.
                viewModel.loginOneKey(appId, "YOUR_APP_KEY", accessToken, telecom, timestamp, randoms, sign, version, device)
            }

            override
            fun onOauthFailure(errorCode: Int, errorMsg: String?) {
                hideLoadDialog()
                ToastUtil.show(this@LoginActivity,errorMsg)
                // Codes 1011, 1022 and 1031 only hide the dialog and show the message. Any other
                // code marks one-key login unavailable, so the next phone tap goes straight to the
                // phone screen, and it also opens the phone screen now when fallbackToPhone is
                // set.
                if(1011 !=errorCode && 1022 != errorCode && 1031 != errorCode)
                {//这些错误码不影响一键登录是否可用
                    oneKeyAvailable = false
                    //只有用户点击过手机号登录时才跳转
                    if(fallbackToPhone)
                    {
                        PRouter.navigate(this@LoginActivity, "/login/loginbyphone")
                    }
                }

            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with loginRequestCode are dropped, and every other request code is forwarded to
        // UShare.
        when (requestCode) {
            loginRequestCode -> {
            }
            else->
                UShare.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // Back on this screen calls ActivityManager.exitApp instead of the default back handling,
        // because super is not called.
        ActivityManager.getInstance().exitApp()
    }
    var traceUnit: NBSTraceUnit? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each lifecycle override places instrumentation hooks around the super call and otherwise
        // keeps the default behaviour.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
