/*
 * Keeps the current user's guild identity in one process-wide object and notifies registered
 * callbacks when the identity type changes. Getters read the stored bean and fall back to empty
 * strings or 0 before any update. Group details fetched from the Tencent IM SDK are cached per
 * group id behind soft references, so the garbage collector may clear an entry and force a new
 * fetch.
 */
package com.galmeto.base.helper

import com.quararen.ut.callback.Callback
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.constants.UserType
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult
import com.tencent.imsdk.ext.group.TIMGroupManagerExt
import java.lang.ref.SoftReference
import java.util.HashMap
import java.util.HashSet

/**
 * description ： 工会信息
 */
object GuildInfoManager{

    private var mOrganizeUserType : OrganizeUserTypeBean? = null

    /**
     * 工会身份变更的观察者
     */
    private val userTypeListenerlist = HashSet<Callback<OrganizeUserTypeBean>>()

    /**
     * This is an empty string until updateOrganizeUserType stores a bean, and organizeId behaves
     * the same way.
     */
    val groupId: String
        get() = if (mOrganizeUserType != null) mOrganizeUserType!!.group_id else ""

    val organizeId: String
        get() = if (mOrganizeUserType != null) mOrganizeUserType!!.organize_id else ""

    /**
     * This is 0 before any update, and the is* checks compare against this value.
     */
    val userType
        get() = mOrganizeUserType?.organize_user_type ?: 0

    val organizeUserType
        get() = mOrganizeUserType

    fun isGuildManager():Boolean = userType == UserType.GuildManager.type
    fun isGuildPresident():Boolean = userType == UserType.GuildPresident.type
    fun isGuildMember():Boolean = userType == UserType.GuildMember.type
    fun isNormal():Boolean = userType == UserType.Normal.type


    /**
     * Only the manager and president types get a label, and every other value gives an empty
     * string.
     */
    fun getUserTypeLabel(userType: Int):String = when (userType) {
        UserType.GuildManager.type -> "管理员"
        UserType.GuildPresident.type-> "会长"
        else -> ""
    }

    /**
     * 更新用户工会身份
     */
    fun updateOrganizeUserType(userTypeBean: OrganizeUserTypeBean){
        val old = mOrganizeUserType
        mOrganizeUserType = userTypeBean
        // Listeners fire on the first update or on a type change; a new bean with the same type
        // only replaces the stored ids.
        if (old == null || old.organize_user_type != userTypeBean.organize_user_type) {
            // Callbacks run synchronously on the calling thread, in HashSet iteration order, which
            // is unspecified.
            for (listener in userTypeListenerlist){
                listener.onCallback(userTypeBean)
            }
        }

    }


    /**
     * 用户工会身份变更监听
     * @param callback
     * @param regist true 注册监听 false 反注册
     */
    fun registUserTypeListener(callback: Callback<OrganizeUserTypeBean>, regist: Boolean) {
        // Because the set is a HashSet, registering the same callback twice keeps one entry, so it
        // gets one notification.
        if (regist)
            userTypeListenerlist.add(callback)
        else
            userTypeListenerlist.remove(callback)
    }

    /**
     * 群组详情缓存，key 为群组id
     */
    private var groupCache = HashMap<String, SoftReference<TIMGroupDetailInfoResult>>()

    /**
     * 获取群组详情，缓存中有则直接返回
     * @param groupId 群组id
     */
    fun getGroupDetailInfo(groupId: String, callBack: TIMValueCallBack<TIMGroupDetailInfo>?) {
        val softReference = groupCache[groupId]
        val cacheData = softReference?.get()
        // A cache hit answers synchronously, while a miss or a cleared reference answers from the
        // SDK callback.
        if (cacheData != null) {
            callBack?.onSuccess(cacheData)
        } else {
            TIMGroupManagerExt.getInstance().getGroupInfo(listOf(groupId), object : TIMValueCallBack<List<TIMGroupDetailInfoResult>> {
                override fun onError(i: Int, s: String) {
                    callBack?.onError(i, s)
                }

                override fun onSuccess(timGroupDetailInfos: List<TIMGroupDetailInfoResult>) {
                    if (timGroupDetailInfos.isNotEmpty()) {
                        val result = timGroupDetailInfos[0]
                        // One id is requested, so only the first result is cached and returned.
                        groupCache[groupId] = SoftReference<TIMGroupDetailInfoResult>(result)
                        callBack?.onSuccess(result)
                    } else {
                        // An empty result list is reported as error -1, and nothing is cached.
                        callBack?.onError(-1, "UsersProfile empty")
                    }
                }

            })
        }
    }
}
