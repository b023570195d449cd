/*
 * Full-screen page, opened by the agreement link of the protocol dialog, that shows the agreement
 * HTML bundled in the app assets in a WebView, with the toolbar turned off and its own back
 * button.
 */
package com.galmeto.biz.login

import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.SimpleBaseActivity

@Route(path = "/login/UserAgreement")
public class UserAgreementActivity : SimpleBaseActivity() {
    override fun requestLayoutId(): Int {
        return R.layout.activity_user_agreement
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_user_agreement_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<WebView>(R.id.web_content).loadUrl("file:////android_asset/lanprotocol_sc.html")
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }
}
