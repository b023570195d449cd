/*
 * Changes the password from three inputs: the value in etUid, the old password and the new
 * password. The button is enabled only when the first two are non-empty and the new password has
 * at least eight characters. One shared TextWatcher re-runs this check on every edit in any of the
 * three fields. ModifyPwdViewModel sends the request. When modifyPwdLiveData emits,
 * ActivityManager is asked to finish ModifyPwdByPhoneActivity, and then this screen finishes.
 */
package com.galmeto.moudule.user.setting

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.BaseActivity
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_modify_orignal_pwd.*

@Route(path = "/userCenter/modifyPwd")
class ModifyOriginalPwdActivity : BaseActivity<ModifyPwdViewModel>() {

    override fun observeLiveData() {
        viewModel.modifyPwdLiveData.observe(this, Observer {
            ActivityManager.getInstance().finishActivity(ModifyPwdByPhoneActivity::class.java)
            finish()
        })
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_modify_orignal_pwd
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("修改密码")
        // Disabled explicitly because the watcher runs only after an edit, so nothing else sets
        // the state while the fields are still untouched.
        btnOk.isEnabled = false
        etUid.addTextChangedListener(textWatcher)
        etOldPassword.addTextChangedListener(textWatcher)
        etNewPassword.addTextChangedListener(textWatcher)
        btnOk.setOnClickListener {
            // Values are read at click time, and the etUid text is passed as the phone argument.
            val phone = etUid.text.toString()
            val oldPwd = etOldPassword.text.toString()
            val newPwd = etNewPassword.text.toString()
            viewModel.modifyPwd(phone, oldPwd, newPwd)
        }
    }

    private val textWatcher by lazy {
        object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateButtonState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int
            ) {
            }

        }
    }
    private fun updateButtonState() {
        val phone = etUid.text;
        val oldPwd = etOldPassword.text;
        val newPwd = etNewPassword.text;
        // length > 7 means eight or more characters: seven keeps the button disabled, and eight
        // enables it if the other two fields are filled.
        btnOk.isEnabled = phone.isNotEmpty() && oldPwd.isNotEmpty() && newPwd.length > 7;
    }
}
