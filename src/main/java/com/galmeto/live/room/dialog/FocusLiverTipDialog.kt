/*
 * newInstance stores the room's LiveModel in the arguments, and init shows the host's name and
 * round-cropped avatar from it. "Follow" sends a follow request for the host's uid. When the
 * request answers, the response goes to the default listener as a positive click and the prompt
 * closes. On an error a toast appears and the prompt stays open. The close button only dismisses.
 */
package com.galmeto.live.room.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.live.R
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.toast.ToastUtil

/**
 * The prompt a viewer sees a minute into a room whose anchor they do not follow: "follow" follows the
 * anchor and tells the listener (positive, with the follow's answer).
 */
class FocusLiverTipDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(liveModel: LiveModel): FocusLiverTipDialog {
            return FocusLiverTipDialog().apply {
                arguments = Bundle().apply { putParcelable("liveModel", liveModel) }
            }
        }
    }

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_focus_liver_tip

    override fun createViewModelAndObserveLiveData() {
    }

    @SuppressLint("CheckResult")
    override fun init() {
        val root = view!!
        val liveModel = arguments?.getParcelable<LiveModel>("liveModel")
        val host = liveModel?.host
        // A missing model or host shows an empty name.
        root.findViewById<TextView>(R.id.tvFocusName).text = host?.username ?: ""
        ImageLoader.with(this).setUrl(host?.avatar).setTransformation(CircleCrop())
            .into(root.findViewById<ImageView>(R.id.ivFocusHead))
        root.findViewById<TextView>(R.id.tvFocusClose).setOnClickListener { dismiss() }
        root.findViewById<TextView>(R.id.tvFocusFollow).setOnClickListener {
            // Without a host uid the tap sends nothing and the prompt stays open.
            val hostUid = host?.uid ?: return@setOnClickListener
            ReposityManager.getInstance().getRepository(UserReposity::class.java)
                .followUser(UserInfoManager.getUserId(), "follow", hostUid, "")
                .subscribe({ response ->
                    mDefaultListener?.onDialogPositiveClick(this, response)
                    // The prompt closes only after a successful follow, and only after the
                    // listener has the response.
                    dismiss()
                }, { e -> ToastUtil.show(context, e.message) })
        }
    }
}
