/*
 * newInstance stores the viewer's uid, or null when no info is given. "Apply" switches the tip to
 * the waiting text, disables itself and tells the default listener with a positive click, but
 * leaves the dialog open. "Cancel" tells the listener with a negative click and then closes.
 */
package com.galmeto.live.room.dialog

import android.os.Bundle
import android.widget.TextView
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.live.R

/**
 * A viewer asks the anchor for a link-mic: "apply" tells the listener (positive) and the dialog then
 * waits for the anchor's answer, which closes it; "cancel" closes it.
 */
class ToLinkMacDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(info: UinfoModelWrap?): ToLinkMacDialog {
            return ToLinkMacDialog().apply {
                arguments = Bundle().apply { putString("uid", info?.uid) }
            }
        }
    }

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_to_link_mac

    override fun createViewModelAndObserveLiveData() {
    }

    override fun init() {
        val root = view!!
        val tips = root.findViewById<TextView>(R.id.tvLinkMacTips)
        val apply = root.findViewById<TextView>(R.id.tvLinkMacApply)
        root.findViewById<TextView>(R.id.tvLinkMacCancel).setOnClickListener {
            mDefaultListener?.onDialogNegativeClick(this, Unit)
            dismiss()
        }
        apply.setOnClickListener {
            tips.text = getString(R.string.tips_linkmac_waiting)
            // Disabled so a second tap cannot send another request from the same dialog.
            apply.isEnabled = false
            // The dialog stays open after this. Closing it when the anchor answers is left to
            // whoever holds the dialog.
            mDefaultListener?.onDialogPositiveClick(this, Unit)
        }
    }
}
