/*
 * Backs the profile edit screen for the signed-in user. It loads a home-page model into LiveData,
 * uploads a new avatar as a multipart request to the profile update endpoint, and sends the text
 * fields through the user repository. After a successful avatar or field change, loadUserInfo
 * re-fetches the user, stores it in UserInfoManager and pushes the avatar to the IM profile.
 * Failures print their stack trace and show the error message as a toast. Upload callbacks switch
 * to the main thread before any toast or follow-up request.
 */
package com.galmeto.moudule.user.edit

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.json.JsonUtil
import com.quararen.renovace2.Renovace
import com.quararen.renovace2.RenovaceBean
import com.quararen.renovace2.request.upload.UploadListener
import com.quararen.renovace2.request.upload.UploadRequest
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.config.UploadHttpConfig
import com.galmeto.base.constants.AuthType
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.im.TCUserInfoMgr
import io.reactivex.functions.Consumer
import java.io.File
import okhttp3.MediaType
import okhttp3.Response

class UserInfoEditViewModel(application: Application) : BaseViewModel(application) {
  /**
   * Created on first access; since the consumer accepts a nullable model, observers may receive
   * null.
   */
  val homePageLiveData: MutableLiveData<UserHomePageModel> by lazy { MutableLiveData<UserHomePageModel>() }

  @SuppressLint("CheckResult")
  fun loadHomePage(uid: Int) {

    // The first argument is the profile being viewed and the second is the current user as viewer,
    // so the same call serves one's own and others' pages.
    getRepository(UserReposity::class.java).userHomePage(uid, UserInfoManager.getUserId())
        .subscribe(Consumer { it: UserHomePageModel? -> homePageLiveData.value = it }, Consumer { it: Throwable ->
          it.printStackTrace()
          it.message?.let { message -> message.asToast(getApplication()) }
        })
  }

  /**
   * avatar is a local file path; it is sent as the "avatar" part with the current uid as a form
   * field.
   */
  fun uploadAvatar(avatar: String) {
    val mediaType = MediaType.parse("image/jpeg; charset=utf-8")
    // The upload client is the registered one of UploadHttpConfig, which adds the session parameters.
    Renovace.registerConfig(UploadHttpConfig::class.java)
    UploadRequest(UploadHttpConfig::class.java)
        .setUrl(EnvironmentConfig.HOST_URL+"/q100/updateUserInfo")
        .addFile(UploadRequest.FileInput(File(avatar), "avatar", mediaType))
        .addParam("uid", UserInfoManager.getUserId().toString())
        .enqueue(object : UploadListener() {
          override fun onResponse(response: Response?) {
            // Success only when the server answers with a success envelope; its message is shown
            // otherwise.
            val body = response?.body()?.string()
            // A non-2xx status or a missing body leaves envelope null, which takes the failure
            // branch below with the fallback text.
            val envelope = if (response?.isSuccessful == true && body != null)
              JsonUtil.fromJson(body, RenovaceBean::class.java) else null
            MainThreadHelper.runOnMainThread {
              if (envelope?.isSuccess != true) {
                (envelope?.message ?: "头像上传失败").asToast(getApplication())
                return@runOnMainThread
              }
              // Verified users get a "pending review" notice instead of an immediate success message
              if (UserInfoManager.getUserInfo()?.authStatus == AuthType.OK.type) {
                "提交成功，运营人员正在加紧审核".asToast(getApplication())
              } else {
                "头像修改成功".asToast(getApplication())
              }
              // Re-fetches the user so the cached UserInfo, and the IM profile, pick up the new
              // avatar's address (avatar itself is the local file).
              loadUserInfo()
            }
          }

          override fun onError(throwable: Throwable?) {
            super.onError(throwable)
            // Errors without a message produce no toast.
            throwable?.message?.let { message -> MainThreadHelper.runOnMainThread { message.asToast(getApplication()) } }
          }
        })
  }
  @SuppressLint("CheckResult")
  private fun loadUserInfo() {
    getRepository(UserReposity::class.java)
        .getUserInfo(UserInfoManager.getUserId())
        .subscribe(Consumer { it: UserInfo? ->
          it?.let { info ->
            UserInfoManager.updateUserInfo(info)
            // Only the fetched avatar is passed on; updateUserInfo below passes only the nickname,
            // so each path updates its own field.
            TCUserInfoMgr.getInstance().updateSelfProfile(null, info.avatar)
          }
        }, Consumer { it: Throwable ->
          it.printStackTrace()
          it.message?.let { message -> message.asToast(getApplication()) }
        })
  }
  @SuppressLint("CheckResult")
  fun updateUserInfo(nickname: String, age: String, sign: String, sex: String,constellation: String) {
    // The server expects "1" for male and "2" for female
    val gender = when (sex) {
      "男" -> {
        "1"
      }
      "女" -> {
        "2"
      }
      else -> {
        // Any other value, for example an already numeric "1", is sent unchanged.
        sex
      }
    }
    getRepository(UserReposity::class.java).updateUserInfo(UserInfoManager.getUserId(), nickname, age, sign, gender,constellation)
        .subscribe(Consumer {
          "修改成功".asToast(getApplication())
          TCUserInfoMgr.getInstance().updateSelfProfile(nickname,null)
          loadUserInfo()
          // The screen closes right after the toast, without waiting for the re-fetch started on
          // the line above.
          ActivityManager.getInstance().finishCurrentActivity()
        }, Consumer { it: Throwable ->
          it.printStackTrace()
          it.message?.let { message -> message.asToast(getApplication()) }
        })
  }
}
