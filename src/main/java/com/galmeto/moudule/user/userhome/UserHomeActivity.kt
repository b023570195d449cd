/*
 * Shows one user's profile page, with the user id taken from the "uid" route extra. Each onResume
 * asks UserHomeViewModel to load the profile. The homePageData observer passes the result to
 * bindUserInfo, which caches it in homePageModel and fills the views. Most click handlers read
 * that cache, so taps on the live banner, follow button or avatar do nothing until the first load
 * has arrived. Follow, room-entry, secret and block results come back through the other LiveData
 * observers. The private-message check is an Rx subscription that is kept in disposables and
 * cleared in onDestroy.
 */
package com.galmeto.moudule.user.userhome

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.drawee.backends.pipeline.Fresco
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.ImgWatchWrap
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.SecretDialog
import com.galmeto.base.ext.birthDayAgeFormat
import com.galmeto.base.helper.CommonTipDialogHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.utils.getConstellationStr
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.adapter.RankTopThreeAdapter
import com.galmeto.moudule.user.dialog.BlackReporDialog
import com.tencent.imsdk.TIMConversationType

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.activity_user_home_actvity.*

@Route(path = "/userCenter/userHome")
class UserHomeActivity : BaseActivity<UserHomeViewModel>() {
    /** Every caller sends the user under the extra "uid". */
    @Autowired(name = "uid", required = true)
    @JvmField
    var userId: Int = 0

    private lateinit var rankTopAdapter: RankTopThreeAdapter
    // Null until the first profile load reaches bindUserInfo. It is replaced on every reload and
    // is updated in place by the follow observer.
    private var homePageModel: UserHomePageModel? = null
    // Holds the private-message check subscriptions so onDestroy can cancel them together.
    private val disposables = CompositeDisposable()

    override fun observeLiveData() {
        // Null emissions are ignored, so the views keep whatever the last successful load put
        // there.
        viewModel.homePageData.observe(this, Observer {
            if (null != it) {
                bindUserInfo(it)
            }
        })

        viewModel.enterRoomData.observe(this, Observer {
            if (null != it) {
                // Opens the viewer room with the live and enter models from the view model, plus
                // an empty room list.
                PRouter.navigatePostcard(
                    this@UserHomeActivity,
                    ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                        .withParcelable("liveModel", it.liveModel)
                        .withSerializable("entenModel", it.entenModel)
                        .withSerializable("ROOM_LIST", java.util.ArrayList<Any>())
                )
            }
        })

        viewModel.prohibitData.observe(this, Observer {
            // Reacts to every emission, including null, because the value itself is never read.
            showProhibitDialog()
        })

        viewModel.secretData.observe(this, Observer {
            if (null != it) {
                showSecretDialog(it)
            }
        })

        viewModel.followData.observe(this, Observer {
            // Keeps the cached model in step with the new follow state, so the next follow tap
            // sends the correct toggle even before the profile reloads.
            homePageModel?.isMyconcern = it!!
            tvFollow.text = if (it) "已关注" else "关注"
            tvFollow.isSelected = it
            ivFollow.visibility = if (it) View.GONE else View.VISIBLE
        })

        viewModel.yaMedalsData.observe(this, Observer {
            if (null != it) {
                CommonTipDialogHelper.showYaMedalsDialog(this@UserHomeActivity, supportFM)
            }
        })
    }

    override fun requestLayoutId(): Int {
        // This runs before the layout id is returned, so Fresco is initialized before any view in
        // that layout is created.
        Fresco.initialize(this)
        return R.layout.activity_user_home_actvity
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Fills userId from the route extras. It must come before the own-profile check below,
        // which compares userId with the signed-in user.
        ARouter.getInstance().inject(this)
        rcyFansRank.layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.HORIZONTAL,
            false
        )
        rankTopAdapter = RankTopThreeAdapter()
        rcyFansRank.adapter = rankTopAdapter
        ivBack.setOnClickListener {
            onBackPressed()
        }

        simpleWebpView.loadRes(R.drawable.profile_icon_liveing)
        simpleWebpView.setAutoPlay(true)
        // On the signed-in user's own profile, the bottom bar is hidden and the title becomes the
        // edit-profile entry. The title click handler repeats this same test to choose between
        // editing and the block/report dialog.
        if (userId == UserInfoManager.getUserId()) {
            ffBottomBar.visibility = View.GONE
            tvTitle.text = "编辑资料"
        }
        tvTitle.setOnClickListener {
            if (userId == UserInfoManager.getUserId()) {
                PRouter.navigate(this@UserHomeActivity, "/userCenter/UserInfoEditActivity")
            } else {
                val blackReporDialog = BlackReporDialog.newInstance(
                    userId,
                    homePageModel?.nickname ?: "", homePageModel?.isIs_organize_auth ?: false
                )
                blackReporDialog.show(supportFM)
            }
        }

        llInLiving.setOnClickListener {
            homePageModel?.let {
                viewModel.enterLiveRoom(it.onLiving)
            }
        }
        llFollow.setOnClickListener {
            homePageModel?.let {
                // Sends the opposite of the button's current selected state. A tap while followed
                // therefore requests an unfollow, and the followData observer redraws the button.
                viewModel.follow(!tvFollow.isSelected, it.uid)
            }
        }

        llPrivate.setOnClickListener {
            // Calls the repository with the signed-in id, the viewed id and type 1. The chat opens
            // only when the call succeeds, whatever the response body holds. On failure, the
            // error's message is shown in a toast.
            disposables.add(ReposityManager.getInstance().getRepository(RoomReposity::class.java)
                .isPrivateMsgAndLinkMac(UserInfoManager.getUserId(), userId, 1)
                .subscribe(Consumer<CommonParseModel<Any?>> {
                    PRouter.navigatePostcard(
                        this@UserHomeActivity,
                        ARouter.getInstance().build("/message/private_chat")
                            .withSerializable("conv_type", TIMConversationType.C2C)
                            .withString("conv_peer", userId.toString())
                    )
                }, Consumer<Throwable> {
                    it.printStackTrace()
                    ToastUtil.show(this@UserHomeActivity, it.message)
                }))
        }
        // The position is not used: every top-three item opens the same full fans ranking as the
        // rank block below.
        rankTopAdapter.setOnItemClickListener { adapter, view, position ->
            PRouter.navigatePostcard(
                this@UserHomeActivity,
                ARouter.getInstance().build("/userCenter/MyFansRankActivity")
                    .withString("uid", userId.toString())
            )

        }

        flRank.setOnClickListener {
            PRouter.navigatePostcard(
                this@UserHomeActivity,
                ARouter.getInstance().build("/userCenter/MyFansRankActivity")
                    .withString("uid", userId.toString())
            )
        }

        ivAvatar.setOnClickListener {
            homePageModel?.let {
                val imgs = ImgWatchWrap()
                imgs.thumbnail = it.avatar
                val list = ArrayList<ImgWatchWrap>(1)
                list.add(imgs)
                PRouter.navigatePostcard(
                    this@UserHomeActivity,
                    ARouter.getInstance()
                        .build("/ImgList/photoList")
                        .withParcelableArrayList("img_lists", list)
                )
            }
        }
        tvCopy.setOnClickListener {
            // Copies the displayed uid text, which bindUserInfo fills from the loaded model's uid,
            // not from the route extra.
            val copy = tvUid.text.toString()
            val cmb =
                getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.text.ClipboardManager
            cmb.text = copy
            ToastUtil.show(this@UserHomeActivity, "已复制到剪贴板")
        }
        tvFollows.setOnClickListener {
            // Type 1 opens the follows list and type 0 opens the fans list, both for the viewed
            // user.
            openFansFollow(1)
        }
        tvFans.setOnClickListener {
            openFansFollow(0)
        }

    }

    private fun openFansFollow(type: Int) {
        val build = ARouter.getInstance()
            .build("/userCenter/FansFollow")
            .withInt("type", type)
            .withInt("uid", userId)
        PRouter.navigatePostcard(this, build)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning from the edit page or the chat shows fresh data.
        viewModel.loadUserInfo(userId)
    }

    override fun onDestroy() {
        // Cancels pending private-message checks first, so their callbacks cannot navigate or
        // toast after the screen is gone.
        disposables.clear()
        super.onDestroy()
    }


    override fun isToolBarEnable(): Boolean {
        return false
    }

    private fun bindUserInfo(uInfo: UserHomePageModel) {
        this.homePageModel = uInfo
        ImageLoader.with(this).load(uInfo.avatar).placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(ivAvatar)

        rankTopAdapter.setNewData(uInfo.invester)
        tvName.text = uInfo.nickname
        tvFans.text = "粉丝 ${uInfo.fans}"
        tvFollows.text = "关注 ${uInfo.concern}"
        tvSign.text = uInfo.sign
        tvUid.text = uInfo.uid.toString()


        val layoutParams = clInfo.layoutParams as LinearLayout.LayoutParams
        // The live banner needs three things: the user is live, the profile is someone else's, and
        // onLiving is present. When it is shown, the info block is raised by 55dp; otherwise it is
        // raised by 90dp.
        if (uInfo.isIsLive && UserInfoManager.getUserId() != userId && null != uInfo.onLiving) {
            layoutParams.topMargin = ScreenUtils.dip2px(this, -55F)
            llInLiving.visibility = View.VISIBLE
        } else {
            layoutParams.topMargin = ScreenUtils.dip2px(this, -90F)
            llInLiving.visibility = View.GONE
        }
        clInfo.layoutParams = layoutParams
        // The auditing tag appears only on the user's own profile, and only when is_check is true.
        if (uInfo.uid == UserInfoManager.getUserId()) {
            var is_check = uInfo.is_check
            if (is_check) {
                tvAuditing.visibility = View.VISIBLE
            } else {
                tvAuditing.visibility = View.GONE
            }
        } else {
            tvAuditing.visibility = View.GONE
        }
        val organizeInfo = uInfo.organizeInfo
        // Organization stats appear only for another user's profile whose organization has a
        // non-empty name. Otherwise all six views are hidden so nothing stale remains from a
        // previous load.
        if (organizeInfo != null && !TextUtils.isEmpty(organizeInfo.name) && uInfo.uid != UserInfoManager.getUserId()) {
            tvStatusTip.visibility = View.VISIBLE
            tvStatus.visibility = View.VISIBLE
            tvTodayLiveTip.visibility = View.VISIBLE
            tvTodayLive.visibility = View.VISIBLE
            tvAllLiveTip.visibility = View.VISIBLE
            tvAllLive.visibility = View.VISIBLE
            // A null online status falls back to a fixed offline label.
            tvStatus.text = uInfo.online_status ?: "未在线"
            tvTodayLive.text = uInfo.today_activity
            tvAllLive.text = uInfo.all_activity
        } else {
            tvStatusTip.visibility = View.GONE
            tvStatus.visibility = View.GONE
            tvTodayLiveTip.visibility = View.GONE
            tvTodayLive.visibility = View.GONE
            tvAllLiveTip.visibility = View.GONE
            tvAllLive.visibility = View.GONE
        }
        val age = uInfo.age
        // A birthday such as "1998-07-21" splits into three parts, so month "07" and day "21" are
        // passed in. Any other shape leaves the constellation text unchanged.
        val split = age.split("-")
        if (split.size == 3) {
            var constellationStr = getConstellationStr(split[1], split[2])
            tvConstellation.text = constellationStr
        }
        tvSex.text = uInfo.sex
        // An empty age string leaves the old age text untouched rather than formatting it.
        if (!TextUtils.isEmpty(uInfo.age)) {
            tvOld.text = uInfo.age.birthDayAgeFormat().toString()
        }
        // This repeats the followData observer's drawing, so both paths must stay the same.
        tvFollow.text = if (uInfo.isMyconcern) "已关注" else "关注"
        tvFollow.isSelected = uInfo.isMyconcern
        ivFollow.visibility = if (uInfo.isMyconcern) View.GONE else View.VISIBLE
        // A level of zero or below hides the badge instead of drawing level "0".
        if (uInfo.level > 0) {
            ivLevel.setLevel(uInfo.level.toString())
            ivLevel.visibility = View.VISIBLE

        } else {
            ivLevel.visibility = View.GONE
        }
        ivVipLevel.visibility = View.VISIBLE
        // The codes map to icons as follows: "1" to small_1, "3" to small_2, and so on up to "8"
        // to small_7. For example, "4" shows small_3. Any code not listed, including null, hides
        // the badge that the line above made visible.
        when (uInfo.vip_level) {
            "1" -> {
                ivVipLevel.setImageResource(R.drawable.flag_icon_noble_small_1)
            }
            "3" -> {
                ivVipLevel.setImageResource(R.drawable.flag_icon_noble_small_2)
            }
            "4" -> {
                ivVipLevel.setImageResource(R.drawable.flag_icon_noble_small_3)
            }
            "5" -> {
                ivVipLevel.setImageResource(R.drawable.flag_icon_noble_small_4)
            }
            "6" -> {
                ivVipLevel.setImageResource(R.drawable.flag_icon_noble_small_5)
            }
            "7" -> {
                ivVipLevel.setImageResource(R.drawable.flag_icon_noble_small_6)
            }
            "8" -> {
                ivVipLevel.setImageResource(R.drawable.flag_icon_noble_small_7)
            }
            else -> {
                ivVipLevel.visibility = View.GONE
            }
        }

    }

    private fun showProhibitDialog() {
        val build = CommonTipDialog.TipBuild()
            .setTittle(getString(R.string.dailog_prohibit_goin))
            .setContent(getString(R.string.dialog_content_prohibit_goin))
            .isNeedCancelBtn(false)
            .build()
        build.show(supportFM)
    }

    private fun showSecretDialog(it: LiveModel) {
        // The dialog is shown only when a fragment manager is available.
        val supportFragmentManager = supportFM
        if (supportFragmentManager != null) {
            val secretDialog = SecretDialog()
            secretDialog.setDefaultListener(object : com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    // Only a String result is sent, together with the LiveModel that raised this
                    // dialog. Any other payload is ignored.
                    if (any is String) {
                        viewModel.sendSecret(it, any)
                    }
                }
            })
            secretDialog.show(supportFragmentManager)
        }

    }

}
