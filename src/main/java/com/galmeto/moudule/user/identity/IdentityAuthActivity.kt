/*
 * Screen for identity verification. It shows either a status message or a submit form, depending
 * on the auth status cached in UserInfoManager. setViewData injects router extras, picks the
 * initial view, and wires the three text fields and the checkbox to updateSubmitButton, which
 * enables btnOk only when every input passes. Tapping btnOk hands the name, ID number and phone to
 * the view model, and each value that identityAuthLiveData emits makes showAuthStatus redraw from
 * UserInfoManager.
 */
package com.galmeto.moudule.user.identity

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.constants.AuthType
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.VerificationUtils
import com.galmeto.moudule.user.R

import java.io.Serializable

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.activity_identity_auth.*

/**
 *<pre>
 *     desc   :  实名认证
 *</pre>
 */
@Route(path = "/userCenter/identityAuth")
class IdentityAuthActivity : BaseActivity<IdentityAuthViewModel>() {

    // Filled by ARouter.inject from the route's extras; it stays empty when the caller passes
    // none, since required is false.
    @Autowired(required = false)
    @JvmField
    var authValue = ""

    override fun observeLiveData() {
        // The emitted string is ignored; the status is read again from UserInfoManager.
        viewModel.identityAuthLiveData.observe(this, Observer { showAuthStatus() })
    }

    private fun showAuthStatus() {
        // A null user info gives a null status, which matches neither case and falls through to
        // the form branch.
        val authStatus = UserInfoManager.getUserInfo()?.authStatus

        if (authStatus == AuthType.OK.type) {
            clSubmitView.visibility = View.GONE
            tvAuthStatus.text = getString(R.string.identity_type_ok)
            tvAuthStatus.visibility = View.VISIBLE
        } else if (authStatus == AuthType.Auditing.type) {
            clSubmitView.visibility = View.GONE
            tvAuthStatus.text = getString(R.string.identity_tzhoype_auditing)
            tvAuthStatus.visibility = View.VISIBLE
        } else {
            clSubmitView.visibility = View.VISIBLE
            tvAuthStatus.visibility = View.GONE
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_identity_auth
    }


    override fun setViewData(savedInstanceState: Bundle?) {
        // Must run before the authValue check below, or authValue still holds its empty default.
        ARouter.getInstance().inject(this)
        if(authValue == AuthType.OK.value){
            clSubmitView.visibility = View.GONE
        }

        setTitle("实名认证")

        // Runs after the authValue check and sets clSubmitView's visibility again from the cached
        // status.
        showAuthStatus()

        etName.addTextChangedListener(textWatcher)
        etIdCard.addTextChangedListener(textWatcher)
        etPhone.addTextChangedListener(textWatcher)

        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            updateSubmitButton()
        }

        btnOk.setOnClickListener {
            viewModel.identityAuth(etName.text.toString(), etIdCard.text.toString(), etPhone.text.toString())
        }

        tvLiveCoverRure.setOnClickListener {
            var webModel=WebTransportModel().also {
                it.url=WebUrlConfig.LIVE_COVER_RULE
                it.title="直播封面内容规范"
            }
            val postcard = ARouter.getInstance().build("/web/web").
                    withSerializable("web_url_model",webModel as Serializable)
            PRouter.navigatePostcard(this,postcard)
        }

    }

    private val textWatcher = object : TextWatcher {

        override fun afterTextChanged(s: Editable?) {
            updateSubmitButton()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    private fun updateSubmitButton() {

        val isCheckBoxChecked = checkBox.isChecked

        val isNameNotEmpty = etName.text.toString().isNotEmpty()

        // Requires more than 16 characters, so 17 or more pass; the characters themselves are not
        // checked here.
        val isIdCardNotEmpty = etIdCard.text.toString().length > 16

        val isPhoneNumNotEmpty = VerificationUtils.machPhoneNum(etPhone.text.toString())


        // All four must hold; for example, a 17-character ID with the box unchecked leaves the
        // button disabled.
        btnOk.isEnabled =
                isCheckBoxChecked && isNameNotEmpty && isIdCardNotEmpty && isPhoneNumNotEmpty

    }
}
