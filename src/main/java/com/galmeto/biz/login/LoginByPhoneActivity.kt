/*
 * Provides the account-and-password login screen. The login button is linked to the two input
 * fields through a shared TextWatcher and is enabled only when both fields pass length checks. A
 * tap disables the button and passes both texts to LoginViewModel.loginWithPassword. The listener
 * set in observeLiveData then either re-enables the button on failure, or on success gives the
 * login to EnvironmentConfig, opens the main screen and finishes. A forgot-password link opens the
 * password reset page, and the lifecycle methods wrap their super calls in instrumentation hooks.
 */
package com.galmeto.biz.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.utils.Utility

@Route(path = "/login/loginbyphone")
@NBSInstrumented
class LoginByPhoneActivity : BaseActivity<LoginViewModel>() {
    /**
     * 观察ViewModel里的异步返回
     */
    override fun observeLiveData() {
        viewModel.setActivityHandler(this)
        viewModel.setResultListener(object : LoginViewModel.LoginResultListener {
            override fun onLoginStart() {
                showLoadDialog("")
            }

            override fun onLoginFailure(e: Throwable) {
                hideLoadDialog()
                ToastUtil.show(this@LoginByPhoneActivity, "登录失败\n" + Utility.getErrMsg(e.message))
                // Re-enabled here because the click handler disabled it when it sent the request.
                findViewById<Button>(R.id.btn_login).isEnabled = true
            }

            override fun onLoginSuccess(loginData: LoginModel) {
                hideLoadDialog()
                EnvironmentConfig.onLogin(loginData)
                // Navigation comes after EnvironmentConfig.onLogin, and finish removes this
                // screen, so going back from the main screen does not return here.
                PRouter.navigate(this@LoginByPhoneActivity, "/main/main")
                finish()
            }
        })
    }

    /**
     * 提供页面布局
     * @return
     */
    override fun requestLayoutId(): Int {
        return R.layout.login_phone_activity
    }

    /**
     * 填充viewdata
     * @param savedInstanceState
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("登录")
        // Both fields share one watcher, so editing either field runs updateLoginButton again.
        findViewById<EditText>(R.id.etUserId).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.etPassWord).addTextChangedListener(textWatcher)
        findViewById<Button>(R.id.btn_login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                // Disabled before the request so that a second tap cannot start a parallel login.
                // Only onLoginFailure or a later edit through the watcher enables it again.
                findViewById<Button>(R.id.btn_login).isEnabled = false
                viewModel.loginWithPassword(findViewById<EditText>(R.id.etUserId).text.toString(),
                        findViewById<EditText>(R.id.etPassWord).text.toString())
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        findViewById<TextView>(R.id.btn_forgetPwd).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                PRouter.navigate(this@LoginByPhoneActivity, "/userCenter/modifyPwdByPhone")
                NBSActionInstrumentation.onClickEventExit()
            }
        })
    }

    /**
     * Only afterTextChanged does any work. The other two callbacks are required by TextWatcher and
     * are left empty.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            updateLoginButton()
        }
    }
    /**
     * Enables the button only when the account has at least 2 characters and the password at least
     * 8. For example, account "ab" with the 7-character password "1234567" stays disabled, and one
     * more password character enables it. Until the first edit, the button keeps the state set in
     * the layout.
     */
    private fun updateLoginButton()
    {
        val account = findViewById<EditText>(R.id.etUserId).text.toString()
        val password = findViewById<EditText>(R.id.etPassWord).text.toString()
        val accountValid = account.length > 1
        val passwordValid = password.length > 7
        findViewById<Button>(R.id.btn_login).isEnabled = accountValid && passwordValid
    }

    var traceUnit: NBSTraceUnit? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // As in LoginActivity, each lifecycle override places instrumentation hooks around its
        // super call.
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
