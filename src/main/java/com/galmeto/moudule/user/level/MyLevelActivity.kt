/*
 * Shows the user's level page. setViewData styles the privilege items from the cached user level
 * and asks the view model for level data. bindLevelModel draws each non-null UserLevelModel that
 * userLevelLiveData delivers, filling the experience texts, the level badge, a percentage progress
 * bar tinted by level band, the avatar and the unlock labels.
 */
package com.galmeto.moudule.user.level

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.graphics.Typeface
import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.UserLevelModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.Utility
import com.galmeto.moudule.user.R

import kotlinx.android.synthetic.main.activity_my_level.*

@Route(path = "/userCenter/userLevel")
class MyLevelActivity : BaseActivity<MyLevelViewModel>() {

    override fun observeLiveData() {
        viewModel.userLevelLiveData.observe(this, Observer { it?.let(::bindLevelModel) })
    }

    override fun requestLayoutId(): Int = R.layout.activity_my_level

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("我的等级")

        val userInfo = UserInfoManager.getUserInfo()
        // Throws if no user info is cached; level 5 and up switches two icons to their gold
        // variants.
        if (userInfo!!.level >= 5) {
            chatIconImg.setImageResource(R.drawable.mylevel_icon_privilege_gold_2)
            roomIconImg.setImageResource(R.drawable.mylevel_icon_privilege_gold_3)
            tvMyLevel9.setTextColor(resources.getColor(R.color.color_5b5b5b))
            tvMyLevel11.setTextColor(resources.getColor(R.color.color_5b5b5b))
        }

        viewModel.getUserLevel()
    }


    @SuppressLint("SetTextI18n")
    private fun bindLevelModel(model: UserLevelModel) {

        tvNowExp.text = "${model.exp}"

        // The next threshold is current plus remaining; for example, exp 30 and nextexp 70 show
        // 100.
        tvNextExp.text = "${model.exp + model.nextexp}"

        tvNeedExp.text = "距离下一等级还需${model.nextexp}经验"

        // Levels above 100 show no number, though the badge background is still chosen from the
        // level.
        if (model.lev <= 100) {
            tvUserLevel.text = "${model.lev}"
        } else {
            tvUserLevel.text = ""
        }


        tvUserLevel.setBackgroundResource(Utility.getSmallLevelBg(model.lev))

        val typeface = Typeface.createFromAsset(assets, "DINCond-Bold.otf")

        tvUserLevel.typeface = typeface

        // The guard avoids dividing by zero when the total is 0. For example, exp 30 and nextexp 70
        // give 30*100/100 = 30.
        var percent = if (model.nextexp + model.exp == 0) {
            0
        } else {
            // Integer division truncates: exp 1 and nextexp 2 give 100/3 = 33.
            model.exp * 100 / (model.nextexp + model.exp)
        }

        levelProgressBar.progress = percent


        // Bands pick the bar color; for example, level 45 uses the 0cd986 drawable. Level 100 and
        // above, and negative levels, take the else branch.
        when (model.lev) {
            in 0..29 -> levelProgressBar.progressDrawable =
                    resources.getDrawable(R.drawable.level_50b4ff_progressbar)
            in 30..59 -> levelProgressBar.progressDrawable =
                    resources.getDrawable(R.drawable.level_0cd986_progressbar)
            in 60..89 -> levelProgressBar.progressDrawable =
                    resources.getDrawable(R.drawable.level_d741ff_progressbar)
            in 90..99 -> levelProgressBar.progressDrawable =
                    resources.getDrawable(R.drawable.level_ff2e87_progressbar)
            else -> levelProgressBar.progressDrawable =
                    resources.getDrawable(R.drawable.level_ff4c24_progressbar)
        }

        // The avatar comes from the cached user info, not from the bound model.
        ImageLoader.with(this).setUrl(UserInfoManager.getUserInfo()?.avatar)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(circleImageView)


        // Both unlock labels show the same configured level.
        tvMyLevel12.text = "${EnvironmentConfig.linkMicLevel}级解锁"

        tvMyLevel10.text = "${EnvironmentConfig.linkMicLevel}级解锁"

    }

}
