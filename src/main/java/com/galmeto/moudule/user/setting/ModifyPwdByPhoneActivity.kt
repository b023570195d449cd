package com.galmeto.moudule.user.setting

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.BaseActivity
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.VerificationUtils
import com.galmeto.moudule.user.R
import com.quararen.prouter.PRouter
import kotlinx.android.synthetic.main.activity_modify_pwd_by_phone.*

/**
 * Sets a new password with a code sent to the account's phone; it also serves "forgot password" on
 * the login screen. The old-password form is one tap away.
 */
@Route(path = "/userCenter/modifyPwdByPhone")
class ModifyPwdByPhoneActivity : BaseActivity<ModifyPwdViewModel>() {

    override fun observeLiveData() {
        viewModel.modifyPwdLiveData.observe(this, Observer { finish() })
        viewModel.smsCodeLiveData.observe(this, Observer { etCode.requestFocus() })
    }

    override fun requestLayoutId(): Int = R.layout.activity_modify_pwd_by_phone

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("修改密码")
        UserInfoManager.getUserInfo()?.cellphone?.let { etPhone.setText(it) }
        btnOk.isEnabled = false
        etPhone.addTextChangedListener(textWatcher)
        etCode.addTextChangedListener(textWatcher)
        etNewPassword.addTextChangedListener(textWatcher)
        tvGetCode.setOnClickListener {
            val phone = etPhone.text.toString()
            if (VerificationUtils.machPhoneNum(phone)) {
                viewModel.sendSmsCode(phone)
            } else {
                etPhone.error = "请输入正确的手机号"
            }
        }
        btnOk.setOnClickListener {
            viewModel.modifyPwdByPhone(etPhone.text.toString(), etCode.text.toString(), etNewPassword.text.toString())
        }
        tvByOldPwd.setOnClickListener {
            PRouter.navigate(this, "/userCenter/modifyPwd")
        }
    }

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // The same rule as the old-password form: a new password of at least 8 characters.
            btnOk.isEnabled = VerificationUtils.machPhoneNum(etPhone.text.toString())
                    && etCode.text.isNotEmpty() && etNewPassword.text.length > 7
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }
}
