/*
 * Posts feedback tagged with the current user's id through UserReposity while a loading indicator
 * is shown. On success it shows a fixed toast, and on failure it shows the error message when
 * there is one. No result is passed back to the activity, and only toasts report the outcome.
 */
package com.galmeto.moudule.user.setting

import android.annotation.SuppressLint
import android.app.Application
import android.widget.Toast
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.ext.appContext
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity

class FeedBackViewModel(application: Application) : BaseViewModel(application){

    @SuppressLint("CheckResult")
    fun postFeedBack(contact: String, content: String) {
        getRepository(UserReposity::class.java).postFeedBack(UserInfoManager.getUserId(),contact,content)
            .withShowLoading(this)
            .subscribe({
                Toast.makeText(appContext(),"反馈成功",Toast.LENGTH_SHORT).show()
            }, {
                it.printStackTrace()
                it.message?.asToast(appContext())
            });
    }
}
