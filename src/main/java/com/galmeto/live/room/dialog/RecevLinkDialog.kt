/*
 * newInstance copies the viewer's uid, nickname, avatar and level into the arguments, and init
 * builds the prompt from them. "Refuse" passes the checkbox state to the default listener as a
 * negative click. "Accept" passes the viewer's uid as a positive click. Both buttons then close
 * the dialog, and since the dialog is not cancellable, one of them has to end it.
 */
package com.galmeto.live.room.dialog

import android.os.Bundle
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.live.R
import com.quararen.imageloader.ImageLoader

/**
 * The anchor is asked for a link-mic by a viewer (avatar, name, level): "accept" is positive, "refuse"
 * negative with whether "do not remind me again" is ticked.
 */
class RecevLinkDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(info: UinfoModelWrap): RecevLinkDialog {
            return RecevLinkDialog().apply {
                arguments = Bundle().apply {
                    putString("uid", info.uid)
                    putString("nickname", info.nickname)
                    putString("avatar", info.avatar)
                    putInt("level", info.level)
                }
            }
        }
    }

    init {
        // Not cancellable, so the anchor cannot close the dialog without the listener hearing an
        // answer.
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_recev_link

    override fun createViewModelAndObserveLiveData() {
    }

    override fun init() {
        val root = view!!
        // Missing arguments fall back to an empty bundle. That gives a null name, "Lv.0" and a
        // null avatar URL.
        val args = arguments ?: Bundle()
        root.findViewById<TextView>(R.id.tvRecevName).text = args.getString("nickname")
        root.findViewById<TextView>(R.id.tvRecevLevel).text = "Lv." + args.getInt("level")
        ImageLoader.with(this).setUrl(args.getString("avatar")).setTransformation(CircleCrop())
            .into(root.findViewById<ImageView>(R.id.ivRecevHead))
        val noRemind = root.findViewById<CheckBox>(R.id.cbRecevNoRemind)
        root.findViewById<TextView>(R.id.tvRecevRefuse).setOnClickListener {
            // The listener gets a Boolean telling whether the no-remind box was ticked when the
            // anchor tapped refuse.
            mDefaultListener?.onDialogNegativeClick(this, noRemind.isChecked)
            dismiss()
        }
        root.findViewById<TextView>(R.id.tvRecevAccept).setOnClickListener {
            // A missing uid is passed as an empty string, never as null.
            mDefaultListener?.onDialogPositiveClick(this, args.getString("uid") ?: "")
            dismiss()
        }
    }
}
