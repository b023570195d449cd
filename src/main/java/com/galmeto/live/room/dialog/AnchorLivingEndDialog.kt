/*
 * Shows the end-of-live summary for an anchor. newInstance packs the live model, the watch count
 * and the span time into arguments. init reads them back, draws a blurred cover, the avatar, the
 * name and those values, and then calls viewModel.loadData. The observer registered in
 * createViewModelAndObserveLiveData fills the share count, earnings and today's live time when
 * that data arrives. init relies on viewModel already being assigned, because the lateinit
 * property throws if it is read before that.
 */
package com.galmeto.live.room.dialog

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.EndLiveModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.ext.toTimeCount
import com.galmeto.base.utils.GlideBlurformation
import com.galmeto.live.R
import com.galmeto.live.room.LiverActivity.LivingEndViewModel
import kotlinx.android.synthetic.main.activity_anchor_living_end.*

class AnchorLivingEndDialog : BaseDialogFragment() {

    companion object {
        /**
         * These bundle keys must match the ones init reads, or the fields come back null.
         */
        fun newInstance(liveModel: LiveModel,watchCount: String,liveSpanTime: String) : AnchorLivingEndDialog {
            val bundle = Bundle().apply {
                putParcelable("liveModel", liveModel)
                putString("watchCount",watchCount)
                putString("liveSpanTime",liveSpanTime)
            }
            return AnchorLivingEndDialog().apply {
                arguments = bundle
            }
        }
    }

    private var liveModel : LiveModel?=null
    private lateinit var viewModel: LivingEndViewModel

    private var watchCount: String?=null
    private var liveSpanTime: String?=null

    // The dialog cannot be cancelled and fills the full height. The only exit is btnOK.
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.HeightFullScreen)
    }

    override fun createViewModelAndObserveLiveData() {
        viewModel = ViewModelProviders.of(this).get(LivingEndViewModel::class.java)
        // Null emissions are ignored, so the fields keep their layout defaults until real data
        // arrives.
        viewModel.endLiveData.observe(this, Observer<EndLiveModel> { endLiveModel ->
            if (endLiveModel != null) {
                tvShareNum.text = endLiveModel.shareNum
                tvEarnings.text =
                    String.format(getString(R.string.earnings_number), endLiveModel.currentLiveGain)
                // todayTimeSpan is truncated to Int before it is formatted by toTimeCount.
                tvLiveTimeToday.text = endLiveModel.todayTimeSpan.toInt().toTimeCount()
            }
        })
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_anchor_living_end
    }

    override fun init() {
        liveModel = arguments?.getParcelable("liveModel")

        watchCount = arguments?.getString("watchCount")
        liveSpanTime = arguments?.getString("liveSpanTime")

        Glide.with(this).load(liveModel?.cover)
            .apply(RequestOptions.bitmapTransform(GlideBlurformation(context, 11)))
            .into(ivCover)

        ImageLoader.with(this).setRadius(R.drawable.default_circle_small)
            .setBorderColor(R.drawable.default_circle_small)
            .setUrl(liveModel?.host?.avatar)
            .into(ivAnchorAvatar)

        // An empty string is shown when the model or its host is missing.
        tvUserName.text =  liveModel?.host?.username ?: ""

        tvLiveTime.text = liveSpanTime
        tvWatchNum.text = watchCount

        // Missing arguments are sent as "0" so loadData always gets non-null strings.
        viewModel.loadData(watchCount?:"0",liveSpanTime?:"0")

        btnOK.setOnClickListener {
            // This finishes the host activity, not just the dialog.
            activity?.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
