/*
 * Shows a centered prompt with two buttons: one only closes it, the other opens the recharge web
 * page and then closes it. No button reports to the listener, though the dismissal still does
 * through BaseDialogFragment.
 */
package com.galmeto.base.dialog

import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.R
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.WebUrlConfig
import com.quararen.prouter.PRouter

/**
 * The first-charge gate: until the user's first recharge some rooms stay closed; the button opens the
 * recharge page.
 */
class FirstChargeDialog : BaseDialogFragment() {
    init {
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId() = R.layout.dialog_first_charge

    override fun createViewModelAndObserveLiveData() {
    }

    override fun init() {
        val root = view!!
        root.findViewById<TextView>(R.id.tvFirstChargeClose).setOnClickListener { dismiss() }
        root.findViewById<TextView>(R.id.tvFirstChargeGo).setOnClickListener {
            // Marked as a recharge so the router counts it; rechargeType keeps its COIN default.
            val model = WebTransportModel().apply {
                url = WebUrlConfig.PAY_PAL
                title = "充值"
                isRecharge = true
            }
            // The model goes under the key web_url_model, which the web page reads.
            PRouter.navigatePostcard(context, ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model))
            dismiss()
        }
    }
}
