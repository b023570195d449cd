/*
 * Shows a privacy-policy HTML page bundled in the app's assets inside a web view, with a back
 * arrow and no toolbar. Each lifecycle override reports to the NetworkBench agent around its super
 * call: start markers go before super and end markers after it. This keeps the base class's own
 * work inside each measured span. The layout, toolbar switch and view setup are supplied through
 * SimpleBaseActivity overrides.
 */
package com.galmeto.biz.login

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.galmeto.base.SimpleBaseActivity
import kotlinx.android.synthetic.main.activity_user_private.*
import java.util.Locale

/**
 * desc 显示用户隐私协议
 **/
@Route(path = "/login/USER_PRIVATE")
@NBSInstrumented
class UserPrivateActivity : SimpleBaseActivity() {

    @JvmField
    var traceUnit: NBSTraceUnit? = null

    override fun requestLayoutId(): Int = R.layout.activity_user_private

    override fun isToolBarEnable(): Boolean = false

    override fun setViewData(savedInstanceState: Bundle?) {
        // The back arrow just runs onBackPressed, placed between the agent's click enter and exit
        // calls so the click is measured as one action.
        iv_user_agreement_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                onBackPressed()
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        Locale.getDefault()
        // Loads the page from the APK's assets folder through a file URL, and the same page is
        // loaded every time.
        web_content.loadUrl("file:////android_asset/Privacy_sc.html")
    }

    override fun onCreate(bundle: Bundle?) {
        // Tracing starts before super.onCreate so the base class's creation and setViewData work
        // fall inside the trace.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(bundle)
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
        // Only a stop event is reported here, before super, with no matching end marker.
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
