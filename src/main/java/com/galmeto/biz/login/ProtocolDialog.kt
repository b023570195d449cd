/*
 * Shows a centered dialog whose text carries two red, non-underlined links to the user agreement
 * and privacy pages, and asks the user to accept. Confirm stores an accepted flag in shared
 * preferences, closes the dialog and then reports a positive click. Cancel reports a negative
 * click before closing. The activity used for link navigation comes from showDialog or, failing
 * that, from the attached activity when init runs. TipBuild creates a dialog and attaches its
 * listener.
 */
package com.galmeto.biz.login

import android.graphics.Color
import android.support.v4.app.FragmentManager
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import com.quararen.frame.FinalActivity
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.ut.SpUtil
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import kotlinx.android.synthetic.main.dialog_protocol_login.*

class ProtocolDialog : BaseDialogFragment() {
    // These settings are applied at construction, so every instance, including those from create
    // and TipBuild, is non-cancelable and centered.
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    companion object {
        fun create(): ProtocolDialog {
            return ProtocolDialog()
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_protocol_login
    }

    // No view model is created; the dialog only renders static text and forwards clicks.
    override fun createViewModelAndObserveLiveData() {
    }

    // Set through showDialog, or taken from the attached activity in init. The link spans navigate
    // from it.
    var hostActivity: FinalActivity? = null
    override fun init() {
        // as? gives null instead of throwing when the activity is not a FinalActivity; navigation
        // then receives a null host.
        if (hostActivity == null) hostActivity = activity as? FinalActivity
        var span = SpannableString(getString(R.string.protocol))
        // Offsets 34 to 40 and 41 to 47 are character positions in the protocol string resource
        // and must match where the two link labels sit in every translation of it; a range past
        // the end of the string makes setSpan throw.
        span.setSpan(object : ClickableSpan() {
            // Replaces the default link look with red text and no underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.RED
                ds.isUnderlineText = false
            }

            override fun onClick(view: View) {
                LogUtil.log("onClickonClick11")

                // This path matches the @Route on UserAgreementActivity.
                PRouter.navigate(hostActivity, "/login/UserAgreement")
            }

        },
                34,
                40,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        span.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.RED
                ds.isUnderlineText = false
            }

            override fun onClick(view: View) {
                LogUtil.log("onClickonClick22")
                PRouter.navigate(hostActivity, "/login/USER_PRIVATE")
            }

        },
                41,
                47,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        tvContent.text = span
        // LinkMovementMethod is what lets the spans receive clicks; the transparent highlight
        // hides the tap background.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvContent.highlightColor = Color.TRANSPARENT

        btnCancel.setOnClickListener {
            // The negative callback runs before dismiss, while confirm dismisses first and calls
            // back afterward.
            mDefaultListener?.onDialogNegativeClick(this, Any())
            dismiss()
        }
        btnConfirm.setOnClickListener {
            // The flag is written before the positive callback runs, so a listener can already
            // read the protocol as accepted.
            SpUtil.getInstance("protocolConfig").put("isReadProtocol", true)
            dismiss()
            mDefaultListener?.onDialogPositiveClick(this, Any())
        }
    }

    // Presets hostActivity, so init keeps this activity instead of reading the attached one.
    fun showDialog(fragmentManager: FragmentManager, activity: FinalActivity): BaseDialogFragment {
        this.hostActivity = activity
        super.show(fragmentManager)
        return this
    }

    // Fluent builder whose setters each return the builder; build makes a fresh dialog and
    // attaches the listener only when one was set.
    class TipBuild {
        private var listener: BaseDialogFragment.BaseDialogListener? = null
        private var title: String = ""
        private var content = ""
        private var confirmText: String = "确定"
        private var cancelable: Boolean = true

        fun setTitle(tittle: String): TipBuild {
            this.title = tittle
            return this
        }

        fun setContent(content: String): TipBuild {
            this.content = content
            return this
        }

        fun setConfirmText(confirm: String): TipBuild {
            this.confirmText = confirm
            return this
        }

        fun setCancelable(cancelable: Boolean): TipBuild {
            this.cancelable = cancelable
            return this
        }

        fun setListener(listener: BaseDialogFragment.BaseDialogListener): TipBuild {
            this.listener = listener
            return this
        }

        fun build(): ProtocolDialog {
            val dialog = ProtocolDialog.create()
            listener?.let {
                dialog.setDefaultListener(it)
            }
            return dialog
        }

    }
}
