/*
 * Backs a home-page tab with one LiveData field per kind of result: each public method issues a
 * repository request, and its subscriber pushes the success value, or a bare error signal, into
 * the matching field for the view to observe. Tab lists are chosen by tag, and two tags send the
 * tracker's longitude and latitude. The combined home load runs three requests in order and splits
 * the first list into top, bottom and remaining parts. Room entry starts at checkAndEnterRoom,
 * which calls enterRoom directly for managers or first runs a blacklist check that may stop at a
 * dialog signal or a secret prompt.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.NearbyModel
import com.galmeto.base.bean.Switch
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.GpsTracker
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomeSubPageViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Pairs a room's LiveModel with its entry result; a null EntenModel is what enterRoom posts
     * when the failure message reports that the broadcast has ended.
     */
    class EnterRoomWrap(
        private val liveModel: LiveModel,
        private val entenModel: EntenModel?
    ) {
        fun getLiveModel(): LiveModel {
            return liveModel
        }

        fun getEntenModel(): EntenModel? {
            return entenModel
        }
    }

    val anchorLiveData by lazy { MutableLiveData<List<LiveModel>>() }
    val followPlayingLiveData by lazy { MutableLiveData<List<LiveModel>>() }
    /**
     * Carries no data, only a signal; failures from every branch of loadListByTag and from
     * loadHomeLists post here.
     */
    val anchorErrorLiveData by lazy { MutableLiveData<Unit>() }
    val bannerLiveData by lazy { MutableLiveData<List<BannerModel>>() }
    val topLiveData by lazy { MutableLiveData<List<LiveModel>>() }
    val bottomLiveData by lazy { MutableLiveData<List<LiveModel>>() }
    val newrecomLiveData by lazy { MutableLiveData<List<LiveModel>>() }
    val followLiveData by lazy { MutableLiveData<LiveModel>() }
    val shopSwitchLiveData by lazy { MutableLiveData<Switch>() }
    val nearbyLiveData by lazy { MutableLiveData<List<NearbyModel>>() }
    val showYaMedalsLiveData by lazy { MutableLiveData<Unit>() }
    val entenModelLiveData by lazy { MutableLiveData<EnterRoomWrap>() }
    val blackDialogLiveData by lazy { MutableLiveData<Unit>() }
    val showSecretDialogLiveModel by lazy { MutableLiveData<LiveModel>() }

    /**
     * Created once in init from the application, so later calls reuse the same tracker for
     * coordinates.
     */
    private var gpsTracker: GpsTracker? = null

    init {
        gpsTracker = GpsTracker(application)
    }

    @SuppressLint("CheckResult")
    fun loadListByTag(tag: String) {
        // "sjtj" and "fj" send the tracker's coordinates as strings to location-based requests,
        // and "fj" results go to nearbyLiveData instead of anchorLiveData; any other tag is passed
        // through to liveList unchanged.
        if (tag == "sjtj") {
            getRepository(LiveReposity::class.java)
                .newFollowList(UserInfoManager.getUserId().toString(), gpsTracker?.longitude.toString(), gpsTracker?.latitude.toString())
                .subscribe({
                    anchorLiveData.value = it
                }, {
                    anchorErrorLiveData.value = Unit
                })
        } else if (tag == "fj") {
            getRepository(LiveReposity::class.java)
                .nearbyList(UserInfoManager.getUserId().toString(), gpsTracker?.longitude.toString(), gpsTracker?.latitude.toString())
                .subscribe({
                    nearbyLiveData.value = it
                }, {
                    anchorErrorLiveData.value = Unit
                })
        } else {
            getRepository(LiveReposity::class.java)
                .liveList(UserInfoManager.getUserId().toString(), tag)
                .subscribe({
                    anchorLiveData.value = it
                }, {
                    anchorErrorLiveData.value = Unit
                })
        }

    }


    @SuppressLint("CheckResult")
    fun loadHomeLists() {
        val requestHotList = getRepository(LiveReposity::class.java)
            .liveList(UserInfoManager.getUserId().toString(), "rm")
        val requestNewList = getRepository(LiveReposity::class.java)
            .liveList(UserInfoManager.getUserId().toString(), "xr")
        val requestBanners = getRepository(LiveReposity::class.java)
            .getHotLiveBanner(UserInfoManager.getUserId().toString())
        // Marks whether the first list from concat has been handled; concat subscribes to each
        // source only after the previous one completes, so the hot list arrives before the new
        // list and the banners.
        var requestHot = 0
        // Because the sources run one after another, a failure in any of them ends the chain, and
        // later sources are never requested.
        Observable.concat(requestHotList, requestNewList, requestBanners)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The branch is chosen by the type of the first element, since the three sources
                // emit into one list stream.
                if (it.isNotEmpty()) {
                    if (it[0] is LiveModel) {
                        if (requestHot == 0) {
                            //热门列表的过滤
                            if (it.size <= 4) {
                                topLiveData.value = it.subList(0, it.size) as List<LiveModel>
                                anchorLiveData.value = it.subList(0, 0) as List<LiveModel>
                            } else if (it.size > 8) {
                                topLiveData.value = it.subList(0, 4) as List<LiveModel>
                                bottomLiveData.value = it.subList(4, 8) as List<LiveModel>
                                anchorLiveData.value = it.subList(8, it.size) as List<LiveModel>
                            } else {
                                topLiveData.value = it.subList(0, 4) as List<LiveModel>
                                bottomLiveData.value = it.subList(4, it.size) as List<LiveModel>
                                anchorLiveData.value = it.subList(0, 0) as List<LiveModel>
                            }
                            // After the first list is handled, any later non-empty LiveModel list
                            // is treated as the new-recommendation list.
                            requestHot++
                        } else {
                            newrecomLiveData.value = it as List<LiveModel>
                        }
                    } else if (it[0] is BannerModel)
                        bannerLiveData.value = it as List<BannerModel>
                } else {
                    // An empty hot list still publishes an empty anchor list once and advances the
                    // counter; later empty lists, including an empty banner list, are then
                    // ignored.
                    if (requestHot == 0) {
                        anchorLiveData.value = it.subList(0, 0) as List<LiveModel>
                        requestHot++
                    }
                }
            }, {
                it.printStackTrace()
                anchorErrorLiveData.value = Unit
            })

    }


    @SuppressLint("CheckResult")
    fun getFollowPlaying() {
        getRepository(LiveReposity::class.java)
            .liveList(UserInfoManager.getUserId().toString(), "gz")
            .subscribe({
                followPlayingLiveData.value = it
            }, {
                it.printStackTrace()
            })
    }

    @SuppressLint("CheckResult")
    fun getBanner() {
        getRepository(LiveReposity::class.java)
            .getHotLiveBanner(UserInfoManager.getUserId().toString())
            .subscribe({
                bannerLiveData.value = it
            }, {
                it.printStackTrace()
            })
    }

    @SuppressLint("CheckResult")
    fun follow(liveModel: LiveModel) {
        getRepository(UserReposity::class.java)
            .followUser(UserInfoManager.getUserId(), "follow", liveModel.host.uid, "")
            .map { it as FollowResponse }
            .subscribe({
                if (it.isYaMedals)
                    showYaMedalsLiveData.value = Unit
                if (it.isData) {
                    followLiveData.value = liveModel
                }
                // The stored concern count goes up by one on every successful response, whatever
                // isData says: "5" becomes "6", and a null or empty value becomes "1".
                val concern = UserInfoManager.getUserInfo()?.concern
                var fensi = 0
                if (!TextUtils.isEmpty(concern)) {
                    fensi = Integer.parseInt(concern!!)
                }
                UserInfoManager.getUserInfo()?.apply {
                    this.concern = (++fensi).toString()
                }

            }, {
                it.printStackTrace()
                it.message?.asToast(getContext())
            })
    }

    /**
     * Does nothing when no user info is cached.
     */
    fun checkAndEnterRoom(liveModel: LiveModel) {
        UserInfoManager.getUserInfo()?.let {
            if (it.isManager) {
                // Managers skip the blacklist check and enter with "1" as the secret value.
                enterRoom(liveModel, "1")
            } else checkBlacklist(liveModel)
        }
    }

    @SuppressLint("CheckResult")
    fun enterRoom(liveModel: LiveModel, secret: String) {
        getRepository(LiveReposity::class.java)
            .getEntenModel(liveModel.host.uid, liveModel.avRoomId, secret, UserInfoManager.getUserId())
            .withShowLoading(this)
            .subscribe({
                // For secret rooms the stream URL from the entry result replaces the one in the
                // model before the model is posted.
                if (liveModel.isSecret) {
                    liveModel.steamurl = it.steamurl
                }
                entenModelLiveData.value = EnterRoomWrap(liveModel, it)
            }, {
                // An ended broadcast is still posted, with a null entry model, so the observer
                // learns of it; any other failure shows only a toast.
                if (it.message?.contains("直播已结束") == true) {
                    entenModelLiveData.value = EnterRoomWrap(liveModel, null)
                } else {
                    it.message?.asToast(getContext())
                }
            })
    }

    @SuppressLint("CheckResult")
    private fun checkBlacklist(liveModel: LiveModel) {
        // Asks the host's group for blacklist records; the host uid fills both id arguments, and
        // the current user id goes last.
        getRepository(LiveReposity::class.java)
            .getGroupManage(
                0,
                liveModel.host.uid,
                liveModel.host.uid,
                "blacklist",
                "search",
                UserInfoManager.getUserId()
            )
            .withShowLoading(this)
            .subscribe({
                // Zero matches lets the user through: secret rooms post the model so a secret can
                // be requested, and enterRoom is not called here for them; other rooms enter with
                // an empty secret.
                if (it.countNum == 0) {
                    if (liveModel.isSecret) {
                        showSecretDialogLiveModel.value = liveModel
                    } else enterRoom(liveModel, "")
                } else {
                    blackDialogLiveData.value = Unit
                }
            }, {
                it.printStackTrace()
                it.message?.asToast(getContext())
            })
    }

    @SuppressLint("CheckResult")
    fun getShopSwitch() {
        getRepository(ConfigReposity::class.java)
            .getSwitchs(UserInfoManager.getUserId(), "shopSwitch", AppUtil.getVersionName(AppCache.getContext()))
            .subscribe({
                shopSwitchLiveData.value = it
            }, {
                it.printStackTrace()
            })
    }

    @SuppressLint("CheckResult")
    fun reportListStatistics(posi: String, type: String) {
        // The result is discarded; this call only reports the list position and type.
        getRepository(UserReposity::class.java)
            .liveListStatistics(UserInfoManager.getUserId(), type, posi)
            .subscribe()
    }

}
