package com.galmeto.moudule.user.userhome

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

/**
 * A user's home page: the profile, following the user, and entering the room the user is live in.
 */
class UserHomeViewModel(application: Application) : BaseViewModel(application) {

    /** The room to open and what entering it needs. */
    class EnterRoom(val liveModel: LiveModel, val entenModel: EntenModel)

    val homePageData by lazy { MutableLiveData<UserHomePageModel>() }
    val enterRoomData by lazy { MutableLiveData<EnterRoom>() }
    /** the anchor has blacklisted the viewer */
    val prohibitData by lazy { MutableLiveData<Unit>() }
    /** a private room: its password is asked for */
    val secretData by lazy { MutableLiveData<LiveModel>() }
    /** whether the user is followed now */
    val followData by lazy { MutableLiveData<Boolean>() }
    /** the follow earned the "ya" medal */
    val yaMedalsData by lazy { MutableLiveData<Unit>() }

    @SuppressLint("CheckResult")
    fun loadUserInfo(uid: Int) {
        getRepository(UserReposity::class.java).userHomePage(uid, UserInfoManager.getUserId())
            .subscribe({ homePageData.value = it }, {
                it.printStackTrace()
                it.message?.asToast(getApplication())
            })
    }

    /**
     * follow: true to follow uid, false to stop following.
     */
    @SuppressLint("CheckResult")
    fun follow(follow: Boolean, uid: Int) {
        getRepository(UserReposity::class.java)
            .followUser(UserInfoManager.getUserId(), if (follow) "follow" else "cancel", uid.toString(), "")
            .withShowLoading(this)
            .subscribe({
                followData.value = follow
                if (it.isYaMedals) {
                    yaMedalsData.value = Unit
                }
            }, { it.message?.asToast(getApplication()) })
    }

    /**
     * Enters the room unless its anchor has blacklisted the viewer; a private room asks for its
     * password first.
     */
    @SuppressLint("CheckResult")
    fun enterLiveRoom(liveModel: LiveModel) {
        val hostUid = liveModel.host.uid
        getRepository(LiveReposity::class.java)
            .getGroupManage(0, hostUid, hostUid, "blacklist", "search", UserInfoManager.getUserId())
            .withShowLoading(this)
            .subscribe({
                when {
                    it.countNum > 0 -> prohibitData.value = Unit
                    liveModel.isSecret -> secretData.value = liveModel
                    else -> enterRoom(liveModel, "")
                }
            }, { it.message?.asToast(getApplication()) })
    }

    /** Enters a private room with the password the viewer typed. */
    fun sendSecret(liveModel: LiveModel, secret: String) {
        enterRoom(liveModel, secret)
    }

    @SuppressLint("CheckResult")
    private fun enterRoom(liveModel: LiveModel, secret: String) {
        getRepository(LiveReposity::class.java)
            .getEntenModel(liveModel.host.uid, liveModel.avRoomId, secret, UserInfoManager.getUserId())
            .withShowLoading(this)
            .subscribe({
                // A private room's stream address comes with the entry, not with the room.
                if (liveModel.isSecret) {
                    liveModel.steamurl = it.steamurl
                }
                enterRoomData.value = EnterRoom(liveModel, it)
            }, { it.message?.asToast(getApplication()) })
    }
}
