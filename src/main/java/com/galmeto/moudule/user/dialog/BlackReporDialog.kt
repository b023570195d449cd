/*
 * newInstance stores the user's uid, nickname and guild-certified flag in the arguments, and init
 * reads them back and wires the buttons. Report shows or hides the four reasons. Picking a reason
 * sends a report with its text, and black adds the user to the signed-in user's blacklist. Each
 * request toasts its result through the application context, and the dialog closes as soon as the
 * request starts.
 */
package com.galmeto.moudule.user.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.moudule.user.R
import com.quararen.frame.mvvm.architecture.ReposityManager

/**
 * Report a user (with a reason) or put the user on the blacklist.
 */
class BlackReporDialog : BaseDialogFragment() {
    init {
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId() = R.layout.dialog_black_report

    override fun createViewModelAndObserveLiveData() {
    }

    override fun init() {
        // Without arguments, uid reads as 0 and the name as empty.
        val args = arguments ?: Bundle()
        val uid = args.getInt(KEY_UID)
        val root = view!!
        val name = args.getString(KEY_NAME) ?: ""
        // A guild-certified user is marked as such beside the name.
        root.findViewById<TextView>(R.id.tvReportName).text =
            if (args.getBoolean(KEY_ORGANIZE_AUTH)) "$name（公会认证）" else name
        val reasons = root.findViewById<View>(R.id.llReasons)
        root.findViewById<TextView>(R.id.tvReport).setOnClickListener {
            // Each tap flips the reasons between shown and hidden.
            reasons.visibility = if (reasons.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        for (id in intArrayOf(R.id.tvReason1, R.id.tvReason2, R.id.tvReason3, R.id.tvReason4)) {
            val reason = root.findViewById<TextView>(id)
            // The reason sent is the label's text as shown, so changing a label changes what the
            // server receives.
            reason.setOnClickListener { report(uid, reason.text.toString()) }
        }
        root.findViewById<TextView>(R.id.tvBlack).setOnClickListener { black(uid) }
        root.findViewById<TextView>(R.id.tvReportCancel).setOnClickListener { dismiss() }
    }

    @SuppressLint("CheckResult")
    private fun report(uid: Int, reason: String) {
        // The application context is taken before dismiss, so the result toast can still show
        // after the dialog is gone.
        val context = context?.applicationContext
        ReposityManager.getInstance().getRepository(UserReposity::class.java)
            .reportUser(0, uid, reason, "true")
            .subscribe({ "举报成功".asToast(context) }, { it.message?.asToast(context) })
        // Dismisses at once, without waiting for the request to finish.
        dismiss()
    }

    @SuppressLint("CheckResult")
    private fun black(uid: Int) {
        val context = context?.applicationContext
        ReposityManager.getInstance().getRepository(UserReposity::class.java)
            .optionBlackList(UserInfoManager.getUserId(), uid, "add")
            .subscribe({ "已加入黑名单".asToast(context) }, { it.message?.asToast(context) })
        dismiss()
    }

    companion object {
        private const val KEY_UID = "uid"
        private const val KEY_NAME = "nickname"
        private const val KEY_ORGANIZE_AUTH = "organize_auth"

        /**
         * The uid travels as an Int; the nickname and flag only change how the name is shown.
         */
        fun newInstance(uid: Int, nickname: String, isOrganizeAuth: Boolean): BlackReporDialog {
            val dialog = BlackReporDialog()
            dialog.arguments = Bundle().apply {
                putInt(KEY_UID, uid)
                putString(KEY_NAME, nickname)
                putBoolean(KEY_ORGANIZE_AUTH, isOrganizeAuth)
            }
            return dialog
        }
    }
}
