/*
 * Drives the user's own profile screen: it reads the cached user from UserInfoManager, fills the
 * header, counters, badges and entry rows, and sends each tap to another screen through ARouter
 * postcards or a plain Intent. MeViewModel carries the data. loadUserInfo runs on every resume,
 * and each userInfoLiveData emission calls updateUi, which also asks for a coin reload;
 * coinLiveData emissions set the balance text. updateUi also runs from setViewData and when the
 * fragment becomes visible with a view. Several taps send a statistics call with a short code
 * before navigating, and the identity row reads back the room manager visibility that updateUi
 * sets.
 */
package com.galmeto.moudule.user

import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.ut.SpUtil
import com.galmeto.base.BaseApplication
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.constants.AuthType
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.Utility
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.galmeto.moudule.user.fansrank.MyFansRankActivity

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 我的页面
 */
class MeFragment : BaseFragment<MeViewModel>() {
    /**
     * Set by updateUi only when the growth fund row is shown; until then a tap on that row sends
     * an empty URL to the web page.
     */
    var growthFundUrl = ""
    override fun requestLayoutId() = R.layout.fragment_me

    override fun observeLiveData() {
        // Each non-null emission triggers a full redraw, but updateUi reads the user from
        // UserInfoManager rather than the emitted value, so the emission only acts as a signal.
        viewModel.userInfoLiveData.observe(this, Observer {
            it?.apply {
                updateUi()
            }
        })

        viewModel.coinLiveData.observe(this, Observer {
            it?.apply {
                // The balance text is written only here, as the remaining coin count followed by a
                // fixed suffix; a null emission leaves the previous text, and the !! requires the
                // view to exist when the emission arrives.
                val tvBalance: TextView = view!!.findViewById<TextView>(R.id.tvMyBalance)
                tvBalance.text = "${coin_remain}金币"
            }
        })
    }

    override fun initData(argments: Bundle?) {
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        updateUi()
    }

    /**
     * Every handler is wired once against the fragment's view, which must already exist since each
     * lookup uses !!. The rank adapter is created at the end, so this must run before updateUi
     * reaches a non-null user.
     */
    override fun initView(rootView: View?) {
        view!!.findViewById<RelativeLayout>(R.id.rlGrowthFund).setOnClickListener {
            val model = WebTransportModel()
            model.url = growthFundUrl
            model.title = "成长基金"
            PRouter.navigatePostcard(context,ARouter.getInstance().build("/web/web").withSerializable(
                    "web_url_model",model))
        }

        // The avatar, edit icon, name and signature all open the same home screen for the current
        // user id.
        view!!.findViewById<CircleImageView>(R.id.ivUserAvatar).setOnClickListener {
            PRouter.navigatePostcard(context,ARouter.getInstance().build("/userCenter/userHome")
                    .withInt("uid", UserInfoManager.getUserId()))
        }

        view!!.findViewById<ImageView>(R.id.ivEditUserInfo).setOnClickListener {
            PRouter.navigatePostcard(context,ARouter.getInstance().build("/userCenter/userHome")
                    .withInt("uid", UserInfoManager.getUserId()))
        }

        view!!.findViewById<TextView>(R.id.tvUserName).setOnClickListener {
            PRouter.navigatePostcard(context,ARouter.getInstance().build("/userCenter/userHome")
                    .withInt("uid", UserInfoManager.getUserId()))
        }

        view!!.findViewById<TextView>(R.id.tvUserSign).setOnClickListener {
            PRouter.navigatePostcard(context,ARouter.getInstance().build("/userCenter/userHome")
                    .withInt("uid", UserInfoManager.getUserId()))
        }

        view!!.findViewById<TextView>(R.id.tvAristocratic).setOnClickListener {
            // Both reads assume a cached user; !! throws if UserInfoManager holds none.
            val isMember = UserInfoManager.getUserInfo()!!.isMember
            val level = UserInfoManager.getUserInfo()!!.vip?.level
            LogUtil.log("isMember-->$isMember -- level--->$level")
            // Non-members with no VIP level go to the VIP page and everyone else goes to the coin
            // web page. Example: isMember false and level null makes isEmpty true, so
            // launchVipNoble runs; isMember false and level "2" fails both checks, so
            // launchGetCoin runs; isMember true always leads to launchGetCoin.
            if (!isMember && (TextUtils.isEmpty(level) || level.equals("0"))) {
                launchVipNoble()
            } else{
                launchGetCoin()
            }
        }

        view!!.findViewById<TextView>(R.id.tvFollow).setOnClickListener {
            launchFansFollow(1)
        }

        view!!.findViewById<TextView>(R.id.tvFollowNumber).setOnClickListener {
            launchFansFollow(1)
        }

        view!!.findViewById<TextView>(R.id.tvFans).setOnClickListener {
            launchFansFollow(0)
        }

        view!!.findViewById<TextView>(R.id.tvFansNumber).setOnClickListener {
            launchFansFollow(0)
        }

        view!!.findViewById<ConstraintLayout>(R.id.clFansRank).setOnClickListener {
            // The statistics request's result is not used, and the activity is started right after
            // subscribing.
            ReposityManager.getInstance().getRepository(UserReposity::class.java)
                    .liveListStatistics(UserInfoManager.getUserId(),"3","fsphb").subscribe()
            val intent = Intent()
            intent.setClass(activity, MyFansRankActivity::class.java)
            startActivity(intent)
        }

        view!!.findViewById<ConstraintLayout>(R.id.clAristocratic).setOnClickListener {
            launchVipNoble()
        }

        // The wallet, level, achievement, customer service, setting and room manager rows follow
        // one pattern: a statistics call with their own code, then navigation.
        view!!.findViewById<ConstraintLayout>(R.id.clMyWallet).setOnClickListener {
            ReposityManager.getInstance().getRepository(UserReposity::class.java)
                    .liveListStatistics(UserInfoManager.getUserId(),"3","wdqb").subscribe()
            PRouter.navigate(context,"/userCenter/myWallet")
        }

        view!!.findViewById<ConstraintLayout>(R.id.clMyLevel).setOnClickListener {
            ReposityManager.getInstance().getRepository(UserReposity::class.java)
                    .liveListStatistics(UserInfoManager.getUserId(),"3","wddj").subscribe()
            PRouter.navigate(context,"/userCenter/userLevel")
        }

        view!!.findViewById<ConstraintLayout>(R.id.clAchievement).setOnClickListener {
            ReposityManager.getInstance().getRepository(UserReposity::class.java)
                    .liveListStatistics(UserInfoManager.getUserId(),"3","wdcj").subscribe()
            PRouter.navigate(context,"/userCenter/myAchievement")
        }

        view!!.findViewById<ConstraintLayout>(R.id.clCustomer).setOnClickListener {
            ReposityManager.getInstance().getRepository(UserReposity::class.java)
                    .liveListStatistics(UserInfoManager.getUserId(),"3","lxkf").subscribe()
            val userInfo = UserInfoManager.getUserInfo()
            // With no cached user, uid, nickname and avatar are passed as null. The last two
            // arguments carry the phone brand with the build version, and the app id with the
            // channel.
            CustomerserviceManager.openChat(context,
                    userInfo?.uid,
                    userInfo?.nickname,
                    userInfo?.avatar,
                    "",
                    "官方客服",
                    "${Utility.getPhoneBrand()}${Utility.getBuildVersion()}",
                    "平台 ${BaseApplication.appId}渠道 ${BaseApplication.chanic}")
        }

        view!!.findViewById<ConstraintLayout>(R.id.clSetting).setOnClickListener {
            ReposityManager.getInstance().getRepository(UserReposity::class.java)
                    .liveListStatistics(UserInfoManager.getUserId(),"3","sz").subscribe()
            PRouter.navigate(context,"/userCenter/setting")
        }

        view!!.findViewById<ConstraintLayout>(R.id.clRoomManager).setOnClickListener {
            ReposityManager.getInstance().getRepository(UserReposity::class.java)
                    .liveListStatistics(UserInfoManager.getUserId(),"3","zbjgl").subscribe()
            PRouter.navigate(context,"/userCenter/roomManager")
        }

        view!!.findViewById<ConstraintLayout>(R.id.clFamily).setOnClickListener {
            // Unlike the rows around it, the family entry sends no statistics call.
            PRouter.navigate(context,"/userCenter/MyFamily")
        }

        view!!.findViewById<ConstraintLayout>(R.id.clIdentity).setOnClickListener {
            val postcard = ARouter.getInstance().build("/userCenter/identityAuth")

            // The room manager entry shows only for an authenticated user.
            if (view!!.findViewById<ConstraintLayout>(R.id.clRoomManager).visibility == View.VISIBLE) {
                postcard.withString("authValue", AuthType.OK.value)
            } else {
                // updateUi hides the room manager row for every status except OK, so Auditing and
                // NotSubmit users also get the NotPass value here, not their own.
                postcard.withString("authValue", AuthType.NotPass.value)
            }
            PRouter.navigatePostcard(context,postcard)
        }

        view!!.findViewById<ImageView>(R.id.ivInvite).setOnClickListener {
            val model = WebTransportModel().apply {
                url = WebUrlConfig.newUserShare
                title = "邀请好友"
            }
            PRouter.navigatePostcard(context,ARouter.getInstance()
                    .build("/web/web")
                    .withSerializable("web_url_model", model))
        }

        view!!.findViewById<ImageView>(R.id.ivBIndClose).setOnClickListener {
            // Only the positive click is handled by this listener.
            val tipDialog = CommonTipDialog.TipBuild()
                    .isNeedCancelBtn(true)
                    .setTittle("提示")
                    .setContent("不显示此消息")
                    .setListener(object : BaseDialogFragment.BaseDialogListener {
                        override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                            // Once this flag is stored, updateUi no longer changes clTipBind, so
                            // later redraws leave the hidden state set on the next line alone.
                            SpUtil.getInstance(SPConstant.AppConfig.spName).putBoolean("hasTipBind", true)
                            view!!.findViewById<ConstraintLayout>(R.id.clTipBind).visibility = View.GONE
                        }

                    })
                    .build()
            tipDialog.show(supportFM)
        }
        // A horizontal list of top fans, which updateUi fills from the user's invester list.
        val linearLayout = LinearLayoutManager(context, RecyclerView.HORIZONTAL,false)
        view!!.findViewById<RecyclerView>(R.id.rcyFansRank).layoutManager = linearLayout
        // rankAdapter is lateinit, so an updateUi call with a non-null user that runs before this
        // line throws.
        rankAdapter = MyRankTopAdapter()
        view!!.findViewById<RecyclerView>(R.id.rcyFansRank).adapter = rankAdapter

    }

    /**
     * Reached from clAristocratic on every tap and from tvAristocratic only for a non-member
     * without a VIP level; the type extra is always 5.
     */
    private fun launchVipNoble() {
        val postcard = ARouter.getInstance()
                .build("/userCenter/VipNobleActivity")
                .withInt("type", 5)
        PRouter.navigatePostcard(context,postcard)
    }

    /**
     * Reached from tvAristocratic for members and for users whose VIP level is set and not "0".
     */
    private fun launchGetCoin() {
        val model = WebTransportModel()
        model.url = WebUrlConfig.GET_COIN
        model.title = "领取金币"
        PRouter.navigatePostcard(activity,ARouter.getInstance().build("/web/web")
                .withSerializable("web_url_model", model))
    }

    /**
     * fansOrFollow is forwarded unchanged as the type extra: the follow text and count pass 1, and
     * the fans text and count pass 0.
     */
    private fun launchFansFollow(fansOrFollow:Int) {
        val postcard = ARouter.getInstance()
                .build("/userCenter/FansFollow")
                .withInt("type", fansOrFollow)
        PRouter.navigatePostcard(context,postcard)
    }

    /**
     * Runs the same reload as onResume from outside the fragment; the redraw then arrives through
     * the userInfoLiveData observer.
     */
    fun refreshData() {
        viewModel.loadUserInfo()
    }

    private lateinit var rankAdapter: MyRankTopAdapter

    /**
     * Refreshes through viewModel.loadUserInfo() on each resume; the UI redraws when userInfoLiveData emits.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadUserInfo()
    }

    fun updateUi() {
        // The cached user may be null. In that case the growth fund row is hidden, the honor badge
        // is left alone and the apply block below is skipped.
        val userInfo = UserInfoManager.getUserInfo()
        // Every redraw also reloads the coin balance.
        viewModel?.loadCoin()

        // The row shows only when showGrowfund is non-empty and the view has the row; the URL that
        // a later tap opens is captured here.
        if (!TextUtils.isEmpty(userInfo?.showGrowfund)
                && view?.findViewById<RelativeLayout>(R.id.rlGrowthFund)!=null) {
            view?.findViewById<RelativeLayout>(R.id.rlGrowthFund)?.visibility = View.VISIBLE
            growthFundUrl = userInfo?.groupFundUrl.toString()
            // isCompleteGrowfund must be non-null on this path, since !! throws otherwise; true
            // shows the red dot and false removes it.
            if (userInfo?.isCompleteGrowfund!!){
                view!!.findViewById<ImageView>(R.id.ivRed).visibility = View.VISIBLE
            } else {
                view!!.findViewById<ImageView>(R.id.ivRed).visibility = View.GONE

            }
        } else {
            if(view?.findViewById<RelativeLayout>(R.id.rlGrowthFund)!=null)
                view?.findViewById<RelativeLayout>(R.id.rlGrowthFund)?.visibility = View.GONE
        }

        // A null isGetHonorCoin leaves the badge as it was. false uses INVISIBLE, which keeps the
        // badge's space in the layout, while true shows it.
        if (userInfo?.isGetHonorCoin!=null){
            if ( userInfo?.isGetHonorCoin==true){
                view?.findViewById<ImageView>(R.id.ivCoinRed)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<ImageView>(R.id.ivCoinRed)?.visibility = View.INVISIBLE
            }
        }

        // Maps authStatus to its label; a status that matches none of the four types leaves the
        // previous text.
        if (userInfo?.authStatus == AuthType.OK.type) {
            val tvIdentityStatus: TextView = view!!.findViewById<TextView>(R.id.tvIdentityStatus)
            tvIdentityStatus.text = AuthType.OK.value
        } else if (userInfo?.authStatus == AuthType.NotPass.type) {
            val tvIdentityStatus: TextView = view!!.findViewById<TextView>(R.id.tvIdentityStatus)
            tvIdentityStatus.text = AuthType.NotPass.value
        } else if (userInfo?.authStatus == AuthType.Auditing.type) {
            val tvIdentityStatus: TextView = view!!.findViewById<TextView>(R.id.tvIdentityStatus)
            tvIdentityStatus.text = AuthType.Auditing.value
        } else if (userInfo?.authStatus == AuthType.NotSubmit.type) {
            val tvIdentityStatus: TextView = view!!.findViewById<TextView>(R.id.tvIdentityStatus)
            tvIdentityStatus.text = AuthType.NotSubmit.value

        }

        // Only the OK status shows the room manager and family rows, while ivIdentityBack is shown
        // in both branches. clIdentity's click handler decides its authValue from the room manager
        // visibility set here.
        if (userInfo?.authStatus == AuthType.OK.type) {
            val clRoomManager = view!!.findViewById<ConstraintLayout>(R.id.clRoomManager)
            clRoomManager.visibility = View.VISIBLE

            val clFamily = view!!.findViewById<ConstraintLayout>(R.id.clFamily)
            clFamily.visibility = View.VISIBLE

            val ivIdentityBack = view!!.findViewById<ImageView>(R.id.ivIdentityBack)
            ivIdentityBack.visibility = View.VISIBLE
        } else {
            val ivIdentityBack = view!!.findViewById<ImageView>(R.id.ivIdentityBack)
            ivIdentityBack.visibility = View.VISIBLE

            val clRoomManager = view!!.findViewById<ConstraintLayout>(R.id.clRoomManager)
            clRoomManager.visibility = View.GONE

            val clFamily = view!!.findViewById<ConstraintLayout>(R.id.clFamily)
            clFamily.visibility = View.GONE

        }

        userInfo?.apply {
            // The font is loaded from assets on every redraw that has a user, and mContext must be
            // non-null.
            val typeFace = Typeface.createFromAsset(mContext!!.assets,"DINCond-Bold.otf")

            val tvFollowNumber: TextView = view!!.findViewById<TextView>(R.id.tvFollowNumber)
            tvFollowNumber.typeface = typeFace
            val tvFansNumber: TextView = view!!.findViewById<TextView>(R.id.tvFansNumber)
            tvFansNumber.typeface = typeFace

            val tvMyFamily: TextView = view!!.findViewById<TextView>(R.id.tvMyFamily)
            tvMyFamily.text = familyname
            val tvUserName: TextView = view!!.findViewById<TextView>(R.id.tvUserName)
            tvUserName.text = nickname
            // This is the same TextView as tvFollowNumber above, so the typeface and the count
            // land on one view.
            val tvFollowNumber1: TextView = view!!.findViewById<TextView>(R.id.tvFollowNumber)
            tvFollowNumber1.text = concern

            val tvFansNumber1: TextView = view!!.findViewById<TextView>(R.id.tvFansNumber)
            tvFansNumber1.text = fans

            invester?.let {
                // The adapter receives a copy of invester; a null list leaves the previous ranking
                // on screen.
                rankAdapter.setNewData(ArrayList(it))
            }

            ImageLoader.with(context).load(avatar).placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small).into(view!!.findViewById<CircleImageView>(R.id.ivUserAvatar))

            val medals = this.medals
            // medals is read without ?., so its img is read directly. An empty image hides the
            // avatar mask; otherwise the mask is made visible and the image is loaded into it.
            val img = medals.img
            if (TextUtils.isEmpty(img)) {
                val ivAvatarMask: ImageView = view!!.findViewById<ImageView>(R.id.ivAvatarMask)
                ivAvatarMask.visibility = View.GONE
            } else {
                view!!.findViewById<ImageView>(R.id.ivAvatarMask).let {
                    it.visibility = View.VISIBLE
                    ImageLoader.with(context).load(img).into(it)
                }

            }
        }

        // The bind-phone tip is only touched until the user has dismissed it once
        if (!SpUtil.getInstance(SPConstant.AppConfig.spName).getBoolean("hasTipBind", false)) {
            // Elvis binds tighter than <, so a missing phone counts as length 0. Example: a null
            // phone gives 0 < 11, so the tip shows; an 11-digit number gives 11 < 11, false, so
            // the tip hides.
            if (UserInfoManager.getUserInfo()?.cellphone?.length ?: 0 < 11) {
                view!!.findViewById<ConstraintLayout>(R.id.clTipBind).visibility = View.VISIBLE
            } else {
                view!!.findViewById<ConstraintLayout>(R.id.clTipBind).visibility = View.GONE
            }
        }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // The view check skips hints that arrive before the view is created or after it is
        // destroyed, and hiding the fragment triggers no redraw.
        if (isVisibleToUser && view != null) {
            updateUi()
        }

    }
}
